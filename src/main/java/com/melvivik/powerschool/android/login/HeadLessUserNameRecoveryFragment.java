/*
 * Sends a username-recovery email request for a district server, user type and email address on a
 * background task, then delivers the resulting Message to the UserNameRecoveryFragment set as
 * target. The fragment has no view and is retained, so a recreated screen can find it, reattach as
 * target and ask isRequestInProgress whether a request is still running. Cancelling clears that
 * flag and stops the task.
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
 * Fragment for handling username recovery
 */
public class HeadLessUserNameRecoveryFragment extends Fragment {

  private static String TAG = "HeadLessUserNameRecoveryFragment";

  private UserNameRecoveryTask userNameRecoveryEmailTask;
  private boolean userNameRecoveryEmailRequestInProgress;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Retention lets the pending task survive activity recreation instead of being lost with the
    // old instance.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Returning null makes this a headless fragment with no UI.
    return null;
  }

  /**
   * Destroy fragment; Cancel any outstanding async tasks
   */
  @Override
  public void onDestroy() {

    super.onDestroy();

    cancelUserNameRecoveryEmailRequest();
  }

  public void cancelUserNameRecoveryEmailRequest() {

    try {
      userNameRecoveryEmailRequestInProgress = false;
      if (userNameRecoveryEmailTask != null) {
        // cancel(true) may interrupt the worker thread, and onPostExecute then does not run, so
        // the target is not called back.
        userNameRecoveryEmailTask.cancel(true);
      }

    } catch (Exception ex) {
      Log.e(TAG, "Error cancelling userName revocery email task", ex);
    }
  }

  public void sendUserNameRecoveryEmail(String districtServerAddress, int userType, String emailAddress) {

    // The inputs are stored on the task's fields before execute, because doInBackground takes no
    // parameters.
    userNameRecoveryEmailTask = new UserNameRecoveryTask();
    userNameRecoveryEmailTask.districtServerAddress = districtServerAddress;
    userNameRecoveryEmailTask.userType = userType;
    userNameRecoveryEmailTask.emailAddress = emailAddress;
    userNameRecoveryEmailTask.execute();
  }

  public boolean isRequestInProgress() {

    return userNameRecoveryEmailRequestInProgress;
  }

  /**
   * Helper Async Task class for username recovery api call
   */
  class UserNameRecoveryTask extends AsyncTask<Void, Void, Message> {

    String districtServerAddress;
    String emailAddress;
    int userType;

    @Override
    protected Message doInBackground(Void... params) {

      userNameRecoveryEmailRequestInProgress = true;
      // Starting from an empty Message means that on a ServerException the callback still receives
      // a Message, carrying only the exception's message code.
      Message message = new Message();

      try {
        message = PublicPortalServiceClient.recoverUserName(districtServerAddress, emailAddress, userType);
      } catch (ServerException e) {
        message.setMsgCode(e.getMessgeCode());
      }

      return message;
    }

    @Override
    protected void onPostExecute(Message message) {

      userNameRecoveryEmailRequestInProgress = false;

      UserNameRecoveryFragment targetFragment = (UserNameRecoveryFragment) getTargetFragment();
      // With no target fragment set, the response is dropped.
      if (targetFragment != null) {
        targetFragment.onUserNameRecoveryResponse(message);
      }
    }
  }
}
