/*
 * Submits a password reset with a recovery token and a new password for a district server on a
 * background thread, and delivers the PasswordReset outcome to the target fragment. The headless
 * fragment is retained, so the running task and its in-progress flag survive activity recreation.
 * resetPassword starts the request, isRequestInProgress reports it, and
 * PasswordResetFragment.onPasswordResetResponse receives the result. onDestroy cancels whatever
 * task is pending.
 */
package com.melvivik.powerschool.android.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.data.mo.Message;
import com.melvivik.powerschool.android.data.mo.PasswordReset;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to make Non-ui requests to reset a password that hold request state across configuration changes
 */
public class HeadLessPasswordResetFragment extends Fragment {

    private static String TAG = "HeadLessPasswordResetFragment";
    /**
     * Set when doInBackground begins, and reset in onPostExecute or when the request is cancelled.
     */
    private boolean passwordResetRequestInProgress;
    private PasswordResetTask passwordResetTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the task reference alive when the hosting activity is
        // recreated.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPasswordResetRequest();
    }

    public void cancelPasswordResetRequest(){
        try{
            passwordResetRequestInProgress = false;
            if (passwordResetTask != null) {
                // Interrupts the background call. A cancelled AsyncTask never reaches
                // onPostExecute, so the target gets no response.
                passwordResetTask.cancel(true);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error cancelling password reset async task", ex);
        }
    }

    /** Begins asynchronous task to attempt password reset */
    public void resetPassword(String districtServerAddress,int userType, String userName, String recoveryToken, String newPassword){

        // Each call creates a new task, since an AsyncTask executes only once. Only the newest is
        // kept for cancellation.
        passwordResetTask = new PasswordResetTask();
        passwordResetTask.districtServerAddress = districtServerAddress;
        passwordResetTask.userType = userType;
        passwordResetTask.userName = userName;
        passwordResetTask.recoveryToken = recoveryToken;
        passwordResetTask.newPassword = newPassword;
        passwordResetTask.execute();


    }

    /** Returns whether or not the password reset request is in progress */
    public boolean isRequestInProgress() {
        return passwordResetRequestInProgress;
    }

    class PasswordResetTask extends AsyncTask<Void, Void, PasswordReset> {

        String districtServerAddress;
        int userType;
        String userName;
        String recoveryToken;
        String newPassword;

        @Override
        protected PasswordReset doInBackground(Void... params) {

            passwordResetRequestInProgress = true;

            PasswordReset passwordReset = new PasswordReset();
            try {

                // Arguments go to recoverPassword in the order user type, server address, user
                // name, token, new password, which differs from the field order above.
                passwordReset = PublicPortalServiceClient.recoverPassword(userType,districtServerAddress,userName,recoveryToken,newPassword);

            } catch (ServerException e) {
                // A server failure becomes an unsuccessful PasswordReset carrying a single Message
                // with the exception's code. The target can then read errors from the same message
                // list it reads for server replies.
                passwordReset.setSuccessful(false);
                List<Message> messages = new ArrayList<Message>();
                Message message = new Message();
                message.setMsgCode(e.getMessgeCode());
                messages.add(message);
                passwordReset.setMessageVOs(messages);
            }

            return passwordReset;

        }

        @Override
        protected void onPostExecute(PasswordReset passwordReset) {
            passwordResetRequestInProgress = false;

            // Expects a PasswordResetFragment as the target. Without one, the result is discarded.
            PasswordResetFragment passwordResetFragment = (PasswordResetFragment) getTargetFragment();
            if (passwordResetFragment != null) {
                passwordResetFragment.onPasswordResetResponse(passwordReset);
            }

        }
    }
}
