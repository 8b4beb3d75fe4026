/*
 * Writes the grocery objects back to the same four internal files that jc_load_groc_list reads. A
 * caller must hand over the item array and key set with set_grocery_list and set_key_list before
 * call() runs, or saving fails with an IOException that call() rethrows as a plain Exception. Only
 * objects whose keys are in the key set are written, and each adds one row to every file.
 */
package com.su.jc_groc;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

public class jc_save_groc implements Callable<Integer> {
		
	private Context m_context;
	private SparseArray<jc_groc> m_jc_items;
	private HashSet<Integer> m_key_list;

	
	public jc_save_groc(Context context)
	{
		m_context = context;
	}
	@Override
	public Integer call() throws Exception //this is the thread starter
	{
		try
		{
			save_the_list_items();
			return 0;
		}
		catch(IOException e)
		{
			throw new Exception(e.getMessage());
		}	
	}
	public void set_grocery_list(SparseArray<jc_groc> t_jc_items)
	{
		m_jc_items = t_jc_items;
	}
	public void set_key_list(HashSet<Integer> key_list)
	{
		m_key_list = key_list;
	}
	private void save_the_list_items() throws IOException
	{

		if(m_jc_items == null)
			throw new IOException("item list is null");
		if(m_key_list == null)
			throw new IOException("key list is null");
			
		if(jc_file_io.isExternalStorageWritable() == false)
			throw new IOException("you don't have permission to create the file");
		
		ArrayList<String> title_list = new ArrayList<String>();
		ArrayList<String> key_list  =  new ArrayList<String>();
		ArrayList<String> parent_list =  new ArrayList<String>();
		ArrayList<String> list_or_not =  new ArrayList<String>();

		// Rows follow the HashSet's iteration order, not key order, but one index means the same
		// object in all four lists, which is how the loader pairs them back up.
		for (int i : m_key_list) 
		{
			jc_groc temp = m_jc_items.get(i);
			title_list.add(temp.title());
			key_list.add(temp.key());
			parent_list.add(temp.parent());
			// Writes the flag as "1" or "0", the two values the loader maps back to true and
			// false.
			if(temp.is_it_item())
				list_or_not.add("1");
			else
				list_or_not.add("0");
		}
		
		jc_file_io.save_array_list_internal(m_context, "groc_list", title_list);
		jc_file_io.save_array_list_internal(m_context, "groc_key", key_list);
		jc_file_io.save_array_list_internal(m_context, "list_or_not", list_or_not);
		jc_file_io.save_array_list_internal(m_context, "parent_name", parent_list);
	}
}
