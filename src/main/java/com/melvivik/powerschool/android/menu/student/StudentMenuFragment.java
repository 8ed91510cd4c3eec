/*
 * Builds the side menu of a school portal: a fixed header, one expandable row per student loaded
 * from a content provider, and a footer with settings, help and logout. onActivityCreated sets up
 * the list, attaches the header and footer, starts the cursor loader and installs the adapter. The
 * loader callbacks hand each new cursor to StudentMenuCursorAdapter, whose bindView fills a
 * student row and wires its sub-options. Every menu choice builds a fragment with an argument
 * Bundle and passes it to the host activity's activateFragment, usually bumping a view counter in
 * PreferenceManager. The host activity must implement PortalCallbackInterface, since every click
 * casts getActivity() to it.
 */
package com.melvivik.powerschool.android.menu.student;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.ResourceCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.list.ActivityListFragment;
import com.melvivik.powerschool.android.assignment.list.AssignmentListFragment;
import com.melvivik.powerschool.android.attendance.list.AttendanceListFragment;
import com.melvivik.powerschool.android.balance.list.BalanceTransactionTabsFragment;
import com.melvivik.powerschool.android.bulletin.list.BulletinPagerFragment;
import com.melvivik.powerschool.android.calendar.CalendarFragment;
import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.FileUtils;
import com.melvivik.powerschool.android.course.list.SectionEnrollmentListFragment;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;
import com.melvivik.powerschool.android.emailalerts.EmailAlertsFragment;
import com.melvivik.powerschool.android.event.list.EventContainerBaseFragment;
import com.melvivik.powerschool.android.feed.LiveFeedListFragment;
import com.melvivik.powerschool.android.grade.list.GradeTabsActivity;
import com.melvivik.powerschool.android.grade.list.GradeTabsFragment;
import com.melvivik.powerschool.android.help.HelpCenterFragment;
import com.melvivik.powerschool.android.portal.PortalCallbackInterface;
import com.melvivik.powerschool.android.settings.ApplicationSettingsFragment;
import com.melvivik.powerschool.android.student.summaries.StudentSummariesFragment;
import com.melvivik.powerschool.android.teacher.list.TeacherListFragment;
import com.melvivik.powerschool.android.utilities.StudentUtils;

/**
 * Shows a menu of options for the student such as "Grades" and "Schedule".
 */
public class StudentMenuFragment extends ListFragment implements OnClickListener, LoaderCallbacks<Cursor> {

    private static final String                   TAG                          = "StudentMenuFragment";

    private static final String                   STUDENT_COUNT                = "studentCount";
    /**
     * Projection for the student query; the last entry is a subquery that puts the total number of
     * rows in the students table on every row under the alias studentCount, so with three students
     * each row carries 3 and bindView can read the total from any single row.
     */
    private static final String[]                 QUERY_COLUMNS                = new String[] { "_id", "studentId", "firstName", "lastName", "gradeLevel", "schoolId", "mealBalance", "feebalanace", "absenceCount", "feeTrxnCount", "mealTrxnCount", "preferredName", "currentTerm", "currentGPA", "(SELECT COUNT(*) FROM students)  as " + STUDENT_COUNT };

    /**
     * Written by bindView on every bound row, so it holds the total from the last cursor bound;
     * the settings button reads it to decide whether to pass a student.
     */
    private int                                   studentCount                 = 0;
    /**
     * The _id of the most recently bound student row; only meaningful to the settings button when
     * studentCount is 1, because then the last bound row is the only student.
     */
    private Long                                  studentDcid;
    private CursorAdapter                         adapter;
    private Uri                                   studentListUri;
    /**
     * Kept so syncInProgress and syncComplete can toggle it; it is null until onActivityCreated
     * has run.
     */
    private View                                  logoutMenuButton;
    /**
     * Arguments for the all-schools announcement list, with filterBySchool false, in contrast to
     * the per-student bundle built in bindView.
     */
    private Bundle                                allBulletinsBundle;
    /**
     * Created first in onActivityCreated because every click listener below uses it to count
     * views.
     */
    private PreferenceManager                     preferenceManager;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Log.d(TAG, "onActivityCreated");

        super.onActivityCreated(savedInstanceState);

