/*
 * Screen that adds one typed title to the stored entries under the parent key passed in the
 * intent, then returns to a list screen. onCreate reads the extras and loads the stored lists
 * twice: get_num_items keeps only the count and any load error, while just_load builds
 * list_functions. The save button runs write_item, then add_and_save, then save_by_thread, whose
 * background thread waits on jc_save_groc and reports through post_process_save, which toasts and
 * returns via runOnUiThread. Cancel and back skip saving and go straight to the same destination,
 * which m_b_item_or_not chooses.
 */
package com.su.jc_groc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class jc_add extends Activity {
    /**
     * m_str_name is set only when item_or_not is 1 and is handed back to jc_summary. A non-null
     * m_str_load_error makes add_and_save refuse every add.
     */
    private String m_str_name,m_str_load_error;
    private jc_list_functions list_functions;
    /**
     * m_b_item_or_not comes from the intent: 1 means a titled parent screen opened this one, and
     * any other value leads back to jc_lists. It also becomes the new entry's item flag.
     */
    private int m_parent_key,m_b_item_or_not,m_n_num_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_pass);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so absent extras give parent key 0 and the
        // jc_lists path.
        m_parent_key = bundle.getInt("parent_name");
        m_b_item_or_not = bundle.getInt("item_or_not");
        if(m_b_item_or_not==1){
            m_str_name = bundle.getString("title_name");
            setTitle(m_str_name);
        }else {
            setTitle(R.string.app_name);
        }
        // This is 0 when the load fails or finds nothing. add_and_save relies on that to start a
        // fresh jc_list_functions, unless stored files failed to load (m_str_load_error).
        m_n_num_items = get_num_items();
        Button btn = findViewById(R.id.button_save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write_item();
            }
        });
        Button btn2 = findViewById(R.id.button_cancel);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel_save();
            }
        });

        just_load();
    }
    @Override
    protected void onRestart(){
        super.onRestart();
    }

    /**
     * Runs jc_load_groc_list as a FutureTask on its own executor and holds the calling thread (the
     * UI thread, from onCreate) until it finishes. Interrupted and Execution exceptions become an
     * IOException that carries only the message.
     */
    private jc_groc_data load_the_lists() throws IOException {
            jc_groc_data dat;
            jc_load_groc_list list_loader = new jc_load_groc_list(this);
            FutureTask<jc_groc_data> futureTask1 = new FutureTask<>(list_loader);
            ExecutorService executor = Executors.newFixedThreadPool(2);
            executor.execute(futureTask1);
            try {
                // Polls until the task completes, so get below returns at once with the result or
                // the task's failure.
                while (!futureTask1.isDone()) {
                }
                executor.shutdown();
                dat = futureTask1.get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IOException(e.getMessage());
            }
            return dat;
    }
    private int get_num_items(){
        int i=0;
        try{
            jc_groc_data dat = load_the_lists();
            i = dat.list_groc.size();

        }catch(IOException e){
            // Stored lists that can't be loaded are kept: add_and_save refuses to replace them.
            if(jc_file_io.is_file_exists(this,"groc_list")) m_str_load_error = e.getMessage();
        }
        return i;
    }
    /**
     * Builds list_functions from the stored entries. If load_the_lists throws, list_functions stays
     * null. That is covered because get_num_items then also returned 0.
     */
    private void just_load() {
        try {
            jc_groc_data dat = load_the_lists();
            int n_size = dat.list_groc.size();
            list_functions = new jc_list_functions();
            // With no stored entries, create_grocery_objects is skipped and list_functions has no
            // key list yet. add_this_item creates it on the first add.
            if (n_size == 0) {
                throw new IOException("there are no passwords to list");
            }
            list_functions.create_grocery_objects(dat.list_groc, dat.list_key, dat.list_parents,dat.m_b_item);

        } catch (IOException e) {

        }
    }
    @Override
    public void onResume(){
        super.onResume();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the soft keyboard whenever the screen resumes, so the title can be typed at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onPause() {
        EditText m_item_title = findViewById(R.id.edit_title);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using edit_title's window token before the screen loses focus.
        imm.hideSoftInputFromWindow(m_item_title.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back does not do the default pop; like cancel, it starts the list screen and finishes
        // this one.
        open_the_list_on_ui();
    }
    private void open_the_list(){
        // open_the_list is called from the save thread, and startActivity and finish are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                open_the_list_on_ui();
            }
        });
    }
    private void open_the_list_on_ui(){
        // For 0, jc_lists starts with no extras. Otherwise jc_summary gets the same parent key and
        // title, so it reopens that parent.
        if(m_b_item_or_not==0) {
            Intent myIntent = new Intent(this, jc_lists.class);
            startActivity(myIntent);
            finish();
        }else{
            Intent myIntent = new Intent(this, jc_summary.class);
            Bundle bundle = new Bundle();
            bundle.putInt("parent_name", m_parent_key);
            bundle.putString("title_name", m_str_name);
            myIntent.putExtras(bundle);
            startActivity(myIntent);
            finish();
        }
    }
    private void cancel_save(){
        open_the_list_on_ui();
    }
    private void write_item(){
        EditText m_item_title = findViewById(R.id.edit_title);
        // The text is passed on exactly as typed; an empty title is not rejected here.
        String str_title = m_item_title.getText().toString();
        add_and_save(str_title);
    }
    private void add_and_save(String str_title){
        try {
            // Throwing here means nothing is added or saved, only the message is toasted, and the
            // screen stays open.
            if (m_str_load_error != null) throw new IOException(m_str_load_error);
            // 0 means list_functions holds no loaded entries, or is null, so start from an empty
            // store.
            if (m_n_num_items == 0) {
                list_functions = new jc_list_functions();
            }
            // The parent key is stored as decimal text, e.g. parent 3 becomes "3", which
            // jc_list_functions later parses back with radix 10.
            list_functions.add_this_item(str_title, Integer.toString(m_parent_key, 10),m_b_item_or_not);
            save_by_thread();
        } catch (IOException e) {
            toast_by_thread(e.getMessage());
        }
    }
    private void save_the_grocery_list(){
        // jc_save_groc receives the store's own item array and key set, then runs as a FutureTask
        // while this background thread waits.
        jc_save_groc save_groc = new jc_save_groc(this);
        SparseArray<jc_groc> spa = list_functions.return_item_array();
        HashSet<Integer> key_list = list_functions.return_key_list();
        save_groc.set_grocery_list(spa);
        save_groc.set_key_list(key_list);
        FutureTask<Integer> futureTask1 = new FutureTask<>(save_groc);
        ExecutorService executor = Executors.newFixedThreadPool(2);
        executor.execute(futureTask1);
        try {
            while (!futureTask1.isDone()) {
            }
            executor.shutdown();
            // The returned Integer is ignored; only whether get throws decides the outcome.
            futureTask1.get();
            post_process_save(true);
        } catch (InterruptedException | ExecutionException e) {
            post_process_save(false);
        }
    }

    private void show_error_message_on_ui(String str_message){
        Toast.makeText(this,str_message,Toast.LENGTH_LONG).show();
    }
    private void toast_by_thread(final String str_message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show_error_message_on_ui(str_message);
            }
        });
    }
    /**
     * Both outcomes toast and then leave the screen, so a failed save also closes it, while the
     * entry stays added in memory.
     */
    private void post_process_save(boolean b_process){
        String str_message;
        if(!b_process){
            str_message = "failed to add";
        }else {
            str_message = "Item added";
        }
        toast_by_thread(str_message);
        open_the_list();
    }

    private void save_by_thread(){
        // The waiting in save_the_grocery_list runs on this new thread and not on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                save_the_grocery_list();
            }
        }).start();
    }


}
