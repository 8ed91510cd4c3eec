/*
 * Drives the contact form reached from the parent portal's settings FAQ and checks what submitting
 * it does, both with and without an app that handles mailto send intents. Both tests share
 * submitTheContactForm, which walks through settings, the FAQ, the FAQ list's item at position 2
 * and Submit. It returns the ScreenFlow so that each test can read what left the app through
 * flow.sentOutside. The synced fixture rule prepares the app state before each test.
 */
package com.melvivik.powerschool.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    /** From the portal's settings: FAQ, its contact item, then Submit. */
    private static ScreenFlow submitTheContactForm() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        // waitFor returns the activity that matched, so the settings button is looked up on the
        // portal only once the portal is on top.
        flow.waitFor(a -> a instanceof ParentPortalActivity, 20000).findViewById(R.id.applicationSettingsMenuButton).performClick();
        flow.settle(300, 5000).findViewById(R.id.application_settings_faq_button).performClick();
        // The list is clicked only after its adapter is set, because performItemClick on a list
        // with no adapter has no item to click.
        ListView list = (ListView) flow.waitFor(a -> a instanceof OnBoardingActivity
                && ((ListView) a.findViewById(android.R.id.list)).getAdapter() != null, 10000).findViewById(android.R.id.list);
        // step lets the screen opened by the item click be built before its Submit button is
        // looked up.
        shadowOf(list).performItemClick(2);
        flow.step();
        flow.top().findViewById(R.id.bottomOneButtonPanelSubmitButton).performClick();
        return flow;
    }

    @Test
    public void faqContactItemOpensTheMailAppWithTheSupportAttachment() throws Exception {
        // Registers another app as a handler for mailto send intents so that the form finds a mail
        // app; the second test leaves this out.
        ScreenFlow.installOtherApp("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        ScreenFlow flow = submitTheContactForm();
        // Sending happens after the click returns, so the test waits until at least one intent has
        // gone outside the app before reading the first one.
        flow.waitFor(a -> !flow.sentOutside.isEmpty(), 10000);

        Intent mail = flow.sentOutside.get(0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("mobile.support@company.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback: "));
        // The attachment is read back from the file path of the stream URI, so the diagnostics
        // must already be on disk when the intent leaves.
        String attachment = new String(Files.readAllBytes(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()),
                StandardCharsets.UTF_8);
        // The trailing newline makes the check fail if the saved code line has anything after the
        // code.
        assertTrue(attachment, attachment.contains("Saved District Code: MAPL\n"));
        assertTrue(attachment, attachment.contains("Maple Valley High: (Disabled: None)"));
    }

    @Test
    public void withNoMailAppTheContactFormSaysSo() {
        ScreenFlow flow = submitTheContactForm();
        // No intent can leave, so the test only lets the screen settle before reading the dialog.
        flow.settle(500, 10000);

        assertEquals(fixture.app.getString(R.string.email_app_not_available_msg),
                shadowOf(LoginFragmentTest.shownDialog(flow.top())).getMessage().toString());
        assertTrue(flow.sentOutside.isEmpty());
    }
}
