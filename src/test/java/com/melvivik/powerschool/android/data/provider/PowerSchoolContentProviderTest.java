/*
 * Inserts a school and a student through the content resolver and reads them back through the
 * student-list projection, checking the joined and derived columns.
 */
package com.melvivik.powerschool.android.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.SchoolContract;
import com.melvivik.powerschool.android.data.api.StudentContract;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerSchoolContentProviderTest {

    @Test
    public void rowsInsertedThroughTheResolverComeBackThroughTheStudentList() {
        // The authority comes from resources, so the URIs match the provider registered for this
        // build.
        String authority = RuntimeEnvironment.getApplication().getString(R.string.powerschool_authority);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues school = new ContentValues();
        school.put(SchoolContract._ID, 7L);
        school.put(SchoolContract.NAME, "Lincoln High");
        // The school goes in first; the student below points at it through SCHOOL_ID 7.
        resolver.insert(SchoolContract.getTableUri(authority), school);

        ContentValues student = new ContentValues();
        student.put(StudentContract._ID, 101L);
        student.put(StudentContract.STUDENT_ID, 5001L);
        student.put(StudentContract.FIRST_NAME, "Ada");
        student.put(StudentContract.LAST_NAME, "Lovelace");
        student.put(StudentContract.SCHOOL_ID, 7L);
        resolver.insert(StudentContract.getTableUri(authority), student);

        // No selection and no sort order: every row comes back, and here that is the single
        // student.
        Cursor cursor = resolver.query(StudentListProjection.getTableUri(authority),
                new String[]{StudentListProjection.STUDENT_DCID, StudentListProjection.FIRST_NAME,
                        StudentListProjection.SCHOOL_ID, StudentListProjection.ABSENCE_COUNT},
                null, null, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        // Column indices follow the projection array, so 0 is the dcid, 1 the first name, 2 the
        // school id and 3 the absence count.
        assertEquals(101L, cursor.getLong(0));
        assertEquals("Ada", cursor.getString(1));
        assertEquals(7L, cursor.getLong(2));
        // No attendance rows were inserted, and the count reads back as 0.
        assertEquals(0, cursor.getInt(3));
        cursor.close();
    }
}
