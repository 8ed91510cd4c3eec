package com.melvivik.powerschool.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.mo.Result;
import com.melvivik.powerschool.android.data.sync.SyncService;
import com.melvivik.powerschool.android.standin.StandInServer;
import com.melvivik.powerschool.android.webserviceclient.service.powersource.PowerSourceServiceClient;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test fixture: the stand-in server on a free loopback port, the directory client pointed at it,
 * and helpers that leave the app's preferences as a finished sign-in does, and sync as the app does.
 */
public final class SignedInApp {

    public static final String USERNAME = "parent1";
    public static final String PASSWORD = "Garden7Path";
    public static final String DISTRICT_CODE = "MAPL";

    public final StandInServer server;
    public final Application app;
    public final PreferenceManager preferences;

    private SignedInApp() throws Exception {
        server = StandInServer.start(0);
        PowerSourceServiceClient.setBaseUrl(server.getDirectoryUrl());
        app = RuntimeEnvironment.getApplication();
        preferences = new PreferenceManager(app.getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
    }

    /** The stand-in is running; the app has no server or account yet. */
    public static SignedInApp firstRun() throws Exception {
        return new SignedInApp();
    }

    /** Server set and signed in, as the login screen leaves it; nothing synced yet. */
    public static SignedInApp signedIn() throws Exception {
        SignedInApp fixture = new SignedInApp();
        fixture.signIn();
        return fixture;
    }

    /** Signed in and synced: both students' data is in the content provider. */
    public static SignedInApp synced() throws Exception {
        SignedInApp fixture = signedIn();
        fixture.sync();
        fixture.preferences.setDataSyncRequired(false);
        return fixture;
    }

    public void signIn() throws Exception {
        preferences.setServer("127.0.0.1", String.valueOf(server.getPort()), false);
        preferences.setDistrictCode(DISTRICT_CODE);
        preferences.setAuthenticationMode("pcas");
        Result login = PublicPortalServiceClient.login(preferences.getDistrictServerAddress(), USERNAME, PASSWORD,
                app.getResources().getInteger(R.integer.deployment_prop_user_type));
        preferences.setUserSessionJSON(PublicPortalServiceClient.serializeUserSessionJSON(login.getReturn().getUserSessionVO()));
        preferences.setLogin(USERNAME, PASSWORD);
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

    public String authority() {
        return app.getString(R.string.powerschool_authority);
    }

    public void stop() {
        server.stop();
        PowerSourceServiceClient.setBaseUrl(PowerSourceServiceClient.DEFAULT_BASE_URL);
    }
}
