/*
 * Creates and migrates the app's local SQLite file "data.db" through Android's SQLiteOpenHelper.
 * On a fresh install, onCreate issues the base CREATE TABLE statements and then replays the
 * numbered upgrade steps from version 1 to 2. Two of those statements come from contract classes.
 * On an existing install, onUpgrade replays only the steps between the stored version and the
 * current one. Each step is a DBVersionUpgrade subclass, found by appending its version number to
 * that class's name and handed the PreferenceManager built in the constructor. A failing step
 * aborts the open by throwing.
 */
package com.melvivik.powerschool.android.data.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.api.GuardianEmailContract;
import com.melvivik.powerschool.android.data.api.SchoolContract;

/**
 * Callers build it with a Context and then ask the inherited getReadableDatabase or
 * getWritableDatabase for a connection. The framework compares the version stored in the file with
 * DATABASE_VERSION to decide whether onCreate or onUpgrade runs.
 */
public class PowerSchoolSQLiteOpenHelper extends SQLiteOpenHelper {
    private final static String TAG = "PowerSchoolSQLiteOpenHelper";
    /**
     * File name inside the app's private database directory. Changing it makes the framework see
     * no database and run onCreate on a new empty file.
     */
    private static final String DATABASE_NAME = "data.db";
    /**
     * Version the framework compares with the one stored in the file; a larger value triggers
     * onUpgrade on existing installs. Each number above 1 needs a matching DBVersionUpgrade<N>
     * class. onCreate passes the literal 2 as its target rather than this constant, so the two are
     * kept in step by hand.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Handed to every upgrade step so a migration can read or change stored settings. It is set in
     * the constructor, before the framework can call onCreate or onUpgrade.
     */
    private PreferenceManager preferenceManager;

