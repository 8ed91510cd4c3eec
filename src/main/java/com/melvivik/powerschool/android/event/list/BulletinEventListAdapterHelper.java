/*
 * Binds a bulletin row from the event cursor and makes it open a bulletin pager screen when
 * tapped. The name and content come from stringData1 and stringData2, and the content is parsed as
 * HTML. The row's event entity id is passed to the pager as the bulletin id.
 */
package com.melvivik.powerschool.android.event.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.melvivik.powerschool.android.bulletin.list.BulletinPagerActivity;
import com.melvivik.powerschool.android.viewholder.BulletinItemViewHolder;

public final class BulletinEventListAdapterHelper {

    public static void bindView(View view, Context context, Cursor cursor) {
        final BulletinItemViewHolder holder = (BulletinItemViewHolder) view.getTag();

        // Set the bulletin name.
        final String bulletinName = cursor.getString(cursor.getColumnIndexOrThrow(
                "stringData1"));
        holder.bulletinName.setText(TextUtils.isEmpty(bulletinName) ? "" : bulletinName);

        // Set the bulletin content.
        final String bulletinContent = cursor.getString(cursor.getColumnIndexOrThrow(
                "stringData2"));
        // The empty check turns a null column into an empty string, so fromHtml always gets a
        // string.
        holder.bulletinContent.setText(Html.fromHtml(TextUtils.isEmpty(bulletinContent) ? "" : bulletinContent));

        // Read into a final local at bind time, so each listener instance carries the id of the
        // row it was bound for.
        final long eventEntityId = cursor.getLong(cursor.getColumnIndexOrThrow(
                "eventEntityId"));
        holder.bulletinItemContainerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Activity currentActivity = (Activity) v.getContext();
                final Intent bulletinPagerActivityIntent = new Intent(currentActivity, BulletinPagerActivity.class);
                bulletinPagerActivityIntent.putExtra("bulletinId", eventEntityId);
                currentActivity.startActivity(bulletinPagerActivityIntent);
            }

        });
    }
}
