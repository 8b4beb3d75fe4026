/*
 * Settings screen with one checkbox for sorting results. load shows the current value from
 * jc_pref_url.is_it_sorted, save writes the box to the PREFS_NAME preferences under
 * CONFIG_SORT_RESULTS, and both save and cancel then open jc_lists and finish this screen.
 */
package com.su.jc_groc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class jc_global_settings extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jc_global_pref);
        load();
        Button btn = findViewById(R.id.btn_save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        Button btn2 = findViewById(R.id.btn_cancel);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Finishing after startActivity takes this screen off the back stack, so back from jc_lists
     * does not return here.
     */
    private void go_back_home(){
        Bundle bundle = new Bundle();
        Intent myIntent = new Intent(this, jc_lists.class);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
        finish();
    }
    private void load(){
        boolean b_sort = jc_pref_url.is_it_sorted(this);
        CheckBox chk = findViewById(R.id.chk_sort_results);
        chk.setChecked(b_sort);
    }
    private void save(){
        // apply() updates the in-memory value at once, so jc_lists started next already sees it.
        SharedPreferences preferences = getSharedPreferences(jc_app_defines.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        CheckBox chk = findViewById(R.id.chk_sort_results);
        boolean b_sort = chk.isChecked();
        editor.putBoolean(jc_app_defines.CONFIG_SORT_RESULTS, b_sort);
        editor.apply();
        go_back_home();
    }
    private void cancel(){
        // Nothing is written, so any change to the checkbox is dropped.
        go_back_home();
    }
}
