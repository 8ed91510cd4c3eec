/*
 * Exposes the app's local SQLite store through Android's ContentProvider API. A static UriMatcher
 * turns each request path into an integer code, and every operation switches on that code. query
 * builds an SQLiteQueryBuilder over either a single table or a multi-table JOIN, usually with a
 * column map from the projection classes, and ties the resulting cursor to the request URI.
 * insert, update and delete instead resolve the code through getTableName and act on the table it
 * names, and delete on the alltables path empties every table. All four share one writable
 * database that getDatabase opens lazily from the helper created in onCreate, so onCreate must run
 * before any of them.
 */
package com.melvivik.powerschool.android.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.melvivik.powerschool.android.data.api.TermContract;
import com.melvivik.powerschool.android.data.projection.ActivityListProjection;
import com.melvivik.powerschool.android.data.projection.AssignmentDetailProjection;
import com.melvivik.powerschool.android.data.projection.AssignmentListProjection;
import com.melvivik.powerschool.android.data.projection.AttendanceLegendProjection;
import com.melvivik.powerschool.android.data.projection.AttendanceListProjection;
import com.melvivik.powerschool.android.data.projection.BulletinListProjection;
import com.melvivik.powerschool.android.data.projection.CitizenshipGradeListProjection;
import com.melvivik.powerschool.android.data.projection.EventsListProjection;
import com.melvivik.powerschool.android.data.projection.FeeTransactionListProjection;
import com.melvivik.powerschool.android.data.projection.FinalGradeDetailProjection;
import com.melvivik.powerschool.android.data.projection.FinalGradeListProjection;
import com.melvivik.powerschool.android.data.projection.LunchTransactionListProjection;
import com.melvivik.powerschool.android.data.projection.ReportingTermListProjection;
import com.melvivik.powerschool.android.data.projection.SectionDetailProjection;
import com.melvivik.powerschool.android.data.projection.SectionEnrollmentListProjection;
import com.melvivik.powerschool.android.data.projection.StandardGradeDetailProjection;
import com.melvivik.powerschool.android.data.projection.StandardGradeListProjection;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;
import com.melvivik.powerschool.android.data.projection.SupportEmailInfoProjection;
import com.melvivik.powerschool.android.data.projection.TeacherDetailCourseProjection;
import com.melvivik.powerschool.android.data.projection.TeacherListProjection;
import com.melvivik.powerschool.android.data.sql.PowerSchoolSQLiteOpenHelper;

/**
 * Android creates the provider and calls onCreate before it routes any query, insert, update or
 * delete to it, and those calls can arrive on several binder threads at once.
 */
public class PowerSchoolContentProvider extends ContentProvider {

    /**
     * Match codes returned by URI_MATCHER. They are used only in addURI and in switch statements,
     * so each one just has to be distinct, and none may equal UriMatcher.NO_MATCH (-1). They are
     * not contiguous and never serve as indexes.
     */
    private static final int STUDENT_MULTIPLE_PROJECTION = 0;
    private static final int STUDENT_SINGLE_ELEMENT = 1;
    private static final int SCHOOL_MULTIPLE_ELEMENTS = 2;
    private static final int SCHOOL_SINGLE_ELEMENT = 3;
    private static final int TERM_MULTIPLE_ELEMENTS = 4;
    private static final int TERM_SINGLE_ELEMENT = 5;
    private static final int SECTION_MULTIPLE_ELEMENTS = 6;
    private static final int SECTION_SINGLE_PROJECTION = 7;
    private static final int SECTION_ENROLLMENT_MULTIPLE_PROJECTION = 8;
    private static final int SECTION_ENROLLMENT_SINGLE_ELEMENT = 9;
    private static final int TEACHER_MULTIPLE_ELEMENTS = 10;
    private static final int TEACHER_SINGLE_ELEMENT = 11;
    private static final int ATTENDANCE_MULTIPLE_PROJECTION = 12;
    private static final int ATTENDANCE_SINGLE_ELEMENT = 13;
    private static final int ATTENDANCE_CODE_MULTIPLE_ELEMENTS = 14;
    private static final int ATTENDANCE_CODE_SINGLE_ELEMENT = 15;
    private static final int ASSIGNMENT_MULTIPLE_ELEMENTS = 16;
    private static final int ASSIGNMENT_SINGLE_ELEMENT = 17;
    private static final int ASSIGNMENT_SCORE_MULTIPLE_ELEMENTS = 18;
    private static final int ASSIGNMENT_SCORE_SINGLE_ELEMENT = 19;
    private static final int FINAL_GRADE_MULTIPLE_ELEMENTS = 20;
    private static final int FINAL_GRADE_SINGLE_ELEMENT = 21;
    private static final int STUDENT_ASSIGNMENT_LIST = 22;
    private static final int STUDENT_REPORTING_TERM_LIST = 47;
    private static final int STUDENT_TEACHER_LIST = 24;
    private static final int STUDENT_TEACHER_COURSE_LIST = 25;
    private static final int CITIZEN_CODE_MULTIPLE_ELEMENTS = 26;
    private static final int CITIZEN_CODE_SINGLE_ELEMENT = 27;
    private static final int CITIZEN_GRADE_MULTIPLE_ELEMENTS = 28;
    private static final int CITIZEN_GRADE_SINGLE_ELEMENT = 29;
    private static final int REPORTING_TERM_MULTIPLE_ELEMENTS = 30;
    private static final int REPORTING_TERM_SINGLE_ELEMENT = 31;
    private static final int STANDARD_MULTIPLE_ELEMENTS = 32;
    private static final int STANDARD_SINGLE_ELEMENT = 33;
    private static final int STANDARD_GRADE_MULTIPLE_ELEMENTS = 34;
    private static final int STANDARD_GRADE_SINGLE_ELEMENT = 35;
    private static final int FEE_TYPE_MULTIPLE_ELEMENTS = 36;
    private static final int FEE_TYPE_SINGLE_ELEMENT = 37;
    private static final int FEE_TRANSACTION_MULTIPLE_ELEMENTS = 38;
    private static final int FEE_TRANSACTION_SINGLE_ELEMENT = 39;
    private static final int FEE_BALANCE_MULTIPLE_ELEMENTS = 40;
    private static final int FEE_BALANCE_SINGLE_ELEMENT = 41;
    private static final int LUNCH_TRANSACTION_MULTIPLE_ELEMENTS = 42;
    private static final int LUNCH_TRANSACTION_SINGLE_ELEMENT = 43;
    private static final int ASSIGNMENT_CATEGORY_MULTIPLE_ELEMENTS = 44;
    private static final int ASSIGNMENT_CATEGORY_SINGLE_ELEMENT = 45;
    private static final int ALL_TABLES_MULTIPLE_ELEMENTS = 46;
    private static final int ASSIGNMENT_DETAIL_PROJECTION = 48;
    private static final int STUDENT_FINAL_GRADE_LIST = 49;
    private static final int STUDENT_STANDARD_GRADE_LIST = 50;
    private static final int STUDENT_CITIZENSHIP_GRADE_LIST = 51;
    private static final int GRADE_SCALE_SINGLE_ELEMENT = 52;
    private static final int GRADE_SCALE_MULTIPLE_ELEMENTS = 53;
    private static final int GRADE_SCALE_ITEM_SINGLE_ELEMENT = 54;
    private static final int GRADE_SCALE_ITEM_MULTIPLE_ELEMENTS = 55;
    private static final int FEE_TRANSACTION_LIST = 56;
    private static final int LUNCH_TRANSACTION_LIST = 57;
    private static final int FINAL_GRADE_SINGLE_PROJECTION = 58;
    private static final int STANDARD_GRADE_SINGLE_PROJECTION = 59;
    private static final int BULLETIN_MULTIPLE_ELEMENTS = 60;
    private static final int BULLETIN_SINGLE_ELEMENT = 61;
    private static final int ACTIVITY_MULTIPLE_ELEMENTS = 62;
    private static final int ACTIVITY_SINGLE_ELEMENT = 63;
    private static final int STUDENT_ACTIVITY_MULTIPLE_ELEMENTS = 64;
    private static final int STUDENT_ACTIVITY_SINGLE_ELEMENT = 65;
    private static final int BULLETIN_LIST = 66;
    private static final int EVENT_MULTIPLE_ELEMENTS = 67;
    private static final int EVENT_SINGLE_ELEMENT = 68;
    private static final int NOT_IN_SESSION_DAY_MULTIPLE_ELEMENTS = 69;
    private static final int NOT_IN_SESSION_DAY_SINGLE_ELEMENT = 70;
    private static final int STUDENT_LIST = 71;
    private static final int NOTIFICATION_SETTING_MULTIPLE_ELEMENTS = 72;
    private static final int NOTIFICATION_SETTING_SINGLE_ELEMENT = 73;
    private static final int GUARDIAN_EMAIL_MULTIPLE_ELEMENTS = 74;
    private static final int GUARDIAN_EMAIL_SINGLE_ELEMENT = 75;
    private static final int ACTIVITY_LIST = 76;
    private static final int EVENT_LIST = 77;
    private static final int SCHOOL_LIST = 78;


