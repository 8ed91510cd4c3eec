/*
 * Activity base that adds a share action backed by a SocialActionProvider and forwards each
 * lifecycle callback to that provider. The provider is created in onCreate and then lives as long
 * as the activity. On API 14 and 15 the share choices come from an inflated sub-menu; on other API
 * levels the provider serves as the item's action provider.
 */
package com.melvivik.powerschool.android.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.melvivik.powerschool.android.social.SocialActionProvider;

public class SocialBaseActivity extends BaseActivity {
	
	protected SocialActionProvider socialActionProvider;

	@Override
	protected void onCreate(Bundle bundle) {
		// The provider is created and restored before super.onCreate, so it exists for anything
		// the base class's onCreate triggers.
		socialActionProvider = new SocialActionProvider(this);
		socialActionProvider.onCreate(bundle);
		super.onCreate(bundle);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		socialActionProvider.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		socialActionProvider.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		socialActionProvider.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The provider writes its state before super, so its entries are in the bundle before the
		// base class saves.
		socialActionProvider.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		socialActionProvider.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		socialActionProvider.onDestroy();
	}
	

	
    /**
     * Returns true so the menu is shown; super is not called, so only the share item is added
     * here.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
       
        if(Build.VERSION.SDK_INT != 14 && Build.VERSION.SDK_INT != 15) {
        	MenuItem shareMenuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.share);
            shareMenuItem.setIcon(R.drawable.icon_menu_share);
            MenuItemCompat.setActionProvider(shareMenuItem, socialActionProvider);
            MenuItemCompat.setShowAsAction(shareMenuItem,MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
        	// API 14/15: share options come from an inflated sub-menu instead of an action provider
        	MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.share_menu, menu);
            // Index 0 is taken as the inflated share item, which holds only when the menu had no
            // items before inflation.
            MenuItem shareMenuItem = menu.getItem(0);
            socialActionProvider.onPrepareSubMenu(shareMenuItem.getSubMenu());
            MenuItemCompat.setShowAsAction(shareMenuItem,MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;

	    
    }

}
