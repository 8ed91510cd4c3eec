/*
 * Lets the user pick which kinds of items the live feed shows, with one toggle for each of nine
 * preferences. onCreate sets every toggle from the inherited preferenceManager, and onPause writes
 * every toggle's state back. Nothing is saved on each tap, so the stored values change only when
 * the activity leaves the foreground. Each visit then rewrites all nine values, changed or not.
 */
package com.melvivik.powerschool.android.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;

public class LiveFeedSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each toggle is found and set in onCreate, and onPause later reads it, so all nine must exist
     * in the act_live_feed_display_settings layout.
     */
    private ToggleButton attendancePrefToggle;
    private ToggleButton assignmentsDueToggle;
    private ToggleButton finalGradesToggle;
    private ToggleButton standardGradesToggle;
    private ToggleButton citizenshipGradesToggle;
    private ToggleButton announcementsPrefToggle;
    private ToggleButton feeTransactionsPrefToggle;
    private ToggleButton mealTransactionsPrefToggle;
    private ToggleButton calendarEventsPrefToggle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_live_feed_display_settings);
        
        attendancePrefToggle = (ToggleButton) findViewById(R.id.attendancePrefToggle);
        // Relies on the inherited preferenceManager being usable once super.onCreate has returned.
        attendancePrefToggle.setChecked(preferenceManager.isLiveFeedAttendanceEnabled());

        assignmentsDueToggle = (ToggleButton) findViewById(R.id.assignmentsDueToggle);
        assignmentsDueToggle.setChecked(preferenceManager.isLiveFeedAssignmentsDueEnabled());

        finalGradesToggle = (ToggleButton) findViewById(R.id.finalGradesToggle);
        finalGradesToggle.setChecked(preferenceManager.isLiveFeedFinalGradesEnabled());

        standardGradesToggle = (ToggleButton) findViewById(R.id.standardGradesToggle);
        standardGradesToggle.setChecked(preferenceManager.isLiveFeedStandardGradesEnabled());

        citizenshipGradesToggle = (ToggleButton) findViewById(R.id.citizenshipGradesToggle);
        citizenshipGradesToggle.setChecked(preferenceManager.isLiveFeedCitizenshipGradesEnabled());

        announcementsPrefToggle = (ToggleButton) findViewById(R.id.announcementsPrefToggle);
        announcementsPrefToggle.setChecked(preferenceManager.isLiveFeedAnnouncementsEnabled());

        feeTransactionsPrefToggle = (ToggleButton) findViewById(R.id.feeTransactionsPrefToggle);
        feeTransactionsPrefToggle.setChecked(preferenceManager.isLiveFeedFeeTransactionsEnabled());

        mealTransactionsPrefToggle = (ToggleButton) findViewById(R.id.mealTransactionsPrefToggle);
        // The getter name ends in "Enable" while the matching setter in onPause ends in "Enabled";
        // both are used as they stand.
        mealTransactionsPrefToggle.setChecked(preferenceManager.isLiveFeedMealTransactionsEnable());

        calendarEventsPrefToggle = (ToggleButton) findViewById(R.id.calendarEventsPrefToggle);
        calendarEventsPrefToggle.setChecked(preferenceManager.isLiveFeedCalendarEventsEnabled());

        // The title and section text are set in code rather than taken from the layout.
        getSupportActionBar().setTitle(getString(R.string.display_settings));
        TextView sectionText = (TextView) findViewById(R.id.sectionText);
        sectionText.setText(getString(R.string.show_the_following));
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, including rotation or switching apps, so leaving the screen by any
        // route saves the current toggle states. The order of the nine writes does not matter
        // because each touches its own preference.
        preferenceManager.setLiveFeedAttendanceEnabled(attendancePrefToggle.isChecked());
        preferenceManager.setLiveFeedAssignmentsDueEnabled(assignmentsDueToggle.isChecked());
        preferenceManager.setLiveFeedFinalGradesEnabled(finalGradesToggle.isChecked());
        preferenceManager.setLiveFeedStandardGradesEnabled(standardGradesToggle.isChecked());
        preferenceManager.setLiveFeedCitizenshipGradesEnabled(citizenshipGradesToggle.isChecked());
        preferenceManager.setLiveFeedAnnouncementsEnabled(announcementsPrefToggle.isChecked());
        preferenceManager.setLiveFeedFeeTransactionsEnabled(feeTransactionsPrefToggle.isChecked());
        preferenceManager.setLiveFeedMealTransactionsEnabled(mealTransactionsPrefToggle.isChecked());
        preferenceManager.setLiveFeedCalendarEventsEnabled(calendarEventsPrefToggle.isChecked());
    }

}
