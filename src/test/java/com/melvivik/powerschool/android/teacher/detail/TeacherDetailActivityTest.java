/*
 * Robolectric test of the teacher detail screen, started directly with the extras the teacher list
 * puts. Tapping the teacher's e-mail must start a chooser that wraps an ACTION_SEND intent
 * addressed only to the teacher. Tapping position 2 of the list must then open the section detail
 * screen.
 */
package com.melvivik.powerschool.android.teacher.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.course.detail.SectionDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeacherDetailActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void emailRowOffersToWriteToTheTeacherAndACourseRowOpensTheCourse() {
        // the extras the teacher list puts
        Intent intent = new Intent(fixture.app, TeacherDetailActivity.class).putExtra("studentDcid", 101L).putExtra("studentId", 1001L)
                .putExtra("teacherId", 301L).putExtra("schoolId", 100L).putExtra("navigateToSectionDetail", true);
        ScreenFlow flow = ScreenFlow.start(TeacherDetailActivity.class, intent);
        flow.settle(500, 5000);

        flow.top().findViewById(R.id.teacher_email).performClick();
        Intent chooser = shadowOf(flow.top()).getNextStartedActivity();
        // The chooser carries the send intent in EXTRA_INTENT. Its EXTRA_EMAIL array must hold
        // exactly one address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"ghopper@example.test"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The course row is picked by its position 2 in android.R.id.list, so adding or removing
        // rows above it changes which row is tapped.
        ScreenFlow.tapRow((ListView) flow.top().findViewById(android.R.id.list), 2);

        // The result of waitFor is checked with instanceof as well, so the test fails unless a
        // SectionDetailActivity comes back.
        assertTrue(flow.waitFor(activity -> activity instanceof SectionDetailActivity, 5000) instanceof SectionDetailActivity);
    }
}
