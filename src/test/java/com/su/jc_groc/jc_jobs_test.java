package com.su.jc_groc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job run from the launcher the way a user runs it; Robolectric stands in for the phone. */
@RunWith(RobolectricTestRunner.class)
public class jc_jobs_test {

    /** The phone's launcher: the manifest's MAIN/LAUNCHER entry, started as the app's start. */
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list_menu);
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ret.add((String) list.getAdapter().getItem(i));
        return ret;
    }

    @Test
    public void start_shows_add_row_and_empty_toast() throws Exception {
        Activity activity = launch();
        assertEquals(jc_lists.class, activity.getClass());
        assertEquals(Arrays.asList("Add..."), rows(activity));
        assertEquals("the list returned is empty", ShadowToast.getTextOfLatestToast());
    }
}