        // Wraps the app's private shared preferences so the increment calls below persist counts
        // across launches.
        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));

        ListView menuListView = getListView();
        menuListView.setBackgroundResource(R.color.pearson_menu_background);
        menuListView.setDivider(new ColorDrawable(getResources().getColor(R.color.pearson_menu_item_separator)));
        // Divider is one dp tall, converted to pixels for the device's screen density.
        menuListView.setDividerHeight(FileUtils.convertDpToPixels(getActivity(), 1));
        studentListUri = StudentListProjection.getTableUri(getString(R.string.powerschool_authority));
        // Starts with no cursor; onLoadFinished supplies one. Flag value 2 is
        // CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, so the adapter watches its cursor for
        // content changes rather than auto-requerying.
        adapter = new StudentMenuCursorAdapter(getActivity(), R.layout.portal_menu_item_student, null, 2);

        LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
        View listViewHeader = layoutInflater.inflate(R.layout.portal_menu_header, null, false);
        View listViewFooter = layoutInflater.inflate(R.layout.portal_menu_footer, null, false);

        menuListView.addHeaderView(listViewHeader);

        // Zero ids here mean no particular student or school, so the calendar and other
        // destinations opened from this shared header entry get family-wide arguments rather than
        // one student's.
        final Bundle commonBundle = new Bundle();
        commonBundle.putLong("studentDcid", 0);
        commonBundle.putLong("schoolId", 0);

        // The 7 is passed through unchanged to activateFragment; the per-student calendar in
        // bindView passes the same value.
        menuListView.findViewById(R.id.familyCalendarMenuOption).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                CalendarFragment calendarFragment = new CalendarFragment();
                calendarFragment.setArguments(commonBundle);

                ((PortalCallbackInterface) getActivity()).activateFragment(calendarFragment, 7);

                preferenceManager.incrementCalendarViewCount();
            }
        });

        menuListView.findViewById(R.id.studentSummariesMenuOption).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                StudentSummariesFragment studentSummariesFragment = new StudentSummariesFragment();
                ((PortalCallbackInterface) getActivity()).activateFragment(studentSummariesFragment);
            }
        });

        allBulletinsBundle = new Bundle();
        allBulletinsBundle.putBoolean("filterBySchool", false);

        menuListView.findViewById(R.id.allAnnoucementsMenuOption).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                BulletinPagerFragment bulletinsFragment = new BulletinPagerFragment();
                bulletinsFragment.setArguments(allBulletinsBundle);
                ((PortalCallbackInterface) getActivity()).activateFragment(bulletinsFragment);

                preferenceManager.incrementAnnouncementListViewCount();
            }
        });

        // Header and footer are both added before setListAdapter below, which older platform
        // versions require; adding them after an adapter is set throws there.
        menuListView.addFooterView(listViewFooter);
        menuListView.setHeaderDividersEnabled(false);
        menuListView.setFooterDividersEnabled(false);

        // Loader id 0 with no arguments; onCreateLoader builds the query, and the loader delivers
        // results to onLoadFinished on the main thread and re-queries when the provider reports
        // changes.
        getLoaderManager().initLoader(0, null, this);

        setListAdapter(adapter);

        listViewHeader.findViewById(R.id.liveFeedMenuText).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                EventContainerBaseFragment liveFeedFragment = new LiveFeedListFragment();
                ((PortalCallbackInterface) getActivity()).activateFragment(liveFeedFragment);
            }
        });

        listViewFooter.findViewById(R.id.applicationSettingsMenuButton).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens without arguments when there are zero or several students, leaving the
                // settings screen to choose a student itself.
                ApplicationSettingsFragment applicationSettingsFragment = new ApplicationSettingsFragment();

                // With a single student the settings open for that student
                if (studentCount == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("studentDcid", studentDcid);
                    applicationSettingsFragment.setArguments(bundle);
                }

                ((PortalCallbackInterface) getActivity()).activateFragment(applicationSettingsFragment);
                preferenceManager.incrementAppSettingsViewCount();
            }
        });

        // Help and logout share this fragment's onClick, which tells them apart by view id.
        listViewFooter.findViewById(R.id.helpCenterMenuButton).setOnClickListener(this);

        logoutMenuButton = listViewFooter.findViewById(R.id.logoutMenuButton);
        logoutMenuButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Handles only the footer's help and logout buttons; any other id falls through both
        // branches and does nothing.
        Log.d(TAG, "onClick");

        int resourceId = view.getId();

        // The two false arguments are passed unchanged to the host's logOut.
        if (resourceId == R.id.logoutMenuButton) {
            ((PortalCallbackInterface) getActivity()).logOut(false, false);
        }

        else if (resourceId == R.id.helpCenterMenuButton) {
            ((PortalCallbackInterface) getActivity()).activateFragment(new HelpCenterFragment());
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // Called once by initLoader for id 0; the bundle argument is unused because the query is
        // fixed.
        Log.d(TAG, "onCreateLoader");


        // No selection, so every student is returned; sorted by first name, then last name, then
        // grade level, which sets the order of rows in the menu.
        CursorLoader cursorLoader = new CursorLoader(getActivity(), studentListUri, QUERY_COLUMNS, null, null, "firstName ASC, lastName ASC, gradeLevel ASC");

        return cursorLoader;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Expands or collapses a student row and stores the new state so it survives rebinding.
        Log.d(TAG, "onListItemClick");

        super.onListItemClick(l, v, position, id);

        // bindView tags only student rows with their arrow and section, so header and footer
        // clicks get null here and are ignored.
        ImageView studentMenuExpandedArrow = (ImageView) v.getTag(R.id.studentMenuExpandedArrow);

        if (studentMenuExpandedArrow != null) {

            View studentMenuExpandedSection = (View) v.getTag(R.id.studentMenuExpandedSection);

            // id is the row's _id supplied by the cursor adapter, the same key bindView uses as
            // studentDcid, so the stored state matches what bindView restores later.
            if (StudentUtils.isStudentMenuExpanded(getActivity(), id)) {
                studentMenuExpandedArrow.setImageResource(R.drawable.disclosure_accessor);
                studentMenuExpandedSection.setVisibility(View.GONE);
                StudentUtils.setStudentMenuExpanded(getActivity(), id, false);
            }

            else {
                studentMenuExpandedArrow.setImageResource(R.drawable.disclosure_accessor_down);
                studentMenuExpandedSection.setVisibility(View.VISIBLE);
                StudentUtils.setStudentMenuExpanded(getActivity(), id, true);
            }

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Clearing the cursor drops the adapter's reference before the loader closes it, so no row
        // binds against a closed cursor.
        Log.d(TAG, "onLoaderReset");

        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        Log.d(TAG, "onLoadFinished");

        // swapCursor, unlike changeCursor, does not close the previous cursor; the loader owns and
        // closes its cursors itself.
        adapter.swapCursor(cursor);

    }

    /**
     * Shows logout again once the host reports sync finished; must not be called before
     * onActivityCreated has set logoutMenuButton.
     */
    public void syncComplete() {

        logoutMenuButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides logout while a sync runs, so the user cannot log out during it.
     */
    public void syncInProgress() {

        logoutMenuButton.setVisibility(View.GONE);
    }

    /**
     * Inflates one row per student from the layout passed in, and binds it in bindView.
     */
    private class StudentMenuCursorAdapter extends ResourceCursorAdapter {

        private StudentMenuCursorAdapter(Context context, int layout, Cursor c, int flags) {

            // Flags are forwarded unchanged to ResourceCursorAdapter, which handles them.
            super(context, layout, c, flags);
        }

        @Override
        public void bindView(View view, Context ctx, Cursor cursor) {

            // These two assignments write the fragment's fields on every bind, so after the list
            // is drawn they reflect whichever row was bound last.
            studentDcid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            studentCount = cursor.getInt(cursor.getColumnIndexOrThrow(STUDENT_COUNT));
            final long studentId = cursor.getLong(cursor.getColumnIndexOrThrow("studentId"));
            final long schoolId = cursor.getLong(cursor.getColumnIndexOrThrow("schoolId"));
            int attendanceCount = cursor.getInt(cursor.getColumnIndexOrThrow("absenceCount"));

            TextView studentNameTextView = (TextView) view.findViewById(R.id.studentNameText);
            ImageView studentPhotoIcon = (ImageView) view.findViewById(R.id.studentPhotoIcon);

            studentNameTextView.setText(StudentUtils.getStudentName(ctx, cursor, false, true, true));
            // Photo is looked up by the student's _id.
            studentPhotoIcon.setImageDrawable(StudentUtils.getStudentPhotoSideMenuIcon(getActivity(), studentDcid));

            String currentTerm = cursor.getString(cursor.getColumnIndexOrThrow("currentTerm"));
            String currentGpa = cursor.getString(cursor.getColumnIndexOrThrow("currentGPA"));

            // GPA line is shown only when both term and GPA are non-empty; if either is null or
            // empty it is hidden. Because rows are recycled, each branch sets visibility
            // explicitly so a hidden line does not stay shown from another student.
            if (((currentTerm == null) || (currentTerm.length() == 0)) && ((currentGpa == null) || (currentGpa.length() == 0))) {
                ((TextView) view.findViewById(R.id.studentMenuGpaText)).setVisibility(View.GONE);
            }

            else if ((currentTerm == null) || (currentTerm.length() == 0) || (currentGpa == null) || (currentGpa.length() == 0)) {
                ((TextView) view.findViewById(R.id.studentMenuGpaText)).setVisibility(View.GONE);
            }
            else {
                ((TextView) view.findViewById(R.id.studentMenuGpaText)).setText(getString(R.string.gpa) + " (" + currentTerm + "): " + currentGpa);
                ((TextView) view.findViewById(R.id.studentMenuGpaText)).setVisibility(View.VISIBLE);
            }

            ((TextView) view.findViewById(R.id.studentMenuAttendanceAbsenceCountText)).setText(getString(R.string.absences) + ": " + attendanceCount);
            TextView balancesInfoTextView = ((TextView) view.findViewById(R.id.studentMenuBalancesText));

            // Collects the fee and meal balance texts; each part is added only when its
            // transaction count is above zero and its balance column is not null.
            StringBuffer balancesInfo = new StringBuffer();

            int feeTransactionCount = cursor.getInt(cursor.getColumnIndexOrThrow("feeTrxnCount"));
            // Column name is spelled feebalanace, matching QUERY_COLUMNS; both must change
            // together.
            int feeBalance_columnIndex = cursor.getColumnIndexOrThrow("feebalanace");

            if ((feeTransactionCount > 0) && (!cursor.isNull(feeBalance_columnIndex))) {
                float feeBalance = cursor.getFloat(feeBalance_columnIndex);
                balancesInfo.append(ctx.getString(R.string.student_menu_fee_balance_format, feeBalance));
            }

            int mealTransactionCount = cursor.getInt(cursor.getColumnIndexOrThrow("mealTrxnCount"));
            int mealBalance_columnIndex = cursor.getColumnIndexOrThrow("mealBalance");

            if ((mealTransactionCount > 0) && (!cursor.isNull(mealBalance_columnIndex))) {
                float mealBalance = cursor.getFloat(mealBalance_columnIndex);

                // Inserts a space only between the two parts, so with only a meal balance there is
                // no leading space.
                if (balancesInfo.length() > 0) {
                    balancesInfo.append(" ");
                }

                balancesInfo.append(ctx.getString(R.string.student_menu_meal_balance_format, mealBalance));
            }

            // With balance text, the label's CENTER_IN_PARENT rule is cleared (passing 0 removes
            // the rule) so it sits beside the shown text; with none, the text is hidden and the
            // label is centered. Both branches reset state because the row view may be reused from
            // another student.
            if (balancesInfo.length() > 0) {
                TextView balancesInfoTextViewLabel = ((TextView) view.findViewById(R.id.studentMenuBalancesTextLabel));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) balancesInfoTextViewLabel.getLayoutParams();
                balancesInfoTextView.setText(balancesInfo);
                balancesInfoTextView.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                balancesInfoTextViewLabel.setLayoutParams(layoutParams);
            }
            else {
                TextView balancesInfoTextViewLabel = ((TextView) view.findViewById(R.id.studentMenuBalancesTextLabel));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) balancesInfoTextViewLabel.getLayoutParams();
                balancesInfoTextView.setText("");
                balancesInfoTextView.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                balancesInfoTextViewLabel.setLayoutParams(layoutParams);
            }

            ImageView studentMenuExpandedArrow = (ImageView) view.findViewById(R.id.studentMenuExpandedArrow);
            View studentMenuExpandedSection = view.findViewById(R.id.studentMenuExpandedSection);

            // Tags let onListItemClick reach these views from the clicked row without searching
            // again, and mark the row as a student row.
            view.setTag(R.id.studentMenuExpandedArrow, studentMenuExpandedArrow);
            view.setTag(R.id.studentMenuExpandedSection, studentMenuExpandedSection);

            // Restores the saved expanded state for this student, since a recycled view may still
            // show another student's state.
            if (StudentUtils.isStudentMenuExpanded(getActivity(), studentDcid)) {
                studentMenuExpandedArrow.setImageResource(R.drawable.disclosure_accessor_down);
                studentMenuExpandedSection.setVisibility(View.VISIBLE);
            } else {
                studentMenuExpandedArrow.setImageResource(R.drawable.disclosure_accessor);
                studentMenuExpandedSection.setVisibility(View.GONE);
            }

            // A new final bundle per bind, captured by this row's listeners, so each option opens
            // with this student's ids even after the view is reused.
            final Bundle commonBundle = new Bundle();

            commonBundle.putLong("studentDcid", studentDcid);
            commonBundle.putLong("studentId", studentId);
            commonBundle.putLong("schoolId", schoolId);
            commonBundle.putString("com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME", cursor.getString(cursor.getColumnIndexOrThrow("firstName")));

            // Copy of the student arguments plus filterBySchool true; used by announcements and
            // activities, while the other options get commonBundle.
            final Bundle studentBulletinBundle = new Bundle(commonBundle);
            studentBulletinBundle.putBoolean("filterBySchool", true);

            // Listeners are reassigned on every bind so a recycled row never keeps listeners
            // holding another student's bundle.
            view.findViewById(R.id.studentMenuCalendarText).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    CalendarFragment calendarFragment = new CalendarFragment();
                    calendarFragment.setArguments(commonBundle);

                    ((PortalCallbackInterface) getActivity()).activateFragment(calendarFragment, 7);

                    preferenceManager.incrementCalendarViewCount();
                }
            });

            view.findViewById(R.id.studentMenuCoursesText).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    SectionEnrollmentListFragment sectionEnrollmentListFragment = new SectionEnrollmentListFragment();
                    sectionEnrollmentListFragment.setArguments(commonBundle);
                    ((PortalCallbackInterface) getActivity()).activateFragment(sectionEnrollmentListFragment);

                    preferenceManager.incrementScheduleListViewCount();
                }

            });

            view.findViewById(R.id.studentMenuAssignmentsText).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    BaseListFragment assignmentListFragment = new AssignmentListFragment();
                    assignmentListFragment.setArguments(commonBundle);
                    ((PortalCallbackInterface) getActivity()).activateFragment(assignmentListFragment);

                    preferenceManager.incrementAssignmentListViewCount();
                }
            });

            view.findViewById(R.id.studentMenuGradesText).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    // From Honeycomb on, grades open as a fragment in the host; on older versions
                    // they open in GradeTabsActivity with the arguments nested under the
                    // gradeListArgs extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                        GradeTabsFragment gradeTabsFragment = new GradeTabsFragment();
                        gradeTabsFragment.setArguments(commonBundle);
                        ((PortalCallbackInterface) getActivity()).activateFragment(gradeTabsFragment);
                    }

                    else {
                        Intent intent = new Intent(getActivity(), GradeTabsActivity.class);
                        intent.putExtra("gradeListArgs", commonBundle);
                        StudentMenuFragment.this.startActivity(intent);
                    }

                    // Counted on both paths, after the screen is opened.
                    preferenceManager.incrementFinalGradeListViewCount();
                }
            });

            view.findViewById(R.id.studentMenuAttendance).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    AttendanceListFragment attendanceListFragment = new AttendanceListFragment();
                    attendanceListFragment.setArguments(commonBundle);
                    ((PortalCallbackInterface) getActivity()).activateFragment(attendanceListFragment);

                    preferenceManager.incrementAttendanceListViewCount();
                }
            });

            view.findViewById(R.id.studentMenuTeachersText).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    TeacherListFragment teacherListFragment = new TeacherListFragment();
                    teacherListFragment.setArguments(commonBundle);
                    ((PortalCallbackInterface) getActivity()).activateFragment(teacherListFragment);

                    preferenceManager.incrementTeacherListViewCount();
                }
            });

            view.findViewById(R.id.studentMenuBalances).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    BalanceTransactionTabsFragment balanceTrxnTabsFragment = new BalanceTransactionTabsFragment();
                    balanceTrxnTabsFragment.setArguments(commonBundle);
                    ((PortalCallbackInterface) getActivity()).activateFragment(balanceTrxnTabsFragment);

                    preferenceManager.incrementBalanceViewCount();
                }
            });


            view.findViewById(R.id.studentMenuAnnouncementsText).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    BulletinPagerFragment bulletinsFragment = new BulletinPagerFragment();
                    bulletinsFragment.setArguments(studentBulletinBundle);
                    ((PortalCallbackInterface) getActivity()).activateFragment(bulletinsFragment);

                    preferenceManager.incrementAnnouncementListViewCount();
                }
            });

            view.findViewById(R.id.studentMenuActivitiesText).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    ActivityListFragment ActivityListFragment = new ActivityListFragment();
                    ActivityListFragment.setArguments(studentBulletinBundle);
                    ((PortalCallbackInterface) getActivity()).activateFragment(ActivityListFragment);

                    preferenceManager.incrementActivityListViewCount();
                }
            });

            // This option opens without recording a view count in preferenceManager.
            view.findViewById(R.id.studentMenuEmailAlertsText).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    EmailAlertsFragment emailAlertsFragment = new EmailAlertsFragment();
                    emailAlertsFragment.setArguments(commonBundle);
                    ((PortalCallbackInterface) getActivity()).activateFragment(emailAlertsFragment);
                }
            });

        }
    }
}
