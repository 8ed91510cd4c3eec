/*
 * Opens Ann's announcements, checks the pager holds her school's one bulletin with its text, then
 * switches to all announcements and expects two pages.
 */
package com.melvivik.powerschool.android.bulletin.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BulletinPagerFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    /**
     * Looked up anew on each call, so it follows whichever fragment currently fills the content
     * container after the menu switch.
     */
    private ViewPager pager(ScreenFlow flow) {
        return (ViewPager) flow.fragment(R.id.contentContainer).getView().findViewById(R.id.bulletinPager);
    }

    @Test
    public void studentEntryShowsHerSchoolsAnnouncementAndAllAnnouncementsShowsEverySchool() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuAnnouncementsText);

        assertEquals(1, pager(flow).getAdapter().getCount());
        // The WebView is found inside the pager, so it belongs to a page the pager has built.
        WebView page = (WebView) pager(flow).findViewById(R.id.bulletinContentWebView);
        // Checks the HTML handed to loadDataWithBaseURL, not a URL, since the bulletin body is
        // loaded as data.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Picture day"));

        flow.fragment(R.id.studentMenuFragment).getView().findViewById(R.id.allAnnoucementsMenuOption).performClick();
        flow.settle(500, 10000);

        // One page per school's announcement, so both schools add up to two.
        assertEquals(2, pager(flow).getAdapter().getCount());
    }
}
