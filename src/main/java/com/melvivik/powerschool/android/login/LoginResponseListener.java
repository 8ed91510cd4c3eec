package com.melvivik.powerschool.android.login;

import com.melvivik.powerschool.android.data.mo.Result;

/**
 * Receives the outcome of a login request. errorCode is 0 on success; on failure responseObject is
 * null.
 */
public interface LoginResponseListener {

	void onLoginResponse(Result responseObject, int errorCode, String username, String password);
}
