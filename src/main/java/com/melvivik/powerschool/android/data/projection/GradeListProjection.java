/*
 * Declares a table name, two column names and a URI builder for a grade list, while
 * TABLE_PROJECTION is null and the projection map gets no entries here.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class GradeListProjection {

    public static final String TABLE_NAME = "gradelist";

    public static final String TABLE_PROJECTION = null;

    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    public static final String GRADE_ID = "gradeId";
    public static final String STUDENT_ID = "studentId";

    public static Uri getTableUri(String contentProviderAuthority) {
        return  Uri.parse("content://" + contentProviderAuthority + "/" + TABLE_NAME);
    }
}
