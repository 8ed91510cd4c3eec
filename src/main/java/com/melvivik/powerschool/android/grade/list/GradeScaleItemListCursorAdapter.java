/*
 * Binds grade scale rows from a cursor into list item views, filling a label and a description per
 * row, and keeps the two text views in a holder stored as the view's tag.
 */
package com.melvivik.powerschool.android.grade.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;

public class GradeScaleItemListCursorAdapter extends BaseCursorAdapter {

    public GradeScaleItemListCursorAdapter(Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
    }

    class GradeScaleItemViewHolder {

        TextView gradeScaleItemLabel;
        TextView gradeScaleItemDescription;
    }

    private void bindGradeScaleItemView(Context context, Cursor cursor, GradeScaleItemViewHolder viewHolderTag) {

        // getColumnIndexOrThrow makes a cursor without gradeLabel or description columns fail with
        // an exception instead of binding the wrong column.
        String gradeScaleItemLabel = cursor.getString(cursor.getColumnIndexOrThrow("gradeLabel"));
        String gradeScaleItemDescription = cursor.getString(cursor.getColumnIndexOrThrow("description"));

        viewHolderTag.gradeScaleItemLabel.setText(gradeScaleItemLabel);
        viewHolderTag.gradeScaleItemDescription.setText(gradeScaleItemDescription);
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {

        super.bindView(v, context, cursor);
        GradeScaleItemViewHolder viewHolderTag = (GradeScaleItemViewHolder) v.getTag();

        // The holder is built on a view's first bind and reused when the view is recycled, which
        // avoids repeating the findViewById lookups.
        if (viewHolderTag == null) {
            viewHolderTag = new GradeScaleItemViewHolder();

            viewHolderTag.gradeScaleItemLabel = (TextView) v.findViewById(R.id.grade_scale_item_label);
            viewHolderTag.gradeScaleItemDescription = (TextView) v.findViewById(R.id.grade_scale_item_description);

            v.setTag(viewHolderTag);
        }

        bindGradeScaleItemView(context, cursor, viewHolderTag);
    }
}
