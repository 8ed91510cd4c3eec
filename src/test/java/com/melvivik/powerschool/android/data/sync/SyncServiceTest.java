package com.melvivik.powerschool.android.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.mo.Result;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;
import com.melvivik.powerschool.android.standin.StandInServer;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private StandInServer server;
    private Application app;
    private PreferenceManager preferenceManager;

    /** Signs in as the login screen does: server, pcas mode, session JSON and credentials in prefs. */
    @Before
    public void signIn() throws Exception {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        preferenceManager = new PreferenceManager(app.getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
        preferenceManager.setServer("127.0.0.1", String.valueOf(server.getPort()), false);
        preferenceManager.setAuthenticationMode("pcas");
        Result login = PublicPortalServiceClient.login(preferenceManager.getDistrictServerAddress(), "parent1", "Garden7Path", 1);
        preferenceManager.setUserSessionJSON(PublicPortalServiceClient.serializeUserSessionJSON(login.getReturn().getUserSessionVO()));
        preferenceManager.setLogin("parent1", "Garden7Path");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The intent BaseActivity builds for a data sync. */
    private void sync() {
        Intent intent = new Intent(app, SyncService.class);
        intent.putExtra(SyncService.EXTRA_USER_TYPE, app.getResources().getInteger(R.integer.deployment_prop_user_type));
        intent.putExtra(SyncService.EXTRA_AUTHORITY, app.getString(R.string.powerschool_authority));
        intent.putExtra(SyncService.EXTRA_SYNC_ACTION, SyncService.ACTION_SYNC_DATA);
        intent.putExtra(SyncService.EXTRA_SYNC_REQUIRED, true);
        intent.putExtra(SyncService.EXTRA_PURGE_REQUIRED, false);
        Robolectric.buildIntentService(SyncService.class, intent).create().handleIntent();
    }

    private void assertBothStudentsSynced() {
        Cursor cursor = app.getContentResolver().query(
                StudentListProjection.getTableUri(app.getString(R.string.powerschool_authority)),
                new String[]{StudentListProjection.STUDENT_DCID, StudentListProjection.FIRST_NAME,
                        StudentListProjection.SCHOOL_ID, StudentListProjection.MEAL_BALANCE, StudentListProjection.ABSENCE_COUNT},
                null, null, StudentListProjection.STUDENT_DCID);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(101L, cursor.getLong(0));
        assertEquals("Ann", cursor.getString(1));
        assertEquals(100L, cursor.getLong(2));
        assertEquals(36.5, cursor.getDouble(3), 0.001);
        assertEquals(1, cursor.getInt(4));
        cursor.moveToNext();
        assertEquals(102L, cursor.getLong(0));
        assertEquals("Ben", cursor.getString(1));
        assertEquals(200L, cursor.getLong(2));
        cursor.close();
    }

    @Test
    public void syncFillsTheProviderWithBothStudents() {
        sync();

        assertBothStudentsSynced();
    }

    @Test
    public void expiredTicketLeadsToReLoginAndTheSyncCompletes() {
        String expiredSession = preferenceManager.getUserSessionJSON();
        server.expireTickets();

        sync();

        assertBothStudentsSynced();
        assertNotEquals(expiredSession, preferenceManager.getUserSessionJSON());
    }
}