    public PowerSchoolSQLiteOpenHelper(Context ctx) {
        // A null cursor factory makes queries return the default cursor. The superclass
        // constructor only records these values; the file is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        super( ctx,
                DATABASE_NAME,
                null,
                DATABASE_VERSION );
        // The preferences file is named by the package string and opened in MODE_PRIVATE, so only
        // this app can read it.
        preferenceManager = new PreferenceManager( ctx.getSharedPreferences( "com.melvivik.powerschool.android",
                Context.MODE_PRIVATE ) );
    }

    /**
     * Called only when the file has no stored version yet. It runs inside the framework's
     * transaction, which records DATABASE_VERSION only on success, so an exception here leaves the
     * file unversioned and onCreate runs again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.d( TAG,
                "onCreate" );

        //build our initial DB and then run the update scripts to ensure it's up to date
        createInitialSchema( db );
        // The base schema counts as version 1, so the range 1 to 2 applies exactly
        // DBVersionUpgrade2. A fresh install thus goes through the same step that an existing
        // install at version 1 gets in onUpgrade.
        this.executeSchemaUpgrades( db,
                1,
                2 );
    }

    /**
     * Called when the stored version is lower than DATABASE_VERSION, for example stored 1 against
     * DATABASE_VERSION 2. The framework supplies both numbers and commits the new version only if
     * this returns normally.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          int oldDBVersion,
                          int newDBVersion) {
        Log.d( TAG,
                "onUpgrade" );
        // Passes the framework's numbers straight through; with old 1 and new 2 this runs
        // DBVersionUpgrade2 only.
        this.executeSchemaUpgrades( sqLiteDatabase,
                oldDBVersion,
                newDBVersion );
    }

    /**
     * Every statement uses IF NOT EXISTS, so a table that already exists is skipped instead of
     * failing, and it keeps its old columns.
     */
    private void createInitialSchema(SQLiteDatabase db) {

        Log.d( TAG,
                "Creating Initial schema for databse version: " + DATABASE_VERSION );

        // Each _id is INTEGER PRIMARY KEY, which SQLite makes an alias for the rowid, so an insert
        // without a value gets the next free id. The name _id is the column Android's
        // CursorAdapter expects.
        final String STUDENTS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS students (_id INTEGER  NOT NULL PRIMARY KEY, " +
                "studentId INTEGER NOT NULL, firstName TEXT, lastName TEXT, middleName TEXT, " +
                "preferredNameLocal TEXT, gender TEXT, dob INTEGER, ethnicity TEXT, gradeLevel INTEGER, " +
                "photoDate INTEGER, isPhotoDeletedLocal INTEGER, isPhotoCustomizedLocal INTEGER, " +
                "currentMealBalance REAL, startingMealBalance REAL, currentGPA TEXT, currentTerm TEXT, " +
                "schoolId INTEGER)";

        final String TERMS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS terms (_id INTEGER  NOT NULL PRIMARY KEY, " +
                "termId INTEGER, title TEXT, abbrev TEXT, startDate INTEGER, endDate INTEGER, " +
                "schoolNumber INTEGER, parentTermId INTEGER)";

        final String CLASSES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS sections (_id INTEGER  NOT NULL PRIMARY KEY, " +
                "sectionNum TEXT, description TEXT, expression TEXT, roomName TEXT, schoolNumber INTEGER," +
                "termID INTEGER, teacherID INTEGER, courseCode TEXT, schoolCourseTitle TEXT)";

        // sectionId and studentDcId are NOT NULL, so an enrollment insert lacking either fails.
        // Apart from _id, only this table, students and notificationsettings declare NOT NULL
        // columns among those built here.
        final String SECTION_ENROLLMENTS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS sectionenrollments (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, sectionId INTEGER NOT NULL, studentDcId INTEGER NOT NULL, " +
                "enrollStatus INTEGER, startDate INTEGER, endDate INTEGER)";

        final String TEACHERS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS teachers (_id INTEGER  NOT NULL PRIMARY KEY, " +
                "firstName TEXT, lastName TEXT, email TEXT, schoolPhone TEXT)";

        final String ASSIGNMENT_CATEGORIES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS assignmentcategories (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, name TEXT, abbreviation TEXT, description TEXT)";

        // TINYINT contains "INT", so SQLite gives these columns integer affinity and stores
        // ordinary integers of any size; the narrow name limits nothing.
        final String ASSIGNMENTS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS assignments (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, sectionid INTEGER, assignmentid INTEGER, name TEXT, " +
                "abbreviation TEXT, categoryId INTEGER, dueDate INTEGER, pointspossible REAL, weight REAL, " +
                "description TEXT, type TINYINT, publishState TINYINT, publishonspecificdate INTEGER, " +
                "publishDaysBeforeDue TINYINT, publishscores TINYINT, includeinfinalgrades TINYINT)";

        // percent and score are TEXT, so values are kept as the strings written and compare as
        // text. For example, "9" sorts after "10" unless a query casts them.
        final String ASSIGNMENT_SCORES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS assignmentscores (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, assignmentId INTEGER, collected TINYINT, comment TEXT, " +
                "exempt TINYINT, late TINYINT, letterGrade TEXT, missing TINYINT, percent TEXT, score TEXT, " +
                "scoretype TINYINT, studentDcId INTEGER)";

        // SQLite type names are case-insensitive, so Real here gets the same affinity as REAL.
        final String ATTENDANCE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS attendance (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, attCodeid INTEGER , schoolid INTEGER, yearid INTEGER, " +
                "studentid INTEGER, ccid INTEGER, periodid INTEGER, attModeCode TEXT, attComment TEXT, " +
                "attInterval INTEGER, transactionType TEXT, totalMinutes Real, attDate INTEGER, " +
                "adaValueCode REAL, adaValueTime REAL, admValue REAL, attFlags INTEGER)";

        final String ATTENDANCECODES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS attendancecodes (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, schoolid INTEGER, yearid INTEGER, attCode TEXT, " +
                "description TEXT, codeType INTEGER, sortorder INTEGER)";

        final String CITIZEN_CODES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS citizencodes (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, codeName TEXT, description TEXT, sortOrder INTEGER)";

        final String CITIZEN_GRADES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS citizengrades (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, codeId INTEGER, sectionId INTEGER, reportingTermId INTEGER, " +
                "storeType TINYINT, studentDcId INTEGER)";

        final String FINAL_GRADES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS finalgrades (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, sectionid INTEGER, reportingTermId INTEGER, " +
                "dateStored INTEGER, grade TEXT, percent REAL, commentValue TEXT, storeType TINYINT, " +
                "studentDcId INTEGER)";

        final String TERMTIMELINE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS reportingterms (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, reportingTermIdFromServer INTEGER, termid INTEGER, " +
                "schoolid INTEGER, yearid INTEGER, title TEXT, abbreviation TEXT, startDate INTEGER, " +
                "endDate INTEGER, suppressGrades TINYINT, suppressPercents TINYINT, sendingGrades TINYINT)";

        final String STANDARDS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS standards (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, name TEXT, description TEXT, identifier TEXT, " +
                "sortOrder INTEGER, parentStandardID INTEGER, gradeScaleID INTEGER)";

        final String STANDARD_GRADES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS standardgrades (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, gradeEntered TEXT, comment TEXT, isMissing TINYINT, " +
                "isExempt TINYINT, isLate TINYINT, gradeLastUpdated INTEGER, commentLastUpdated INTEGER, " +
                "standardId INTEGER, reportingTermId INTEGER, sectionId INTEGER, gradeType TINYINT, " +
                "studentDcId INTEGER)";

        final String GRADESCALES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS gradescales (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, name TEXT, description TEXT, isNumeric TINYINT, " +
                "numericPrecision INTEGER, numericMin INTEGER,numericMax INTEGER, numericScale INTEGER)";

        // pointsValue, percentValue and cutoffPercent are TEXT as well, so numeric ordering or
        // range checks on them need a CAST.
        final String GRADESCALE_ITEMS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS gradescaleitems (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, gradeScaleId INTEGER, gradeLabel TEXT, description TEXT, " +
                "pointsValue TEXT, percentValue TEXT, cutoffPercent TEXT,defaultZeroCutoff TINYINT, " +
                "sortOrder INTEGER)";

        final String FEETYPES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS feetypes (" +
                "_id INTEGER NOT NULL PRIMARY KEY, schoolNumber INTEGER, feeCategoryName TEXT, title TEXT, " +
                "descript TEXT, sort INTEGER)";

        final String FEETRANSACTIONS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS feetransactions (" +
                "_id INTEGER NOT NULL PRIMARY KEY, studentDcId INTEGER, feeTypeId INTEGER, " +
                "groupTransactionId INTEGER, schoolid INTEGER, schoolfeeId INTEGER, termid INTEGER, " +
                "adjustment REAL, courseName TEXT, courseNumber TEXT, creationdate INTEGER, dateValue INTEGER, " +
                "departmentName TEXT, description TEXT, feeAmount REAL, feeBalance REAL, feeCategoryName TEXT, " +
                "feecharged REAL, feePaid REAL, feeTypeName TEXT, modificationdate INTEGER, originalfee REAL, " +
                "priority INTEGER, proRated INTEGER)";

        final String FEEBALANCES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS feebalances (" +
                "_id INTEGER NOT NULL PRIMARY KEY, studentDcId INTEGER, schoolid INTEGER, yearid INTEGER, " +
                "balance REAL, credit REAL, debit REAL)";

        final String LUNCHTRANSACTIONS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS lunchtransactions (" +
                "_id INTEGER NOT NULL PRIMARY KEY, studentDcId INTEGER, cash REAL, credit REAL, " +
                "dateValue INTEGER, debit REAL, description TEXT, mealprice REAL, neteffect REAL, time INTEGER)";

        final String BULLETINS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS bulletins (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, name TEXT, startDate INTEGER, endDate INTEGER, " +
                "sortOrder INTEGER,body TEXT, schoolId INTEGER, audience INTEGER )";

        final String ACTIVITIES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS activities (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, name TEXT, category TEXT, required TINYINT )";

        final String STUDENT_ACTIVITY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS studentactivity (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, studentDcId INTEGER, activityId INTEGER )";

        final String EVENTS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS events (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, eventType INTEGER, eventEntityId INTEGER, " +
                "eventDate INTEGER, studentDcId INTEGER,eventSchoolId INTEGER)";

        final String NOTINSESSIONDAYS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS notinsessiondays (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, schoolNumber INTEGER, calendarDay INTEGER, calType TEXT, " +
                "description TEXT)";

        final String NOTIFICATION_SETTINGS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS notificationsettings (" +
                "_id INTEGER  NOT NULL PRIMARY KEY, studentDcId INTEGER NOT NULL, frequency INTEGER, " +
                "gradeAndAttSummary INTEGER, detailedAssignments INTEGER, detailedAttendance INTEGER, " +
                "schoolAnnouncements INTEGER, balanceAlerts INTEGER, mainEmail TEXT)";

        Log.d( TAG,
                "Creating Students table: " + STUDENTS_TABLE_CREATE );
        // execSQL runs one statement and throws SQLException on bad SQL, which propagates out of
        // onCreate and abandons the whole creation.
        db.execSQL( STUDENTS_TABLE_CREATE );

        Log.d( TAG,
                "Creating Schools table: " + SchoolContract.TABLE_CREATE );
        // The schools and guardian-email definitions live in contract classes, so changes to those
        // tables are made there rather than in this method.
        db.execSQL( SchoolContract.TABLE_CREATE );

        Log.d( TAG,
                "Creating Terms table: " + TERMS_TABLE_CREATE );
        db.execSQL( TERMS_TABLE_CREATE );

        Log.d( TAG,
                "Creating Sections table: " + CLASSES_TABLE_CREATE );
        db.execSQL( CLASSES_TABLE_CREATE );

        Log.d( TAG,
                "Creating SectionEnrollments table: " + SECTION_ENROLLMENTS_TABLE_CREATE );
        db.execSQL( SECTION_ENROLLMENTS_TABLE_CREATE );

        Log.d( TAG,
                "Creating Teachers table: " + TEACHERS_TABLE_CREATE );
        db.execSQL( TEACHERS_TABLE_CREATE );

        Log.d( TAG,
                "Creating AssignmentCatories table: assignments" );
        db.execSQL( ASSIGNMENT_CATEGORIES_TABLE_CREATE );

        Log.d( TAG,
                "Creating Assignments table: assignments" );
        db.execSQL( ASSIGNMENTS_TABLE_CREATE );

        Log.d( TAG,
                "Creating AssignmentScores table: assignments" );
        db.execSQL( ASSIGNMENT_SCORES_TABLE_CREATE );

        Log.d( TAG,
                "Creating Attendance table: " + ATTENDANCE_TABLE_CREATE );
        db.execSQL( ATTENDANCE_TABLE_CREATE );

        Log.d( TAG,
                "Creating AttendanceCodes table: " + ATTENDANCECODES_TABLE_CREATE );
        db.execSQL( ATTENDANCECODES_TABLE_CREATE );

        Log.d( TAG,
                "Creating CitizenCodes table: " + CITIZEN_CODES_TABLE_CREATE );
        db.execSQL( CITIZEN_CODES_TABLE_CREATE );

        Log.d( TAG,
                "Creating CitizenGrades table: " + CITIZEN_GRADES_TABLE_CREATE );
        db.execSQL( CITIZEN_GRADES_TABLE_CREATE );

        Log.d( TAG,
                "Creating FinalGrades table: " + FINAL_GRADES_TABLE_CREATE );
        db.execSQL( FINAL_GRADES_TABLE_CREATE );

        Log.d( TAG,
                "Creating ReportingTerms table: " + TERMTIMELINE_TABLE_CREATE );
        db.execSQL( TERMTIMELINE_TABLE_CREATE );

        Log.d( TAG,
                "Creating Standards table: " + STANDARDS_TABLE_CREATE );
        db.execSQL( STANDARDS_TABLE_CREATE );

        Log.d( TAG,
                "Creating StandardGrades table: " + STANDARD_GRADES_TABLE_CREATE );
        db.execSQL( STANDARD_GRADES_TABLE_CREATE );

        Log.d( TAG,
                "Creating GradesScale table: " + GRADESCALES_TABLE_CREATE );
        db.execSQL( GRADESCALES_TABLE_CREATE );

        Log.d( TAG,
                "Creating GradesScaleItem table: " + GRADESCALE_ITEMS_TABLE_CREATE );
        db.execSQL( GRADESCALE_ITEMS_TABLE_CREATE );

        Log.d( TAG,
                "Creating FeeTypes table: " + FEETYPES_TABLE_CREATE );
        db.execSQL( FEETYPES_TABLE_CREATE );

        Log.d( TAG,
                "Creating FeeTransactions table: " + FEETRANSACTIONS_TABLE_CREATE );
        db.execSQL( FEETRANSACTIONS_TABLE_CREATE );

        Log.d( TAG,
                "Creating FeeBalances table: " + FEEBALANCES_TABLE_CREATE );
        db.execSQL( FEEBALANCES_TABLE_CREATE );

        Log.d( TAG,
                "Creating LunchTransactions table: " + LUNCHTRANSACTIONS_TABLE_CREATE );
        db.execSQL( LUNCHTRANSACTIONS_TABLE_CREATE );

        Log.d( TAG,
                "Creating Bulletins table: " + BULLETINS_TABLE_CREATE );
        db.execSQL( BULLETINS_TABLE_CREATE );

        Log.d( TAG,
                "Creating Activities table: " + ACTIVITIES_TABLE_CREATE );
        db.execSQL( ACTIVITIES_TABLE_CREATE );

        Log.d( TAG,
                "Creating StudentActivity table: " + STUDENT_ACTIVITY_TABLE_CREATE );
        db.execSQL( STUDENT_ACTIVITY_TABLE_CREATE );

        Log.d( TAG,
                "Creating Events table: " + EVENTS_TABLE_CREATE );
        db.execSQL( EVENTS_TABLE_CREATE );

        Log.d( TAG,
                "Creating NotInSessionDays table : " + NOTINSESSIONDAYS_TABLE_CREATE );
        db.execSQL( NOTINSESSIONDAYS_TABLE_CREATE );

        Log.d( TAG,
                "Creating NotificationSettings table : " + NOTIFICATION_SETTINGS_TABLE_CREATE );
        db.execSQL( NOTIFICATION_SETTINGS_TABLE_CREATE );

        Log.d( TAG,
                "Creating GuardianEmails table : " + GuardianEmailContract.TABLE_CREATE );
        db.execSQL( GuardianEmailContract.TABLE_CREATE );
    }

    /**
     * Applies one class per version, in ascending order, for every version above oldDBVersion up
     * to and including newDBVersion. All steps run on the same db handle within the framework's
     * transaction, so a step may rely on every lower-numbered step having run first.
     */
    private void executeSchemaUpgrades(SQLiteDatabase db,
                                       int oldDBVersion,
                                       int newDBVersion) {
        // The post-increment in the loop test moves nextVersion to the step to run. With old 1 and
        // new 2, the test 1 < 2 passes and nextVersion becomes 2; then 2 < 2 fails and the loop
        // ends. If old equals or exceeds new, no step runs.
        int nextVersion = oldDBVersion;

        // Each step loads DBVersionUpgrade<N> by name and applies it
        while (nextVersion++ < newDBVersion) {
            try {
                // The name is built from the base class's fully qualified name, so the version 2
                // step must be DBVersionUpgrade2 in this same package. A missing class throws
                // ClassNotFoundException.
                Class upgradeClass = Class.forName( DBVersionUpgrade.class.getName() + nextVersion );

                // newInstance needs an accessible no-argument constructor. A class that is not a
                // DBVersionUpgrade fails the cast with ClassCastException, which the catch below
                // also handles.
                DBVersionUpgrade versionUpdate = (DBVersionUpgrade) upgradeClass.newInstance();
                // Each step gets the live database and the shared preferences, so both schema
                // changes and settings changes for one version happen here.
                versionUpdate.onDBVersionUpgrade( db,
                        preferenceManager );
            } catch (Exception e) {
                // Every failure, including a missing step class, is logged with its version number
                // and rethrown unchecked. getWritableDatabase then fails and the framework rolls
                // back, keeping the stored version, so the same steps run again on the next open.
                Log.e( TAG,
                        "Schema update failed for DB version" + nextVersion,
                        e );
                throw new RuntimeException( e );
            }
        }
    }
}
