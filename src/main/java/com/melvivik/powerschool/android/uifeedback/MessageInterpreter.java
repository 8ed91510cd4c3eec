package com.melvivik.powerschool.android.uifeedback;

/**
 * Turns a server message code and its description into text for the user. Implemented by the
 * Application, which activities cast getApplication() to.
 */
public interface MessageInterpreter {

    String getMessageTitleForErrorCode(int msgCode, String msgDesc);

    String getMessageDescriptionForErrorCode(int msgCode, String msgDesc);

    /**
     * Returns null when the code has nothing to show.
     */
    AlertDialogFragment getAlertDialogFragment(int msgCode, String msgDesc);
}
