/*
 * Tests the storage layer without any screens: jc_file_io's file reads and writes,
 * jc_list_functions' in-memory store and jc_save_groc's preconditions, including their error
 * messages. assert_fails is shared with jc_jobs_test; it requires that the call throws with
 * exactly the given message.
 */
package com.su.jc_groc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

/** The files and the in-memory store the jobs rest on, with their error paths. */
@RunWith(RobolectricTestRunner.class)
public class jc_storage_test {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * fail throws an AssertionError, which is not an Exception, so it passes through the catch; a
     * call that returns normally therefore fails the test.
     */
    static void assert_fails(String message, Callable<?> call) {
        try {
            call.call();
            fail("expected: " + message);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void external_storage_column_and_text_are_written_under_the_app_folder() throws Exception {
        // Each write names the folder "jc_groc". The text is read back through ObjectInputStream,
        // so it must be stored as a serialized String at the path create_destination_file gives.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> col = new ArrayList<>(Arrays.asList("milk", "eggs"));
        jc_file_io.save_one_col("col", col, "jc_groc");
        assertEquals(col, jc_file_io.read_one_col("col", "jc_groc"));

        jc_file_io.write_text_to_external("note", "buy bread", "jc_groc");
        try (ObjectInputStream in = new ObjectInputStream(
                new FileInputStream(jc_file_io.create_destination_file("note", "jc_groc")))) {
            assertEquals("buy bread", in.readObject());
        }
    }

    @Test
    public void a_file_holding_another_class_is_refused() throws Exception {
        // The file deserializes as an ArrayList, but its element is a Date; the read must throw an
        // IOException whose message names the unexpected class.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("groc_list", 0))) {
            out.writeObject(new ArrayList<Object>(Arrays.asList(new Date())));
        }
        try {
            jc_file_io.read_array_list_internal(context, "groc_list");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("unexpected class in list file"));
        }
    }

    @Test
    public void a_null_key_is_a_corrupted_file() {
        // Passes four parallel one-element lists; a null in the second one is reported as "file is
        // corrupted".
        assert_fails("file is corrupted", () -> {
            new jc_list_functions().create_grocery_objects(new ArrayList<>(Arrays.asList("Food")),
                    new ArrayList<>(Arrays.asList((String) null)), new ArrayList<>(Arrays.asList("-1")),
                    new ArrayList<>(Arrays.asList(false)));
            return null;
        });
    }

    @Test
    public void a_save_without_its_lists_fails() {
        // The saver is itself a Callable. It checks the item list before the key list, so setting
        // only the item list moves the failure to the key check.
        jc_save_groc save = new jc_save_groc(context);
        assert_fails("item list is null", save);
        save.set_grocery_list(new SparseArray<>());
        assert_fails("key list is null", save);
    }

    @Test
    public void a_freed_key_is_reused_and_parent_names_needs_a_list() throws Exception {
        // A fresh store has no key list yet; after four adds with 1 as the last argument it has no
        // parents. Deleting index 2 ("c") and adding "Food" with 0 puts "Food" in the freed slot
        // 2, and parent_names returns it alone.
        jc_list_functions store = new jc_list_functions();
        assert_fails("key list is null", store::parent_names);
        for (String title : new String[] {"a", "b", "c", "d"}) store.add_this_item(title, "-1", 1);
        assert_fails("there are no parents", store::parent_names);
        store.delete_selected_item(2);
        store.add_this_item("Food", "-1", 0);
        assertEquals("Food", store.return_item_array().get(2).title());
        assertEquals(Arrays.asList("Food"), store.parent_names());
    }
}
