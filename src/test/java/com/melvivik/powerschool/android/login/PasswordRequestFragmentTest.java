package com.melvivik.powerschool.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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
public class PasswordRequestFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.signedIn();

    @Before
    public void signedOut() throws Exception {
        // With the password cleared, the portal opens onto a screen with the forgot link that
        // chooseForgotten waits for.
        fixture.preferences.clearPassword();
    }

    @Test
    public void forgotPasswordMailsTheRecoveryLinkOrShowsTheEmailProblem() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        // BUTTON_POSITIVE picks the password option here; the username test passes BUTTON_NEUTRAL.
        chooseForgotten(flow, DialogInterface.BUTTON_POSITIVE);
        // Turning the device keeps the form.
        Activity login = flow.recreateTop();
        // step lets the recreated activity finish restoring itself before its fields are typed
        // into.
        flow.step();
        ((TextView) login.findViewById(R.id.usernameText)).setText(SignedInApp.USERNAME);
        ((TextView) login.findViewById(R.id.emailText)).setText("someone@example.test");
        login.findViewById(R.id.requestPasswordButton).performClick();

        // The first address is rejected, so a new alert dialog is expected instead of the sent
        // screen.
        AlertDialog problem = awaitNewDialog(flow);
        assertEquals(login.getString(R.string.invalid_email_msg), shadowOf(problem).getMessage().toString());

        // The problem dialog is dismissed first, so that the next click reaches the form.
        problem.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) login.findViewById(R.id.emailText)).setText("parent1@example.test");
        login.findViewById(R.id.requestPasswordButton).performClick();
        // The sent title becoming visible is the signal that the server accepted the request.
        flow.waitFor(a -> a.findViewById(R.id.emailSentTitle).isShown(), 10000);

        assertEquals(1, fixture.server.getSentMail().size());
        // The mail must carry the app's recovery scheme with a token, which is what
        // PasswordResetFragmentTest opens.
        assertTrue(fixture.server.getSentMail().get(0).contains("parentstudent://recoverpassword?recoveryToken="));
    }

    @Test
    public void leavingTheAppWhileTheRequestIsSentLetsItBeSentAgain() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity login = chooseForgotten(flow, DialogInterface.BUTTON_POSITIVE);
        ((TextView) login.findViewById(R.id.usernameText)).setText(SignedInApp.USERNAME);
        ((TextView) login.findViewById(R.id.emailText)).setText("parent1@example.test");
        login.findViewById(R.id.requestPasswordButton).performClick();

        // The pause and resume happen while the request is still in flight; afterwards the button
        // and the email field must both be usable again.
        flow.pauseAndResumeTop();

        assertTrue(login.findViewById(R.id.requestPasswordButton).isEnabled());
        assertTrue(login.findViewById(R.id.emailText).isEnabled());
    }

    /** From the login screen: the forgot-credentials link, then the dialog's button for password or username. */
    static Activity chooseForgotten(ScreenFlow flow, int button) {
        // The link is checked for null first, because screens shown before the login screen do not
        // have it.
        Activity login = flow.waitFor(a -> a.findViewById(R.id.forgotCredentialText) != null
                && a.findViewById(R.id.forgotCredentialText).getVisibility() == View.VISIBLE, 20000);
        login.findViewById(R.id.forgotCredentialText).performClick();
        flow.step();
        // The latest alert dialog is taken to be the forgot-credentials dialog that the click just
        // opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        flow.step();
        return login;
    }

    /**
     * Reads the latest dialog now and waits until a different dialog object becomes the latest, so
     * it suits a dialog that is shown after the call.
     */
    private static AlertDialog awaitNewDialog(ScreenFlow flow) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        flow.waitFor(a -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
