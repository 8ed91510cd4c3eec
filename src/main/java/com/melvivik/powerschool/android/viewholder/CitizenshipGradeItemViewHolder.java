package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of one citizenship grade. citizenshipGrade and citizenshipBottomText exist only in the live-feed layout and are null in the list layout.
 */
public class CitizenshipGradeItemViewHolder extends BaseItemViewHolder {

    public TextView citizenshipGradeTitle;
    public TextView citizenshipGradeInfo1;
    public TextView citizenshipGradeInfo2;
    public TextView citizenshipGrade;
    public TextView citizenshipBottomText;

    public CitizenshipGradeItemViewHolder(View itemView) {
        super(itemView);
        citizenshipGradeTitle = (TextView) itemView.findViewById(R.id.citizenshipGradeTitle);
        citizenshipGradeInfo1 = (TextView) itemView.findViewById(R.id.citizenshipGradeInfo1);
        citizenshipGradeInfo2 = (TextView) itemView.findViewById(R.id.citizenshipGradeInfo2);
        citizenshipGrade = (TextView) itemView.findViewById(R.id.citizenshipGrade);
        citizenshipBottomText = (TextView) itemView.findViewById(R.id.citizenshipBottomText);
    }
}
