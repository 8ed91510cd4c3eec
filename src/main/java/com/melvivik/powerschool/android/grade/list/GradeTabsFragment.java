/*
 * Fragment form of the grade tabs screen: it hosts the final, standards and citizenship grade
 * lists as nested tabs in a FragmentTabHost backed by the child fragment manager, and gives each
 * tab this fragment's own arguments. Its filter menu item starts the visible tab's filter intent
 * for a result, which comes back to this fragment and is passed down to that tab. showMenu
 * controls whether the filter item is visible; it is set from outside through showMenu(boolean)
 * and kept across recreation through the saved state.
 */
package com.melvivik.powerschool.android.grade.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.ContentFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.utilities.UIUtils;

public class GradeTabsFragment extends Fragment implements ContentFragment {

    private View fragmentRootView;
    private FragmentTabHost gradesTabHost;

    private boolean showMenu = true ;
    private static final String STATE_DISPLAY_MENU = "dsplayMenu" ;
    private static final int MENU_ID_FILTER = 0;

    private Fragment getCurrentFragmentTab() {

        // The tab host was set up with the child fragment manager, so the tab fragments must be
        // looked up there rather than in the activity's manager.
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment result = fragmentManager.findFragmentByTag(gradesTabHost.getCurrentTabTag());
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // This fragment starts the filter screen, so the result arrives here and is handed to the
        // tab currently shown, the one whose filter intent was used.
        Fragment fragment = getCurrentFragmentTab();
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentRootView = inflater.inflate(R.layout.frag_grade_tabs, container, false);
        gradesTabHost = (FragmentTabHost) fragmentRootView.findViewById(android.R.id.tabhost);
        // The tabs are rebuilt each time the view is created, and the child fragment manager nests
        // the tab fragments inside this one.
        gradesTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        gradesTabHost.addTab(gradesTabHost.newTabSpec("finalGrades").setIndicator(getString(R.string.final_grades)),
                FinalGradeListFragment.class, getArguments());

        gradesTabHost.addTab(gradesTabHost.newTabSpec("standards")
                        .setIndicator(getString(R.string.frag_standards_list_title)),
                StandardGradeListFragment.class, getArguments());

        gradesTabHost.addTab(gradesTabHost.newTabSpec("citizenship")
                        .setIndicator(getString(R.string.frag_citizenship_list_title)),
                CitizenshipGradeListFragment.class, getArguments());

        // Without this call onCreateOptionsMenu never runs, so the filter item would not be added.
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).setTitle(getString(R.string.frag_grades_list_title));

        return fragmentRootView;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.support.v4.app.Fragment#onSaveInstanceState(Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_DISPLAY_MENU, showMenu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The flag is restored only when there is saved state; otherwise it keeps its default of
        // true.
        if(savedInstanceState != null) {
            showMenu = savedInstanceState.getBoolean(STATE_DISPLAY_MENU);
        }
        UIUtils.styleTabs(gradesTabHost, getActivity());
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The tab host goes with the view, so the reference is cleared; getCurrentFragmentTab can
        // only run again once onCreateView has set it.
        gradesTabHost = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        MenuItem helpMenuItem = menu.add(Menu.NONE, MENU_ID_FILTER, Menu.FIRST, R.string.filter);
        helpMenuItem.setIcon(R.drawable.icon_menu_settings);
        MenuItemCompat.setShowAsAction(helpMenuItem,
                MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Only the item at index 0 is toggled, so the filter item must be first in the menu; an
        // empty menu is left alone.
        if(menu.size() > 0) {
            MenuItem filterMenuItem = menu.getItem(0);
            filterMenuItem.setVisible(showMenu);
        }
    }

    @Override
     public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            case MENU_ID_FILTER:
                Fragment fragment = getCurrentFragmentTab();
                // The cast requires the visible tab's fragment to implement
                // FilterableListFragmentTab, as FinalGradeListFragment does.
                FilterableListFragmentTab filterableTabs = (FilterableListFragmentTab) fragment;
                startActivityForResult(filterableTabs.getFilterIntent(), 100);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public Intent getFilterIntent() {
        return null;
    }

    @Override
    public void showMenu(boolean show) {
        // Only stores the flag; it takes effect the next time onPrepareOptionsMenu runs.
        this.showMenu = show ;
    }
}
