/*
 * From the settings screen, the student-photos button opens the student list because the synced
 * fixture has two students; the test checks both captions in order and that tapping the second
 * opens its photo screen with that student's dcid.
 */
package com.melvivik.powerschool.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentListActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void withTwoStudentsPhotoOpensTheListAndTheTappedStudentsPhoto() {
        ScreenFlow flow = ApplicationSettingsFragmentTest.openSettings(fixture);
        flow.top().findViewById(R.id.application_settings_student_configuration_student_photos_button).performClick();
        Activity list = flow.settle(500, 5000);
        assertTrue(list instanceof StudentListActivity);
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        assertEquals(2, listView.getCount());
        assertEquals("Ann Lee", ((TextView) listView.getChildAt(0).findViewById(R.id.imageWithCaption)).getText().toString());
        assertEquals("Ben Lee", ((TextView) listView.getChildAt(1).findViewById(R.id.imageWithCaption)).getText().toString());

        // performItemClick takes the row view, its position and its id; position 1 is the second
        // student, whose dcid 102 the photo screen must receive.
        listView.performItemClick(listView.getChildAt(1), 1, listView.getItemIdAtPosition(1));
        Activity photo = flow.settle(300, 5000);

        assertTrue(photo instanceof StudentPhotoDetailActivity);
        // The extra defaults to 0, so a missing dcid fails the assert.
        assertEquals(102L, photo.getIntent().getLongExtra("studentDcid", 0));
    }
}
