/*
 * Stores entries in a SparseArray keyed by int, and each entry points to a parent through its
 * parent key text. create_grocery_objects rebuilds everything from loaded parallel lists, and
 * add_this_item appends one entry under the lowest free key. The query methods filter by parent
 * key or item flag and walk m_key_list, so their order follows HashSet iteration unless sorted.
 * return_item_array and return_key_list hand out the live structures that jc_add passes to the
 * saver.
 */
package com.su.jc_groc;

import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * In-memory store of entries keyed by int. m_key_list holds the keys present in m_jc_items. Both
 * are null until add_this_item or create_grocery_objects runs.
 */
public class jc_list_functions {

    private HashSet<Integer> m_key_list;
    private SparseArray<jc_groc> m_jc_items;
    /**
     * Maps each parent key to the keys of its children. Only create_grocery_objects builds it;
     * adding or deleting does not update it.
     */
    private HashMap<String, ArrayList<String>> m_list_map;

    /**
     * Scans for the first entry under parent_key whose title matches exactly and is
     * case-sensitive. With duplicate titles, HashSet iteration order decides which key is
     * returned.
     */
    private int get_key(String str_title,int parent_key)
            throws IOException {
        jc_groc temp;
        for (int i : m_key_list) {
            temp = m_jc_items.get(i);
            if(Integer.parseInt(temp.parent(),10)==parent_key){
                String temp_str = temp.title();
                if (temp_str.compareTo(str_title) == 0) {
                    return i;
                }
            }
        }
        throw new IOException("key not found");
    }
    /**
     * Returns the internal array itself, so changes made by the caller change this store.
     */
    public SparseArray<jc_groc> return_item_array(){
        return m_jc_items;
    }
    /**
     * A null key list counts as not found, which lets find_the_next_key return 0 before anything
     * exists.
     */
    private boolean find_the_key(int n_key){
        boolean b_result;
        b_result = false;
        if(m_key_list !=null) {
            for (int n_temp : m_key_list) {
                if (n_temp == n_key) {
                    b_result = true;
                    break;
                }
            }
        }
        return b_result;
    }
    /**
     * Returns the smallest non-negative int not in use. For example, keys {0,1,3} find 0 and 1,
     * miss 2, and return 2.
     */
    private int find_the_next_key(){
        int i;
        for(i=0;;i++){
            if(find_the_key(i)==false) break;
        }
        return i;
    }

    /**
     * Removes the key from both structures, and an unknown index does nothing. The break right
     * after remove is needed because continuing to iterate the changed HashSet would throw
     * ConcurrentModificationException.
     */
    public void delete_selected_item(int n_del_index){
        for(int i:m_key_list){
            if(i==n_del_index) {
                m_jc_items.delete(i);
                m_key_list.remove(i);
                break;
            }
        }
    }

