/*
 * Hosts the final, standards and citizenship grade lists as three tabs in a FragmentTabHost, and
 * gives each tab the same argument bundle from the launching intent. Its filter menu item asks the
 * visible tab for a filter intent and starts it for a result. The result is then passed back to
 * that same tab, which saves the choices and reloads.
 */
package com.melvivik.powerschool.android.grade.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.utilities.UIUtils;

public class GradeTabsActivity extends BaseActivity {

    private View fragmentRootView;
    private FragmentTabHost gradesTabHost;

    private static final int MENU_ID_FILTER = 0;

    public static final String EXTRA_GRADE_LIST_ARGS = "gradeListArgs";

    /**
     * Finds the visible tab's fragment by the tag given to its tab spec; the result is null if no
     * fragment with that tag is in the manager.
     */
    private Fragment getCurrentFragmentTab() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment result = fragmentManager.findFragmentByTag(gradesTabHost.getCurrentTabTag());
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The activity starts the filter screen itself, so the result is forwarded by hand to the
        // tab currently showing, the one that built the filter intent.
        Fragment fragment = getCurrentFragmentTab();
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.frag_grade_tabs);

        fragmentRootView = findViewById(R.id.gradeTabsContainer);
        getSupportActionBar().setTitle(getString(R.string.frag_grades_list_title));

        gradesTabHost = (FragmentTabHost) fragmentRootView.findViewById(android.R.id.tabhost);
        gradesTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // All three tabs share this bundle; FinalGradeListFragment reads schoolId and studentDcid
        // from it.
        Bundle args = getIntent().getBundleExtra(EXTRA_GRADE_LIST_ARGS);

        gradesTabHost.addTab(gradesTabHost.newTabSpec("finalGrades").setIndicator(getString(R.string.final_grades)),
                FinalGradeListFragment.class, args);

        gradesTabHost.addTab(gradesTabHost.newTabSpec("standards")
                        .setIndicator(getString(R.string.frag_standards_list_title)),
                StandardGradeListFragment.class, args);

        gradesTabHost.addTab(gradesTabHost.newTabSpec("citizenship")
                        .setIndicator(getString(R.string.frag_citizenship_list_title)),
                CitizenshipGradeListFragment.class, args);

        UIUtils.styleTabs(gradesTabHost, this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        gradesTabHost = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuItem helpMenuItem = menu.add(Menu.NONE, MENU_ID_FILTER, Menu.FIRST, R.string.filter);

        helpMenuItem.setIcon(R.drawable.icon_menu_settings);
        MenuItemCompat.setShowAsAction(helpMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            case MENU_ID_FILTER:
                // The cast requires the visible tab's fragment to implement
                // FilterableListFragmentTab. The result is forwarded to the tab whatever its
                // request code.
                Fragment fragment = getCurrentFragmentTab();
                FilterableListFragmentTab filterableTabs = (FilterableListFragmentTab) fragment;
                startActivityForResult(filterableTabs.getFilterIntent(), 100);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
