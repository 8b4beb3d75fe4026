package com.su.jc_groc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers around the private preferences file jc_app_defines.PREFS_NAME.
 */
public class jc_pref_url { //this is globals instead of being local
	jc_pref_url() {
	}

	public static boolean is_it_sorted(Context c_context)//tells whether the results should be sorted
	{
	 SharedPreferences pref_sort_results;
	 pref_sort_results = c_context.getSharedPreferences(jc_app_defines.PREFS_NAME, Context.MODE_PRIVATE);
	   
	 return pref_sort_results.getBoolean(jc_app_defines.CONFIG_SORT_RESULTS, false); //returns the boolean that is saved
	}
	public static int get_sel_item_index(Context c_context)
	{
		// -1 is the "nothing saved" value. It is also returned if reading throws, e.g. when the
		// key holds another type.
		int savedIndex = -1;
		SharedPreferences pref_save = c_context.getSharedPreferences(jc_app_defines.PREFS_NAME, Context.MODE_PRIVATE); 
		try
		{
			savedIndex = pref_save.getInt(jc_app_defines.SELECTED_INDEX, -1);
		}
		catch(Exception e)
		{
			//just return -1
		}
		return savedIndex;
	}
	public static void save_sel_item_index(Context c_context, int n_sel)
	{
		SharedPreferences pref_save = c_context.getSharedPreferences(jc_app_defines.PREFS_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = pref_save.edit();
		editor.putInt(jc_app_defines.SELECTED_INDEX,n_sel);
		// apply() writes in the background and reports no failure.
		editor.apply();
	}
	public static void save_sel_item(Context c_context, int n_sel)
	{
		SharedPreferences pref_save = c_context.getSharedPreferences(jc_app_defines.PREFS_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = pref_save.edit();
		editor.putInt(jc_app_defines.SELECTED_PASS,n_sel);
		editor.apply();
	}
	
}
