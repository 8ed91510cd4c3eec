/*
 * Sends a password recovery email request for a district server, user type, email address and
 * username on a background thread, and returns the resulting Message to the target fragment. The
 * fragment is headless and retained, so the task and in-progress flag survive activity recreation.
 * sendPasswordResetEmail starts a request and isRequestInProgress reports it.
 * PasswordRequestFragment.onPasswordResetRequestResponse receives the outcome, and onDestroy
 * cancels the task.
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
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

/**
 * This class is used to make Non-ui requests to send a password reset request email that hold request state across configuration changes
 */
public class HeadLessPasswordResetEmailFragment extends Fragment {

    private static String TAG = "HeadLessPasswordResetEmailFragment";
    /**
     * Becomes true once doInBackground starts, and is cleared in onPostExecute or on cancel.
     */
    private boolean passwordResetEmailInProgress;
    private PasswordResetRequestTask passwordResetEmailTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request when the fragment is really destroyed. Because the instance
        // is retained, a rotation does not trigger this.
        cancelPasswordResetEmailRequest();
    }

    public void cancelPasswordResetEmailRequest(){
        try{
            passwordResetEmailInProgress = false;
            if (passwordResetEmailTask != null) {
                // With true the worker thread may be interrupted, and AsyncTask then skips
                // onPostExecute, so no response reaches the target.
                passwordResetEmailTask.cancel(true);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error cancelling password reset email task", ex);
        }
    }

    /** Begins asynchronous task to send Password Reset Request to the district email */
    public void sendPasswordResetEmail(String districtServerAddress,int userType, String email, String username){

        // A fresh task is built per call because an AsyncTask can execute only once. The four
        // inputs are copied into it before execute.
        passwordResetEmailTask = new PasswordResetRequestTask();
        passwordResetEmailTask.districtServerAddress = districtServerAddress;
        passwordResetEmailTask.userType = userType;
        passwordResetEmailTask.emailAddress = email;
        passwordResetEmailTask.username = username;
        passwordResetEmailTask.execute();

    }


    /** Returns whether or not the password reset email request is in progress */
    public boolean isRequestInProgress() {
        return passwordResetEmailInProgress;
    }


    class PasswordResetRequestTask extends AsyncTask<Void, Void, Message> {

        String districtServerAddress;
        int userType;
        String emailAddress;
        String username;

        @Override
        protected Message doInBackground(Void... params) {

            passwordResetEmailInProgress = true;

            Message message = new Message();
            try {

                message = PublicPortalServiceClient.sendPasswordRecoveryEmail(districtServerAddress, emailAddress, username, userType);

            } catch (ServerException e) {
                // The exception's code is stored on the empty Message, so failures reach the
                // target through the same callback and type as server replies.
                message.setMsgCode(e.getMessgeCode());

            }

            return message;

        }

        @Override
        protected void onPostExecute(Message message) {
            passwordResetEmailInProgress = false;

            // Requires a PasswordRequestFragment as the target. If none is set, the message is
            // dropped.
            PasswordRequestFragment passwordRequestFragment = (PasswordRequestFragment) getTargetFragment();
            if (passwordRequestFragment != null) {
                passwordRequestFragment.onPasswordResetRequestResponse(message);
            }

        }
    }
}
