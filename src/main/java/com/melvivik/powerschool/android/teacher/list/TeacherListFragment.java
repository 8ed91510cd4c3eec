/*
 * Lists the teachers of one student, chosen by the studentDcid fragment argument, showing each
 * teacher's name, an icon and a course title. onActivityCreated builds the custom adapter and
 * starts a cursor loader. onLoadFinished swaps in the cursor and then sets the empty-list view.
 * bindView records each row's school number in a view holder. onListItemClick reads that holder to
 * launch teacher detail with the student ids, teacherId as the row id, schoolId, and
 * navigateToSectionDetail set to true.
 */
package com.melvivik.powerschool.android.teacher.list;

import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.projection.TeacherListProjection;

public class TeacherListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "TeacherListFragment";

    /**
     * _id is required by CursorAdapter and becomes the id that onListItemClick sends as teacherId.
     * schoolNumber is copied into each row's holder.
     */
    private static final String[] QUERY_COLUMNS = new String[] {
            "studentDcid",
            "_id",
            "teacherFirstName",
            "teacherLastName",
            "teacherEmail",
            "sectionSchoolCourseTitle",
            "schoolNumber"
    };

    /**
     * The one placeholder is filled with the studentDcid argument in onCreateLoader.
     */
    private static final String QUERY_SELECTION = "studentDcid=?";

    private CursorAdapter cursorAdapter;

    private Uri teacherListProjectionUri;

    /**
     * Kept from onCreateView so onLoadFinished can pass the inflated layout to setEmptyListView.
     */
    private View teacherListView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run by this point, so teacherListView is set before any load
        // finishes. The adapter starts without a cursor.
        this.teacherListProjectionUri = TeacherListProjection.getTableUri(this.getString(R.string.powerschool_authority));
        this.cursorAdapter = new TeacherListCursorAdapter (this.getActivity(), R.layout.item_teacher, null,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        this.getLoaderManager().initLoader(0, null, this);
        this.setListAdapter(cursorAdapter);
        this.setHasOptionsMenu(false);
        this.setTitle(this.getString(R.string.teachers_title));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        // A missing argument reads as 0 and is sent as "0".
        String studentDcid = Long.toString(this.getArguments().getLong("studentDcid"));
        String[] queryArgs = new String[] { studentDcid };

        CursorLoader cursorLoader = new CursorLoader(this.getActivity(),
                this.teacherListProjectionUri,
                QUERY_COLUMNS,
                QUERY_SELECTION,
                queryArgs,
                null);

        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.teacherListView = inflater.inflate(R.layout.frag_list, container, false);
        return this.teacherListView;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Log.d(TAG, "onListItemClick");

        try {
            ActivityInfo ai = this.getActivity().getPackageManager().getActivityInfo(
                    this.getActivity().getComponentName(), PackageManager.GET_META_DATA);

            // bindView sets this holder on every bound row, so it is present for any data row that
            // is tapped.
            TeacherViewHolder viewHolder = (TeacherViewHolder) view.getTag();

            Intent i = new Intent(ai.metaData.getString(
                    "com.melvivik.powerschool.android.teacher.detail.TeacherDetailActivity"));
            i.putExtra("studentDcid", this.getArguments().getLong("studentDcid"));
            i.putExtra("studentId", this.getArguments().getLong("studentId"));
            i.putExtra("teacherId", id);
            // The holder's schoolNumber becomes schoolId, which the detail screen uses for its
            // school filter.
            i.putExtra("schoolId", viewHolder.schoolNumber);
            i.putExtra("navigateToSectionDetail", true);
            this.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NNFE");
        }


        // Runs whether the launch succeeded or threw NameNotFoundException.
        super.onListItemClick(listView, view, position, id);
    }

    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        Log.d(TAG, "onLoaderReset");
        this.cursorAdapter.swapCursor(null);
    }

    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        Log.d(TAG, "onLoadFinished");
        this.cursorAdapter.swapCursor(cursor);
        // Called after every load, so the empty state always matches the newest cursor.
        this.setEmptyListView(this.teacherListView, R.drawable.no_data_teachers,
                this.getString(R.string.no_teacher_data));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host activity is cast to BaseActivity, so this fragment only works inside a subclass
        // of it; the fragment arguments are passed along for the name prompt.
        BaseActivity baseActivity = (BaseActivity) this.getActivity();
        baseActivity.promptForPreferredNameIfNeeded(this.getArguments());
    }

    @Override
    public boolean isPullToRefreshAvailable() {
        return false;
    }

    @Override
    public Intent getFilterIntent() {
        return null;
    }

    private class TeacherListCursorAdapter extends BaseCursorAdapter {


        private TeacherListCursorAdapter (Context context, int layoutResId, Cursor c, int flags) {
            super(context, layoutResId, c, flags);
        }

        /**
         * Runs for each row, including recycled views, so every field is rewritten from the
         * current cursor position.
         */
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);

            Log.d(TAG, "onBindView");
            TeacherViewHolder viewHolder = (TeacherViewHolder) view.getTag();

            // A view is given a holder on its first bind and keeps reusing it afterwards.
            if (viewHolder == null) {
                viewHolder = new TeacherViewHolder();
                view.setTag(viewHolder);
            }

            // Stored on every bind because a recycled view may now show a different school's row.
            viewHolder.schoolNumber = cursor.getLong(cursor.getColumnIndexOrThrow("schoolNumber"));

            String teacherFirstName = cursor.getString(cursor.getColumnIndexOrThrow("teacherFirstName"));
            String teacherLastName = cursor.getString(cursor.getColumnIndexOrThrow("teacherLastName"));
            TextView textView = (TextView) view.findViewById(R.id.teacherName);
            textView.setText(teacherFirstName + " " + teacherLastName);

            ImageView imageView = (ImageView) view.findViewById(R.id.teacherIcon);
            String teacherEmail = cursor.getString(cursor.getColumnIndexOrThrow("teacherEmail"));
            // Rows with an email get the email icon, and rows without one get the plain large
            // teacher icon.
            if (teacherEmail == null) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_teacher_large));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_teacher_email));
            }

            textView = (TextView) view.findViewById(R.id.schoolCourseTitle);
            textView.setText(cursor.getString(cursor.getColumnIndexOrThrow("sectionSchoolCourseTitle")));
        }
    }

    /**
     * Holds only the school number; the teacher id already arrives as the row id in
     * onListItemClick.
     */
    private class TeacherViewHolder {
        long schoolNumber;
    }
}
