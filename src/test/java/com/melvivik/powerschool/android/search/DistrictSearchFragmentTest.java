/*
 * Exercises the district lookup reached from the login screen's district-code help; the @Before
 * method opens the search fragment, and each test then searches by name, types a server address,
 * or submits one that fails. All these screens share the onboarding placeholder, so every wait
 * re-reads the fragment there until a predicate on it holds. openSearch, submitServerAddress and
 * waitForScreen are public and static so the server-settings test can reuse the same path to the
 * server field.
 */
package com.melvivik.powerschool.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.login.DistrictIssueFragment;
import com.melvivik.powerschool.android.login.LoginFragment;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.login.LoginFragmentTest;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.Predicate;

/** District-code help, district search, a server typed by hand, and the issue screen when it can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class DistrictSearchFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.firstRun();
    private ScreenFlow flow;

    @Before
    public void openTheSearchFromTheDistrictCodeHelp() throws Exception {
        flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        flow.top().onBackPressed(); // skip the splash
        // Waits up to 10 seconds for onboarding to be on top before the help link is tapped.
        flow.waitFor(a -> a instanceof OnBoardingActivity, 10000);
        openSearch(flow);
    }

    /** From the login screen: the district-code help link, then its search button. */
    public static void openSearch(ScreenFlow flow) {
        flow.fragment(R.id.onBoardingFragmentPlaceholder).getView().findViewById(R.id.whereIsMyDistrictCodeLink).performClick();
        // Waits until the help screen shows its search button; the predicate checks for a view
        // first, because a fragment without one would throw on findViewById.
        waitForScreen(flow, s -> s.getView() != null && s.getView().findViewById(R.id.searchForYourDistrictButton) != null);
        flow.fragment(R.id.onBoardingFragmentPlaceholder).getView().findViewById(R.id.searchForYourDistrictButton).performClick();
        waitForScreen(flow, s -> s instanceof DistrictSearchFragment && s.getView() != null);
    }

    /** Types the address into the search screen's server field and submits it. */
    public static void submitServerAddress(ScreenFlow flow, String address) {
        View search = flow.fragment(R.id.onBoardingFragmentPlaceholder).getView();
        ((EditText) search.findViewById(R.id.powerschoolServerAddressText)).setText(address);
        search.findViewById(R.id.serverAddressSubmitButton).performClick();
    }

    /**
     * Polls through flow.waitFor, ignoring the activity it is given and testing the predicate
     * against whatever fragment sits in the placeholder at each check, then returns the fragment
     * found there after the wait. Predicates guard against a fragment that has no view yet, since
     * screens are swapped while the wait runs.
     */
    public static Fragment waitForScreen(ScreenFlow flow, Predicate<Fragment> done) {
        flow.waitFor(a -> done.test(flow.fragment(R.id.onBoardingFragmentPlaceholder)), 10000);
        return flow.fragment(R.id.onBoardingFragmentPlaceholder);
    }

    /**
     * Read fresh on each call, because the fragment in the placeholder changes as screens replace
     * each other.
     */
    private Fragment screen() {
        return flow.fragment(R.id.onBoardingFragmentPlaceholder);
    }

    private Fragment waitForScreen(Predicate<Fragment> done) {
        return waitForScreen(flow, done);
    }

    /**
     * End state shared by both successful paths: the login fragment resumed, the saved-settings
     * toast shown, the fixture server's base URL stored as the district server address, and the
     * district code MAPL stored.
     */
    private void assertBackAtTheLoginScreenWithTheStandInSaved() {
        assertTrue(waitForScreen(s -> s instanceof LoginFragment && s.isResumed()) instanceof LoginFragment);
        assertEquals(fixture.app.getString(R.string.act_district_search_server_settings_saved_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(fixture.server.getBaseUrl(), fixture.preferences.getDistrictServerAddress());
        assertEquals("MAPL", fixture.preferences.getDistrictCode());
    }

    @Test
    public void searchingByNameAndPickingTheDistrictSavesItsServer() {
        ((EditText) screen().getView().findViewById(R.id.districtNameText)).setText(" maple ");
        // The name was entered padded with spaces; the single result expected below shows the
        // search still matches it.
        screen().getView().findViewById(R.id.searchButton).performClick();
        // Waits for a district list with at least one row, so a list that is still loading is not
        // counted too early.
        ListView list = (ListView) waitForScreen(s -> s instanceof DistrictListFragment && s.getView() != null
                && ((ListView) s.getView().findViewById(android.R.id.list)).getCount() > 0).getView().findViewById(android.R.id.list);
        assertEquals(1, list.getCount());

        // Tapping the only row opens its details, whose district name is checked before
        // connecting.
        ScreenFlow.tapRow(list, 0);
        Fragment details = waitForScreen(s -> s instanceof DistrictDetailsFragment && s.getView() != null);
        assertEquals("Maple Valley Unified", ((TextView) details.getView().findViewById(R.id.districtName)).getText().toString());
        details.getView().findViewById(R.id.connectToThisPowerSchoolButton).performClick();

        assertBackAtTheLoginScreenWithTheStandInSaved();
    }

    @Test
    public void aServerAddressTypedByHandIsValidatedAndSaved() {
        // The fixture server's own base URL is valid and reachable, so this path ends in the same
        // login state as the name search.
        submitServerAddress(flow, fixture.server.getBaseUrl());

        assertBackAtTheLoginScreenWithTheStandInSaved();
    }

    @Test
    public void aMalformedAddressGetsTheAppsOwnMessage() {
        // An underscore, a space and a '!' in the host make the app show its invalid-address
        // dialog, stay on the search screen and save no host.
        submitServerAddress(flow, "http://not_a host!");

        assertEquals(fixture.app.getString(R.string.invalid_server_address),
                shadowOf(LoginFragmentTest.shownDialog(flow.top())).getTitle().toString());
        assertTrue(screen() instanceof DistrictSearchFragment);
        assertEquals("", fixture.preferences.getServerHost());
    }

    @Test
    public void aServerThatIsDownShowsTheConnectionIssue() throws Exception {
        // Down for maintenance: it answers 503. (A refused connection makes the app retry on
        // https, which this host's android-all cannot run: its SSLSocketFactory clashes with httpclient's.)
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path answers 503 with no body (length -1) and closes the exchange.
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            // The port is read back from the server, which was bound to port 0 so the system could
            // choose a free one.
            submitServerAddress(flow, "http://127.0.0.1:" + down.getAddress().getPort());

            Fragment issue = waitForScreen(s -> s instanceof DistrictIssueFragment && s.getView() != null);

            assertEquals(fixture.app.getString(R.string.connection_problem),
                    ((TextView) issue.getView().findViewById(R.id.districtIssueTitle)).getText().toString());
            assertEquals(fixture.app.getString(R.string.district_connection_issue_description),
                    ((TextView) issue.getView().findViewById(R.id.districtIssueDescription)).getText().toString());
            // The issue fragment carries its support code in its arguments, and no server host is
            // saved when the address can't be reached.
            assertEquals("PS-304", issue.getArguments().getString("supportProblemCode"));
            assertEquals("", fixture.preferences.getServerHost());
        } finally {
            // Stopped with no delay in finally, so a failing assert does not leave the port bound.
            down.stop(0);
        }
    }
}
