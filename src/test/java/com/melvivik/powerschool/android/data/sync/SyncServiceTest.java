/*
 * Runs a sync against a server whose tickets have expired, then checks both students were stored
 * and the saved session changed.
 */
package com.melvivik.powerschool.android.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * This fixture is only signed in; unlike the other classes, this test runs the sync itself.
     */
    @Rule
    public final SignedInApp fixture = SignedInApp.signedIn();

    /**
     * Sorted by dcid, so Ann (101) is read first and Ben (102) second.
     */
    private void assertBothStudentsSynced() {
        Cursor cursor = fixture.app.getContentResolver().query(
                StudentListProjection.getTableUri(fixture.authority()),
                new String[]{StudentListProjection.STUDENT_DCID, StudentListProjection.FIRST_NAME,
                        StudentListProjection.SCHOOL_ID, StudentListProjection.MEAL_BALANCE, StudentListProjection.ABSENCE_COUNT},
                null, null, StudentListProjection.STUDENT_DCID);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(101L, cursor.getLong(0));
        assertEquals("Ann", cursor.getString(1));
        assertEquals(100L, cursor.getLong(2));
        // The meal balance is a double, so it is compared within 0.001.
        assertEquals(36.5, cursor.getDouble(3), 0.001);
        assertEquals(1, cursor.getInt(4));
        cursor.moveToNext();
        assertEquals(102L, cursor.getLong(0));
        assertEquals("Ben", cursor.getString(1));
        assertEquals(200L, cursor.getLong(2));
        cursor.close();
    }

    @Test
    public void expiredTicketLeadsToReLoginAndTheSyncCompletes() {
        // The session is captured before the tickets expire, to show afterwards that a new one was
        // stored.
        String expiredSession = fixture.preferences.getUserSessionJSON();
        fixture.server.expireTickets();

        fixture.sync();

        assertBothStudentsSynced();
        // A different session JSON shows the sync signed in again instead of reusing the expired
        // one.
        assertNotEquals(expiredSession, fixture.preferences.getUserSessionJSON());
    }
}