    /**
     * Together these build "SELECT name FROM sqlite_master WHERE type=? ORDER BY name" with the
     * argument "table". deleteAllData uses that query to list every table in the database file.
     */
    private static final String SQLITE_MASTER_TABLE = "sqlite_master";
    private static final String SQLITE_MASTER_TABLE_TYPE = "table";
    private static final String SQLITE_MASTER_TYPE_COLUMN = "type";
    private static final String SQLITE_MASTER_NAME_COLUMN = "name";
    private static final String[] SQLITE_MASTER_TABLE_PROJECTION = { SQLITE_MASTER_NAME_COLUMN };
    private static final String[] SQLITE_MASTER_SELECTION_ARGS = { SQLITE_MASTER_TABLE_TYPE };

    /**
     * The root node's code is NO_MATCH, so any path that is not registered below matches -1.
     * getTableName then rejects it with a RuntimeException.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The authority "*" matches any authority, so only the path selects a code. In a "#"
        // segment only digits match, which means the last path segment of any single-element URI
        // is always a number.
        URI_MATCHER.addURI("*", "students", STUDENT_MULTIPLE_PROJECTION);
        URI_MATCHER.addURI("*", "students/#", STUDENT_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "schools", SCHOOL_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "schools/#", SCHOOL_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "terms", TERM_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "terms/#", TERM_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "sections", SECTION_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "sections/#", SECTION_SINGLE_PROJECTION);
        URI_MATCHER.addURI("*", "sectionenrollments", SECTION_ENROLLMENT_MULTIPLE_PROJECTION);
        URI_MATCHER.addURI("*", "sectionenrollments/#", SECTION_ENROLLMENT_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "teachers", TEACHER_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "teachers/#", TEACHER_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "assignments", ASSIGNMENT_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "assignments/#", ASSIGNMENT_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "assignmentscores", ASSIGNMENT_SCORE_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "assignmentscores/#", ASSIGNMENT_SCORE_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "assignmentcategories", ASSIGNMENT_CATEGORY_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "assignmentcategories/#", ASSIGNMENT_CATEGORY_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "attendance", ATTENDANCE_MULTIPLE_PROJECTION);
        URI_MATCHER.addURI("*", "attendance/#", ATTENDANCE_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "attendancecodes", ATTENDANCE_CODE_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "attendancecodes/#", ATTENDANCE_CODE_SINGLE_ELEMENT);
        // These paths have no table of their own. They name read-only joins: query picks a join
        // and a projection map for each of them, and getTableName returns the same join text for
        // writes.
        URI_MATCHER.addURI("*", "assignmentlist", STUDENT_ASSIGNMENT_LIST);
        URI_MATCHER.addURI("*", "reportingTermListlist", STUDENT_REPORTING_TERM_LIST);
        URI_MATCHER.addURI("*", "teacherlist", STUDENT_TEACHER_LIST);
        URI_MATCHER.addURI("*", "teacherdetailcourses", STUDENT_TEACHER_COURSE_LIST);
        URI_MATCHER.addURI("*", "finalgrades", FINAL_GRADE_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "finalgrades/#", FINAL_GRADE_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "finalgrades/#", FINAL_GRADE_SINGLE_PROJECTION);
        URI_MATCHER.addURI("*", "citizencodes", CITIZEN_CODE_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "citizencodes/#", CITIZEN_CODE_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "citizengrades", CITIZEN_GRADE_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "citizengrades/#", CITIZEN_GRADE_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "reportingterms", REPORTING_TERM_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "reportingterms/#", REPORTING_TERM_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "standards", STANDARD_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "standards/#", STANDARD_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "standardgrades", STANDARD_GRADE_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "standardgrades/#", STANDARD_GRADE_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "standardgrades/#", STANDARD_GRADE_SINGLE_PROJECTION);
        URI_MATCHER.addURI("*", "gradescales", GRADE_SCALE_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "gradescales/#", GRADE_SCALE_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "gradescaleitems", GRADE_SCALE_ITEM_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "gradescaleitems/#", GRADE_SCALE_ITEM_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "feetypes", FEE_TYPE_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "feetypes/#", FEE_TYPE_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "feetransactions", FEE_TRANSACTION_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "feetransactions/#", FEE_TRANSACTION_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "feebalances", FEE_BALANCE_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "feebalances/#", FEE_BALANCE_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "lunchtransactions", LUNCH_TRANSACTION_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "lunchtransactions/#", LUNCH_TRANSACTION_SINGLE_ELEMENT);
        // "alltables" is a sentinel rather than a table. delete recognises the name getTableName
        // returns for this code and clears the whole database instead.
        URI_MATCHER.addURI("*", "alltables", ALL_TABLES_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "assignmentdetail", ASSIGNMENT_DETAIL_PROJECTION);
        URI_MATCHER.addURI("*", "finalgradelist", STUDENT_FINAL_GRADE_LIST);
        URI_MATCHER.addURI("*", "standardgradelist", STUDENT_STANDARD_GRADE_LIST);
        URI_MATCHER.addURI("*", "citizenshipgradelist", STUDENT_CITIZENSHIP_GRADE_LIST);
        URI_MATCHER.addURI("*", "feetransactionlist", FEE_TRANSACTION_LIST);
        URI_MATCHER.addURI("*", "lunchtransactionlist", LUNCH_TRANSACTION_LIST);
        URI_MATCHER.addURI("*", "bulletins", BULLETIN_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "bulletins/#", BULLETIN_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "bulletinlist", BULLETIN_LIST);
        URI_MATCHER.addURI("*", "activities", ACTIVITY_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "activities/#", ACTIVITY_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "studentactivity", STUDENT_ACTIVITY_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "studentactivity/#", STUDENT_ACTIVITY_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "events", EVENT_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "events/#", EVENT_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "notinsessiondays", NOT_IN_SESSION_DAY_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "notinsessiondays/#", NOT_IN_SESSION_DAY_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "notificationsettings", NOTIFICATION_SETTING_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "notificationsettings/#", NOTIFICATION_SETTING_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "guardianemails", GUARDIAN_EMAIL_MULTIPLE_ELEMENTS);
        URI_MATCHER.addURI("*", "guardianemails/#", GUARDIAN_EMAIL_SINGLE_ELEMENT);
        URI_MATCHER.addURI("*", "studentlist", STUDENT_LIST);
        URI_MATCHER.addURI("*", "activitylist", ACTIVITY_LIST);
        URI_MATCHER.addURI("*", "eventslist", EVENT_LIST);
        // The supportEmailInfo path selects the SCHOOL_LIST code. Its query joins students to
        // their schools and reads columns through SupportEmailInfoProjection.
        URI_MATCHER.addURI("*", "supportEmailInfo", SCHOOL_LIST);
    }

    /**
     * Created in onCreate and used only to open the database. Any call that reaches getDatabase
     * before onCreate would dereference null.
     */
    private PowerSchoolSQLiteOpenHelper powerSchoolSQLiteOpenHelper;

