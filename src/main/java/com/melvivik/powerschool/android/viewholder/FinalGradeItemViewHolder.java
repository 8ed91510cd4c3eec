/*
 * Caches the views of one final grade row, found by id once when the holder is built. The four ids
 * and two names are plain fields left at 0 and null here; the code that binds the row must set
 * them every time, since a reused holder otherwise keeps the previous row's values.
 */
package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of one final grade, plus the ids the click listener passes on to the detail screen.
 */
public class FinalGradeItemViewHolder extends BaseItemViewHolder {

    public View finalGradeContainerView;
    public TextView finalGradeTitle;
    public TextView finalGradeInfo1;
    public TextView finalGradeResultDisplayValueMiddle;
    public TextView finalGradeResultDisplayValueBottom;
    public long finalGradeId;
    public long sectionId;
    public long studentDcId;
    public long reportingTermIdFromServer;
    public String studentFirstName;
    public String studentPreferredName;

    public FinalGradeItemViewHolder(View itemView) {
        // The base constructor fills the header and icon views before these lookups.
        super(itemView);
        finalGradeContainerView = itemView.findViewById(R.id.finalGradeContainerView);
        finalGradeTitle = (TextView) itemView.findViewById(R.id.finalGradeTitle);
        finalGradeInfo1 = (TextView) itemView.findViewById(R.id.finalGradeInfo1);
        finalGradeResultDisplayValueMiddle = (TextView) itemView.findViewById(R.id.finalGradeResultDisplayValueMiddle);
        finalGradeResultDisplayValueBottom = (TextView) itemView.findViewById(R.id.finalGradeResultDisplayValueBottom);
    }
}
