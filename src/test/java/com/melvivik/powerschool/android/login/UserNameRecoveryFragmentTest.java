package com.melvivik.powerschool.android.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserNameRecoveryFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.signedIn();

    @Before
    public void signedOut() throws Exception {
        fixture.preferences.clearPassword();
    }

    @Test
    public void forgotUsernameMailsTheUsernameOrShowsTheEmailProblem() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        // BUTTON_NEUTRAL picks username recovery in the forgot-credentials dialog.
        Activity login = PasswordRequestFragmentTest.chooseForgotten(flow, DialogInterface.BUTTON_NEUTRAL);
        ((TextView) login.findViewById(R.id.emailText)).setText("parent1@");
        login.findViewById(R.id.recoverUserNameButton).performClick();
        // The dialog is read after a single step with no wait, so the test expects the address to
        // be rejected without a server round trip.
        flow.step();

        AlertDialog problem = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.invalid_email_msg), shadowOf(problem).getMessage().toString());

        problem.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) login.findViewById(R.id.emailText)).setText("parent1@example.test");
        login.findViewById(R.id.recoverUserNameButton).performClick();
        // The sent title becoming visible is the signal that the request went through.
        flow.waitFor(a -> a.findViewById(R.id.emailSentTitle).isShown(), 10000);

        assertEquals(login.getString(R.string.email_sent_title), ((TextView) login.findViewById(R.id.emailSentTitle)).getText().toString());
        assertEquals(1, fixture.server.getSentMail().size());
        // The whole mail text, headers and body alike, is compared, so any change to its format
        // fails the test.
        assertEquals("To: parent1@example.test\nSubject: Your username\n\nYour username: parent1", fixture.server.getSentMail().get(0));
    }
}