    /**
     * Cached handle that is opened on first use by getDatabase and then shared by every operation.
     * No shown code ever closes it.
     */
    private SQLiteDatabase sqLiteDatabase;

    /**
     * Removes rows from the table that the URI's code names and returns the number deleted. The
     * numeric id in a URI such as students/5 is never read here, so only selection and
     * selectionArgs limit which rows go.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // If the URI matches nothing, the code is -1 and getTableName throws before the try block
        // starts. In that case no change notification is sent.
        final int match = URI_MATCHER.match(uri);
        final String tableName = getTableName(match);

        try {
            // The alltables URI clears every table instead of one. It still passes through the
            // finally block, so observers of that URI are notified.
            if ("alltables".equalsIgnoreCase(tableName)) {
                return deleteAllData();
            }

            // When the caller supplies a selection, it goes to SQLite unchanged, with its "?"
            // placeholders bound from selectionArgs.
            if (selection != null) {
                int deleteCount = getDatabase().delete(tableName, selection, selectionArgs);

                return deleteCount;
            }

            // A where clause of "1" is always true, so a null selection deletes every row in the
            // table. The count that comes back is the number of rows removed.
            int deleteCount = getDatabase().delete(tableName, "1", selectionArgs);

            return deleteCount;
        } finally {
            // The notification runs in finally, so it fires even if the delete throws. It goes
            // only to this exact URI, and a null observer means no observer is skipped.
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    // Empties every table listed in sqlite_master except android_metadata.
    private int deleteAllData() {
        Cursor cursor = null;
        int totalDeleteCount = 0;

        try {
            final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(SQLITE_MASTER_TABLE);

            // Lists the table names in sqlite_master, sorted by name. Indexes, views and triggers
            // have other type values, so the type filter leaves them out.
            cursor = queryBuilder.query(getDatabase(), SQLITE_MASTER_TABLE_PROJECTION, SQLITE_MASTER_TYPE_COLUMN
                            + "=?",
                    SQLITE_MASTER_SELECTION_ARGS, null, null, SQLITE_MASTER_NAME_COLUMN);

            // A null cursor is treated as "nothing to delete", and the method returns 0 without
            // touching any table.
            if (cursor == null) {
                return 0;
            }

            while (cursor.moveToNext()) {
                final String tableName = cursor.getString(cursor.getColumnIndexOrThrow(SQLITE_MASTER_NAME_COLUMN));
                // android_metadata holds Android's locale setting for the database, so it is left
                // in place while every other listed table is emptied.
                if ("android_metadata".equalsIgnoreCase(tableName)) {
                    continue;
                }
                // A null where clause removes all rows of this table. The per-table counts are
                // added together into the value that delete returns.
                final int deleteCount = getDatabase().delete(tableName, null, null);
                totalDeleteCount += deleteCount;
            }
        } finally {
            // The cursor is closed even if a delete inside the loop throws. The exception still
            // propagates to the caller, and tables cleared before the failure stay empty.
            if (cursor != null) {
                cursor.close();
            }
        }

        return totalDeleteCount;
    }

    /**
     * Opens the writable database on the first call and returns the same handle after that. This
     * keeps disk work out of onCreate, but it depends on onCreate having set the helper first.
     */
    private SQLiteDatabase getDatabase() {
        if (sqLiteDatabase == null) {
            sqLiteDatabase = powerSchoolSQLiteOpenHelper.getWritableDatabase();
        }
        return sqLiteDatabase;
    }

