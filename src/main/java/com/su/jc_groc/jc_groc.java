/*
 * One entry: a title, its own key and its parent's key, both as decimal text, and a flag.
 * jc_list_functions treats entries whose flag is false as parents and parses parent keys as
 * base-10 ints.
 */
package com.su.jc_groc;

public class jc_groc {

    private String m_str_title;
    private String m_str_parent;
    private String m_str_key;
    private boolean m_b_item;
    public boolean is_it_item(){
        return m_b_item;
    }
    public void set_item(boolean b_item){
        m_b_item = b_item;
    }


    public String title(){
        return m_str_title;
    }
    public void set_title(String str_title){
        m_str_title = str_title;
    }
    public void set_parent(String str_parent){
        m_str_parent = str_parent;
    }
    public void set_key(String str_key){
        m_str_key = str_key;
    }
    public String parent(){
        return m_str_parent;
    }
    public String key(){
        return m_str_key;
    }
}
