/*
 * Checks that a district server address answers with a supported API version, retrying other
 * standard ports on connection failure, then saves the working server settings and reports a
 * result code to a ServerValidationListener target. validateAndSaveServer copies its inputs into a
 * ServerValidationTask and executes it. doInBackground fetches the API version, may look up a
 * district code, and, when no API version came back, may fetch the server version instead.
 * onPostExecute turns these into one MESSAGE_CODE value, writes preferences on success and calls
 * back with support details.
 */
package com.melvivik.powerschool.android.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.config.util.VersionUtil;
import com.melvivik.powerschool.android.server.ServerSettingsHelper;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.powersource.PowerSourceServiceClient;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to issue Non-ui request to validate server parameters and hold request state across configuration changes
 */
public class HeadLessServerValidationFragment extends Fragment {

    private static String TAG = "HeadLessServerValidationFragment";
    private boolean serverValidationInProgress;
    PreferenceManager preferenceManager;
    private ServerValidationTask serverValidationTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps the running validation task when the activity is recreated.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // preferenceManager is assigned only here, so onPostExecute relies on this having run
        // before it saves a validated server.
        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelServerValidation();
    }

    public void cancelServerValidation() {
        try {
            serverValidationInProgress = false;
            if (serverValidationTask != null) {
                // Interrupts the background lookups. A cancelled task skips onPostExecute, so
                // neither preferences nor the listener are touched.
                serverValidationTask.cancel(true);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error cancelling server connectivity validation tasks", ex);
        }
    }

    /**
     * Begins asynchronous task to check for server connectivity
     */
    public void validateAndSaveServer(String districtServerAddress, String districtName, String districtCode,
                                      boolean tryAlternatePorts, boolean tryRetrievingPSVersion) {
        // A new task per call, since an AsyncTask executes once. tryAlternatePorts controls the
        // port fallback for the API version, and tryRetrievingPSVersion controls the version
        // lookup after it fails.
        serverValidationTask = new ServerValidationTask();
        serverValidationTask.districtServerAddress = districtServerAddress;
        serverValidationTask.districtName = districtName;
        serverValidationTask.tryAlternatePorts = tryAlternatePorts;
        serverValidationTask.tryRetrievingPSVersion = tryRetrievingPSVersion;
        serverValidationTask.districtCode = districtCode;
        serverValidationTask.execute();
    }

    /**
     * Returns whether or not server validation is in progress
     */
    public boolean isRequestInProgress() {
        return serverValidationInProgress;
    }


    class ServerValidationTask extends AsyncTask<Void, Void, String> {

        /**
         * Shadows the fragment's TAG, so log lines written inside the task use this tag.
         */
        private static final String TAG = "LoginHeadLessFragment";

        //params and outputs
        String districtServerAddress;
        String districtName;
        String districtCode;
        boolean tryAlternatePorts;
        boolean tryRetrievingPSVersion;
        /**
         * Outputs filled during doInBackground. messageCode holds the last recorded
         * ServerException code and stays 0 if none was recorded. districtServerAddress is also
         * overwritten with each alternate address tried, so afterwards it holds the last address
         * attempted.
         */
        int messageCode;
        String powerSchoolVersion;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before execute returns, so isRequestInProgress is already
            // true when validateAndSaveServer finishes.
            serverValidationInProgress = true;
        }

        @Override
        protected String doInBackground(Void... params) {

            // May rewrite districtServerAddress while retrying ports, so later steps use the
            // address that answered or the last one tried.
            String apiVersion = retrieveAPIVersion();

            //Get district code for this powerschool server
            if (apiVersion != null
                    && (districtCode == null || districtCode.trim().length() == 0)) {

                try {
                    // Looked up only when an API version was found and no non-blank district code
                    // was passed in. Any failure is logged and leaves districtCode as given.
                    districtCode = PowerSourceServiceClient.getDistrictCode(districtServerAddress);

                } catch (Throwable throwable) {
                    Log.e(TAG, "Error getting districtcode from PowerSource  for powerschool address: " + districtServerAddress, throwable);
                }

            }

            //Retrieve powerschool version if necessary
            if (tryRetrievingPSVersion
                    && apiVersion == null) {

                // Only when the API check failed. A version here lets onPostExecute report a
                // misconfigured server instead of a connection error.
                powerSchoolVersion = retrievePowerSchoolVersion();

            }

            // Null means no attempt returned an API version.
            return apiVersion;
        }

        /**
         * Retrieves powerschool's api version
         */
        String retrieveAPIVersion() {

            String apiVersion = null;

            try {

                // Try initially with the retrieved district server address
                apiVersion = PublicPortalServiceClient.getServerAPIVersion(districtServerAddress);

            } catch (ServerException firstAttemptServerException) {

                // 102: connection status error
                if (tryAlternatePorts
                        && firstAttemptServerException.getMessgeCode() == 102) {

                    // Both start true. previouslyTriedWithNonSSLStandardPort is cleared when the
                    // second attempt is https on 443, and previouslyTriedWithSSLStandardPort when
                    // it is http on 80. The third-attempt branch reads them.
                    boolean previouslyTriedWithSSLStandardPort = true;
                    boolean previouslyTriedWithNonSSLStandardPort = true;

                    try {

                        // Attempt connection on an alternate standard port
                        URL lastTriedUrl = new URL(districtServerAddress);
                        // URL.getPort returns -1 when the address has no explicit port, so such an
                        // address also takes the retry branch. For example, https on port 8443 is
                        // retried as https on 443 with the same host and no path.
                        if ("https".equals(lastTriedUrl.getProtocol())) {

                            if (lastTriedUrl.getPort() != 443) {
                                previouslyTriedWithNonSSLStandardPort = false;
                                districtServerAddress = getAlternateDistrictServerAddress(true, 443, lastTriedUrl);
                                apiVersion = PublicPortalServiceClient.getServerAPIVersion(districtServerAddress);

                            } else {
                                // An https address already on 443 is not retried over plain http
                                // here, and the first failure code is kept.
                                messageCode = firstAttemptServerException.getMessgeCode();

                            }

                        } else {

                            if (lastTriedUrl.getPort() != 80) {
                                previouslyTriedWithSSLStandardPort = false;
                                // An http address on a non-80 port is retried on 80. If that also
                                // fails with 102, the catch below tries https on 443.
                                districtServerAddress = getAlternateDistrictServerAddress(false, 80, lastTriedUrl);
                                apiVersion = PublicPortalServiceClient.getServerAPIVersion(districtServerAddress);

                            } else {
                                // An http address already on 80 goes straight to https on 443.
                                // Both flags stay true, so a second failure ends the retries.
                                districtServerAddress = getAlternateDistrictServerAddress(true, 443, lastTriedUrl);
                                apiVersion = PublicPortalServiceClient.getServerAPIVersion(districtServerAddress);

                            }
                        }


                    } catch (MalformedURLException malFormedEx) {
                        Log.e(TAG, "Invalid District Server Url: " + districtServerAddress, malFormedEx);


                    } catch (ServerException secondAttemptServerException) {

                        // Only another 102 leads to a third attempt. Any other code is recorded as
                        // is.
                        if (secondAttemptServerException.getMessgeCode() == 102) {

                            try {

                                URL lastTriedUrl = new URL(districtServerAddress);
                                // Reached after an http address failed again on 80, so the last
                                // try is https on 443. After https failed on 443, the next branch
                                // records the code and no plain-http attempt is made.
                                if (!previouslyTriedWithSSLStandardPort) {
                                    districtServerAddress = getAlternateDistrictServerAddress(true, 443, lastTriedUrl);
                                    apiVersion = PublicPortalServiceClient.getServerAPIVersion(districtServerAddress);

                                } else if (!previouslyTriedWithNonSSLStandardPort) {
                                    messageCode = secondAttemptServerException.getMessgeCode();

                                } else {
                                    //default to original problem
                                    messageCode = secondAttemptServerException.getMessgeCode();
                                }

                            } catch (MalformedURLException malFormedEx) {
                                Log.e(TAG, "Invalid District Server Url: " + districtServerAddress, malFormedEx);

                            } catch (ServerException thirdAttemptServerException) {
                                // The third attempt's code replaces the earlier failure.
                                messageCode = thirdAttemptServerException.getMessgeCode();
                            }

                        } else {
                            //Failed due to some reason other than connection status
                            messageCode = secondAttemptServerException.getMessgeCode();
                        }


                    }

                } else {
                    //Failed due to some reason other than connection status or alternatePort validation turned off
                    messageCode = firstAttemptServerException.getMessgeCode();
                }

            }//End Catch Block

            // Null when every attempt failed or the address could not be parsed. In the parse
            // case, messageCode stays 0.
            return apiVersion;
        }

        /**
         * Retrieves powerschool's version
         */
        String retrievePowerSchoolVersion() {

            // Holds the version returned by getPowerSchoolVersion.
            String apiVersion = null;

            try {

                // Try initially with the retrieved district server address
                apiVersion = PublicPortalServiceClient.getPowerSchoolVersion(districtServerAddress);

            } catch (ServerException firstAttemptServerException) {

                // 102: connection status error
                if (firstAttemptServerException.getMessgeCode() == 102) {

                    // Unlike retrieveAPIVersion, this fallback does not check tryAlternatePorts;
                    // any 102 starts it.
                    boolean previouslyTriedWithSSLStandardPort = true;
                    boolean previouslyTriedWithNonSSLStandardPort = true;

                    try {

                        // Attempt connection on an alternate standard port
                        URL lastTriedUrl = new URL(districtServerAddress);
                        if ("https".equals(lastTriedUrl.getProtocol())) {

                            if (lastTriedUrl.getPort() != 443) {
                                previouslyTriedWithNonSSLStandardPort = false;
                                districtServerAddress = getAlternateDistrictServerAddress(true, 443, lastTriedUrl);
                                apiVersion = PublicPortalServiceClient.getPowerSchoolVersion(districtServerAddress);

                            } else {
                                // Here https on 443 falls back to http on 80, which
                                // retrieveAPIVersion does not do.
                                districtServerAddress = getAlternateDistrictServerAddress(false, 80, lastTriedUrl);
                                apiVersion = PublicPortalServiceClient.getPowerSchoolVersion(districtServerAddress);

                            }

                        } else {

                            if (lastTriedUrl.getPort() != 80) {
                                previouslyTriedWithSSLStandardPort = false;
                                districtServerAddress = getAlternateDistrictServerAddress(false, 80, lastTriedUrl);
                                apiVersion = PublicPortalServiceClient.getPowerSchoolVersion(districtServerAddress);

                            } else {
                                districtServerAddress = getAlternateDistrictServerAddress(true, 443, lastTriedUrl);
                                apiVersion = PublicPortalServiceClient.getPowerSchoolVersion(districtServerAddress);

                            }
                        }


                    } catch (MalformedURLException malFormedEx) {
                        Log.e(TAG, "Invalid District Server Url: " + districtServerAddress, malFormedEx);


                    } catch (ServerException secondAttemptServerException) {

                        if (secondAttemptServerException.getMessgeCode() == 102) {

                            try {

                                URL lastTriedUrl = new URL(districtServerAddress);
                                if (!previouslyTriedWithSSLStandardPort) {
                                    districtServerAddress = getAlternateDistrictServerAddress(true, 443, lastTriedUrl);
                                    apiVersion = PublicPortalServiceClient.getPowerSchoolVersion(districtServerAddress);

                                } else if (!previouslyTriedWithNonSSLStandardPort) {
                                    // After https on a non-443 port failed again on 443, the last
                                    // try is http on 80. So https on 8443 is tried on 8443, then
                                    // https on 443, then http on 80.
                                    districtServerAddress = getAlternateDistrictServerAddress(false, 80, lastTriedUrl);
                                    apiVersion = PublicPortalServiceClient.getPowerSchoolVersion(districtServerAddress);

                                } else {
                                    //default to original problem
                                    messageCode = secondAttemptServerException.getMessgeCode();
                                }

                            } catch (MalformedURLException malFormedEx) {
                                Log.e(TAG, "Invalid District Server Url: " + districtServerAddress, malFormedEx);

                            } catch (ServerException thirdAttemptServerException) {
                                messageCode = thirdAttemptServerException.getMessgeCode();
                            }

                        } else {
                            //Failed due to some reason other than connection status
                            messageCode = secondAttemptServerException.getMessgeCode();
                        }


                    }

                } else {
                    //Failed due to some reason other than connection status
                    messageCode = firstAttemptServerException.getMessgeCode();
                }
            }

            // Null when no attempt succeeded. onPostExecute then falls through to the messageCode
            // switch.
            return apiVersion;
        }

        @Override
        protected void onPostExecute(String apiVersion) {
            serverValidationInProgress = false;

            // Starts as a connection error, so any path that sets nothing else reports
            // MESSAGE_CODE_CONNECTION_ERROR. That includes a failed save, an unparseable address,
            // and a messageCode other than 101 or 102.
            int reponseCode = ServerValidationListener.MESSAGE_CODE_CONNECTION_ERROR;
            // These stay at their defaults outside the supported-version branch, so the failure
            // events below log an empty host, port -1 and no SSL.
            String host = "";
            int port = -1;
            boolean ssl = false;

            if (VersionUtil.isApiVersionSupported(apiVersion, getActivity())) {

                try {

                    // districtServerAddress is the address that answered, which may be an
                    // alternate built during the port fallback.
                    URL successfullyConectedUrl = new URL(districtServerAddress);
                    host = successfullyConectedUrl.getHost();
                    // This is -1 when the address has no explicit port, and that value is saved as
                    // a string.
                    port = successfullyConectedUrl.getPort();
                    ssl = "https".equals(successfullyConectedUrl.getProtocol());

                    //Save server information
                    if (ServerSettingsHelper.setServer(preferenceManager, host, String.valueOf(port), ssl, districtName, districtCode)) {

                        // The API version and district code are written only when setServer
                        // reports success. Otherwise the response stays a connection error.
                        preferenceManager.setApiVersion(apiVersion);

                        //save district code for this server
                        preferenceManager.setDistrictCode(districtCode);

                        // A supported version may still fall short of fully featured. The server
                        // is saved either way, and only the response code and logged event differ.
                        if (VersionUtil.isApiVersionFullyFeatured(apiVersion, getActivity())) {

                            reponseCode = ServerValidationListener.MESSAGE_CODE_SUCCESS;
                            OnBoardingEvents.logServerValidationSuccessful(host, String.valueOf(port), ssl, districtName, apiVersion);

                        } else {

                            reponseCode = ServerValidationListener.MESSAGE_CODE_OLDER_API_VERSION;
                            OnBoardingEvents.logOlderAPIVersion(host, String.valueOf(port), ssl, districtName, apiVersion);

                        }
                    } //end ServerSettingsHelper check


                } catch (MalformedURLException e) {
                    Log.e(TAG, "Invalid distirct server url: " + districtServerAddress, e);
                    OnBoardingEvents.logInvalidServerAddress("", districtServerAddress, "", false, districtName);
                }

            } else if (apiVersion != null) {

                //Bad API version
                reponseCode = ServerValidationListener.MESSAGE_CODE_UNSUPPORTED_API_VERSION;
                // Only a non-null but unsupported version reaches this branch, and no preferences
                // are written for it.
                OnBoardingEvents.logUnsupportedAPIVersion(host, String.valueOf(port), ssl, districtName, apiVersion);

            } else if (powerSchoolVersion != null) {

                //PowerSchool reachable but its API is misconfigured
                reponseCode = ServerValidationListener.MESSAGE_CODE_MISCONFIGURED_POWERSCHOOL_VERSION;
                // Reached when no API version came back but the fallback version lookup succeeded.
                OnBoardingEvents.logMisconfiguredPowerSchool(host, String.valueOf(port), ssl, districtName, powerSchoolVersion);

            } else {
                //Some sort of connection error
                switch (messageCode) {

                    // Codes 101 and 102 log a connection failure event. The response code is
                    // already a connection error, so other codes differ only in not logging.
                    case 101:
                    case 102:
                        reponseCode = ServerValidationListener.MESSAGE_CODE_CONNECTION_ERROR;
                        OnBoardingEvents.logOnBoardingConnectionFailed(host, String.valueOf(port), ssl, districtName);
                        break;

                    default:
                        break;


                }
            }


            // Support details always carry the last address tried, and the API version whenever
            // one was returned, whatever the outcome.
            Map<String, String> supportParams = new HashMap<>();
            if (apiVersion != null) {
                supportParams.put("API Version", apiVersion);
            }
            supportParams.put("Server URL", districtServerAddress);

            // The target must implement ServerValidationListener. With no target set, the result
            // is dropped.
            ServerValidationListener serverValidationFragment = (ServerValidationListener) getTargetFragment();
            if (serverValidationFragment != null) {
                serverValidationFragment.onServerValidationResponse(reponseCode, supportParams);
            }

        }//End onPostExecute


        /**
         * Builds only the scheme, host and port, so any path, query or user info in the last tried
         * URL is not carried over.
         */
        public String getAlternateDistrictServerAddress(boolean ssl, int alternatePort, URL lastTriedUrl) {

            StringBuilder url = new StringBuilder()
                    .append(ssl ? "https://" : "http://")
                    .append(lastTriedUrl.getHost())
                    .append(":")
                    .append(alternatePort);

            return url.toString();

        }


    }//End ServerValidationTask


    /**
     * The target fragment implements this to receive one of these codes as responseCode, together
     * with the support details map.
     */
    public interface ServerValidationListener {

        int MESSAGE_CODE_SUCCESS = 0;
        int MESSAGE_CODE_CONNECTION_ERROR = 1;
        int MESSAGE_CODE_UNSUPPORTED_API_VERSION = 2;
        int MESSAGE_CODE_INVALID_SERVER_ADDRESS = 3;
        int MESSAGE_CODE_OLDER_API_VERSION = 4;
        int MESSAGE_CODE_MISCONFIGURED_POWERSCHOOL_VERSION = 5;


        /**
         * Callback for caller
         */
        void onServerValidationResponse(int responseCode, Map<String, String> supportParam);

    }


}