    /**
     * Used by insert, update and delete to turn a match code into a FROM target. For base paths
     * the target is a plain table name. For list paths it is the same join string that query uses,
     * and for ALL_TABLES_MULTIPLE_ELEMENTS it is the sentinel "alltables".
     */
    private String getTableName(int match) {
        final String tableName;

        switch (match) {
            case STUDENT_MULTIPLE_PROJECTION:
            case STUDENT_SINGLE_ELEMENT:
                tableName = "students";
                break;
            case SCHOOL_MULTIPLE_ELEMENTS:
            case SCHOOL_SINGLE_ELEMENT:
                tableName = "schools";
                break;
            case TERM_MULTIPLE_ELEMENTS:
            case TERM_SINGLE_ELEMENT:
                tableName = "terms";
                break;
            // Here SECTION_MULTIPLE_ELEMENTS and SECTION_SINGLE_PROJECTION resolve to the plain
            // sections table. query reads them through other tables and maps, so a write to either
            // URI touches only sections.
            case SECTION_MULTIPLE_ELEMENTS:
            case SECTION_SINGLE_PROJECTION:
                tableName = "sections";
                break;
            // Writes to sectionenrollments, attendance and attendancecodes target the plain
            // tables, while query reads their multiple-element URIs through joins. Changes to
            // those query joins do not carry over here.
            case SECTION_ENROLLMENT_SINGLE_ELEMENT:
            case SECTION_ENROLLMENT_MULTIPLE_PROJECTION:
                tableName = "sectionenrollments";
                break;
            case TEACHER_MULTIPLE_ELEMENTS:
            case TEACHER_SINGLE_ELEMENT:
                tableName = "teachers";
                break;
            case ATTENDANCE_SINGLE_ELEMENT:
            case ATTENDANCE_MULTIPLE_PROJECTION:
                tableName = "attendance";
                break;
            case ATTENDANCE_CODE_SINGLE_ELEMENT:
            case ATTENDANCE_CODE_MULTIPLE_ELEMENTS:
                tableName = "attendancecodes";
                break;
            case ASSIGNMENT_SINGLE_ELEMENT:
            case ASSIGNMENT_MULTIPLE_ELEMENTS:
                tableName = "assignments";
                break;
            case ASSIGNMENT_SCORE_SINGLE_ELEMENT:
            case ASSIGNMENT_SCORE_MULTIPLE_ELEMENTS:
                tableName = "assignmentscores";
                break;
            case FINAL_GRADE_SINGLE_ELEMENT:
            case FINAL_GRADE_MULTIPLE_ELEMENTS:
                tableName = "finalgrades";
                break;
            // The join strings below are copies of the ones in query, or shared constants from the
            // projection classes. If a join changes in one place, it has to be edited in the other
            // as well.
            case STUDENT_ASSIGNMENT_LIST:
                tableName = AssignmentListProjection.TABLE_PROJECTION;
                break;
            case STUDENT_REPORTING_TERM_LIST:
                tableName = "students st JOIN sectionenrollments se ON st._id = se.studentDcId JOIN sections s ON se.sectionId= s._id JOIN terms t ON s.termID= t.termId AND s.schoolNumber= t.schoolNumber JOIN reportingterms rt ON t.termId= rt.termid AND t.schoolNumber= rt.schoolid";
                break;
            case STUDENT_TEACHER_LIST:
                tableName = "students st JOIN sectionenrollments seen ON st._id=seen.studentDcId JOIN sections se ON seen.sectionId=se._id JOIN teachers te ON se.teacherID=te._id";
                break;
            case STUDENT_TEACHER_COURSE_LIST:
                tableName = TeacherDetailCourseProjection.TABLE_PROJECTION;
                break;
            case CITIZEN_CODE_SINGLE_ELEMENT:
            case CITIZEN_CODE_MULTIPLE_ELEMENTS:
                tableName = "citizencodes";
                break;
            case CITIZEN_GRADE_SINGLE_ELEMENT:
            case CITIZEN_GRADE_MULTIPLE_ELEMENTS:
                tableName = "citizengrades";
                break;
            case REPORTING_TERM_SINGLE_ELEMENT:
            case REPORTING_TERM_MULTIPLE_ELEMENTS:
                tableName = "reportingterms";
                break;
            case STANDARD_SINGLE_ELEMENT:
            case STANDARD_MULTIPLE_ELEMENTS:
                tableName = "standards";
                break;
            case STANDARD_GRADE_SINGLE_ELEMENT:
            case STANDARD_GRADE_MULTIPLE_ELEMENTS:
                tableName = "standardgrades";
                break;

            case GRADE_SCALE_SINGLE_ELEMENT:
            case GRADE_SCALE_MULTIPLE_ELEMENTS:
                tableName = "gradescales";
                break;
            case GRADE_SCALE_ITEM_SINGLE_ELEMENT:
            case GRADE_SCALE_ITEM_MULTIPLE_ELEMENTS:
                tableName = "gradescaleitems";
                break;
            case FEE_TYPE_SINGLE_ELEMENT:
            case FEE_TYPE_MULTIPLE_ELEMENTS:
                tableName = "feetypes";
                break;
            case FEE_TRANSACTION_SINGLE_ELEMENT:
            case FEE_TRANSACTION_MULTIPLE_ELEMENTS:
                tableName = "feetransactions";
                break;
            case FEE_BALANCE_SINGLE_ELEMENT:
            case FEE_BALANCE_MULTIPLE_ELEMENTS:
                tableName = "feebalances";
                break;
            case LUNCH_TRANSACTION_SINGLE_ELEMENT:
            case LUNCH_TRANSACTION_MULTIPLE_ELEMENTS:
                tableName = "lunchtransactions";
                break;
            case ASSIGNMENT_CATEGORY_SINGLE_ELEMENT:
            case ASSIGNMENT_CATEGORY_MULTIPLE_ELEMENTS:
                tableName = "assignmentcategories";
                break;
            // delete compares against this exact string, so changing it in one place only would
            // send the alltables URI to an ordinary table delete on a table that does not exist.
            case ALL_TABLES_MULTIPLE_ELEMENTS:
                tableName = "alltables";
                break;
            case ASSIGNMENT_DETAIL_PROJECTION:
                tableName = "assignments a JOIN sections s ON a.sectionid= s._id JOIN teachers t ON t._id= s.teacherID JOIN assignmentcategories ac ON a.categoryId= ac._id";
                break;
            case STUDENT_FINAL_GRADE_LIST:
                tableName = "students st JOIN finalgrades fg ON st._id = fg.studentDcId JOIN sections s ON fg.sectionid= s._id JOIN teachers t ON t._id= s.teacherID JOIN reportingterms rt ON rt.reportingTermIdFromServer= fg.reportingTermId AND rt.schoolid = st.schoolId";
                break;
            case STUDENT_STANDARD_GRADE_LIST:
                tableName = "students st JOIN standardgrades sg ON st._id = sg.studentDcId JOIN standards stnd ON sg.standardId= stnd._id JOIN sections s ON sg.sectionId= s._id JOIN teachers t ON t._id= s.teacherID JOIN reportingterms rt ON rt.reportingTermIdFromServer= sg.reportingTermId AND rt.schoolid = st.schoolId";
                break;
            case STUDENT_CITIZENSHIP_GRADE_LIST:
                tableName = "students st JOIN citizengrades cg ON st._id = cg.studentDcId JOIN citizencodes cc ON cg.codeId= cc._id JOIN sections s ON cg.sectionId= s._id JOIN teachers t ON t._id= s.teacherID JOIN reportingterms rt ON rt.reportingTermIdFromServer= cg.reportingTermId AND rt.schoolid = st.schoolId";
                break;
            case FEE_TRANSACTION_LIST:
                tableName = "feetransactions ftrxn LEFT JOIN feetypes ftype ON ftrxn.feeTypeId = ftype._id";
                break;
            case LUNCH_TRANSACTION_LIST:
                tableName = "lunchtransactions ltrxn JOIN students st ON ltrxn.studentDcId = st._id";
                break;
            // Both detail codes resolve to their base tables here, while query reads them through
            // wider joins. An update on finalgrades/# or standardgrades/# therefore writes only to
            // the grade table.
            case FINAL_GRADE_SINGLE_PROJECTION:
                tableName = "finalgrades";
                break;
            case STANDARD_GRADE_SINGLE_PROJECTION:
                tableName = "standardgrades";
                break;
            case BULLETIN_MULTIPLE_ELEMENTS:
            case BULLETIN_SINGLE_ELEMENT:
                tableName = "bulletins";
                break;
            case BULLETIN_LIST:
                tableName = "bulletins b  LEFT JOIN schools s ON b.schoolId = s._id";
                break;
            case ACTIVITY_MULTIPLE_ELEMENTS:
            case ACTIVITY_SINGLE_ELEMENT:
                tableName = "activities";
                break;
            case STUDENT_ACTIVITY_MULTIPLE_ELEMENTS:
            case STUDENT_ACTIVITY_SINGLE_ELEMENT:
                tableName = "studentactivity";
                break;
            case ACTIVITY_LIST:
                tableName = "activities a JOIN studentactivity sa ON a._id=activityId";
                break;
            case EVENT_MULTIPLE_ELEMENTS:
            case EVENT_SINGLE_ELEMENT:
                tableName = "events";
                break;
            case EVENT_LIST:
                tableName = "events evnt LEFT JOIN students st ON evnt.studentDcId = st._id";
                break;
            case NOT_IN_SESSION_DAY_MULTIPLE_ELEMENTS:
            case NOT_IN_SESSION_DAY_SINGLE_ELEMENT:
                tableName = "notinsessiondays";
                break;
            case STUDENT_LIST:
                tableName = "students st JOIN schools sch ON st.schoolId = sch._id LEFT JOIN feebalances fb ON st._id = fb.studentDcId";
                break;
            case NOTIFICATION_SETTING_MULTIPLE_ELEMENTS:
            case NOTIFICATION_SETTING_SINGLE_ELEMENT:
                tableName = "notificationsettings";
                break;
            case GUARDIAN_EMAIL_MULTIPLE_ELEMENTS:
            case GUARDIAN_EMAIL_SINGLE_ELEMENT:
                tableName = "guardianemails";
                break;
            case SCHOOL_LIST:
                tableName = "students st JOIN schools sch ON sch._id = st.schoolId";
                break;
            // Reached for unregistered URIs (code -1) and for any code left out of this switch.
            // For example, an unknown path yields "Table not found: -1".
            default:
                throw new RuntimeException("Table not found: " + match);
        }
        return tableName;
    }

