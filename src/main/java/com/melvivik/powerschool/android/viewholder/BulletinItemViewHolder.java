/*
 * Caches the container, name and content views of one bulletin row, found by id once when the
 * holder is built, on top of the base header and icon views.
 */
package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of one bulletin in the live feed.
 */
public class BulletinItemViewHolder extends BaseItemViewHolder {

    public View bulletinItemContainerView;
    public TextView bulletinName;
    public TextView bulletinContent;

    public BulletinItemViewHolder(View itemView) {
        // Ids missing from the layout leave their field null.
        super(itemView);
        bulletinItemContainerView = itemView.findViewById(R.id.bulletinItemContainerView);
        bulletinName = (TextView) itemView.findViewById(R.id.bulletinName);
        bulletinContent = (TextView) itemView.findViewById(R.id.bulletinContent);
    }
}
