package com.melvivik.powerschool.android.portal;

import android.support.v4.app.Fragment;

/**
 * Callbacks the portal activity offers to the fragments it hosts
 */
public interface PortalCallbackInterface {

	public void activateFragment(Fragment fragment);

	public void activateFragment(Fragment fragment, int requestScreenOrientation);

	/**
	 * PortalActivity passes (true, false) for a login link and (true, true) for a password
	 * recovery link.
	 */
	public void logOut(boolean isLoginRequest, boolean isPasswordRecoveryRequest);

}
