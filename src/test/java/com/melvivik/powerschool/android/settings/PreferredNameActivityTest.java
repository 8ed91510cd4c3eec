/*
 * Checks the preferred-name screen: from the student list opened in action mode 1, a tapped
 * student opens it, a padded name typed there is stored trimmed, and the list caption then uses
 * it. A second test pauses the screen before its loader returns and checks that the stored name
 * survives. Both read the stored value back by querying StudentListProjection through the content
 * resolver.
 */
package com.melvivik.powerschool.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.StudentContract;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferredNameActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void aPreferredNameIsStoredTrimmedAndTheStudentListShowsIt() {
        // With action mode 1 in the extras, a tapped row opens the name screen, as the next steps
        // expect.
        ScreenFlow flow = ScreenFlow.start(StudentListActivity.class,
                new Intent(fixture.app, StudentListActivity.class).putExtra(StudentListActivity.INTENT_EXTRA_ACTION_MODE, 1));
        ListView listView = (ListView) flow.settle(500, 5000).findViewById(android.R.id.list);
        listView.performItemClick(listView.getChildAt(0), 0, listView.getItemIdAtPosition(0));
        Activity name = flow.settle(500, 5000);
        assertEquals("Ann M Lee", ((TextView) name.findViewById(R.id.personName)).getText().toString());

        ((EditText) name.findViewById(R.id.preferredName)).setText(" Annie ");
        // The name is saved on back; the assert below reads it from the provider, not from the
        // screen.
        name.onBackPressed();
        Activity list = flow.settle(500, 5000);

        assertTrue(list instanceof StudentListActivity);
        assertEquals("Annie", annsPreferredName());
        // The old listView reference is reused, so its first row must have been rebound to show
        // the new caption.
        assertEquals("Annie Lee", ((TextView) listView.getChildAt(0).findViewById(R.id.imageWithCaption)).getText().toString());
    }

    @Test
    public void leavingBeforeTheNameHasLoadedKeepsTheStoredName() throws Exception {
        ContentValues annie = new ContentValues();
        annie.put("preferredNameLocal", "Annie");
        // Writes the preferred name straight into the student table for _id 101, the record the
        // screen opens below.
        fixture.app.getContentResolver().update(StudentContract.getTableUri(fixture.authority()), annie, "_id = ?", new String[]{"101"});

        // No looper runs between the steps, so the pause comes before the loader's result.
        Robolectric.buildActivity(PreferredNameActivity.class,
                new Intent(fixture.app, PreferredNameActivity.class).putExtra("studentDcid", 101L)).create().start().resume().pause();
        // The sleep lets the loader's background work finish, and idling the main looper then
        // delivers its result to the activity that is already paused.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        assertEquals("Annie", annsPreferredName());
    }

    private String annsPreferredName() {
        Cursor cursor = fixture.app.getContentResolver().query(StudentListProjection.getTableUri(fixture.authority()),
                new String[]{StudentListProjection.PREFERRED_NAME}, "st._id = ?", new String[]{"101"}, null);
        // The projection asks for one column, so index 0 holds the preferred name.
        cursor.moveToFirst();
        String name = cursor.getString(0);
        cursor.close();
        return name;
    }
}