    public void add_this_item(String m_str_title,String str_parent,int item_or_not)
            throws IOException{
        if(m_key_list==null){
            m_key_list = new HashSet<>();
            m_jc_items = new SparseArray<>();
        }
        int n_key = find_the_next_key();
        m_key_list.add(n_key);
        jc_groc temp = new jc_groc();
        temp.set_parent(str_parent);
        temp.set_title(m_str_title);
        temp.set_key(Integer.toString(n_key));
        // The flag is false only for item_or_not 0, so 1, or any other value such as 2, gives an
        // item.
        temp.set_item(true);
        if(item_or_not==0) temp.set_item(false);
        m_jc_items.put(n_key,temp);
    }
    public HashSet<Integer> return_key_list(){return m_key_list;}
    /**
     * Turns each title from return_title_list back into its key via get_key, giving decimal key
     * strings in title order. Two equal titles under one parent both map to the same key.
     */
    public ArrayList<String> return_sorted_key(boolean b_sort,int parent_key)
            throws IOException{
        ArrayList<String> ret;
        try {
            ret = return_title_list(b_sort, parent_key);
            ArrayList<String> m_sorted_key = new ArrayList<>();
            for (String s : ret) {
                try {
                    int n = get_key(s, parent_key);
                    m_sorted_key.add(Integer.toString(n));
                } catch (IOException e) {

                }
            }
            return m_sorted_key;
        }catch (IOException e){
            throw new IOException(e.getMessage());
        }
    }
    /**
     * Titles of all entries with a false item flag, whatever their own parent. It throws when the
     * store is empty or has no such entries.
     */
    public ArrayList<String> parent_names()
            throws IOException{
        ArrayList<String> parent_keys;
        if(m_key_list == null) throw new IOException("key list is null");
        parent_keys = find_parents();
        if(parent_keys.size()==0) throw new IOException("there are no parents");
        ArrayList<String> parent_names = new ArrayList<>();
        for(String s:parent_keys){
            int n_key = Integer.parseInt(s,10);
            jc_groc temp = m_jc_items.get(n_key);
            parent_names.add(temp.title());
        }
        return parent_names;
    }
    public ArrayList<String> return_title_list(boolean b_sort,int parent_key)
            throws IOException {
        ArrayList<String> ret;
        // The check means a store that is still empty reports an IOException instead of iterating
        // null.
        if(m_key_list == null) throw new IOException("key list is null");
        ret = new ArrayList<>();
        for(int i:m_key_list){
            jc_groc temp = m_jc_items.get(i);
            // The parent is parsed as base 10, so non-numeric parent text throws
            // NumberFormatException, not IOException.
            if(Integer.parseInt(temp.parent(),10)==parent_key) {
                ret.add(temp.title());
            }
        }
        // Case-insensitive order, e.g. "bread","Apple" becomes "Apple","bread". Without sorting,
        // the order is HashSet iteration order.
        if(b_sort) {
            Collections.sort(ret, new Comparator<String>() {
                public int compare(String arg0, String arg1) {
                    return arg0.compareToIgnoreCase(arg1);
                }
            });
        }
        return ret;
    }
    public ArrayList<String> find_parents(){
        ArrayList<String> ret;
        ret = new ArrayList<>();
        // Has no null check, so it needs a filled store. parent_names checks this first, and
        // create_list_map runs only after loading.
        for(int i:m_key_list){
            jc_groc temp = m_jc_items.get(i);
            if(!temp.is_it_item()) {
                ret.add(temp.key());
            }
        }
        return ret;
    }
    public ArrayList<String> find_kids(String s_parent){
        ArrayList<String> ret;
        ret = new ArrayList<>();
        for(int i:m_key_list){
            jc_groc temp = m_jc_items.get(i);
            // Compares parent text exactly without parsing, so a parent stored as "03" does not
            // match "3".
            if(temp.parent().compareTo(s_parent)==0){
                ret.add(temp.key());
            }
        }
        return ret;
    }
    private void create_list_map(){
        m_list_map = new HashMap<>();
        ArrayList<String> parents = find_parents();
        if(parents.size()!=0){
            for(String s:parents){
                ArrayList<String> kids = find_kids(s);
                m_list_map.put(s,kids);
            }
        }
    }
    /**
     * Rebuilds the store from parallel lists. Each of the other lists must be at least as long as
     * m_str_keys. With duplicate keys, the later entry replaces the earlier one.
     */
    public void create_grocery_objects(ArrayList<String> m_title_list,
                                   ArrayList<String> m_str_keys,
                                   ArrayList<String> m_parent_list,
                                   ArrayList<Boolean> list_or_not) throws IOException{
        // Replaces both the key set and, in create_item_map, the item array, so earlier contents
        // are dropped.
        m_key_list = new HashSet<>();
        int n_key;
        ArrayList<jc_groc> m_ret;
        m_ret = new ArrayList<>();
        for(int i =0;i<m_str_keys.size();i++){
            String str_key = m_str_keys.get(i);
            if(str_key==null) throw new IOException("file is corrupted");
            // A non-numeric key throws NumberFormatException, which is not converted to
            // IOException here.
            n_key = Integer.parseInt(str_key, 10);
            m_key_list.add(n_key);
            jc_groc ret = new jc_groc();
            ret.set_key(str_key);
            String str_title = m_title_list.get(i);
            String str_parent = m_parent_list.get(i);
            ret.set_title(str_title);
            ret.set_parent(str_parent);
            // A null flag in list_or_not fails when it is unboxed to boolean.
            ret.set_item(list_or_not.get(i));
            m_ret.add(ret);
        }
        create_item_map(m_ret);
        create_list_map();
    }

    private void create_item_map(ArrayList<jc_groc> m_ret){
        m_jc_items = new SparseArray<>();
        for(jc_groc ret: m_ret){
            m_jc_items.put(Integer.parseInt(ret.key(),10),ret);
        }
    }

}
