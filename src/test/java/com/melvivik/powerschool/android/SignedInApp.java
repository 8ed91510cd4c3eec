package com.melvivik.powerschool.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.melvivik.powerschool.android.common.ApplicationState;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.mo.Result;
import com.melvivik.powerschool.android.data.mo.ServerInfo;
import com.melvivik.powerschool.android.data.sync.SyncService;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;
import com.melvivik.powerschool.android.splash.SplashActivity;
import com.melvivik.powerschool.android.standin.StandInServer;
import com.melvivik.powerschool.android.webserviceclient.service.powersource.PowerSourceServiceClient;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test fixture, a JUnit rule: the stand-in server on a free loopback port, the directory client pointed at it,
 * and helpers that leave the app's preferences as a finished sign-in does, and sync as the app does.
 */
public final class SignedInApp extends ExternalResource {

    public static final String USERNAME = "parent1";
    public static final String PASSWORD = "Garden7Path";
    public static final String DISTRICT_CODE = "MAPL";

    public StandInServer server;
    public Application app;
    public PreferenceManager preferences;

    private final int level;

    private SignedInApp(int level) {
        this.level = level;
    }

    /** The stand-in is running; the app has no server or account yet. */
    public static SignedInApp firstRun() {
        return new SignedInApp(0);
    }

    /** Server set and signed in, as the login screen leaves it; nothing synced yet. */
    public static SignedInApp signedIn() {
        return new SignedInApp(1);
    }

    /** Signed in and synced: both students' data is in the content provider. */
    public static SignedInApp synced() {
        return new SignedInApp(2);
    }

    @Override
    protected void before() throws Exception {
        server = StandInServer.start(0);
        PowerSourceServiceClient.setBaseUrl(server.getDirectoryUrl());
        app = RuntimeEnvironment.getApplication();
        preferences = new PreferenceManager(app.getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
        // a new app process has no sync running (the flag is static, so it outlives earlier tests)
        ApplicationState.SYNC_IN_PROGRESS = false;
        // nor the broadcast receivers of earlier tests' activities (the manager is a static singleton)
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (level >= 1) {
            signIn();
        }
        if (level >= 2) {
            initialSync();
        }
    }

    @Override
    protected void after() {
        server.stop();
        PowerSourceServiceClient.setBaseUrl(PowerSourceServiceClient.DEFAULT_BASE_URL);
    }

    /** The first sync after a sign-in; no sync is left pending. */
    public void initialSync() {
        sync();
        preferences.setDataSyncRequired(false);
    }

    public void signIn() throws Exception {
        preferences.setServer("127.0.0.1", String.valueOf(server.getPort()), false);
        preferences.setDistrictCode(DISTRICT_CODE);
        preferences.setAuthenticationMode("pcas");
        Result login = PublicPortalServiceClient.login(preferences.getDistrictServerAddress(), USERNAME, PASSWORD,
                app.getResources().getInteger(R.integer.deployment_prop_user_type));
        preferences.setUserSessionJSON(PublicPortalServiceClient.serializeUserSessionJSON(login.getReturn().getUserSessionVO()));
        preferences.setLogin(USERNAME, PASSWORD);
        ServerInfo serverInfo = login.getReturn().getUserSessionVO().getServerInfo();
        preferences.setServerDaylightSavings(serverInfo.getDayLightSavings());
        preferences.setServerRawOffset(serverInfo.getRawOffset());
    }

    /** Runs a data sync with the intent BaseActivity builds for it. */
    public void sync() {
        Intent intent = new Intent(app, SyncService.class);
        intent.putExtra(SyncService.EXTRA_USER_TYPE, app.getResources().getInteger(R.integer.deployment_prop_user_type));
        intent.putExtra(SyncService.EXTRA_AUTHORITY, app.getString(R.string.powerschool_authority));
        intent.putExtra(SyncService.EXTRA_SYNC_ACTION, SyncService.ACTION_SYNC_DATA);
        intent.putExtra(SyncService.EXTRA_SYNC_REQUIRED, true);
        intent.putExtra(SyncService.EXTRA_PURGE_REQUIRED, false);
        Robolectric.buildIntentService(SyncService.class, intent).create().handleIntent();
    }

    /** Opens the app from the launcher as a user does, leaving the splash with Back; the portal is then on top. */
    public ScreenFlow openPortal() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        flow.waitFor(activity -> activity instanceof SplashActivity, 10000).onBackPressed();
        flow.settle(300, 10000);
        return flow;
    }

    /** Opens the portal, expands the first student (Ann) in the drawer and taps its entry there. */
    public ScreenFlow openStudentEntry(int entryId) {
        ScreenFlow flow = openPortal();
        ListView menu = ((ListFragment) flow.fragment(R.id.studentMenuFragment)).getListView();
        ScreenFlow.tapRow(menu, 1);
        menu.getChildAt(1).findViewById(entryId).performClick();
        flow.settle(1000, 10000);
        return flow;
    }

    public String authority() {
        return app.getString(R.string.powerschool_authority);
    }

}
