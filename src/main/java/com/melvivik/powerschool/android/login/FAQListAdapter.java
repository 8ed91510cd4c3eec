/*
 * Turns a list of FAQ objects into list rows that show each title with an icon chosen by the FAQ's
 * type. The type constants are shared with the FAQ list and detail screens. getView reuses
 * recycled rows through a view holder stored in each row's tag.
 */
package com.melvivik.powerschool.android.login;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.data.mo.FAQ;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FAQListAdapter extends ArrayAdapter<FAQ> {

    private static final String TAG = "FAQListAdapter";

    public static final String FAQ_TYPE_EMAIL = "email";
    public static final String FAQ_TYPE_HTML = "html";
    public static final String FAQ_TYPE_URL = "url";
    public static final String FAQ_TYPE_VIDEO = "video";
    public static final String FAQ_TYPE_NONE = "none";

    /**
     * Built once in the static block. The html, url and none types share one icon, and any type
     * missing from the map falls back to the none icon in getView.
     */
    public static final Map<String, Integer> FAQ_TYPE_MAP;
    static {
        Map<String, Integer> tempMap = new HashMap<String, Integer>();
        tempMap.put(FAQ_TYPE_EMAIL, R.drawable.icon_email);
        tempMap.put(FAQ_TYPE_HTML, R.drawable.icon_assignments_large);
        tempMap.put(FAQ_TYPE_URL, R.drawable.icon_assignments_large);
        tempMap.put(FAQ_TYPE_VIDEO, R.drawable.icon_play);
        tempMap.put(FAQ_TYPE_NONE, R.drawable.icon_assignments_large);

        FAQ_TYPE_MAP = tempMap;
    }

    private final LayoutInflater inflater;

    public FAQListAdapter(final Context context, final List<FAQ> faqs) {
        // Both id arguments are 0 because getView inflates its own row layout instead of using
        // ArrayAdapter's default one.
        super(context, 0, 0, faqs);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Adds the items one at a time through add, so the order of the list is kept.
     */
    public void addAll(final List<FAQ> faqs) {

        for (final FAQ faq : faqs) {
            this.add(faq);
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        Log.d(TAG, "getView");
        final FAQ faq =  getItem(position);
        FAQItemViewHolder holder = new FAQItemViewHolder();
        final View faqItemView;

        // A new row is inflated, and its views are cached in the holder, only when there is no
        // recycled view. A recycled row reuses the holder stored in its tag, and the holder
        // created above is discarded.
        if (convertView == null) {
            faqItemView = inflater.inflate(R.layout.item_faq, null);

            holder.title = (TextView) faqItemView.findViewById(R.id.faqTitle);
            holder.faqTypeIcon = (ImageView) faqItemView.findViewById(R.id.faqTypeIcon);

            faqItemView.setTag(holder);
        }
        else {
            faqItemView = convertView;
            holder = (FAQItemViewHolder) faqItemView.getTag();
        }

        final String faqTitle = faq.getTitle();
        holder.title.setText(faqTitle);

        Integer resourceId = FAQ_TYPE_MAP.get(faq.getType());

        // For example, a type of "pdf" or null has no entry in the map, so the row shows the none
        // icon.
        if(resourceId == null) {
            resourceId = FAQ_TYPE_MAP.get(FAQ_TYPE_NONE);
        }

        holder.faqTypeIcon.setImageResource(resourceId);

        return faqItemView;
    }

    private static class FAQItemViewHolder {
        TextView title;
        ImageView faqTypeIcon;
    }
}
