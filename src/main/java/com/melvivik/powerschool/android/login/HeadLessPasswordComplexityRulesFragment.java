/*
 * Fetches the password complexity rules for a district server and user type on a background thread
 * and passes them to the target fragment. The fragment has no view and is retained, so its task
 * reference and in-progress flag outlive activity recreation. Callers start a request with
 * getPasswordComplexityRules, can poll isRequestInProgress, and receive the rules through the
 * target's onPasswordComplexityRulesResponse. Destroying the fragment cancels the task.
 */
package com.melvivik.powerschool.android.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.data.mo.CredentialComplexityRules;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

/**
 * This class is used to make Non-ui requests to retrieve the password complexity rules and hold rules in memory across configuration changes
 */
public class HeadLessPasswordComplexityRulesFragment extends Fragment {

    private static String TAG = "HeadLesspasswordComplexityRulesFragment";
    /**
     * True from the start of doInBackground until onPostExecute runs or the request is cancelled.
     */
    private boolean passwordComplexityRulesInProgress;
    private PasswordComplexityRulesRequestTask passwordComplexityRulesTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so a running task and its flag are not
        // lost when the activity is recreated.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPasswordComplexityRulesRequest();
    }

    public void cancelPasswordComplexityRulesRequest(){
        try{
            passwordComplexityRulesInProgress = false;
            if (passwordComplexityRulesTask != null) {
                // Passing true lets AsyncTask interrupt the background thread, and a cancelled
                // task gets onCancelled instead of onPostExecute, so the target is not called
                // back.
                passwordComplexityRulesTask.cancel(true);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error cancelling password complexity rules task", ex);
        }
    }

    /** Begins asynchronous task to retrieve Password Complexity Rules from the ps server */
    public void getPasswordComplexityRules(String districtServerAddress,int userType){

        // An AsyncTask can execute only once, so each call builds a new one. The field keeps only
        // the latest task, so cancellation reaches only that one.
        passwordComplexityRulesTask = new PasswordComplexityRulesRequestTask();
        passwordComplexityRulesTask.districtServerAddress = districtServerAddress;
        passwordComplexityRulesTask.userType = userType;
        passwordComplexityRulesTask.execute();

    }


    /** Returns whether or not the password complexity rules request is in progress */
    public boolean isRequestInProgress() {
        return passwordComplexityRulesInProgress;
    }


    class PasswordComplexityRulesRequestTask extends AsyncTask<Void, Void, CredentialComplexityRules> {

        String districtServerAddress;
        int userType;

        @Override
        protected CredentialComplexityRules doInBackground(Void... params) {

            passwordComplexityRulesInProgress = true;

            CredentialComplexityRules credentialComplexityRules = new CredentialComplexityRules();

            try {

                // On ServerException the empty rules object built above is returned instead, so
                // the target is still called back.
                credentialComplexityRules = PublicPortalServiceClient.getCredentialComplexityRules(districtServerAddress, userType);


            } catch (ServerException e) {

                Log.e(TAG, "The password complexity rules could not be retrieved at this time.");
            }

            return credentialComplexityRules;

        }

        @Override
        protected void onPostExecute(CredentialComplexityRules credentialComplexityRules) {
            passwordComplexityRulesInProgress = false;

            // The caller must have set a PasswordResetFragment as the target. With no target, the
            // result is dropped.
            PasswordResetFragment passwordResetFragment = (PasswordResetFragment) getTargetFragment();
            if (passwordResetFragment != null) {
                passwordResetFragment.onPasswordComplexityRulesResponse(credentialComplexityRules);
            }

        }
    }
}
