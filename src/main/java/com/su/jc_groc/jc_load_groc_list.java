/*
 * Reads the four internal files "groc_list", "groc_key", "parent_name" and "list_or_not" into one
 * jc_groc_data, as a Callable so a caller can run it on an executor through a FutureTask. call()
 * runs load_lists and then turns a missing file into an exception instead of handing back unset
 * data. The titles, keys and parents are passed on as read, while the text flags become booleans
 * in m_b_item.
 */
package com.su.jc_groc;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class jc_load_groc_list implements Callable<jc_groc_data> //loads the lists from the phone
{
	private Context m_context;
	private jc_groc_data m_groc_data;
	/**
	 * Set by load_lists and checked by call() afterwards, so a missing file raises an exception
	 * rather than returning a null m_groc_data.
	 */
	private boolean m_b_all_files_found;
	public jc_load_groc_list(Context context)
	{
		m_context = context;
	}
	@Override
	public jc_groc_data call() throws Exception {
		try
		{
			load_lists();
			if(m_b_all_files_found == false)
				throw new IOException("the files are not found");
			return m_groc_data;
		}
		catch(IOException e)
		{
			// The message survives, but the IOException type does not; a FutureTask caller sees
			// this as an ExecutionException from get().
			throw new Exception(e.getMessage());
		}	
	}
	private void load_lists() throws IOException
	{
		// Reset to true on each load; any missing file clears it, and then none of the four files
		// is read.
		m_b_all_files_found = true;
		String str_filename = "groc_list";
		if(jc_file_io.is_file_exists(m_context,str_filename) == false)
			m_b_all_files_found = false;
		
		str_filename = "groc_key";
		if(jc_file_io.is_file_exists(m_context, str_filename) == false)
			m_b_all_files_found = false;

		str_filename = "parent_name";
		if(jc_file_io.is_file_exists(m_context, str_filename) == false)
			m_b_all_files_found = false;

		str_filename = "list_or_not";
		if(jc_file_io.is_file_exists(m_context, str_filename) == false)
			m_b_all_files_found = false;
		
		
		if(m_b_all_files_found == true)
		{
			try
			{
				
				ArrayList<String> title_list = jc_file_io.read_array_list_internal(m_context, "groc_list");
				ArrayList<String> key_list  = jc_file_io.read_array_list_internal(m_context, "groc_key");
				ArrayList<String> list_or_not = jc_file_io.read_array_list_internal(m_context, "list_or_not");
				ArrayList<String> parent_list = jc_file_io.read_array_list_internal(m_context, "parent_name");

				
				m_groc_data = new jc_groc_data();
				
				m_groc_data.list_groc = title_list;
				m_groc_data.list_key  = key_list;
				m_groc_data.list_parents = parent_list;
				
				m_groc_data.m_b_item = new ArrayList<Boolean>();
				// Exactly "0" becomes false, and any other text, such as "1", becomes true.
				for(String s : list_or_not)
				{
					if(s.compareTo("0")== 0)
						m_groc_data.m_b_item.add(false);
					else
						m_groc_data.m_b_item.add(true);	
				}
			}
			catch(IOException e)
			{
				throw new IOException(e.getMessage());
			}  
		}
	}
}
