package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of one standard grade. standardBottomText exists only in the live-feed layout and is null in the list layout.
 */
public class StandardGradeItemViewHolder extends BaseItemViewHolder {

    public TextView standardGradeTitle;
    public TextView standardGradeInfo1;
    public TextView standardGradeInfo2;
    public TextView standardGrade;
    public TextView standardBottomText;
    public long gradeScaleId;

    public StandardGradeItemViewHolder(View itemView) {
        super(itemView);
        standardGradeTitle = (TextView) itemView.findViewById(R.id.standardGradeTitle);
        standardGradeInfo1 = (TextView) itemView.findViewById(R.id.standardGradeInfo1);
        standardGradeInfo2 = (TextView) itemView.findViewById(R.id.standardGradeInfo2);
        standardGrade = (TextView) itemView.findViewById(R.id.standardGrade);
        standardBottomText = (TextView) itemView.findViewById(R.id.standardBottomText);
    }
}
