/*
 * Binds each row of a student cursor to an image-with-caption item, showing the student's photo
 * icon on the left and a name built by StudentUtils.getStudentName.
 */
package com.melvivik.powerschool.android.settings;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.utilities.StudentUtils;
import com.melvivik.powerschool.android.viewholder.ImageWithCaptionItemViewHolder;

public class StudentListCursorAdapter extends BaseCursorAdapter {

	boolean displayPreferredName;

	public StudentListCursorAdapter(Context context, int layout, Cursor c, int flags, boolean displayPreferredName) {
		super(context, layout, c, flags);
		this.displayPreferredName = displayPreferredName;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		
		ImageWithCaptionItemViewHolder holder = (ImageWithCaptionItemViewHolder) view.getTag();
		// The holder is created only on the first bind of a view and kept in its tag, so recycled
		// views reuse it.
		if (holder == null) {
			holder = new ImageWithCaptionItemViewHolder(view);
			view.setTag(holder);
		}
		
		// The cursor must include _id, which is used as the student dcid for the photo lookup.
		long studentDcid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		holder.imageWithCaption.setCompoundDrawablesWithIntrinsicBounds(StudentUtils.getStudentPhotoListItemIcon(context, studentDcid), null, null, null);
		holder.imageWithCaption.setText(StudentUtils.getStudentName(context, cursor, false, true, displayPreferredName));
	}

}
