/*
 * Describes the reporting terms that apply to a student, for a content provider. It follows the
 * student's section enrollments to their sections, the sections' terms and those terms' reporting
 * terms. It exposes the term id, title, abbreviation and end date.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ReportingTermListProjection {

    public static final String TABLE_NAME = "reportingTermListlist";
    /**
     * Terms are matched on term id and school number, and reporting terms on term id and school. A
     * reporting term therefore appears once for each enrolled section whose term contains it. The
     * same _id repeats across rows unless the query groups or deduplicates them.
     */
    public static final String TABLE_PROJECTION = "students st JOIN sectionenrollments se ON st._id = se.studentDcId " +
            "JOIN sections s ON se.sectionId= s._id " +
            "JOIN terms t ON s.termID= t.termId AND s.schoolNumber= t.schoolNumber " +
                "JOIN reportingterms rt ON t.termId= rt.termid AND t.schoolNumber= rt.schoolid";

    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    public static final String REPORTING_TERM_ID = "_id";

    public static final String STUDENT_DCID = "reportingTermStudentDcid";

    public static final String ABBREVIATION = "reportingTermAbbreviation";
    public static final String TITLE = "reportingTermTitle";
    public static final String REPORTING_TERM_END_DATE = "reportingTermEndDate";

    static {
        //These are the columns that will be returned by the query
        PROJECTION_MAP.put(REPORTING_TERM_ID, "rt._id AS " + REPORTING_TERM_ID);
        PROJECTION_MAP.put(STUDENT_DCID, "st._id AS " + STUDENT_DCID);
        PROJECTION_MAP.put(TITLE, "rt.title AS " + TITLE);
        PROJECTION_MAP.put(ABBREVIATION, "rt.abbreviation AS " + ABBREVIATION);
        PROJECTION_MAP.put(REPORTING_TERM_END_DATE, "rt.endDate AS " + REPORTING_TERM_END_DATE);
    }

    public static Uri getTableUri(String contentProviderAuthority) {
        return  Uri.parse("content://" + contentProviderAuthority + "/" + TABLE_NAME);
    }

}
