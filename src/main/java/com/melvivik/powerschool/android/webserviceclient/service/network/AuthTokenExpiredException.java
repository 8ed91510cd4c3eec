package com.melvivik.powerschool.android.webserviceclient.service.network;

/**
 * The server no longer accepts the session's service ticket; the caller may log in again and retry.
 */
public class AuthTokenExpiredException extends Exception {

    private static final long serialVersionUID = 1L;
}
