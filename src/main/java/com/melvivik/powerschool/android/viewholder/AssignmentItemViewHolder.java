/*
 * Caches the views of one assignment row, found by id once when the holder is built, so binding a
 * recycled row needs no new lookups. The id and name fields stay at 0 and null here; the code that
 * binds the row fills them.
 */
package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of one assignment, plus the ids the click listener passes on to the detail screen.
 */
public class AssignmentItemViewHolder extends BaseItemViewHolder {

    public View assignmentContainerView;
    public TextView assignmentCategory;
    public TextView assignmentScore;
    public TextView assignmentTitle;
    public TextView letterGrade;
    public TextView assignmentInfo1;
    public TextView assignmentInfo2;
    public long studentDcid;
    public long assignmentId;
    public String studentFirstName;
    public String studentPreferredName;

    public AssignmentItemViewHolder(View itemView) {
        // The base constructor looks up the shared header and icon views first; any id missing
        // from the layout leaves its field null.
        super(itemView);
        assignmentContainerView = itemView.findViewById(R.id.assignmentContainerView);
        assignmentCategory = (TextView) itemView.findViewById(R.id.assignmentCategory);
        assignmentScore = (TextView) itemView.findViewById(R.id.assignmentScore);
        assignmentTitle = (TextView) itemView.findViewById(R.id.assignmentTitle);
        letterGrade = (TextView) itemView.findViewById(R.id.letterGrade);
        assignmentInfo1 = (TextView) itemView.findViewById(R.id.assignmentInfo1);
        assignmentInfo2 = (TextView) itemView.findViewById(R.id.assignmentInfo2);
    }
}
