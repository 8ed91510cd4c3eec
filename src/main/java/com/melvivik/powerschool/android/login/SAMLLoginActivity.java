/*
 * Runs a SAML sign-in in a WebView that starts at a URL built from the stored server settings, and
 * after each finished page fetches that page again outside the WebView to check whether it is the
 * login result. The WebView client starts one AsyncTask per finished page. The task copies the
 * WebView's cookies into an Apache HTTP client and issues a GET. It accepts the answer only if the
 * status is 200 and the content type is the custom JSON type. A parsed session is saved to
 * preferences, and the activity then finishes with result 1 (success) or 2 (failure, carrying the
 * server message); any other page leaves the WebView running.
 */
package com.melvivik.powerschool.android.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.data.mo.UserSession;
import com.melvivik.powerschool.android.server.BaseServerSettingsActivity;
import com.melvivik.powerschool.android.webserviceclient.service.network.NetworkUtils;
import com.melvivik.powerschool.android.webserviceclient.service.network.TrustingSocketFactory;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class SAMLLoginActivity extends BaseServerSettingsActivity {

    /**
     * Created in onCreate and read later from the background task's thread as well as the main
     * thread.
     */
    PreferenceManager preferenceManager;
    public static String TAG = "SAMLLoginWebViewClient";
    private WebView samlLoginWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        getWindow().requestFeature(Window.FEATURE_PROGRESS );
        super.onCreate(savedInstanceState);
        // Clearing cookies first means the cookies later copied into the HTTP client come only
        // from this sign-in.
        CookieManager.getInstance().removeAllCookie();
        preferenceManager = new PreferenceManager(getSharedPreferences(
                "com.melvivik.powerschool.android", 0));
        setContentView(R.layout.saml_login);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        samlLoginWebView = (WebView) findViewById(R.id.samlLoginWebView);
        samlLoginWebView.getSettings().setJavaScriptEnabled(true);
        samlLoginWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        samlLoginWebView.getSettings().setLoadWithOverviewMode(true);
        samlLoginWebView.getSettings().setUseWideViewPort(true);
        samlLoginWebView.getSettings().setSaveFormData(false);
        samlLoginWebView.setWebViewClient(new SAMLLoginWebViewClient());
        samlLoginWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The WebView reports progress as 0 to 100 while the activity's progress bar runs
                // 0 to 10000, so 50 becomes 5000, half full.
                setProgress(progress * 100);
            }
        });
        samlLoginWebView.loadUrl(getSamlEndPointURL());
    }

    String getSamlEndPointURL(){
        StringBuffer samlEndPointUrl = new StringBuffer();
        String districtServerAddress = preferenceManager.getDistrictServerAddress();
        String samlEndPoint = preferenceManager.getSamlEndpoint();
        samlEndPointUrl.append(districtServerAddress);
        if (!districtServerAddress.endsWith("/") && !samlEndPoint.startsWith("/")){
            samlEndPointUrl.append("/");
        }
        samlEndPointUrl.append(samlEndPoint);
        return samlEndPointUrl.toString();
    }

    /**
     * Parses a cookie header string such as "sid=abc; theme=dark" into separate cookies. A null
     * string yields an empty store.
     */
    BasicCookieStore getCookieStore(String cookies, String domain){
        BasicCookieStore cookieStore= new BasicCookieStore();
        if (null != cookies) {
            String[] cookieValues = cookies.split(";");
            for (int i = 0; i < cookieValues.length; i++) {
                // The limit of 2 splits only at the first '=', so "token=a=b" keeps the value
                // "a=b"; a part with no '=' becomes a cookie with a null value.
                String[] cookieKeyValue = cookieValues[i].trim().split("=", 2);
                BasicClientCookie cookie;
                if (cookieKeyValue.length==2) {
                    cookie = new BasicClientCookie(cookieKeyValue[0], cookieKeyValue[1]);
                } else {
                    cookie = new BasicClientCookie(cookieKeyValue[0], null);
                }
                // The header string carries no domain, so every cookie is given the same one,
                // letting the client match it against the request host.
                cookie.setDomain(domain);
                cookieStore.addCookie(cookie);
            }
        }
        return cookieStore;
    }

   public class SAMLLoginWebViewClient extends WebViewClient {

        /**
         * Only a response with exactly this content type (compared ignoring case) counts as the
         * SAML login result.
         */
        private static final String PUBLIC_SAML_AUTH_REPONSE_CONTENT_TYPE = "application/vnd.powerschool-mobile-login-public+json";

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.v(TAG, "onLoadResource: loading resource: " + url);
            super.onPageFinished(view, url);
            // Syncs the WebView's cookies before the task reads them for this URL.
            CookieSyncManager.getInstance().sync();
            // A new task starts for every finished page, including intermediate pages of the
            // sign-in, and each one decides independently whether its page was the result.
            SAMLLoginAsyncTask asyncTask = new SAMLLoginAsyncTask();
            asyncTask.urlString = url;
            asyncTask.execute();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(TAG, "onReceivedError: " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog sslErrorDialogue = new AlertDialog.Builder(view.getContext())
                    .setTitle(R.string.website_identity_unverified)
                    .setMessage(R.string.website_identity_unverified_content)
                    .setPositiveButton(view.getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    })
                    .setNegativeButton(view.getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    })
                    .create();
            sslErrorDialogue.show();
        }

        private boolean isSAMLAuthResponse(HttpResponse httpResponse) {
            // Any status other than 200, for example a 302 redirect or a 404, is rejected before
            // the entity is touched.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return false;
            }
            HttpEntity responseEntity = httpResponse.getEntity();
            // A missing entity or Content-Type header throws here; the caller's catch turns that
            // into false.
            Header contentTypeHeader = responseEntity.getContentType();
            String contentType = contentTypeHeader.getValue();
            return PUBLIC_SAML_AUTH_REPONSE_CONTENT_TYPE.equalsIgnoreCase(contentType);
        }

        /**
         * Carries the page URL in, and carries a result code and message back to onPostExecute.
         */
        class SAMLLoginAsyncTask extends AsyncTask<Void, Void, Boolean> {

            /**
             * Must be set before execute; doInBackground reads it with no null check.
             */
            String urlString;
            String message;
            /**
             * Stays 0 unless a session was parsed; onPostExecute reads it only when doInBackground
             * returned true.
             */
            int result;

            @SuppressWarnings("deprecation")
            @Override
            protected Boolean doInBackground(Void... params) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                String cookies = CookieManager.getInstance().getCookie(urlString);
                BasicCookieStore cookieStore = getCookieStore(cookies,
                        preferenceManager.getServerHost());
                httpClient.setCookieStore(cookieStore);
                HttpContext localContext = new BasicHttpContext();
                // The same store is set on the client and on the request context.
                localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

                try {
                    Log.d(TAG, "SAML round trip URL: " + urlString);
                    // Skips non-web URLs such as "about:blank"; "https" also starts with "http",
                    // so secure pages pass.
                    if (!urlString.startsWith("http")) {
                        return false;
                    }
                    // Only in debuggable builds, https on port 443 goes through
                    // TrustingSocketFactory instead of the client's default scheme.
                    if (NetworkUtils.isAppDebuggable(SAMLLoginActivity.this)) {
                        SchemeRegistry schemeRegistry = httpClient.getConnectionManager().getSchemeRegistry();
                        schemeRegistry.register(new Scheme("https", new TrustingSocketFactory(), 443));
                    }
                    // 60000 ms is a 60 second limit on connecting; no read timeout is set here.
                    httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
                    HttpGet httpGet = new HttpGet(urlString);
                    // This is a second request for the page, separate from the WebView's own load.
                    HttpResponse httpResponse = httpClient.execute(httpGet, localContext);
                    if (!isSAMLAuthResponse(httpResponse)) {
                        return false;
                    }
                    HttpEntity responseEntity = httpResponse.getEntity();
                    // Reads the body only after isSAMLAuthResponse has checked the headers.
                    String response = EntityUtils.toString(responseEntity);
                    UserSession userSession = PublicPortalServiceClient.deSerializeUserSessionJSON(response);
                    // An unparseable body returns false, which leaves the user on the current
                    // page.
                    if (userSession == null) {
                        return false;
                    } else if (userSession.isLoginSuccessful()) {
                        // Stores the raw JSON and uses the numeric user id as the user name.
                        SAMLLoginActivity.this.preferenceManager.setUserSessionJSON(response);
                        SAMLLoginActivity.this.preferenceManager.setUserName(String.valueOf(userSession.getUserId()));
                        // 1: authentication successful
                        result = 1;
                        return true;
                    } else {
                        // 2: authentication failed
                        result = 2;
                        message = userSession.getMessage();
                        return true;
                    }

                } catch (Exception ex) {
                    // Any failure, whether network, header or parsing, is logged and falls through
                    // to return false.
                    Log.e(TAG, "Error intercepting SAML roundtrip request", ex);
                } finally {
                    // Runs on every path, including the early returns, so the client's connections
                    // are always released.
                    httpClient.getConnectionManager().shutdown();
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean authenticationResponseRecieved) {
                if (authenticationResponseRecieved) {
                    if (result == 1) {
                        OnBoardingEvents.logAuthenticationSuccessful(
                                preferenceManager.getServerHost(),
                                preferenceManager.getServerPort(),
                                preferenceManager.isServerSSL() ,
                                preferenceManager.getDistrictName(),
                                "SAML");
                    } else {
                        OnBoardingEvents.logAuthenticationFailed( preferenceManager.getServerHost() ,
                                preferenceManager.getServerPort(),
                                preferenceManager.isServerSSL() ,
                                preferenceManager.getDistrictName(),
                                null,
                                "SAML");
                    }
                    Intent data = new Intent();
                    data.putExtra("message", message);
                    // The caller receives 1 or 2 as the result code; message is null on success
                    // and holds the server text on failure.
                    setResult(result, data);
                    finish();
                }
            }
        }
    }
}
