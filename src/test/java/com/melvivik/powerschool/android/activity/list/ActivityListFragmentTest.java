/*
 * Opens Ann's Activities entry from the drawer and checks that the list's last row names her chess
 * club.
 */
package com.melvivik.powerschool.android.activity.list;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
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
public class ActivityListFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void listShowsAnnsActivity() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuActivitiesText);
        ListView list = ((ListFragment) flow.fragment(R.id.contentContainer)).getListView();

        // getChildAt counts laid-out rows while getCount counts adapter rows, so this reaches the
        // last row only while every row fits on screen.
        assertEquals("Chess club", ((TextView) list.getChildAt(list.getCount() - 1).findViewById(R.id.activityName)).getText().toString());
    }
}
