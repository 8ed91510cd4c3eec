/*
 * Binds each guardian email row to an ImageWithCaptionItemViewHolder cached in the view's tag, and
 * wires up the row's hidden cancel and delete buttons. A right-to-left fling, detected by
 * EmailListItemGestureListener, disables the row and shows both buttons. Cancel hides them and
 * enables the row again. Delete hides them and starts UpdateEmailToServerAsyncTask with the row's
 * id and no address, which sends the setting's list without that row. Listeners and the gesture
 * detector are rebuilt on every bind, so a recycled view always acts on its current row's id.
 */
package com.melvivik.powerschool.android.emailalerts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.GuardianEmailContract;
import com.melvivik.powerschool.android.viewholder.ImageWithCaptionItemViewHolder;

public class EmailListCursorAdapter extends BaseCursorAdapter{

    /**
     * Passed to the delete task and the gesture listener so both act on the right setting.
     */
    private long notificationSettingId;

    public EmailListCursorAdapter(Context context, long notificationSettingId, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
        this.notificationSettingId = notificationSettingId;
    }


    @Override
   public void bindView(final View itemView, final Context context, Cursor cursor)
   {
       super.bindView(itemView, context, cursor);
       ImageWithCaptionItemViewHolder itemHolder = (ImageWithCaptionItemViewHolder) itemView.getTag();

       // The holder is built only the first time a view is bound; recycled views reuse the tagged
       // one.
       if (itemHolder == null) {
           //Set up item holder for performance
           itemHolder = new ImageWithCaptionItemViewHolder(itemView);
           itemHolder.imageWithCaption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email, 0, 0, 0);
           itemView.setTag(itemHolder);
       }

       // Resets state a recycled view may carry from an earlier row's swipe, such as being
       // disabled with its buttons showing.
       itemView.setEnabled(true);
       itemHolder.cancelItemActionButton.setVisibility(View.GONE);
       itemHolder.deleteItemButton.setVisibility(View.GONE);
       itemHolder.imageWithCaption.setText(cursor.getString(cursor.getColumnIndexOrThrow(GuardianEmailContract.EMAIL)));
       itemHolder.recordId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
       // Copied into finals for the anonymous listeners; recordId is captured at bind time, so
       // clicks use the id of the row bound at that moment.
       final ImageButton cancelButton = itemHolder.cancelItemActionButton;
       final ImageButton deleteButton = itemHolder.deleteItemButton;
       final long recordId = itemHolder.recordId;
       itemHolder.cancelItemActionButton.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               cancelButton.setVisibility(View.GONE);
               deleteButton.setVisibility(View.GONE);
               itemView.setEnabled(true);
               return;
           }
       });

       itemHolder.deleteItemButton.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {

               cancelButton.setVisibility(View.GONE);
               deleteButton.setVisibility(View.GONE);
               // No emailAddress and finishActivityAfterExecution left false: the task only drops
               // this row from the list, and the list screen stays open.
               UpdateEmailToServerAsyncTask updateToServerAsyncTask = new UpdateEmailToServerAsyncTask();
               updateToServerAsyncTask.emailRecordId = recordId;
               // The cast requires the adapter's context to be an Activity.
               updateToServerAsyncTask.context = (Activity) context;
               updateToServerAsyncTask.notificationSettingId = notificationSettingId;
               updateToServerAsyncTask.execute();
           }
       });

       //******************************************************************************************************
       // Item Detail Gesture Detector

       EmailListItemGestureListener gestureListener = new EmailListItemGestureListener((EmailListActivity) context, itemView, notificationSettingId);

       // The gesture listener just above casts the context to EmailListActivity, so this adapter
       // must be used inside that activity.
       final GestureDetector detector = new GestureDetector(context, gestureListener);

       itemView.setOnTouchListener(new View.OnTouchListener() {

           @Override
           public boolean onTouch(View v, MotionEvent event) {

               // Each touch on the row goes to the detector, and its return value decides whether
               // the touch is consumed.
               return detector.onTouchEvent(event);
           }
       });

   }

}
