/*
 * Keeps filter settings for the portal lists in separate SharedPreferences files, one opened by
 * each static factory. Term and reporting-term filter values are stored per school by suffixing
 * the key with "-" and the school id, while the sort index is one value per file. To drop a filter
 * that points at a term no longer in the database, a caller builds a loader with
 * getCursorLoaderForQueryType and passes the loaded cursor to validateQueryTypeViaCursor, which
 * resets the stored id to DEFAULT_TERM_OR_REP_TERM_ID when no row came back.
 * deleteSchoolSpecificPrefsExceptIds prunes per-school keys for schools no longer listed.
 */
package com.melvivik.powerschool.android.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.melvivik.powerschool.android.data.api.ReportingTermContract;
import com.melvivik.powerschool.android.data.api.TermContract;

import java.util.List;

public class PortalFilterPreferences {

    /**
     * Only these two types are acted on: the loader factory returns null and validation does
     * nothing for any other value, including the constants below.
     */
    public static final int QUERY_TYPE_REPORTING_TERM = 98;
    public static final int QUERY_TYPE_TERM             = 99;

    public static final int QUERY_TYPE_FILTERED         = 1;
    public static final int QUERY_TYPE_DISABLED_FEATURES = 2;
    public static final int QUERY_TYPE_ALL              = 0;
    public static final int QUERY_TYPE_NONE             = -1;

    private static final String PREF_REPORTING_TERM_FILTER_DESCRIPTION = "reporting.term.filter.description";
    private static final String PREF_REPORTING_TERM_FILTER_ID = "reporting.term.filter.id";
    private static final String PREF_REPORTING_TERM_FILTER_TITLE = "reporting.term.filter.title";
    private static final String PREF_TERM_FILTER_DESCRIPTION = "term.filter.description";
    private static final String PREF_TERM_FILTER_ID = "term.filter.id";
    private static final String PREF_SORT_ORDER = "sort.order";

    private static final String SCHEDULE_FILTER_SHARED_PREFERENCES = "com.melvivik.powerschool.android.portal.course.list.filter";
    private static final String FINAL_GRADE_FILTER_SHARED_PREFERENCES = "com.melvivik.powerschool.android.portal.grade.list.filter";
    private static final String ASSIGNMENT_FILTER_SHARED_PREFERENCES = "com.melvivik.powerschool.android.portal.assignment.list.filter";
    private static final String ATTENDANCE_FILTER_SHARED_PREFERENCES = "com.melvivik.powerschool.android.portal.attendance.list.filter";
    private static final String ACTIVITY_FILTER_SHARED_PREFERENCES   = "com.melvivik.powerschool.android.portal.activity.list.filter";
    /**
     * Returned when no id has been saved for a school, and written back when a saved id no longer
     * matches a row.
     */
    public static final int DEFAULT_TERM_OR_REP_TERM_ID = -1;
    private static String TAG = "PortalFilterPreferences";

    private final SharedPreferences sharedPreferences;

