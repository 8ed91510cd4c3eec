/*
 * Robolectric tests for the e-mail alert address list of one guardian-student settings record.
 * They add, edit and swipe-delete an address, and check both the list rows and the addresses
 * stored by the fake server. A malformed address must be refused with a dialog. The list is opened
 * before each test with the settings id as an intent extra. Saving and deleting go through a
 * started service, so the helpers run started services and let the flow settle before the server
 * copy is read.
 */
package com.melvivik.powerschool.android.emailalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmailListActivityTest {

    /**
     * Sent to the list as the settings-id extra and used again, as the string "70001", to look up
     * the record's guardianStudentId on the fake server.
     */
    private static final long ANN_SETTINGS = 70001;

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();
    private ScreenFlow flow;

    /** The list as the e-mail alerts screen's button opens it for Ann's settings. */
    @Before
    public void openTheList() throws Exception {
        // The extra key and the long id together tell the activity which settings record to list.
        flow = ScreenFlow.start(EmailListActivity.class, new Intent(fixture.app, EmailListActivity.class)
                .putExtra("com.melvivik.powerschool.android.intent.extra.NOTIFICATION_SETTING_ID", ANN_SETTINGS));
        // Lets the list load before any test reads its rows.
        flow.settle(300, 5000);
    }

    /** Taps the top activity's only menu item (Add on the address list, Save on the editor). */
    static Activity tapMenu(ScreenFlow flow) {
        Activity activity = flow.top();
        // RoboMenu is an in-memory menu, so the activity's own onCreateOptionsMenu inflates into
        // it without a real action bar; getItem(0) throws if the menu comes out empty.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(0));
        return flow.settle(300, 5000);
    }

    private Activity saveAddress(Activity editor, String address) {
        ((EditText) editor.findViewById(R.id.emailAddressValue)).setText(address);
        tapMenu(flow);
        // The save only reaches the server through a service the editor starts, so without this
        // call the server would still hold the old list.
        flow.runStartedServices();
        return flow.settle(500, 5000);
    }

    /** A finger from the first x to the last, 10 ms a step. */
    private static void drag(View row, float... xs) {
        // All events share one down time; event i is stamped start + 10*i. For xs 300, 220, 140,
        // 60 that gives DOWN at +0, MOVE at +10 and +20, UP at +30, all at y 10.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first index is tested first, so a single x yields only DOWN and never UP; two
            // equal xs (20, 20) give DOWN then UP, a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, xs[i], 10, 0));
        }
    }

    /** Ann's notification settings as the server holds them now. */
    static JsonNode annsSettingsOnServer(SignedInApp fixture) {
        return fixture.server.find("notificationSettings", "guardianStudentId", String.valueOf(ANN_SETTINGS));
    }

    private String serverAddresses() {
        return annsSettingsOnServer(fixture).path("emailAddresses").toString();
    }

    @Test
    public void addEditAndDeleteAnAddressGoToTheServerAndTheList() {
        // Kept across the editor round trips, since the editor opens on top of this same list
        // activity.
        ListView list = (ListView) flow.top().findViewById(android.R.id.list);

        // On the list the only menu item opens an empty editor, whose only item then saves.
        saveAddress(tapMenu(flow), "grandma@example.org");
        assertEquals("[\"grandma@example.org\"]", serverAddresses());
        assertEquals("grandma@example.org", ((TextView) list.getChildAt(0).findViewById(R.id.imageWithCaption)).getText().toString());

        drag(list.getChildAt(0), 20, 20);
        // Advances the main looper clock so a delayed tap handler has time to run before the
        // editor is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Activity editor = flow.settle(300, 5000);
        assertEquals("grandma@example.org", ((EditText) editor.findViewById(R.id.emailAddressValue)).getText().toString());
        // Saving from an existing row replaces that address, so the server and list still hold one
        // entry, not two.
        saveAddress(editor, "nana@example.org");
        assertEquals("[\"nana@example.org\"]", serverAddresses());
        assertEquals(1, list.getCount());
        assertEquals("nana@example.org", ((TextView) list.getChildAt(0).findViewById(R.id.imageWithCaption)).getText().toString());

        // A leftward swipe from 300 to 60 in 80-pixel steps must reveal the row's delete button.
        drag(list.getChildAt(0), 300, 220, 140, 60);
        View delete = list.getChildAt(0).findViewById(R.id.deleteItemButton);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Delete also goes through a service: settle so it is started, run it, then settle again
        // so the list reloads.
        flow.settle(300, 5000);
        flow.runStartedServices();
        flow.settle(500, 5000);
        assertEquals("[]", serverAddresses());
        assertEquals(0, list.getCount());
    }

    @Test
    public void aMalformedAddressIsRefusedAndNotSent() {
        Activity editor = tapMenu(flow);
        ((EditText) editor.findViewById(R.id.emailAddressValue)).setText("grandma@example");
        tapMenu(flow);

        // Saving the bad address leaves the editor on top, shows an AlertDialogFragment under the
        // tag "dialog", and starts no service, so nothing is sent.
        assertTrue(flow.top() instanceof EmailEditActivity);
        assertTrue(((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("dialog") instanceof AlertDialogFragment);
        assertNull(shadowOf(fixture.app).getNextStartedService());
    }
}
