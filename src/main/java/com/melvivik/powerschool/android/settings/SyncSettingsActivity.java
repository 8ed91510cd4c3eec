/*
 * Shows sync settings: an auto-sync toggle, a manual sync button and the time of the last sync.
 * The toggle is written to preferences only in onPause. The button is disabled and relabelled
 * while a sync runs, driven by the syncInProgress and syncComplete callbacks and, on resume, by
 * the global sync flag. The last-synced text is rebuilt after each completed sync.
 */
package com.melvivik.powerschool.android.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvivik.powerschool.android.common.ApplicationState;
import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;

import java.util.Date;

public class SyncSettingsActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton autoSyncToggle;
    private TextView syncDataButton;
    private TextView lastSyncedTime;

    private String getLastSyncedTime() {
        // A null date means no sync has been recorded, and the "never" message is kept.
        Date lastSyncDate = preferenceManager.getLastSyncedtime();
        String lastSyncedTimeString = getString(R.string.act_sync_settings_sync_last_synced_never_msg);
        if (lastSyncDate != null) {
            lastSyncedTimeString = PowerSchoolDateUtilities.getFormattedDate(lastSyncDate, getString(R.string.date_format_eeee_mmm_d_yyyy_hh_mm_ss_a));
        }
        return lastSyncedTimeString;
    }

    @Override
    public void onClick(View v) {
        // Only the sync button is wired to this listener.
        if (R.id.syncButton == v.getId()) {
            //1. disable sync button
            toggleSycDataButton(false);

            //2. Trigger a sync.
            syncData(true, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_sync_settings);

        this.autoSyncToggle = (ToggleButton) findViewById(R.id.autoSyncPrefToggle);
        this.autoSyncToggle.setChecked(preferenceManager.isAutoSyncEnabled());

        syncDataButton = (TextView) findViewById(R.id.syncButton);
        syncDataButton.setOnClickListener(this);

        lastSyncedTime = (TextView) findViewById(R.id.lastSyncedTime);
        setLastSyncedInfo(getLastSyncedTime());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The toggle is stored on pause rather than on each tap, so only its final state is saved.
        preferenceManager.setAutoSyncEnabled(this.autoSyncToggle.isChecked());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reflects a sync that started or finished while the screen was not in front.
        toggleSycDataButton(!ApplicationState.SYNC_IN_PROGRESS);
    }

    private void setLastSyncedInfo(String lastSyncedTimeString) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // The first line, including its newline, is styled bold and medium; for a 20-character
        // date, firstItemLength is 21.
        ssb.append(lastSyncedTimeString).append("\n");
        int firstItemLength = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, firstItemLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new TextAppearanceSpan(this, android.R.style.TextAppearance_Medium), 0, firstItemLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(getString(R.string.act_sync_settings_sync_last_synced_msg));
        // Only the text appended after the first line gets the small style.
        ssb.setSpan(new TextAppearanceSpan(this, android.R.style.TextAppearance_Small), firstItemLength, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastSyncedTime.setText(ssb);
    }

    @Override
    protected void syncComplete(Intent intent) {
        super.syncComplete(intent);

        setLastSyncedInfo(getLastSyncedTime());
        toggleSycDataButton(true);
    }

    @Override
    protected void syncInProgress() {
        super.syncInProgress();
        toggleSycDataButton(false);
    }

    private void toggleSycDataButton(boolean enabled) {
        // A disabled button also shows the syncing message in place of its label.
        syncDataButton.setEnabled(enabled);
        syncDataButton.setText(enabled ? R.string.act_sync_settings_sync_button_label : R.string.act_sync_settings_syncing_data_msg);
    }
}
