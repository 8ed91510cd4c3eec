package com.melvivik.powerschool.android.bulletin.list;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;

public class BulletinPagerActivity extends BaseActivity implements View.OnClickListener {

    private BulletinPagerFragment bulletinPagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.placeholder_layout);

        bulletinPagerFragment = new BulletinPagerFragment();

        Bundle settingsArgs = new Bundle();

        // grab the bulletin id from the Intent passed into this Activity and insert
        // into the Bundle passed into the bulletin pager fragment.
        settingsArgs.putLong("bulletinId", this.getIntent().getExtras().getLong("bulletinId"));
        settingsArgs.putBoolean("sliderEnabled", false);
        bulletinPagerFragment.setArguments(settingsArgs);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace the contents of the 'placeHolderLayout' element in the
        // currently rendered UI with the "bulletinPagerFragment" object
        ft.replace(R.id.placeHolderLayout, bulletinPagerFragment);

        ft.commit();

    }
}
