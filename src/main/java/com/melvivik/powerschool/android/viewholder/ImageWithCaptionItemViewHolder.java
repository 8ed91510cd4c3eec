package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of a captioned icon (a student or an e-mail address). The two buttons are the swipe
 * actions of the e-mail list; recordId is the row's _id.
 */
public class ImageWithCaptionItemViewHolder {

    public TextView imageWithCaption;
    public ImageButton cancelItemActionButton;
    public ImageButton deleteItemButton;
    public long recordId;

    public ImageWithCaptionItemViewHolder(View itemView) {
        imageWithCaption = (TextView) itemView.findViewById(R.id.imageWithCaption);
        cancelItemActionButton = (ImageButton) itemView.findViewById(R.id.cancelItemActionButton);
        deleteItemButton = (ImageButton) itemView.findViewById(R.id.deleteItemButton);
    }
}
