/*
 * Turns touches on one email list row into actions. A right-to-left fling disables the row and
 * reveals its cancel and delete buttons. A confirmed single tap opens EmailEditActivity for the
 * row's record. The view holder is read from the row's tag when each event happens, so this relies
 * on bindView having set that tag.
 */
package com.melvivik.powerschool.android.emailalerts;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melvivik.powerschool.android.common.EmailAlertsHelper;
import com.melvivik.powerschool.android.utilities.GestureUtils;
import com.melvivik.powerschool.android.viewholder.ImageWithCaptionItemViewHolder;

public class EmailListItemGestureListener extends GestureDetector.SimpleOnGestureListener
	{

	EmailListActivity activity;
    View imageWithCaptionrootView;
    long notificationSettingId;

    public EmailListItemGestureListener(EmailListActivity activity, View imageWithCaptionrootView, long notificationSettingId)
	 	 {

	 		this.imageWithCaptionrootView = imageWithCaptionrootView;
	 		this.activity = activity;
	 		this.notificationSettingId = notificationSettingId;
	 	 }

	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean returnValue = false;

		//Check for right to left swipe
		if (GestureUtils.isRightToLeftSwipe(e1, e2, velocityX)) {
			ImageWithCaptionItemViewHolder itemViewHolder = null;
			itemViewHolder = (ImageWithCaptionItemViewHolder) imageWithCaptionrootView.getTag();
			imageWithCaptionrootView.setEnabled(false);
			itemViewHolder.cancelItemActionButton.setVisibility(View.VISIBLE);
			itemViewHolder.deleteItemButton.setVisibility(View.VISIBLE);
			returnValue = true;
		}
		return returnValue;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown is what lets GestureDetector go on to report flings and
		// confirmed taps for this gesture.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
	 	ImageWithCaptionItemViewHolder itemViewHolder = (ImageWithCaptionItemViewHolder) imageWithCaptionrootView.getTag();
        long recordId = itemViewHolder.recordId;
	 	// The caption text is passed as the address currently shown for the record.
	 	EmailAlertsHelper.invokeEmailEditActivity(activity, notificationSettingId, recordId, itemViewHolder.imageWithCaption.getText().toString());
	 	return true;
	}

}
