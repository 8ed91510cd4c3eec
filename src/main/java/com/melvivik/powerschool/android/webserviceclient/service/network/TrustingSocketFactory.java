/*
 * Builds one TLS SSLContext in the constructor and hands out sockets from its socket factory to
 * the Apache HTTP client's connection layer. createSocket() gives an unconnected socket, which
 * connectSocket then binds if asked, connects within the connection timeout from HttpParams and
 * gives the read timeout. The four-argument createSocket instead layers TLS over a socket that is
 * already connected. isSecure answers true for every socket, so the client treats every connection
 * from this factory as https.
 */
package com.melvivik.powerschool.android.webserviceclient.service.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An https socket factory that accepts any certificate and host name. Only debuggable builds use
 * it, so test servers with self-signed certificates can be reached.
 */
@SuppressWarnings("deprecation")
public class TrustingSocketFactory implements LayeredSocketFactory {

    /**
     * Shared by every socket this factory makes; it is set once and never replaced.
     */
    private final SSLContext sslContext;

    public TrustingSocketFactory() {
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
        } catch (Exception e) {
            // Any failure from getInstance or init ends here, so a factory never exists without a
            // ready context.
            throw new IllegalStateException("Could not set up a trusting SSL context", e);
        }
    }

    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        // A socket the caller passes in is reused; the cast expects one from createSocket(), as a
        // plain Socket would throw ClassCastException.
        SSLSocket sslSocket = (SSLSocket) (sock != null ? sock : createSocket());
        // A bind happens only when a local address or a positive port is asked for; a negative
        // port becomes 0, so the system picks one.
        if (localAddress != null || localPort > 0) {
            sslSocket.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
        }
        // The connect waits at most the connection timeout from params; 0 there means no limit.
        sslSocket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        sslSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        return sslSocket;
    }

    public boolean isSecure(Socket sock) {
        return true;
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
