package com.melvivik.powerschool.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.signedIn();

    @Test
    public void recoveryLinkResetsThePasswordWithinTheRulesAndSignsIn() throws Exception {
        // Asks the server directly for the recovery mail and skips the request screen that
        // PasswordRequestFragmentTest covers.
        PublicPortalServiceClient.sendPasswordRecoveryEmail(fixture.preferences.getDistrictServerAddress(),
                "parent1@example.test", SignedInApp.USERNAME, 1);
        String mail = fixture.server.getSentMail().get(0);
        // The link is the text after the mail's last newline, so this relies on the link being the
        // last line of the mail.
        Uri link = Uri.parse(mail.substring(mail.lastIndexOf('\n') + 1));

        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_VIEW, link));
        // The complexity rules becoming visible marks the reset screen as ready.
        Activity reset = flow.waitFor(a -> a.findViewById(R.id.passwordComplexityRules) != null
                && a.findViewById(R.id.passwordComplexityRules).isShown(), 20000);
        // The rules text must include the character-count rule filled with 8, the same minimum
        // that the validation message below uses.
        assertTrue(((TextView) reset.findViewById(R.id.passwordComplexityRules)).getText().toString()
                .contains(reset.getString(R.string.password_complexity_rule_character_count_template, 8)));

        ((TextView) reset.findViewById(R.id.usernameText)).setText(SignedInApp.USERNAME);
        ((TextView) reset.findViewById(R.id.newPasswordText)).setText("river9");
        ((TextView) reset.findViewById(R.id.confirmNewPasswordText)).setText("river9");
        // Kept so that the validation dialog can be recognised as a different latest dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        reset.findViewById(R.id.resetPasswordButton).performClick();
        flow.waitFor(a -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
        String problems = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Each failed rule is listed on its own line, starting with an asterisk and ending with a
        // newline. river9 has six characters, which is under 8, and no capital letter, so exactly
        // these two lines appear.
        assertEquals("* " + reset.getString(R.string.password_reset_min_length_validation_msg_template, 8) + "\n"
                + "* " + reset.getString(R.string.password_reset_mixed_case_validation_msg) + "\n", problems);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flow.step();
        // A trailing space that the confirmation lacks is a mismatch, since the typed text is sent.
        ((TextView) reset.findViewById(R.id.newPasswordText)).setText("River9Stone ");
        ((TextView) reset.findViewById(R.id.confirmNewPasswordText)).setText("River9Stone");
        // The rules dialog is still the latest one after it is dismissed, so it serves as the
        // baseline for the next wait.
        AlertDialog rulesDialog = ShadowAlertDialog.getLatestAlertDialog();
        reset.findViewById(R.id.resetPasswordButton).performClick();
        flow.waitFor(a -> ShadowAlertDialog.getLatestAlertDialog() != rulesDialog, 10000);
        assertEquals(reset.getString(R.string.problem_with_password_confirmation_description),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flow.step();
        ((TextView) reset.findViewById(R.id.newPasswordText)).setText("River9Stone");
        ((TextView) reset.findViewById(R.id.confirmNewPasswordText)).setText("River9Stone");
        // Matching fields that meet the rules: eleven characters, mixed case and a digit.
        reset.findViewById(R.id.resetPasswordButton).performClick();

        Activity top = flow.waitFor(a -> a instanceof ParentPortalActivity, 10000);
        assertTrue(top instanceof ParentPortalActivity);
        assertTrue(fixture.preferences.isLoginValid());
        // The stored password is exactly what was typed.
        assertEquals("River9Stone", fixture.preferences.getPassword());
    }
}
