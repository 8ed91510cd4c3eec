/*
 * Pages through bulletins one per screen, each rendered by a BulletinContentFragment that the
 * CursorPagerAdapter builds from a cursor row. onActivityCreated creates the adapter with no
 * cursor and starts loader 0. onCreateLoader chooses the query from the arguments, and
 * onLoadFinished hands the cursor to the adapter and picks a page indicator by row count.
 * currentPagePosition is shared between the page listeners, which update it, and
 * onSaveInstanceState, which stores it so a recreated fragment reopens on the same page.
 */
package com.melvivik.powerschool.android.bulletin.list;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseFragment;
import com.melvivik.powerschool.android.common.CursorPagerAdapter;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.projection.BulletinListProjection;
import com.viewpagerindicator.CirclePageIndicator;

public class BulletinPagerFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private ViewPager bulletinPager;

    /**
     * Bundle key under which currentPagePosition survives recreation; onActivityCreated reads it
     * back.
     */
    private static final String SAVED_STATE_CURRENT_PAGE_POSITION = "SAVED_STATE_CURRENT_PAGE_POSITION";

    CirclePageIndicator bulletinPagerIndicator;

    TextView bulletinPagerAlternateIndicator;

    /**
     * Zero-based index of the page being shown. After restore, only the page listeners set in
     * onLoadFinished change it.
     */
    private int currentPagePosition;

    /**
     * Will be used when the user wants to only see Bulletins for his school,
     * otherwise will load all Bulletins for all schools + global bulletins
     * (school ID = 0)
     */
    public static final String INTENT_EXTRA_FILTER_BY_SCHOOL = "filterBySchool";

    /**
     * The placeholder is bound to the schoolId argument. Rows with school id 0 are global and
     * match for every school.
     */
    private static final String SCHOOL_FILTER = "bulletinSchoolId = ? OR bulletinSchoolId = 0";

    /**
     * Matches the one bulletin whose id arrives in the bulletinId argument, which
     * BulletinPagerActivity sets.
     */
    private static final String BULLETIN_ID_FILTER = "b._id = ?";

    /**
     * These column names are the same keys BulletinContentFragment reads from its arguments, such
     * as bulletinName, startDate and body.
     */
    private static final String[] BULLETIN_CONTENT_PROJECTION = {
            "_id",
            "endDate",
            "bulletinName",
            "schoolName",
            "startDate",
            "body",
            "bulletinSchoolId"
    };

    /**
     * Used to populate the {@link #bulletinPager}
     */
    CursorPagerAdapter<BulletinContentFragment> bulletinPagerAdapter;

    private Uri bulletinUri;

    View emptyView;

    /**
     * Inflates the bulletin pager layout and sets up its views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentRootView = inflater.inflate(R.layout.frag_bulletin_pager, container, false);

        fragmentRootView.setOnClickListener(this);

        bulletinPager = (ViewPager) fragmentRootView
                .findViewById(R.id.bulletinPager);

        bulletinPager.setOnClickListener(this);

        bulletinPagerIndicator = (CirclePageIndicator) fragmentRootView
                .findViewById(R.id.bulletinPagerIndicator);

        bulletinPagerIndicator.setOnClickListener(this);

        emptyView = fragmentRootView.findViewById(R.id.fragEmptyListContainer);

        emptyView.setOnClickListener(this);

        bulletinPagerAlternateIndicator = (TextView) fragmentRootView.findViewById(R.id.bulletinPagerAlternateIndicator);

        bulletinPagerAlternateIndicator.setOnClickListener(this);

        return fragmentRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bulletinUri = BulletinListProjection.getTableUri(getString(R.string.powerschool_authority));

        // Starts without a cursor; pages appear once onLoadFinished swaps one in.
        bulletinPagerAdapter = new CursorPagerAdapter<BulletinContentFragment>(
                getFragmentManager(), BulletinContentFragment.class, BULLETIN_CONTENT_PROJECTION, null);

        bulletinPager.setAdapter(bulletinPagerAdapter);

        // Defaults to the first page on a fresh start.
        currentPagePosition = (null == savedInstanceState) ? 0 : savedInstanceState
                .getInt(SAVED_STATE_CURRENT_PAGE_POSITION, 0);

        // This fragment uses only one loader, so id 0 is the single id onCreateLoader sees.
        getLoaderManager().initLoader(0, null, this);
        setTitle(getString(R.string.announcements));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SAVED_STATE_CURRENT_PAGE_POSITION, currentPagePosition);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {


        Loader<Cursor> loader = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOption = null;
        boolean filterBySchool = false;

        if (getArguments() != null) {
            filterBySchool = getArguments().getBoolean(INTENT_EXTRA_FILTER_BY_SCHOOL);
        }

        // Bundle.getLong returns 0 for a missing key, and 0 falls through to the all-bulletins
        // branch.
        long bulletinId = getArguments().getLong("bulletinId");

        // The school filter takes priority: when filterBySchool is true, any bulletinId is
        // ignored.
        if (filterBySchool) {

            selection = SCHOOL_FILTER;
            selectionArgs = new String[]{
                    String.valueOf(getArguments().getLong("schoolId"))
            };
            sortOption = BulletinListProjection.SORT_OPTIONS[0];
            loader = new CursorLoader(getActivity(), bulletinUri, BULLETIN_CONTENT_PROJECTION,
                    selection, selectionArgs, sortOption);

        } else if (bulletinId > 0) {

            selection = BULLETIN_ID_FILTER;
            selectionArgs = new String[]{
                    String.valueOf(bulletinId)
            };
            // A single-row result needs no sort order.
            loader = new CursorLoader(getActivity(), bulletinUri, BULLETIN_CONTENT_PROJECTION,
                    selection, selectionArgs, null);
        } else {
            // With selection and args still null, every bulletin is loaded in the first sort
            // order.
            sortOption = BulletinListProjection.SORT_OPTIONS[0];
            loader = new CursorLoader(getActivity(), bulletinUri, BULLETIN_CONTENT_PROJECTION,
                    selection, selectionArgs, sortOption);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor bulletinCursor) {

        // Swapped in before the count checks so the pager already has its pages when the current
        // item is set below.
        bulletinPagerAdapter.swapCursor(bulletinCursor);

        final int bulletinCount = bulletinCursor.getCount();

        if (bulletinCount > 0) {
            emptyView.setVisibility(View.GONE);
            bulletinPager.setVisibility(View.VISIBLE);

            // The indicator depends on the count: 1 bulletin shows none, 2 to 20 show the circle
            // indicator, and more than 20 show the text indicator. For example, 25 bulletins use
            // the text indicator.
            if (bulletinCount == 1) {
                bulletinPagerIndicator.setVisibility(View.GONE);
                bulletinPagerAlternateIndicator.setVisibility(View.GONE);
            } else if (bulletinCount > 20) {
                // more than 20 pages: show the text indicator instead of the circle indicator
                bulletinPagerIndicator.setVisibility(View.INVISIBLE);
                bulletinPagerAlternateIndicator.setVisibility(View.VISIBLE);

                // Listens on the pager directly because the circle indicator is not bound in this
                // branch. Each page change updates the saved position and the text.
                bulletinPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        currentPagePosition = position;
                        updateAlternatePagerIndicator(position, bulletinCount);

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Sets the text before any swipe, from the restored position. For example,
                // position 4 of 25 passes 5 and 25 to the template.
                updateAlternatePagerIndicator(currentPagePosition, bulletinCount);

                // Returns to the restored page. setOnPageChangeListener replaces any listener left
                // from an earlier load.
                bulletinPager.setCurrentItem(currentPagePosition);
            } else {
                bulletinPagerIndicator.setVisibility(View.VISIBLE);
                bulletinPagerAlternateIndicator.setVisibility(View.INVISIBLE);
                // Binding the indicator to the pager lets it draw one circle per page and follow
                // swipes.
                bulletinPagerIndicator.setViewPager(bulletinPager);
                // The listener goes on the indicator, not the pager, because the bound indicator
                // takes the pager's page-change callbacks and relays them here.
                bulletinPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        currentPagePosition = position;

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Moves the bound pager to the restored page through the indicator.
                bulletinPagerIndicator.setCurrentItem(currentPagePosition);
            }

        } else {
            // With no rows, the pager and both indicators are hidden, and setEmptyView gets the
            // empty view with the announcements icon and message.
            bulletinPager.setVisibility(View.INVISIBLE);
            bulletinPagerIndicator.setVisibility(View.INVISIBLE);
            bulletinPagerAlternateIndicator.setVisibility(View.INVISIBLE);

            setEmptyView(emptyView, R.drawable.no_data_announcements,
                    getString(R.string.no_announcements));

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        bulletinPagerAdapter.swapCursor(null);
    }

    private void updateAlternatePagerIndicator(int pagePosition, int count) {

        // The position is zero-based, so one is added for display. The count is the cursor's row
        // count captured in onLoadFinished.
        bulletinPagerAlternateIndicator.setText(getString(R.string.frag_bulletin_alternate_pager_indicator_template, pagePosition + 1, count));

    }

    @Override
    public void showMenu(boolean showMenu) {

    }

    @Override
    public Intent getFilterIntent() {
        return null;
    }
}
