/*
 * Shows a single bulletin as an HTML page in a WebView, built from values in the fragment's
 * arguments. onCreateView finds the WebView, then onActivityCreated creates the preference manager
 * and calls getBulletinContent. getBulletinContent joins a title, a date range, a school name and
 * a body, each through its own string template, and wraps the result in an outer HTML template.
 * The preference manager must exist before getBulletinContent runs, because the date line uses its
 * server offset.
 */
package com.melvivik.powerschool.android.bulletin.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvivik.powerschool.android.common.BaseFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.projection.BulletinListProjection;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;

public class BulletinContentFragment extends BaseFragment {

    private WebView bulletinContentWebView;
    PreferenceManager preferenceManager;
    Uri bulletinListUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentRootView = inflater.inflate(R.layout.frag_bulletin_content, container, false);
        // Kept in a field because onActivityCreated, which runs after this, loads the HTML into
        // it.
        bulletinContentWebView = (WebView)fragmentRootView.findViewById(R.id.bulletinContentWebView);

        return fragmentRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bulletinListUri = BulletinListProjection.getTableUri(getString(R.string.powerschool_authority));
        // Must come before getBulletinContent on the next line, which reads getServerRawOffset
        // from this manager when it formats the dates.
        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
        String bulletinContentHtml = getBulletinContent();

        // Nothing is loaded when getBulletinContent returned null because the fragment has no
        // arguments.
        if (!TextUtils.isEmpty(bulletinContentHtml)) {
            bulletinContentWebView.loadDataWithBaseURL(null, bulletinContentHtml, "text/html", "UTF-8", null) ;
        }
    }

    /**
     * Formats the bulletin values provided in the arguments using an HTML template, and
     * returns that formatted value.
     *
     * @return the bulletin HTML, or null if there are no arguments
     */
    public String getBulletinContent() {

        Bundle args = getArguments();

        if (args == null) {
            return null;
        }

        StringBuilder bulletinBuilder = new StringBuilder();
        String bulletinTitle = args.getString("bulletinName");
        if (!TextUtils.isEmpty(bulletinTitle)) {
            // The title and school name are HTML-encoded before templating so their characters
            // show as text. The body below is inserted as given, so its own markup is rendered.
            bulletinBuilder.append(
                    getString(R.string.frag_bulletin_content_title_template, TextUtils.htmlEncode(bulletinTitle)));
        }

        // Dates arrive as numeric strings. A missing key gives null, and Long.parseLong then
        // throws NumberFormatException.
        long bulletinStarDate = Long.parseLong(args.getString("startDate"));
        long bulletinEndDate = Long.parseLong(args.getString("endDate"));
        // The date line appears only when both values are positive. For example, a start of "0"
        // drops it even when the end date is valid.
        if (bulletinStarDate > 0 && bulletinEndDate > 0) {
            bulletinBuilder.append(
                    getString(R.string.frag_bulletin_content_date_template,
                            PowerSchoolDateUtilities.getFormattedDate(bulletinStarDate, getString(R.string.date_format_mmm_dd_yyyy), preferenceManager.getServerRawOffset()),
                            PowerSchoolDateUtilities.getFormattedDate(bulletinEndDate, getString(R.string.date_format_mmm_dd_yyyy), preferenceManager.getServerRawOffset())));
        }

        String schoolName = args.getString("schoolName");
        if (!TextUtils.isEmpty(schoolName)) {
            bulletinBuilder.append(
                    getString(R.string.frag_bulletin_content_school_template, TextUtils.htmlEncode(schoolName)));
        }

        String bulletinBody = args.getString("body");
        if (!TextUtils.isEmpty(bulletinBody)) {
            bulletinBuilder.append(
                    getString(R.string.frag_bulletin_content_bulletin_body_template, bulletinBody));
        }

        // The outer template receives every present section in order: title, dates, school, body.
        // With none present it wraps an empty builder.
        return getString(R.string.frag_bulletin_content_html_template, bulletinBuilder);
    }

    @Override
    public void showMenu(boolean showMenu) {

    }

    @Override
    public Intent getFilterIntent() {
        return null;
    }
}
