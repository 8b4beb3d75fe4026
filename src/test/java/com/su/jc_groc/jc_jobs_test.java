/*
 * Drives the app end to end under Robolectric, starting each test from the launcher intent and
 * following each screen the app starts through the intent it recorded. The helpers chain together:
 * launch opens the first screen, click_row and click_dialog act on it, and next builds the screen
 * the app asked for. add saves a title, then polls the main looper until the save thread has
 * started the next screen. Steps share state only through the data the app stores in the one
 * application context, so a later launch() sees earlier saves and settings.
 */
package com.su.jc_groc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Each job run from the launcher the way a user runs it; Robolectric stands in for the phone. */
@RunWith(RobolectricTestRunner.class)
public class jc_jobs_test {

    /**
     * Every screen built in a test uses this one application; the tests read its private files
     * through fileList, deleteFile and openFileOutput to check what was stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so saves find mounted storage; the unmounted-storage test overrides
     * this with MEDIA_REMOVED.
     */
    @Before
    public void mount_external_storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The phone's launcher: the manifest's MAIN/LAUNCHER entry, started as the app's start. */
    private ActivityController<? extends Activity> launch() throws Exception {
        // Resolves the manifest's launcher activity instead of naming the first screen; setup()
        // then takes it through create, start and resume.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Follows the screen that the app itself started, from the intent it started it with. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the recorded intent, so each started screen is followed
        // once. The class check fails the test if the app went elsewhere, and building from the
        // same intent hands whatever the app put in it to the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Returns the adapter items as strings, in adapter order: the numbered "n : title" rows
     * followed by "Add...".
     */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list_menu);
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ret.add((String) list.getAdapter().getItem(i));
        return ret;
    }

    /**
     * performItemClick with a null view and the position as id fires the list's item-click
     * listener as a tap would.
     */
    private static void click_row(Activity activity, String row) {
        // Matches the exact row text; indexOf gives -1 when it is absent, and the assertion
        // message names the row that wasn't found.
        int position = rows(activity).indexOf(row);
        assertTrue(row, position >= 0);
        ((ListView) activity.findViewById(R.id.list_menu)).performItemClick(null, position, position);
    }

    private static void click_dialog(String word) {
        // Acts on the most recently shown dialog. findViewsWithText matches contained text without
        // regard to case, and the first hit is clicked, so the word must be unique among the
        // dialog's views; with no match, get(0) throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** "Add..." on a list screen, a title and Save; returns the add screen. */
    private static Activity save_new(Activity screen, String title) {
        // Returns right after the Save click without waiting, so a caller can inspect the add
        // screen itself, as the unreadable-store test does.
        click_row(screen, "Add...");
        Activity add = next(screen, jc_add.class).get();
        ((EditText) add.findViewById(R.id.edit_title)).setText(title);
        add.findViewById(R.id.button_save).performClick();
        return add;
    }

    /** save_new, then waits for the screen the save thread opens. */
    private static <T extends Activity> ActivityController<T> add(Activity screen, String title, Class<T> back)
            throws Exception {
        Activity add = save_new(screen, title);
        // The save finishes off the main thread, so this loop sleeps 10 ms and drains the main
        // looper until the add screen has started another activity, giving up after 10000 ms.
        // peekNextStartedActivity doesn't consume the intent, so next can still take it, and next
        // fails if nothing was started.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(add).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next(add, back);
    }

    /** Turns the phone to "land" or "port": the screen stays and toasts the new orientation. */
    private static void turn(ActivityController<? extends Activity> screen, String to) {
        // "+land" adds the orientation qualifier to the current configuration, and
        // configurationChange applies it. assertSame requires the same activity instance
        // afterwards, so the screen must handle the change itself rather than being recreated. The
        // latest toast must then read "landscape" or "portrait".
        Activity before = screen.get();
        RuntimeEnvironment.setQualifiers("+" + to);
        screen.configurationChange();
        assertSame(before, screen.get());
        assertEquals(to.equals("land") ? "landscape" : "portrait", ShadowToast.getTextOfLatestToast());
    }

    /** A new list "Food", opened from its dialog on jc_lists. */
    private ActivityController<jc_summary> open_new_list() throws Exception {
        // An empty list's row is expected to open a dialog whose Open button starts jc_summary;
        // compare the relaunch in the next test, where a list with an item opens at once.
        Activity lists = add(launch().get(), "Food", jc_lists.class).get();
        click_row(lists, "1 : Food");
        click_dialog("Open");
        return next(lists, jc_summary.class);
    }

    @Test
    public void start_shows_add_row_and_empty_toast() throws Exception {
        // On a first launch with nothing stored, only the "Add..." row shows, along with the
        // empty-list toast.
        Activity activity = launch().get();
        assertEquals(jc_lists.class, activity.getClass());
        assertEquals(Arrays.asList("Add..."), rows(activity));
        assertEquals("the list returned is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void add_list_shows_it_and_cancel_or_back_store_nothing() throws Exception {
        Activity lists = launch().get();
        click_row(lists, "Add...");
        Activity add = next(lists, jc_add.class).get();
        // An add started from jc_lists carries the app name as its title; started from a list, it
        // carries that list's title, as checked for "Food" below.
        assertEquals(context.getString(R.string.app_name), add.getTitle().toString());
        add.findViewById(R.id.button_cancel).performClick();
        lists = next(add, jc_lists.class).get();
        click_row(lists, "Add...");
        add = next(lists, jc_add.class).get();
        add.onBackPressed();
        lists = next(add, jc_lists.class).get();
        // Neither Cancel nor Back may write any file to internal storage.
        assertEquals(0, context.fileList().length);

        // The first saved list is numbered 1 and sits above the Add row.
        lists = add(lists, "Food", jc_lists.class).get();
        assertTrue(ShadowToast.showedToast("Item added"));
        assertEquals(Arrays.asList("1 : Food", "Add..."), rows(lists));
    }

    @Test
    public void open_list_by_dialog_when_empty_and_at_once_with_items() throws Exception {
        Activity summary = open_new_list().get();
        assertEquals("Food", summary.getTitle().toString());
        add(summary, "milk", jc_summary.class);

        // "Food" now holds "milk", so a fresh launch opens it straight from its row with no
        // dialog.
        Activity lists = launch().get();
        click_row(lists, "1 : Food");
        assertEquals("Food", next(lists, jc_summary.class).get().getTitle().toString());
    }

    @Test
    public void add_item_returns_to_its_list_and_cancel_returns_there() throws Exception {
        Activity summary = open_new_list().get();
        click_row(summary, "Add...");
        Activity add = next(summary, jc_add.class).get();
        assertEquals("Food", add.getTitle().toString());
        add.findViewById(R.id.button_cancel).performClick();
        summary = next(add, jc_summary.class).get();

        summary = add(summary, "milk", jc_summary.class).get();
        summary = add(summary, "eggs", jc_summary.class).get();
        assertEquals("Food", summary.getTitle().toString());
        // With sorting off, items keep the order they were added in, numbered from 1.
        assertEquals(Arrays.asList("1 : milk", "2 : eggs", "Add..."), rows(summary));
    }

    @Test
    public void delete_item_from_its_dialog() throws Exception {
        Activity summary = add(open_new_list().get(), "milk", jc_summary.class).get();
        summary = add(summary, "eggs", jc_summary.class).get();
        click_row(summary, "1 : milk");
        click_dialog("Delete");
        assertTrue(ShadowToast.showedToast("Item removed"));
        // Row numbers are positions: once milk is deleted, eggs moves up to "1 : eggs".
        assertEquals(Arrays.asList("1 : eggs", "Add..."), rows(summary));
    }

    @Test
    public void delete_empty_list_from_its_dialog() throws Exception {
        Activity lists = add(launch().get(), "Food", jc_lists.class).get();
        lists = add(lists, "Tools", jc_lists.class).get();
        click_row(lists, "1 : Food");
        click_dialog("Delete");
        assertTrue(ShadowToast.showedToast("Item removed"));
        // Deleting the first of two lists renumbers the remaining one, just as with items.
        assertEquals(Arrays.asList("1 : Tools", "Add..."), rows(lists));
    }

    @Test
    public void back_from_summary_returns_to_lists() throws Exception {
        Activity summary = open_new_list().get();
        summary.onBackPressed();
        // Back from a list returns to jc_lists with the list still stored.
        assertEquals(Arrays.asList("1 : Food", "Add..."), rows(next(summary, jc_lists.class).get()));
    }

    @Test
    public void settings_store_the_sort_and_cancel_stores_nothing() throws Exception {
        Activity lists = launch().get();
        // The settings item is looked up by its id, acttion_settings, on the options menu of the
        // list screen.
        assertNotNull(shadowOf(lists).getOptionsMenu().findItem(R.id.acttion_settings));
        shadowOf(lists).clickMenuItem(R.id.acttion_settings);
        Activity settings = next(lists, jc_global_settings.class).get();
        CheckBox chk = settings.findViewById(R.id.chk_sort_results);
        // The checkbox starts unchecked; ticking it and pressing Save stores sorting as on.
        assertFalse(chk.isChecked());
        chk.performClick();
        settings.findViewById(R.id.btn_save).performClick();
        next(settings, jc_lists.class);

        Activity summary = open_new_list().get();
        for (String item : new String[] {"cherry", "apple", "Banana"}) summary = add(summary, item, jc_summary.class).get();
        // The expected order ignores case: plain string order would put "Banana" first, since
        // uppercase letters sort before lowercase.
        assertEquals(Arrays.asList("1 : apple", "2 : Banana", "3 : cherry", "Add..."), rows(summary));

        shadowOf(summary).clickMenuItem(R.id.acttion_settings);
        settings = next(summary, jc_global_settings.class).get();
        chk = settings.findViewById(R.id.chk_sort_results);
        assertTrue(chk.isChecked());
        chk.performClick();
        // The box shows the stored value; unticking it and pressing Cancel must leave the stored
        // sort on, as is_it_sorted confirms.
        settings.findViewById(R.id.btn_cancel).performClick();
        next(settings, jc_lists.class);
        assertTrue(jc_pref_url.is_it_sorted(context));
    }

    @Test
    public void turning_the_phone_keeps_each_screen_and_toasts() throws Exception {
        // Covers three screens: lists turned to landscape, the add screen to portrait and a list
        // summary to landscape.
        ActivityController<? extends Activity> lists = launch();
        turn(lists, "land");
        click_row(lists.get(), "Add...");
        turn(next(lists.get(), jc_add.class), "port");
        turn(open_new_list(), "land");
    }

    @Test
    public void first_visible_row_saved_by_dialog_is_restored() throws Exception {
        // Stores 20 lists directly through the store and the saver, bypassing the UI; call()
        // writes them before the launch below.
        jc_list_functions store = new jc_list_functions();
        for (int i = 0; i < 20; i++) store.add_this_item("list" + i, "-1", 0);
        jc_save_groc save = new jc_save_groc(context);
        save.set_grocery_list(store.return_item_array());
        save.set_key_list(store.return_key_list());
        save.call();

        Activity lists = launch().get();
        ListView list = lists.findViewById(R.id.list_menu);
        // Selecting index 6 makes row "7 : list6" the first visible one; the layout only applies
        // after the looper is idled.
        list.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, list.getFirstVisiblePosition());
        // Row labels count from 1, so list7 at index 7 reads "8 : list7". Cancelling its dialog is
        // expected to record the first visible row, so the relaunch below restores 6.
        click_row(lists, "8 : list7");
        click_dialog("Cancel");

        ListView again = launch().get().findViewById(R.id.list_menu);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, again.getFirstVisiblePosition());
    }

    @Test
    public void unmounted_storage_fails_the_save_and_stores_nothing() throws Exception {
        // With storage removed, the add must toast "failed to add", show no new row and write no
        // internal file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity lists = add(launch().get(), "Food", jc_lists.class).get();
        assertTrue(ShadowToast.showedToast("failed to add"));
        assertEquals(Arrays.asList("Add..."), rows(lists));
        assertEquals(0, context.fileList().length);
    }

    @Test
    public void a_missing_file_fails_the_load_and_leaves_only_add() throws Exception {
        add(launch().get(), "Food", jc_lists.class);
        // Deleting "parent_name" after a save must make a fresh load throw "the files are not
        // found" and leave the relaunched screen with only "Add...".
        assertTrue(context.deleteFile("parent_name"));
        jc_storage_test.assert_fails("the files are not found", new jc_load_groc_list(context));
        assertEquals(Arrays.asList("Add..."), rows(launch().get()));
    }

    @Test
    public void an_unreadable_store_is_not_replaced_by_an_add() throws Exception {
        add(launch().get(), "Food", jc_lists.class);
        // Overwrites "groc_list" with a serialized list holding a Date, a readable file of the
        // wrong element type.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("groc_list", 0))) {
            out.writeObject(new ArrayList<Object>(Arrays.asList(new Date())));
        }
        // The length is taken before the add; an unchanged length afterwards shows the failed add
        // didn't rewrite the file.
        long length = context.getFileStreamPath("groc_list").length();
        save_new(launch().get(), "Tools");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unexpected class in list file"));
        assertEquals(length, context.getFileStreamPath("groc_list").length());
    }
}
