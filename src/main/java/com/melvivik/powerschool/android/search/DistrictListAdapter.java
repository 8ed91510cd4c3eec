/*
 * Turns a list of District objects into list rows that show each district's name and its
 * city/state/zip formatted as one address line. Recycled row views are reused through a holder
 * object stored as the view's tag.
 */
package com.melvivik.powerschool.android.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.data.mo.District;

import java.util.List;

public class DistrictListAdapter extends ArrayAdapter<District> {

    private final static String TAG = "DistrictListAdapter";

    private final LayoutInflater inflater;

    public DistrictListAdapter(Context context, List<District> objects) {
        // Resource and text-view ids are 0 because getView is overridden and inflates its own row
        // layout, so ArrayAdapter's default row building is not used.
        super(context, 0, 0, objects);

        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Adds each district through ArrayAdapter.add. With the default notify-on-change setting,
     * observers are notified once per district. An empty list adds nothing.
     */
    public void addAll(List<District> additionalDistricts) {
        for(District district : additionalDistricts) {
            add(district);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d(TAG, "getView");

        District district = getItem(position);

        DistrictItemViewHolder holder = new DistrictItemViewHolder();

        // A new row is inflated and its two text views are cached in the holder tag. A recycled
        // row reads the holder back from its tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_district, null);

            holder.districtName = (TextView) convertView.findViewById(R.id.districtNameText);
            holder.districtAddress = (TextView) convertView.findViewById(R.id.districtAddressText);

            convertView.setTag(holder);
        } else {
            holder = (DistrictItemViewHolder) convertView.getTag();
        }

        holder.districtName.setText(district.getName());
        holder.districtAddress.setText(
                PowerSchoolTextUtilities.getFormattedAddress(district.getCity(),
                        district.getState(), district.getZip()));

        return convertView;
    }

    /**
     * Caches a row's name and address views so rebinding a recycled row skips view lookups.
     */
    private static class DistrictItemViewHolder {
        TextView districtName;
        TextView districtAddress;
    }
}