    /**
     * No MIME type is reported for any URI, so callers get null from ContentResolver.getType.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes one row and returns the request URI with the new row id appended, or null on failure.
     * Observers are notified only when the write succeeds.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri insertUri = null;

        int uriType = URI_MATCHER.match(uri);

        String tableName = getTableName(uriType);

        // replace runs an INSERT OR REPLACE. A row whose primary or unique key already exists is
        // deleted and written again instead of failing, so sending the same record twice leaves
        // one row.
        long id = getDatabase().replace(tableName, null, contentValues);

        // replace returns -1 on error. Any other value is the rowid of the stored row.
        if (id > -1) {
            getContext().getContentResolver().notifyChange(uri, null);

            insertUri = ContentUris.withAppendedId(uri, id);
        }

        return insertUri;
    }

    /**
     * Folds the numeric id of a single-element URI into the where clause. Only
     * STUDENT_SINGLE_ELEMENT and TEACHER_SINGLE_ELEMENT are handled; every other code returns
     * selection unchanged. In this class, only update calls it, and it always passes false for
     * queryIfForQuery.
     */
    private String modifySelectionIfNeeded(int match, Uri uri, String selection, boolean queryIfForQuery,
										   String tableName) {
        switch (match) {
            case STUDENT_SINGLE_ELEMENT: {
                // Because "#" matched this segment, the id is all digits and can be concatenated
                // straight into SQL.
                final String idFromUri = uri.getLastPathSegment();
                if (queryIfForQuery) {
                    if (TextUtils.isEmpty(selection)) {
                        // For query use, the id test is prefixed with whatever
                        // ProjectionMaps.getTableAliasQualifierPrefixForSelection returns for
                        // tableName. This lets _id refer to a single table when the FROM clause
                        // joins several.
                        selection = ProjectionMaps.getTableAliasQualifierPrefixForSelection(tableName) +
                                "_id=" + idFromUri;
                    } else {
                        // The caller's clause is wrapped in parentheses so that an OR inside it
                        // cannot escape the id test. For example, "a OR b" becomes "_id=7 AND (a
                        // OR b)", not "_id=7 AND a OR b".
                        selection = ProjectionMaps.getTableAliasQualifierPrefixForSelection(tableName) +
                                "_id=" + idFromUri + " AND (" + selection + ")";
                    }
                } else {
                    // In the update path there is no prefix. For example, students/7 with
                    // selection "grade=3" gives "_id=7 AND (grade=3)", and an empty selection
                    // gives "_id=7".
                    selection = "_id=" + idFromUri
                            + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                }
                break;
            }
            // For a teacher the caller's selection is dropped entirely, and only the URI id limits
            // the rows. For example, teachers/4 gives "_id=4".
            case TEACHER_SINGLE_ELEMENT: {
                selection = "_id=" + uri.getLastPathSegment();
                break;
            }
        }
        return selection;
    }

