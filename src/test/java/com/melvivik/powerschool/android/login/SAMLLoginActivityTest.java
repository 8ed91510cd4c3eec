package com.melvivik.powerschool.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;
import com.melvivik.powerschool.android.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SAMLLoginActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.firstRun();

    @Test
    public void signingInOnTheDistrictsPageBringsTheSessionBackAndOpensThePortal() throws Exception {
        // Switched on before the app starts, ahead of any request the app makes.
        fixture.server.useSamlSignIn(true);
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        flow.top().onBackPressed(); // skip the splash
        flow.waitFor(a -> a instanceof OnBoardingActivity, 10000);
        LoginFragmentTest.enterDistrictCode(flow, "MAPL");
        Button continueButton = (Button) LoginFragmentTest.view(flow).findViewById(R.id.signInButton);
        // The continue label shows that the screen took the SAML path instead of the password
        // form.
        assertEquals(fixture.app.getString(R.string.continue_label), continueButton.getText().toString());

        continueButton.performClick();
        Activity saml = flow.waitFor(a -> a instanceof SAMLLoginActivity, 5000);
        WebView webView = (WebView) saml.findViewById(R.id.samlLoginWebView);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The WebView must have been pointed at the server's SAML sign-in path.
        assertEquals(fixture.server.getBaseUrl() + StandInServer.SAML_SIGN_IN, page);

        // The WebView cannot run here: post the district's sign-in form as it would, keep the
        // cookie it would keep, and tell the app the page has finished.
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its Set-Cookie header are read from this
        // response itself.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write(("username=" + SignedInApp.USERNAME + "&password=" + SignedInApp.PASSWORD).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        // The cookie is stored against the page URL, as the WebView would have stored it.
        CookieManager.getInstance().setCookie(page, form.getHeaderField("Set-Cookie"));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);

        Activity top = flow.waitFor(a -> a instanceof ParentPortalActivity, 10000);

        assertTrue(top instanceof ParentPortalActivity);
        assertTrue(fixture.preferences.isLoginValid());
        // The expected username is the one the server's SAML session yields, checked against the
        // stored preferences.
        assertEquals("5001", fixture.preferences.getUsername());
        // getNextStartedService takes the intent off the queue; -1 is only the fallback for a
        // missing extra.
        assertEquals(0, shadowOf(fixture.app).getNextStartedService()
                .getIntExtra("com.melvivik.powerschool.android.intent.extra.SYNC_ACTION", -1));
    }
}
