/*
 * Shows the items stored under one parent key as a numbered list, followed by an "Add..." row, and
 * lets the user delete an item through a dialog. The parent key and title come from the launching
 * intent's extras. Each display loads the whole data set through a background task and waits for
 * it to finish. It then builds grocery objects and takes the title and key lists for this parent.
 * Deleting reloads the data, removes the key, saves through a second background task and reloads
 * the list. Back, settings and add each start another activity and finish this one.
 */
package com.su.jc_groc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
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

public class jc_summary extends Activity {
	ListView m_listview;
	/**
	 * Read from the "parent_name" extra; it chooses which items are listed and is passed on to the
	 * add screen.
	 */
	private int m_parent_key;
	private String m_str_title;
	/**
	 * Parallel to m_str_item_keys by index, so list position i maps to key i; null means loading
	 * failed or found nothing.
	 */
	ArrayList<String> str_list_of_item_names;
	ArrayList<String> m_str_item_keys;
	/**
	 * Set by an item click, then read by show_sel_item_dialog and delete_this_item, which both
	 * parse it as a base-10 int.
	 */
	private String str_selected_key;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jc_logged_in);
		Bundle bundle;
		
		bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the launcher must supply both extras.
		this.m_parent_key = bundle.getInt("parent_name");
		this.m_str_title = bundle.getString("title_name");
		setTitle(m_str_title);
		just_load_items();
	}

	@Override
	public void onBackPressed() {
		// return to the lists screen
		Intent myIntent = new Intent(this, jc_lists.class);
		// The lists screen is started and this activity finished, so it does not stay on the back
		// stack.
		startActivity(myIntent);
		finish();		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the list from freshly loaded data whenever the activity comes back after being
		// stopped.
		just_load_items();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	// other application interface functions
	private jc_groc_data load_the_lists() throws IOException 
	{
		// Runs the loader as a FutureTask on a new two-thread pool. The calling thread waits for
		// the result, and any interruption or task exception is rethrown as IOException so callers
		// handle one exception type.
		jc_load_groc_list list_loader = new jc_load_groc_list(this);
		FutureTask<jc_groc_data> futureTask1 = new FutureTask<jc_groc_data>(list_loader);
		ExecutorService executor = Executors.newFixedThreadPool(2);
		executor.execute(futureTask1);
		jc_groc_data dat;
		
		try {
			// Polls until the task completes, so the get below returns without blocking.
			while (!futureTask1.isDone()) {
			}
			executor.shutdown();
			dat = futureTask1.get();
		} catch (InterruptedException | ExecutionException e) {
			// task failed or was interrupted
			throw new IOException(e.getMessage());
		}
		
		return dat;
	}

	private void settings() {
		Bundle bundle;
		
		bundle = new Bundle();
		Intent myIntent = new Intent(this, jc_global_settings.class);
		
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The id is spelled as declared in the menu resource.
			case R.id.acttion_settings:
				settings();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Loads the data and fills the title and key fields, then rebuilds the view; any IOException
	 * leaves the names null instead.
	 */
	private void just_load_items() {
		jc_groc_data dat;
		int n_size;
		jc_list_functions list_functions;
		boolean m_b_sort;
		
		try
		{
			dat = load_the_lists();
			n_size = dat.list_groc.size();
			// An empty data set is sent to the same catch path as a load failure.
			if (n_size == 0) {
				throw new IOException("there are no passwords to list");
			}
			list_functions = new jc_list_functions();
			list_functions.create_grocery_objects(dat.list_groc, dat.list_key, dat.list_parents, dat.m_b_item);
			// Both lists are fetched with the same sort flag and parent key, so titles and keys
			// stay index-aligned.
			m_b_sort = jc_pref_url.is_it_sorted(this);
			this.str_list_of_item_names = list_functions.return_title_list(m_b_sort, this.m_parent_key);
			this.m_str_item_keys = list_functions.return_sorted_key(m_b_sort, this.m_parent_key);
			// to load the list
			open_item_summary();
		}
		catch (IOException return_in_exp)
		{
			// With null names, create_list_with_serial_number shows a toast and lists only the
			// "Add..." row.
			this.str_list_of_item_names = null;
			open_item_summary();
		}
	}
	
	private void open_item_summary() {
		// Posts the view work to the UI thread, whatever thread called just_load_items.
		runOnUiThread(new Runnable() 
		{                 
			public void run() 
			{
				create_list_with_serial_number();
			}
		});
	}

	private void create_list_with_serial_number() {
		// Find the ListView resource. 
		this.m_listview = findViewById( R.id.list_menu );
		
		// Create and populate a numbered list of item names.
		String temp_name;
		ArrayList<String> temp = new ArrayList<String>();
		if (this.str_list_of_item_names != null) {
			for (int i = 0; i < this.str_list_of_item_names.size(); i++) {
				// Example: names ["milk", "eggs"] give "1 : milk" and "2 : eggs", and then
				// "Add..." sits at position 2.
				temp_name = Integer.toString(i+1) + " : " + this.str_list_of_item_names.get(i);
				temp.add(temp_name);
			}
		}
		else {
			show_error_message("the list returned is empty");
		}
		// The add row is always last, at the position equal to the number of names.
		temp.add("Add...");
		
		// Create ArrayAdapter using the item list. 
		// an adapter is an object that enables us to provide our data source to an AdapterView
		this.m_listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, temp));
	
		this.m_listview.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// With no names, only the add row exists, so any click adds. Otherwise a click at
				// the index equal to the names size adds, and any other position looks up its key
				// and opens the delete dialog.
				if (str_list_of_item_names == null) {
					add_a_new_item();
				}
				else if (position == str_list_of_item_names.size())
				{
					// user clicked on the add entry
					add_a_new_item();
				}
				else {
					// else get the key for the value clicked
					str_selected_key = m_str_item_keys.get(position);
					show_sel_item_dialog();
				}
			}
		});
		int n_position;
		
		// Restores the first visible position saved by show_sel_item_dialog; -1 means nothing was
		// saved.
		n_position = jc_pref_url.get_sel_item_index(jc_summary.this);
		if (n_position != -1) {
			this.m_listview.setSelection(n_position);
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// this function is called when the screen orientation is changed
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Only shows a toast naming the new orientation; no layout or data changes here.
			Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
		}
	}
	
    private void add_a_new_item() {

		// open the add screen for this list
    	Bundle bundle;
    	bundle = new Bundle();
		
		Intent myIntent = new Intent(this, jc_add.class);
		
		// put the parent key and send it
		bundle.putInt("parent_name", this.m_parent_key);
		// Sends the parent key and title so the add screen knows where the new item belongs.
		bundle.putInt("item_or_not", 1);
		bundle.putString("title_name", this.m_str_title);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		// This screen is finished, so it is not on the back stack while adding.
		finish();
	}
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    private void show_sel_item_dialog() {
    	
		// create a dialog
		final Dialog dialog = new Dialog(this);
		int n_index;
		
		// Stores the scroll position so the reloaded list can return to it after a delete.
		n_index = this.m_listview.getFirstVisiblePosition();
		jc_pref_url.save_sel_item_index(this, n_index);
		
		// The selected key must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		jc_pref_url.save_sel_item(this, Integer.parseInt(this.str_selected_key, 10));
		dialog.setTitle("Grocery List");
		// create the vertical layout
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		tv.setText(R.string.str_dialog_title);
		// setWidth takes pixels, so this is 240 px, not dp.
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);
	
		Button b2 = new Button(this);
		// b2 for delete
		b2.setText(R.string.str_delete);
		b2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The delete, save and reload run before the dialog is dismissed, all on the UI
				// thread that handles the click.
				delete_this_item();
				dialog.dismiss();
			}
		});
	
		ll.addView(b2);
	
		//cancel
		Button b4 = new Button(this);
		b4.setText(R.string.str_cancel);
		b4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	
		ll.addView(b4);
	
	
		dialog.setContentView(ll);
		dialog.show();
	}
    
	private void show_error_message(String str_message) {
		Toast.makeText(this, str_message, Toast.LENGTH_LONG).show();
	}
	
	private void toast_by_thread(final String str_message) {
		
		// Lets code off the UI thread show a toast.
		runOnUiThread(new Runnable() 
		{                 
			public void run() 
			{
				show_error_message(str_message);
			}
		});
	}

	private void save_by_thread(final int n_sel_key) {
		// Calls save_this_item directly on the current thread; no new thread is started here.
		save_this_item(n_sel_key);
	}

	/**
	 * Reloads the full data rather than reusing the displayed lists, removes the key, then saves
	 * the remaining items and key set.
	 */
	private void save_this_item(final int n_sel_key) {

		jc_groc_data dat;
		int n_size;
		jc_list_functions list_functions;
		jc_save_groc save_groc;
		SparseArray<jc_groc> t_jc_items;
		HashSet<Integer> key_list;
		
		try
		{
			dat = load_the_lists();
			
			n_size = dat.list_groc.size();
			if (n_size == 0) {
				throw new IOException("there are no grocery items to list");
			}
			list_functions = new jc_list_functions();
			list_functions.create_grocery_objects(dat.list_groc, dat.list_key, dat.list_parents, dat.m_b_item);
			// The item is removed from the rebuilt objects before their item array and key set are
			// taken for saving.
			list_functions.delete_selected_item(n_sel_key);
			save_groc = new jc_save_groc(this);
			t_jc_items = list_functions.return_item_array();
			key_list = list_functions.return_key_list();
			save_groc.set_grocery_list(t_jc_items);
			save_groc.set_key_list(key_list);
			FutureTask<Integer> futureTask1 = new FutureTask<Integer>(save_groc);

			ExecutorService executor = Executors.newFixedThreadPool(2);
			executor.execute(futureTask1);
			
			try {
				// Same polling wait as in load_the_lists; get then rethrows any failure from the
				// save task.
				while (!futureTask1.isDone()) {
				}
				executor.shutdown();
				futureTask1.get();

				post_process_save(true);
				
			} catch (InterruptedException | ExecutionException e) {
				// task failed or was interrupted
				post_process_save(false);
			}
		}
		catch (IOException return_in_exp)
		{
			// show the message
			toast_by_thread(return_in_exp.getMessage());
		}
	}
	
	private void post_process_save(boolean b_process) {
		String str_message;
		
		if (b_process == false) {
			str_message = "failed to remove ";
		}
		else {
			str_message = "Item removed";
		}
		toast_by_thread(str_message);
		// Reloads after both success and failure so the list matches the stored data.
		just_load_items();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu);
		// The inflated menu supplies the settings item handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.jc_summary_menu, menu);
		return true;
	}
	
	private void delete_this_item() {
		int n_sel_key;
		
		// get the integer key value
		n_sel_key = Integer.parseInt(this.str_selected_key, 10);
		save_by_thread(n_sel_key);
	}
}