    /**
     * Only builds the open helper; the database itself is opened later by getDatabase. Returning
     * true tells Android the provider loaded.
     */
    @Override
    public boolean onCreate() {
        powerSchoolSQLiteOpenHelper = new PowerSchoolSQLiteOpenHelper(getContext());
        return true;
    }

    /**
     * Picks a FROM target and an optional column map for the URI's code, then runs the caller's
     * projection, selection, arguments and sort order against it. Because the switch has its own
     * table list, read and write targets for the same URI can differ from getTableName.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // When a projection map is set, SQLiteQueryBuilder rewrites each requested column through
        // the map. A null projection then selects every mapped column. Codes with no map pass
        // column names through to SQLite as written.
        switch (uriType) {
            case STUDENT_MULTIPLE_PROJECTION:
                queryBuilder.setTables("students");
                break;
            // The id in students/# is not applied to a query. The caller has to restrict by
            // selection, unlike update, where modifySelectionIfNeeded adds the id.
            case STUDENT_SINGLE_ELEMENT:
                queryBuilder.setTables("students");
                break;
            case SCHOOL_MULTIPLE_ELEMENTS:
            case SCHOOL_SINGLE_ELEMENT:
                queryBuilder.setTables("schools");
                break;
            case TERM_MULTIPLE_ELEMENTS:
            case TERM_SINGLE_ELEMENT:
                queryBuilder.setTables("terms");
                // Terms are read through TermContract's map, so callers use the column names
                // defined there.
                queryBuilder.setProjectionMap(TermContract.PROJECTION_MAP);
                break;
            case SECTION_MULTIPLE_ELEMENTS:
                // The section list reads from the join text and column map held in ProjectionMaps,
                // not from the plain sections table.
                queryBuilder.setTables(ProjectionMaps.SECTION_QUERY_TABLES);
                queryBuilder.setProjectionMap(ProjectionMaps.sectionProjectionMap);
                break;
            case SECTION_SINGLE_PROJECTION:
                queryBuilder.setTables(SectionDetailProjection.TABLE_PROJECTION);
                queryBuilder.setProjectionMap(SectionDetailProjection.PROJECTION_MAP);
                break;
            case SECTION_ENROLLMENT_MULTIPLE_PROJECTION:
                // Inner joins run from students to enrollments, sections, teachers and terms,
                // where terms are matched on both school and term id. An enrollment is returned
                // only if every link exists.
                queryBuilder.setTables("students st JOIN sectionenrollments se ON st._id=se.studentDcId JOIN sections s ON se.sectionId=s._id JOIN teachers t ON s.teacherID=t._id JOIN terms ter ON st.schoolId=ter.schoolNumber AND s.termID=ter.termId");
                queryBuilder.setProjectionMap(SectionEnrollmentListProjection.PROJECTION_MAP);
                break;
            case SECTION_ENROLLMENT_SINGLE_ELEMENT:
                queryBuilder.setTables("sectionenrollments");
                break;
            case TEACHER_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("teachers");
                break;
            // Unlike the other single-element cases, this one replaces the caller's selection with
            // the URI id. For example, teachers/4 becomes "_id=4" whatever selection was passed.
            case TEACHER_SINGLE_ELEMENT:
                queryBuilder.setTables("teachers");
                selection = "_id=" + uri.getLastPathSegment();
                break;
            case ATTENDANCE_SINGLE_ELEMENT:
                queryBuilder.setTables("attendance");
                break;
            case ATTENDANCE_MULTIPLE_PROJECTION:
                // Attendance is linked to students through studentId rather than _id, and to
                // enrollments through ccid. Each record also has to find its section and its
                // attendance code, or the join drops it.
                queryBuilder.setTables("students st JOIN attendance a ON st.studentId=a.studentid JOIN sectionenrollments se ON a.ccid=se._id JOIN sections s ON se.sectionId=s._id JOIN attendancecodes ac ON a.attCodeid=ac._id");
                queryBuilder.setProjectionMap(AttendanceListProjection.PROJECTION_MAP);
                break;
            case ATTENDANCE_CODE_SINGLE_ELEMENT:
                queryBuilder.setTables("attendancecodes");
                break;
            case ATTENDANCE_CODE_MULTIPLE_ELEMENTS:
                // Lists attendance codes together with the school that owns each one, through
                // AttendanceLegendProjection. A code whose schoolid matches no school is left out.
                queryBuilder.setTables("schools s JOIN attendancecodes ac ON ac.schoolid=s._id");
                queryBuilder.setProjectionMap(AttendanceLegendProjection.PROJECTION_MAP);
                break;
            case ASSIGNMENT_SINGLE_ELEMENT:
                queryBuilder.setTables("assignments");
                break;
            case ASSIGNMENT_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("assignments");
                break;
            case ASSIGNMENT_SCORE_SINGLE_ELEMENT:
                queryBuilder.setTables("assignmentscores");
                break;
            case ASSIGNMENT_SCORE_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("assignmentscores");
                break;
            case FINAL_GRADE_SINGLE_ELEMENT:
            case FINAL_GRADE_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("finalgrades");
                break;
            case STUDENT_ASSIGNMENT_LIST:
                queryBuilder.setTables(AssignmentListProjection.TABLE_PROJECTION);
                queryBuilder.setProjectionMap(AssignmentListProjection.PROJECTION_MAP);
                break;
            case STUDENT_REPORTING_TERM_LIST:
                // Walks students to enrollments, sections, terms and reporting terms, matching
                // term and school at each step. This yields one row for each pairing of an
                // enrollment with a reporting term.
                queryBuilder.setTables("students st JOIN sectionenrollments se ON st._id = se.studentDcId JOIN sections s ON se.sectionId= s._id JOIN terms t ON s.termID= t.termId AND s.schoolNumber= t.schoolNumber JOIN reportingterms rt ON t.termId= rt.termid AND t.schoolNumber= rt.schoolid");
                queryBuilder.setProjectionMap(ReportingTermListProjection.PROJECTION_MAP);
                break;
            case STUDENT_TEACHER_LIST:
                queryBuilder.setTables("students st JOIN sectionenrollments seen ON st._id=seen.studentDcId JOIN sections se ON seen.sectionId=se._id JOIN teachers te ON se.teacherID=te._id");
                queryBuilder.setProjectionMap(TeacherListProjection.PROJECTION_MAP);
                break;
            case STUDENT_TEACHER_COURSE_LIST:
                queryBuilder.setTables(TeacherDetailCourseProjection.TABLE_PROJECTION);
                queryBuilder.setProjectionMap(TeacherDetailCourseProjection.PROJECTION_MAP);
                break;
            case CITIZEN_CODE_SINGLE_ELEMENT:
            case CITIZEN_CODE_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("citizencodes");
                break;
            case CITIZEN_GRADE_SINGLE_ELEMENT:
            case CITIZEN_GRADE_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("citizengrades");
                break;
            case REPORTING_TERM_SINGLE_ELEMENT:
            case REPORTING_TERM_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("reportingterms");
                break;
            case STANDARD_SINGLE_ELEMENT:
            case STANDARD_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("standards");
                break;
            case STANDARD_GRADE_SINGLE_ELEMENT:
            case STANDARD_GRADE_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("standardgrades");
                break;
            case GRADE_SCALE_SINGLE_ELEMENT:
            case GRADE_SCALE_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("gradescales");
                break;
            case GRADE_SCALE_ITEM_SINGLE_ELEMENT:
            case GRADE_SCALE_ITEM_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("gradescaleitems");
                break;
            case FEE_TYPE_SINGLE_ELEMENT:
                queryBuilder.setTables("feetypes");
                break;
            case FEE_TYPE_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("feetypes");
                break;
            case FEE_TRANSACTION_SINGLE_ELEMENT:
                queryBuilder.setTables("feetransactions");
                break;
            case FEE_TRANSACTION_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("feetransactions");
                break;
            case FEE_BALANCE_SINGLE_ELEMENT:
                queryBuilder.setTables("feebalances");
                break;
            case FEE_BALANCE_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("feebalances");
                break;
            case LUNCH_TRANSACTION_SINGLE_ELEMENT:
                queryBuilder.setTables("lunchtransactions");
                break;
            case LUNCH_TRANSACTION_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("lunchtransactions");
                break;
            case ASSIGNMENT_CATEGORY_SINGLE_ELEMENT:
            case ASSIGNMENT_CATEGORY_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("assignmentcategories");
                break;
            case ASSIGNMENT_DETAIL_PROJECTION:
                queryBuilder.setTables("assignments a JOIN sections s ON a.sectionid= s._id JOIN teachers t ON t._id= s.teacherID JOIN assignmentcategories ac ON a.categoryId= ac._id");
                queryBuilder.setProjectionMap(AssignmentDetailProjection.PROJECTION_MAP);
                break;
            case STUDENT_FINAL_GRADE_LIST:
                // Reporting terms are matched on the server-side id held by the grade row and on
                // the student's school. A grade whose term is missing for that school does not
                // appear.
                queryBuilder.setTables("students st JOIN finalgrades fg ON st._id = fg.studentDcId JOIN sections s ON fg.sectionid= s._id JOIN teachers t ON t._id= s.teacherID JOIN reportingterms rt ON rt.reportingTermIdFromServer= fg.reportingTermId AND rt.schoolid = st.schoolId");
                queryBuilder.setProjectionMap(FinalGradeListProjection.PROJECTION_MAP);
                break;
            case STUDENT_STANDARD_GRADE_LIST:
                queryBuilder.setTables("students st JOIN standardgrades sg ON st._id = sg.studentDcId JOIN standards stnd ON sg.standardId= stnd._id JOIN sections s ON sg.sectionId= s._id JOIN teachers t ON t._id= s.teacherID JOIN reportingterms rt ON rt.reportingTermIdFromServer= sg.reportingTermId AND rt.schoolid = st.schoolId");
                queryBuilder.setProjectionMap(StandardGradeListProjection.PROJECTION_MAP);
                break;
            case STUDENT_CITIZENSHIP_GRADE_LIST:
                queryBuilder.setTables("students st JOIN citizengrades cg ON st._id = cg.studentDcId JOIN citizencodes cc ON cg.codeId= cc._id JOIN sections s ON cg.sectionId= s._id JOIN teachers t ON t._id= s.teacherID JOIN reportingterms rt ON rt.reportingTermIdFromServer= cg.reportingTermId AND rt.schoolid = st.schoolId");
                queryBuilder.setProjectionMap(CitizenshipGradeListProjection.PROJECTION_MAP);
                break;
            case FEE_TRANSACTION_LIST:
                // The LEFT JOIN keeps every fee transaction, even when its feeTypeId matches no
                // fee type. In that case the fee type columns come back null.
                queryBuilder.setTables("feetransactions ftrxn LEFT JOIN feetypes ftype ON ftrxn.feeTypeId = ftype._id");
                queryBuilder.setProjectionMap(FeeTransactionListProjection.PROJECTION_MAP);
                break;
            case LUNCH_TRANSACTION_LIST:
                queryBuilder.setTables("lunchtransactions ltrxn JOIN students st ON ltrxn.studentDcId = st._id");
                queryBuilder.setProjectionMap(LunchTransactionListProjection.PROJECTION_MAP);
                break;
            case FINAL_GRADE_SINGLE_PROJECTION:
                // Adds the enrollment that matches both this section and this student, so detail
                // columns from sectionenrollments line up with the grade row.
                queryBuilder.setTables("students st JOIN finalgrades fg ON st._id = fg.studentDcId JOIN sections s ON s._id = fg.sectionid JOIN sectionenrollments se ON s._id = se.sectionId AND st._id = se.studentDcId JOIN teachers t ON t._id = s.teacherID JOIN reportingterms rt ON rt.reportingTermIdFromServer = fg.reportingTermId AND rt.schoolid = st.schoolId");
                queryBuilder.setProjectionMap(FinalGradeDetailProjection.PROJECTION_MAP);
                break;
            case STANDARD_GRADE_SINGLE_PROJECTION:
                // Extends the standard grade join to the standard's grade scale through
                // gradeScaleID. A standard without a matching scale drops the row.
                queryBuilder.setTables("students st JOIN standardgrades sg ON st._id = sg.studentDcId JOIN standards std ON std._id = sg.standardId JOIN gradescales gs ON gs._id = std.gradeScaleID JOIN sections s ON s._id = sg.sectionId JOIN sectionenrollments se ON s._id = se.sectionId AND st._id = se.studentDcId JOIN teachers t ON t._id = s.teacherID JOIN reportingterms rt ON rt.reportingTermIdFromServer = sg.reportingTermId AND rt.schoolid = st.schoolId");
                queryBuilder.setProjectionMap(StandardGradeDetailProjection.PROJECTION_MAP);
                break;
            case BULLETIN_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("bulletins");
                break;
            case BULLETIN_SINGLE_ELEMENT:
                queryBuilder.setTables("bulletins");
                break;
            case ACTIVITY_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("activities");
                break;
            case ACTIVITY_SINGLE_ELEMENT:
                queryBuilder.setTables("activities");
                break;
            case STUDENT_ACTIVITY_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("studentactivity");
                break;
            case STUDENT_ACTIVITY_SINGLE_ELEMENT:
                queryBuilder.setTables("studentactivity");
                break;
            case BULLETIN_LIST:
                // The LEFT JOIN keeps bulletins that have no matching school, leaving the school
                // columns null.
                queryBuilder.setTables("bulletins b  LEFT JOIN schools s ON b.schoolId = s._id");
                queryBuilder.setProjectionMap(BulletinListProjection.PROJECTION_MAP);
                break;
            case EVENT_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("events");
                break;
            case EVENT_SINGLE_ELEMENT:
                queryBuilder.setTables("events");
                break;
            case NOT_IN_SESSION_DAY_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("notinsessiondays");
                break;
            case NOT_IN_SESSION_DAY_SINGLE_ELEMENT:
                queryBuilder.setTables("notinsessiondays");
                break;
            case STUDENT_LIST:
                // Each student is joined to their school. The LEFT JOIN keeps students with no fee
                // balance row, and a student with several balance rows appears once per row.
                queryBuilder.setTables("students st JOIN schools sch ON st.schoolId = sch._id LEFT JOIN feebalances fb ON st._id = fb.studentDcId");
                queryBuilder.setProjectionMap(StudentListProjection.PROJECTION_MAP);
                break;
            case NOTIFICATION_SETTING_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("notificationsettings");
                break;
            case NOTIFICATION_SETTING_SINGLE_ELEMENT:
                queryBuilder.setTables("notificationsettings");
                break;
            case GUARDIAN_EMAIL_MULTIPLE_ELEMENTS:
                queryBuilder.setTables("guardianemails");
                break;
            case GUARDIAN_EMAIL_SINGLE_ELEMENT:
                queryBuilder.setTables("guardianemails");
                break;
            case ACTIVITY_LIST:
                queryBuilder.setTables("activities a JOIN studentactivity sa ON a._id=activityId");
                queryBuilder.setProjectionMap(ActivityListProjection.PROJECTION_MAP);
                break;
            case EVENT_LIST:
                // The LEFT JOIN keeps events whose studentDcId matches no student, leaving the
                // student columns null.
                queryBuilder.setTables("events evnt LEFT JOIN students st ON evnt.studentDcId = st._id");
                queryBuilder.setProjectionMap(EventsListProjection.PROJECTION_MAP);
                break;
            case SCHOOL_LIST:
                queryBuilder.setTables("students st JOIN schools sch ON sch._id = st.schoolId");
                queryBuilder.setProjectionMap(SupportEmailInfoProjection.PROJECTION_MAP);
                break;
        }
        // groupBy and having are always null, so any grouping has to come from the projection map
        // or the selection.
        Cursor returnCursor = queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor is told about changes posted to this URI. Writes notify only the URI they
        // were called with, so a cursor on a join path refreshes only when a change reaches a URI
        // it watches.
        returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return returnCursor;
    }

    /**
     * Updates rows in the table that the URI's code names and returns the number of rows changed.
     * For students/# and teachers/#, the id in the URI is folded into the where clause first.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        String tableName = getTableName(uriType);
        // false selects the unprefixed "_id=" form, because the write goes to a single table
        // rather than to an aliased join.
        String finalSelection = modifySelectionIfNeeded(uriType, uri, selection, false, tableName);

        // A null finalSelection updates every row of the table.
        int returnCount = getDatabase().update(tableName, contentValues, finalSelection, selectionArgs);

        // Observers are notified even when no row changed, and an unmatched URI never gets this
        // far because getTableName has already thrown.
        getContext().getContentResolver().notifyChange(uri, null);

        return returnCount;
    }
}
