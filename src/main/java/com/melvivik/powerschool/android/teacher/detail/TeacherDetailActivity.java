/*
 * Shows one teacher's name and email above the courses that teacher teaches a given student at a
 * given school, all inside a single ListView. onCreate adds two header views, fills the teacher
 * header at once with a direct content provider query, then starts a cursor loader whose callbacks
 * swap course rows into a SimpleCursorAdapter. The intent extras studentDcid, teacherId and
 * schoolId supply the query keys. Tapping the email opens a send chooser. Tapping a course row
 * opens section detail only when the launching intent set navigateToSectionDetail.
 */
package com.melvivik.powerschool.android.teacher.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.TeacherContract;
import com.melvivik.powerschool.android.data.projection.TeacherDetailCourseProjection;

public class TeacherDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "TeacherDetailActivity";

    /**
     * Includes _id because CursorAdapter needs a column with that name; its value becomes the row
     * id that onItemClick passes on as sectionId.
     */
    private static final String[] QUERY_COLUMNS = new String[] {
            "_id",
            "courseTitle",
            "courseExpression",
            "termAbbrev",
            "termTitle"
    };

    /**
     * Paired by index with ADAPTER_VIEWS, so courseTitle fills R.id.course_title and termTitle
     * fills R.id.term_title; both arrays must keep the same length and order.
     */
    private static final String[] ADAPTER_COLUMNS = new String[] {
            "courseTitle",
            "courseExpression",
            "termAbbrev",
            "termTitle"
    };

    private static final int ADAPTER_VIEWS[] = new int[] {
            R.id.course_title,
            R.id.course_expression,
            R.id.term_abbrev,
            R.id.term_title
    };

    private static final String TERMS_SCHOOL_NUMBER = "ter.schoolNumber";

    /**
     * The three placeholders are filled in order by getQuerySelectionArgs: student dcid, teacher
     * id, then school number.
     */
    private static final String QUERY_SELECTION = "studentDcId=? AND "
            + "teacherID=? AND "
            + TERMS_SCHOOL_NUMBER + "=?";

    /**
     * Lives inside the course section header, not as the ListView's own empty view, so it scrolls
     * with the other header rows.
     */
    private TextView courseListEmptyView;

    private CursorAdapter coursesCursorAdapter;

    View courseListHeaderViewContainer;

    private Uri teacherDetailCourseProjectionUri;

    @Override
    public void onClick(View view) {
        String emailTag = (String) view.getTag();

        // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
        String[] to = { emailTag };
        Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        sendEmailIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendEmailIntent, "Send teacher email..."));
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frag_list);
        getSupportActionBar().setTitle(getString(R.string.act_teacher_details));

        this.teacherDetailCourseProjectionUri = TeacherDetailCourseProjection.getTableUri(this.getString(R.string.powerschool_authority));

        // Starts with no cursor; rows appear only once onLoadFinished swaps one in.
        this.coursesCursorAdapter = new SimpleCursorAdapter (this,
                R.layout.item_course,
                null,
                ADAPTER_COLUMNS,
                ADAPTER_VIEWS,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        ListView listView = (ListView) this.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        View headerView = this.getLayoutInflater().inflate(R.layout.list_header_teacher_detail,
                null,
                false);
        // Headers are added before setAdapter, since older ListView versions reject addHeaderView
        // after an adapter is set.
        listView.addHeaderView(headerView);

        // Inflate course list header and set course-related header view items.
        this.courseListHeaderViewContainer = this.getLayoutInflater().inflate(R.layout.header_section_list, null);
        TextView courseListTextViewHeader = (TextView) this.courseListHeaderViewContainer.findViewById(R.id.sectionText);
        courseListTextViewHeader.setText(this.getString(R.string.courses));
        this.courseListEmptyView = (TextView) this.courseListHeaderViewContainer.findViewById(android.R.id.empty);
        this.courseListEmptyView.setText(this.getString(R.string.empty_course_list_message));
        listView.addHeaderView(this.courseListHeaderViewContainer);

        // Must run after the teacher header is added to the list, because it finds
        // R.id.teacher_name and R.id.teacher_email through the activity's view tree.
        this.loadHeaderContent();

        // Loader id 0 is the only loader here; initLoader reuses an existing one, for example
        // after rotation, instead of querying again.
        this.getSupportLoaderManager().initLoader(0, null, this);
        listView.setAdapter(this.coursesCursorAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = new CursorLoader(this,
                this.teacherDetailCourseProjectionUri,
                QUERY_COLUMNS,
                QUERY_SELECTION,
                this.getQuerySelectionArgs(),
                null);

        return cursorLoader;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Bundle b = this.getIntent().getExtras();
        // Header rows report an id of -1, and row ids from _id are positive, so id <= 0 ignores
        // taps on the teacher and course headers.
        if (id <= 0 || !b.getBoolean("navigateToSectionDetail", false)) {
            return;
        }

        try {
            // The target action is read from this activity's manifest meta-data, keyed by the
            // section detail class name, so each app can route to its own screen.
            ActivityInfo ai = this.getPackageManager().getActivityInfo(
                    this.getComponentName(),
                    PackageManager.GET_META_DATA);

            Intent i = new Intent(ai.metaData.getString(
                    "com.melvivik.powerschool.android.course.detail.SectionDetailActivity"));
            // Student ids are forwarded from this activity's own extras, and the tapped course
            // row's _id goes along as sectionId.
            i.putExtra("studentDcid", this.getIntent().getExtras().getLong("studentDcid"));
            i.putExtra("studentId", this.getIntent().getExtras().getLong("studentId"));
            i.putExtra("sectionId", id);
            this.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing component is only logged; the tap then does nothing.
            Log.e(TAG, "NNFE");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        this.coursesCursorAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        this.coursesCursorAdapter.swapCursor(cursor);
    }

    /**
     * Bundle.getLong gives 0 for an absent key, so a missing extra becomes "0". With studentDcid
     * 42, teacherId 7 and schoolId 100, the result is {"42", "7", "100"}.
     */
    private String[] getQuerySelectionArgs () {
        Bundle bundle = this.getIntent().getExtras();

        return new String[] {
                Long.toString(bundle.getLong("studentDcid")),
                Long.toString(bundle.getLong("teacherId")),
                Long.toString(bundle.getLong("schoolId"))
        };
    }

    /**
     * Runs on the calling thread during onCreate. It queries the teacher table URI with the
     * teacher id appended as a path segment, for example .../7, and reads only the first row.
     */
    private void loadHeaderContent() {
        Bundle bundle = this.getIntent().getExtras();
        String teacherId = Long.toString(bundle.getLong("teacherId"));

        Uri teacherUriWithId = TeacherContract.getTableUri(this.getString(R.string.powerschool_authority))
                .buildUpon()
                .appendPath(teacherId)
                .build();

        Cursor headerInformationCursor = this.getContentResolver().query(teacherUriWithId, null, null, null, null);

        // With no matching row, the header keeps its inflated defaults and the email view keeps
        // its layout visibility.
        if (headerInformationCursor.moveToFirst()) {
            String firstName = headerInformationCursor.getString(headerInformationCursor.getColumnIndex("firstName"));
            String lastName = headerInformationCursor.getString(headerInformationCursor.getColumnIndex("lastName"));
            String email = headerInformationCursor.getString(headerInformationCursor.getColumnIndexOrThrow("email"));

            TextView textView = (TextView) this.findViewById(R.id.teacher_name);
            textView.setText(firstName + " " + lastName);

            View teacherEmailView = this.findViewById(R.id.teacher_email);
            // A null email hides the email row. Otherwise the address is shown, stored as the tag
            // onClick reads, and made clickable.
            if (email == null) {
                teacherEmailView.setVisibility(View.GONE);
            } else {
                textView = (TextView) this.findViewById(R.id.teacher_email);
                textView.setText(email);

                teacherEmailView.setTag(email);
                teacherEmailView.setOnClickListener(this);

                teacherEmailView.setVisibility(View.VISIBLE);
            }
        }
        // Closed on both branches, after its values are copied into the views.
        headerInformationCursor.close();
    }
}
