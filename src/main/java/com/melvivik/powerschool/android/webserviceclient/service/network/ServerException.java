package com.melvivik.powerschool.android.webserviceclient.service.network;

/**
 * A failure with a message code the app knows how to show: a code from the server, or a client
 * code such as 101 (bad answer), 102 (no connection) or 104 (no usable session).
 */
public class ServerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int messgeCode;

    private final String messageDescription;

    public ServerException(int messageCode) {
        this(messageCode, null);
    }

    public ServerException(int messageCode, String messageDescription) {
        super("Message code " + messageCode + (messageDescription != null ? ": " + messageDescription : ""));
        this.messgeCode = messageCode;
        this.messageDescription = messageDescription;
    }

    public int getMessgeCode() {
        return messgeCode;
    }

    public String getMessageDescription() {
        return messageDescription;
    }
}
