/*
 * Lists the guardian email addresses that belong to one notification setting, sorted by address,
 * and opens EmailEditActivity to add a new one. The setting id from the intent drives loader 0's
 * selection. Each load result is swapped into an EmailListCursorAdapter, which is emptied when the
 * loader resets. The Add action opens the editor with record id 0 and no address, which the editor
 * treats as a new record. Row taps and swipes are handled by gesture listeners that the adapter
 * attaches to each row.
 */
package com.melvivik.powerschool.android.emailalerts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.EmailAlertsHelper;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.GuardianEmailContract;
import com.melvivik.powerschool.android.viewholder.ImageWithCaptionItemViewHolder;

public class EmailListActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private static final int MENU_ID_ADD = 0;
    ListView emailListView;
    EmailListCursorAdapter emailListCursorAdapter;
    long notificationSettingId;
    Uri guardianEmailUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_list);
        getSupportActionBar().setTitle(getString(R.string.email_distribution_list_label));
        // A missing extra defaults to 0, which then becomes the selection argument "0".
        notificationSettingId = getIntent().getLongExtra("com.melvivik.powerschool.android.intent.extra.NOTIFICATION_SETTING_ID", 0);
        guardianEmailUri = GuardianEmailContract.getTableUri(getString(R.string.powerschool_authority));
        emailListView = (ListView)findViewById(android.R.id.list);

        // The adapter starts with no cursor, and rows appear once onLoadFinished swaps data in. It
        // gets the setting id so row deletes and edits know which setting they belong to.
        emailListCursorAdapter = new EmailListCursorAdapter(this, notificationSettingId, R.layout.item_image_with_caption, null, 0);
        emailListView.setAdapter(emailListCursorAdapter);
        getSupportLoaderManager().initLoader(0, null, this);

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        ImageWithCaptionItemViewHolder itemHolder = (ImageWithCaptionItemViewHolder) view.getTag();
        EmailAlertsHelper.invokeEmailEditActivity(this, notificationSettingId, id, itemHolder.imageWithCaption.getText().toString());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
        // Rows are filtered with GUARDIAN_EMAIL_SELECTION on the setting id and ordered by the
        // EMAIL column.
        return new CursorLoader(this, guardianEmailUri, EmailAlertsHelper.GUARDIAN_EMAIL_PROJECTION, EmailAlertsHelper.GUARDIAN_EMAIL_SELECTION,
                new String[] { String.valueOf(notificationSettingId) }, GuardianEmailContract.EMAIL);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the old cursor; the loader owns the cursors it delivers.
        emailListCursorAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor so the adapter stops reading one that the loader is about to
        // release.
        emailListCursorAdapter.swapCursor(null);
    }

    @Override
    protected void handleSaveNotificationsSettingsFailure(Intent intent) {
        // Shows a long toast when saving the notification settings fails.
        Toast.makeText(this, getString(R.string.email_alerts_save_failure), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /*Create Add button in action bar*/
        MenuItem addMenuItem = menu.add(Menu.NONE, MENU_ID_ADD, 1, R.string.add);
        addMenuItem.setIcon(R.drawable.icon_menu_add);
        MenuItemCompat.setShowAsAction(addMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            case MENU_ID_ADD:
                // Record id 0 and a null caption open the editor for a new address.
                EmailAlertsHelper.invokeEmailEditActivity(this, notificationSettingId, 0, null);
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }
}
