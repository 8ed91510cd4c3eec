package com.melvivik.powerschool.android.login;

import android.content.Context;
import android.os.Bundle;

import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.data.mo.Message;
import com.melvivik.powerschool.android.data.mo.Result;
import com.melvivik.powerschool.android.data.mo.ServerInfo;
import com.melvivik.powerschool.android.data.mo.UserSession;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

/**
 * Base for onboarding login screens. It stores the session or shows the error for a login
 * response, and leaves the progress display to subclasses.
 */
public abstract class BaseLoginFragment extends OnBoardingBaseFragment implements LoginResponseListener {

    private static final int INVALID_USER_TYPE = -1;

    protected PreferenceManager preferenceManager;
    protected int userType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The value is -1 when the launching intent carries no user type.
        userType = getActivity().getIntent().getIntExtra("deployment_prop_user_type", INVALID_USER_TYPE);

        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
    }

    /**
     * Callback method invoked with the response for login request.  See {@link com.melvivik.powerschool.android.login.LoginResponseListener}.
     *
     * @param responseObject Reference to the LoginResponse object.
     * @param errorCode  Contains the error code derived from the given {@link Result}
     * @param username   String username from request
     * @param password   String password from request
     */
    @Override
    public void onLoginResponse(final Result responseObject, final int errorCode, final String username, final String password) {

        // The response can arrive after the fragment has left its activity, when there is nothing
        // to update or finish.
        if (getActivity() == null) {
            return;
        }

        // Progress is hidden before branching, so it stops on success and on failure alike.
        toggleLoginProgress(false);

        // check if the login response is null or there was a request error
        if (responseObject != null && responseObject.isLoginResponseValid()) {
            // check if the login response returned is invalid
            if (!responseObject.isLoginValid()) {
                // get the error message object from the login response
                final Message msg = responseObject.getReturn().getMessageVOs().get(0);

                // display error box to user with error code
                ((OnBoardingActivity) getActivity()).displayMessageForErrorCode(msg.getMsgCode(), null);

                // A rejected login is logged with the server's message code, not the errorCode
                // argument.
                OnBoardingEvents.logAuthenticationFailed(
                        preferenceManager.getServerHost(),
                        preferenceManager.getServerPort(),
                        preferenceManager.isServerSSL(),
                        preferenceManager.getDistrictName(),
                        msg.getMsgCode(),
                        "PCAS");
            }
            // the login response returned is valid; store the session and finish with a result
            else {
                final UserSession userSession = responseObject.getReturn().getUserSessionVO();
                final String userSessionJSON = PublicPortalServiceClient.serializeUserSessionJSON(userSession);

                // save the user session json and username in shared preferences so that login is preserved
                preferenceManager.setUserSessionJSON(userSessionJSON);

                // This runs before setLogin stores the new username, so the check is made while
                // the earlier login is still saved.
                if (preferenceManager.isUserChanging(username)) {
                    preferenceManager.setDataPurgeRequired(true);
                }

                preferenceManager.setLogin(username, password);

                ServerInfo serverInfo = responseObject.getReturn().getUserSessionVO().getServerInfo();

                // The server time zone values are updated only when the session carries server
                // info. Otherwise the stored values stay as they were.
                if (serverInfo != null) {
                    preferenceManager.setServerDaylightSavings(serverInfo.getDayLightSavings());
                    preferenceManager.setServerRawOffset(serverInfo.getRawOffset());
                }

                // Result code 1 is what the caller receives after a successful login.
                getActivity().setResult(1);
                getActivity().finish();

                // finish() does not end this method, so the success event is still logged after
                // it.
                OnBoardingEvents.logAuthenticationSuccessful(
                        preferenceManager.getServerHost(),
                        preferenceManager.getServerPort(),
                        preferenceManager.isServerSSL(),
                        preferenceManager.getDistrictName(),
                        "PCAS");
            }
        } else {
            //display error box to user
            ((OnBoardingActivity) getActivity()).displayMessageForErrorCode(errorCode, null);

            // Reached for a null response or one that fails isLoginResponseValid. It uses the
            // caller's errorCode, since there may be no server message.
            OnBoardingEvents.logAuthenticationEvent(
                    preferenceManager.getServerHost(),
                    preferenceManager.getServerPort(),
                    preferenceManager.isServerSSL(),
                    preferenceManager.getDistrictName(),
                    errorCode,
                    "PCAS",
                    "Verification");
        }
    }

    /**
     * Called with false when a login response arrives.
     */
    protected abstract void toggleLoginProgress(boolean isInProgress);
}
