package com.su.jc_groc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Top screen: one numbered row per grocery list, with "Add..." always the last row. Tapping a list
 * opens its children, or a small dialog if it has none.
 */
public class jc_lists extends Activity {
		
    ListView m_listview;
    /**
     * Parallel with m_str_item_keys: index i in both refers to the same list. Null means loading
     * failed or found no lists.
     */
    ArrayList<String> str_list_of_list_names;
	ArrayList<String> m_str_item_keys;
	private String str_selected_key;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.jc_logged_in);
			
		just_load_lists();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();	
		// Reloaded on restart so the rows match the files as they are now.
		just_load_lists();
	}
	@Override
	protected void onResume()
	{
		super.onResume();		
	}
	/**
	 * Runs the loader on a pool thread and returns only once it has finished. Any loader failure,
	 * including missing files, arrives here as an IOException.
	 */
	private jc_groc_data load_the_lists() throws IOException
	{
		jc_load_groc_list list_loader = new jc_load_groc_list(this);
	    FutureTask<jc_groc_data> futureTask1 = new FutureTask<jc_groc_data>(list_loader);
        ExecutorService executor = Executors.newFixedThreadPool(2);
		executor.execute(futureTask1);
		try {
			// Polls until the task is done, so get() below never blocks.
			while (true) {
  	            if(futureTask1.isDone()){
  	            	executor.shutdown();
  	                break;
  	        	}
			}
			//if a value is returned by call() it will be returned in futureTask1.get()
			//otherwise if an error occured an Exception will be thrown telling the error
			return futureTask1.get();
		} catch (InterruptedException | ExecutionException e) {
			// Only the message is kept, so callers deal with one exception type.
			throw new IOException(e.getMessage());
		}	
	}
	private void settings()
	{
		Bundle bundle = new Bundle();
		// send it on it's merry way.
		Intent myIntent = new Intent(this, jc_global_settings.class); 
		myIntent.putExtras(bundle);    	
		startActivity(myIntent);
		// finish() takes this screen off the back stack.
		finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.acttion_settings:
	    		settings();
	    		return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	private void just_load_lists()
	{		
		try
		{			
			jc_groc_data dat = load_the_lists();
			int n_size = dat.list_groc.size();
			// An empty list is treated like a failure, so the screen shows the error and only
			// "Add...".
			if(n_size == 0)
				throw new IOException("there are no lists to list");		

			jc_list_functions list_functions = new jc_list_functions();

			list_functions.create_grocery_objects(dat.list_groc,dat.list_key,dat.list_parents,dat.m_b_item);

			//create a list of parents
			str_list_of_list_names = list_functions.parent_names(); //these are the names as they appear in the list
			//create a list with their actual keys
			m_str_item_keys  = list_functions.find_parents(); //these are the keys to find them in the hash table
			open_item_summary();
		}
		catch(IOException e)
		{
			// Null is the failure marker checked both when building the rows and in the click
			// handler.
			str_list_of_list_names = null;
			open_item_summary();
		}
	}
	private void open_item_summary()
	{
		// The views are only touched on the UI thread.
		runOnUiThread(new Runnable ()
	    { 
	        public void run()
	        {
	        	create_list_with_serial_number();
		    }
	    });
	}
	private void create_list_with_serial_number()
    {				
		 m_listview = findViewById(R.id.list_menu);
		 ArrayList<String> temp = new ArrayList<String>();
		 if (str_list_of_list_names == null) //the list is empty
		 {
			 show_error_message("the list returned is empty");
		 }
		 else
		 {
			// For example, names ["Food","Tools"] give "1 : Food", "2 : Tools", then "Add...".
			for(int i=0;i < str_list_of_list_names.size();i++)
			{
				String str = Integer.toString(i+1) + " : " + str_list_of_list_names.get(i);
				temp.add(str);
			}
		 }
		 // "Add..." sits at the index equal to the names' size, and is present even when loading
		 // failed.
		 temp.add("Add...");
	     ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, temp);
		 m_listview.setAdapter(adapter);
	     m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			    
		    @Override
		    public void onItemClick(AdapterView<?> adapter, View view, int position,long id) { 
		    	 if(str_list_of_list_names == null)
		    		 add_a_new_list();
		    	 else
		    	 {
		    		 // Positions below the size index both parallel lists.
		    		 if (position == str_list_of_list_names.size()) //this is the last one's index, so it's the add...
		    		 {
		    			 add_a_new_list();
		    		 }
		    		 else
			    	 {
			    		 // Kept in a field because open_the_list, the dialog and delete all read
			    		 // the key from here.
			    		 str_selected_key = m_str_item_keys.get(position);
			    		 open_the_list(position);
			    	 }
		    		 
		    	 }
		       }
		    });
	     // Restores the scroll position saved when the leaf dialog was opened. -1 means nothing
	     // was saved.
	     int n_position = jc_pref_url.get_sel_item_index(this);
	     if(n_position != -1)
	     {
	    	 m_listview.setSelection(n_position);
	     }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }
    private void add_a_new_list()
    {
		Bundle bundle = new Bundle();
		
    	bundle.putInt("parent_name", -1);//since the parent is -1 it is to be added to the main page
    	bundle.putInt("item_or_not", 0); //0 means don't open a menu to create an item, (open main page to add a list)
		// send it on it's merry way.
		Intent myIntent = new Intent(this, jc_add.class); 
		myIntent.putExtras(bundle);    	    	
		startActivity(myIntent);
		finish();
    }
    @Override
	public void onPause()
	{
		super.onPause();
	}
    /**
     * Reloads from the files on each call rather than using the lists in memory. Returns the
     * number of children of s_parent.
     */
    private int get_num_kids(String s_parent) throws IOException
    {
    	try
    	{
    		jc_groc_data dat = load_the_lists();
			int n_size = dat.list_groc.size();
			if(n_size == 0)
				throw new IOException("there are no lists to list");		
	
			jc_list_functions list_functions = new jc_list_functions();
			list_functions.create_grocery_objects(dat.list_groc,dat.list_key,dat.list_parents,dat.m_b_item);
			ArrayList<String> list_kids = list_functions.find_kids(s_parent);
		

			return list_kids.size();    	
    	}
    	catch(IOException e)
    	{
    		throw new IOException(e.getMessage());
    	}
    }
    /**
     * A load failure is swallowed here, so the tap does nothing.
     */
    private void open_the_list(int n_index)
    {
    	 try
    	 {
	    	int n_number_kids = get_num_kids(str_selected_key); 
	    	if(n_number_kids > 0) //ah look it has kids
	    	{
	    		open_sub_folder(n_index);
	    	}
	    	else //it's a leaf so show the little menu
	    	{
	    		show_sel_item_dialog(n_index);
	    	}
    	 }
    	 catch(IOException e)
    	 {
    	 }
		
    }
    private void open_sub_folder(int n_index)
    {    
    	// Keys must be base-10 integers. Otherwise parseInt throws NumberFormatException.
    	int n_sel_key = Integer.parseInt(str_selected_key,10);
        Bundle bundle = new Bundle();
        Intent myIntent = new Intent(this, jc_summary.class);
 	     
        bundle.putInt("parent_name", n_sel_key);
        // n_index must be the position that str_selected_key came from, so the title matches the
        // key.
        String str_name = str_list_of_list_names.get(n_index);
        bundle.putString("title_name", str_name);
		// send it on it's merry way.   	           	    
        myIntent.putExtras(bundle);    	
        startActivity(myIntent);
        finish();
    }
    private void show_sel_item_dialog(final int n_index_sel)
    {
    	final Dialog dialog = new Dialog(this);
    	// Saves the first visible row, not the tapped one, so the list scrolls back to where it
    	// was.
    	int n_index = m_listview.getFirstVisiblePosition();
    	jc_pref_url.save_sel_item_index(this,n_index);
    	jc_pref_url.save_sel_item(this,Integer.parseInt(str_selected_key,10));
    	
    	dialog.setTitle("Grocery List");
    	LinearLayout ll = new LinearLayout(this);
    	ll.setOrientation(LinearLayout.VERTICAL);
    	TextView tv=new TextView(this);
    	tv.setText(R.string.str_list_title);
    	tv.setWidth(240);
    	
    	tv.setPadding(4, 0, 4, 10);
    	ll.addView(tv);
    	Button b2=new Button(this);
    	b2.setText(R.string.str_open);
    	b2.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			open_sub_folder(n_index_sel);
    		    dialog.dismiss();
    		}
    	});
    	ll.addView(b2);
    	Button b3=new Button(this);
    	b3.setText(R.string.str_delete);
    	b3.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			delete_this_item() ;
    			dialog.dismiss();
    		}
    	});
    	ll.addView(b3);
    	Button b4=new Button(this);
    	b4.setText(R.string.str_cancel);
    	b4.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			
    		    dialog.dismiss();
    		}
    	});
    	ll.addView(b4);
    	dialog.setContentView(ll);
    	dialog.show();
    }
    private void show_error_message(String str_message)
	{
		Toast.makeText(this,str_message,Toast.LENGTH_LONG).show();
	}
	private void toast_by_thread(final String str_message)
	{
	    runOnUiThread(new Runnable ()
	    { 
	        public void run()
	        {
	        	show_error_message(str_message);
	        }
	    });
	}
	/**
	 * Calls save_this_item on the calling thread. Only the file write runs on a pool thread.
	 */
	private void save_by_thread(final int n_sel_key)
	{
		save_this_item(n_sel_key);
	}
	/**
	 * Removes n_sel_key from a fresh load, then rewrites all four files from the result. A load
	 * failure shows that message; a failed write shows "failed to remove".
	 */
	private void save_this_item(int n_sel_key)
	{
		try
		{			
			jc_groc_data dat = load_the_lists();
			int n_size = dat.list_groc.size();
			if(n_size == 0)
				throw new IOException("there are no grocery items to list");		

			jc_list_functions list_functions = new jc_list_functions();

			list_functions.create_grocery_objects(dat.list_groc,dat.list_key,dat.list_parents,dat.m_b_item);	
			// Must come before return_item_array and return_key_list, which supply what gets
			// written.
			list_functions.delete_selected_item(n_sel_key); //this item needs to be deleted
			jc_save_groc save_groc = new jc_save_groc(this); //this is the class to save the grocery list
			
            SparseArray<jc_groc> t_jc_items; //this is a copy of the hash table
            HashSet<Integer> key_list; //a key list of the active items in the hash table
            
            t_jc_items = list_functions.return_item_array(); // grab the array
            key_list = list_functions.return_key_list(); // grab the keys
            save_groc.set_grocery_list(t_jc_items);
            save_groc.set_key_list(key_list);
			FutureTask<Integer> futureTask1 = new FutureTask<Integer>(save_groc);
				
		    ExecutorService executor = Executors.newFixedThreadPool(2);
			executor.execute(futureTask1);
			try {
				while (true) {
	  	            if(futureTask1.isDone()){
	  	            	executor.shutdown();
	  	                break;
	  	        	}
				}
				//if a value is returned by call() it will be returned in futureTask1.get()
				//otherwise if an error occured an Exception will be thrown telling the error
				futureTask1.get();
				post_process_save(true);
			} 
			catch (InterruptedException | ExecutionException e) 
			{
				post_process_save(false);
			}
		}
		catch(IOException e)
		{
			toast_by_thread(e.getMessage()); 
		}
	}
	private void post_process_save(boolean b_process) //function to tell the user if it saved to the phone
	{
		String str_message;
		if(b_process == false)//the save failed
		{
			str_message = "failed to remove ";
		}
		else
		{
			str_message = "Item removed";
		}
		toast_by_thread(str_message);
		// Reloads after either outcome so the rows match the files.
		just_load_lists();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.jc_summary_menu, menu);

		return true;
	}
    private void delete_this_item()
    {
        int n_sel_key = Integer.parseInt(str_selected_key,10);
    	save_by_thread(n_sel_key);    	
    }
}