    /**
     * Private; instances come only from the static factories, each bound to one named preferences
     * file opened in MODE_PRIVATE.
     */
    private PortalFilterPreferences(final SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Returns defaultValue when nothing has been saved for this school.
     */
    public String getReportingTermFilterDescription(final long schoolId, final String defaultValue) {
        return this.sharedPreferences.getString(PortalFilterPreferences.this.getSchoolSpecificFilterReportingTermDescriptionKey(schoolId), defaultValue);
    }

    public long getReportingTermFilterId(final long schoolId) {
        return this.sharedPreferences.getLong(getSchoolSpecificFilterReportingTermIdKey(schoolId), DEFAULT_TERM_OR_REP_TERM_ID);
    }

    public String getReportingTermFilterTitle(final long schoolId, final String defaultValue) {
        return this.sharedPreferences.getString(getSchoolSpecificFilterReportingTermTitleKey(schoolId), defaultValue);
    }

    /**
     * Example: schoolId 42 gives "reporting.term.filter.description-42". The trailing dash and
     * digits are what SharedPrefUtils parses to decide which keys to prune.
     */
    private String getSchoolSpecificFilterReportingTermDescriptionKey(final long schoolId) {
        return PREF_REPORTING_TERM_FILTER_DESCRIPTION + "-" + schoolId;
    }

    private String getSchoolSpecificFilterReportingTermIdKey(final long schoolId) {
        return PREF_REPORTING_TERM_FILTER_ID + "-" + schoolId;
    }

    private String getSchoolSpecificFilterReportingTermTitleKey(final long schoolId) {
        return PREF_REPORTING_TERM_FILTER_TITLE + "-" + schoolId;
    }

    private String getSchoolSpecificFilterTermDescriptionKey(final long schoolId) {
        return PREF_TERM_FILTER_DESCRIPTION + "-" + schoolId;
    }

    private String getSchoolSpecificFilterTermIdKey(final long schoolId) {
        return PREF_TERM_FILTER_ID + "-" + schoolId;
    }

    /**
     * Not keyed by school, so every school shares one sort index within a file; defaults to 1 when
     * never set.
     */
    public int getSortOptionIndex() {
        return this.sharedPreferences.getInt(PREF_SORT_ORDER, 1);
    }

    public String getTermFilterDescription(final long schoolId, final String defaultValue) {
        return this.sharedPreferences.getString(getSchoolSpecificFilterTermDescriptionKey(schoolId), defaultValue);
    }

    /**
     * Returns DEFAULT_TERM_OR_REP_TERM_ID when no term id has been saved for this school;
     * getReportingTermFilterId works the same way.
     */
    public long getTermFilterId(final long schoolId) {
        return this.sharedPreferences.getLong(getSchoolSpecificFilterTermIdKey(schoolId), DEFAULT_TERM_OR_REP_TERM_ID);
    }

    /**
     * Builds a loader that checks whether the stored term or reporting term filter id still exists.
     * 
     * @return a loader for QUERY_TYPE_REPORTING_TERM or QUERY_TYPE_TERM, null for any other query type
     */
    public Loader<Cursor> getCursorLoaderForQueryType(final long schoolId, final int queryType, final Activity activity, final String contentAuthority) {

        // Selects only _id for the row matching the saved id; when none is saved the query asks
        // for _id "-1".
        if (queryType == QUERY_TYPE_REPORTING_TERM) {
            return new CursorLoader(activity, ReportingTermContract.getTableUri(contentAuthority), new String[] { "_id" }, "_id=?",
                    new String[] { Long.toString(this.getReportingTermFilterId(schoolId)) }, null);
        } else if (queryType == QUERY_TYPE_TERM) {

            return new CursorLoader(activity, TermContract.getTableUri(contentAuthority), new String[] { "_id" }, "_id=?",
                    new String[] { Long.toString(this.getTermFilterId(schoolId)) }, null);
        }

        // Callers must handle null for query types other than the two term types.
        return null;
    }

    /**
     * The cursor should come from the loader built for the same schoolId and queryType; an empty
     * result means the saved term is gone.
     */
    public void validateQueryTypeViaCursor(final long schoolId, final int queryType, final Cursor cursor) {

        if (cursor.getCount() <= 0) {
            if (queryType == QUERY_TYPE_REPORTING_TERM) {
                // Only the id is reset; the saved description and title are left as they were.
                this.setReportingTermFilterId(schoolId, DEFAULT_TERM_OR_REP_TERM_ID);
            } else if (queryType == QUERY_TYPE_TERM) {
                this.setTermFilterId(schoolId, DEFAULT_TERM_OR_REP_TERM_ID);
            }
        }

    }

    public void setReportingTermFilterDescription(final long schoolId, final String description) {
        final SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(getSchoolSpecificFilterReportingTermDescriptionKey(schoolId), description);
        // commit writes synchronously on the calling thread; its boolean result is ignored here,
        // as in every setter below.
        editor.commit();
    }

    public void setReportingTermFilterId(final long schoolId, final long value) {
        final SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putLong(getSchoolSpecificFilterReportingTermIdKey(schoolId), value);
        editor.commit();
    }

    public void setReportingTermFilterTitle(final long schoolId, final String title) {

        final SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(getSchoolSpecificFilterReportingTermTitleKey(schoolId), title);
        editor.commit();
    }

    /**
     * Overwrites the one sort index for this file, affecting all schools.
     */
    public void setSortOptionIndex(final int value) {
        final SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(PREF_SORT_ORDER, value);
        editor.commit();
    }

    public void setTermFilterDescription(final long schoolId, final String description) {
        final SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(getSchoolSpecificFilterTermDescriptionKey(schoolId), description);
        editor.commit();
    }

    public void setTermFilterId(final long schoolId, final long value) {
        final SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putLong(getSchoolSpecificFilterTermIdKey(schoolId), value);
        editor.commit();
    }

    /**
     * Each call wraps the same named file in a new instance, so instances from repeated calls see
     * each other's writes.
     */
    public static PortalFilterPreferences getSectionEnrollmentFilterPreferences(final Context ctx) {
        return new PortalFilterPreferences(ctx.getSharedPreferences(SCHEDULE_FILTER_SHARED_PREFERENCES, Context.MODE_PRIVATE));
    }

    public static PortalFilterPreferences getAttendanceFilterPreferences(final Context ctx) {
        return new PortalFilterPreferences(ctx.getSharedPreferences(ATTENDANCE_FILTER_SHARED_PREFERENCES, Context.MODE_PRIVATE));
    }

    public static PortalFilterPreferences getGradeFilterPreferences(final Context ctx) {
        return new PortalFilterPreferences(ctx.getSharedPreferences(FINAL_GRADE_FILTER_SHARED_PREFERENCES, Context.MODE_PRIVATE));
    }

    public static PortalFilterPreferences getAssignmentFilterPreferences(final Context ctx) {
        return new PortalFilterPreferences(ctx.getSharedPreferences(ASSIGNMENT_FILTER_SHARED_PREFERENCES, Context.MODE_PRIVATE));
    }

    public static PortalFilterPreferences getActivityFilterPreferences(final Context ctx) {
        return new PortalFilterPreferences(ctx.getSharedPreferences(ACTIVITY_FILTER_SHARED_PREFERENCES, Context.MODE_PRIVATE));
    }
    
    
    /**
     * Exposes the raw file; writes through it bypass the "-schoolId" key scheme used by the
     * accessors.
     */
    public SharedPreferences getSharedPreferences() {
        
        return this.sharedPreferences;
        
    }
    
    /**
     * deletes all entity specific prefs for entities that don't exist in the provided list
     */
    public static void deleteSchoolSpecificPrefsExceptIds(final Context ctx, final List<Long> schoolIds) {
        // All five files are pruned inside one try: an exception stops the remaining files, and it
        // is logged instead of rethrown. In each file, any key ending in a dash and digits whose
        // number is not in schoolIds is removed, and a null list removes all of them; sort.order
        // has no such suffix and is kept.
        try {
            SharedPrefUtils.removeEntitySpecifiPrefsNotInEntities(PortalFilterPreferences.getAssignmentFilterPreferences(ctx).sharedPreferences, schoolIds);

            SharedPrefUtils.removeEntitySpecifiPrefsNotInEntities(PortalFilterPreferences.getAttendanceFilterPreferences(ctx).sharedPreferences, schoolIds);

            SharedPrefUtils.removeEntitySpecifiPrefsNotInEntities(PortalFilterPreferences.getGradeFilterPreferences(ctx).sharedPreferences, schoolIds);

            SharedPrefUtils.removeEntitySpecifiPrefsNotInEntities(PortalFilterPreferences.getSectionEnrollmentFilterPreferences(ctx).sharedPreferences, schoolIds);

            SharedPrefUtils.removeEntitySpecifiPrefsNotInEntities(PortalFilterPreferences.getActivityFilterPreferences(ctx).sharedPreferences, schoolIds);

           
        } catch (Exception ex) {
            Log.e(PortalFilterPreferences.TAG, "error while cleaning up school  specific preferences", ex);
        }

    }

}
