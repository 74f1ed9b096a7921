/*
 * Drives the sign-in web page shown by TwitterAuthDialog. Each page load shows the owner's
 * progress dialog and updates its title, and the end of the load hides the progress dialog.
 * Navigation to the callback address ends the flow. A denied callback reports failure at once. Any
 * other callback has its verifier traded for an access token on a worker thread, the token and
 * secret are saved to shared preferences, and the listener hears the result on the UI thread
 * before the dialog closes.
 */
package com.soltador.SketchWFriendsFree.twitter;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltador.SketchWFriendsFree.R;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class AuthWebViewClient extends WebViewClient {
    final TwitterAuthDialog owner;

    AuthWebViewClient(final TwitterAuthDialog owner) {
        this.owner = owner;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        this.owner.titleView.setText(view.getTitle());
        this.owner.progressDialog.dismiss();
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.owner.titleView.setText(view.getTitle());
        this.owner.progressDialog.show();
    }

    /**
     * Returning false lets the WebView load any address that is not the callback. Every callback
     * address returns true, so the callback page itself is never loaded. "denied" is matched
     * anywhere in the URL, but only counts on a callback address.
     */
    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        boolean isCallbackUrl = url.contains("http://www.studio.example/TwitterCallback.html");
        boolean denied = url.contains("denied");
        if (!isCallbackUrl || !denied) {
            if (!isCallbackUrl) {
                return false;
            }
            // The verifier comes from the callback's query string and is final so the worker
            // thread can capture it.
            final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
            // The exchange of the request token and verifier for an access token goes over the
            // network, so it runs on a thread of its own; its outcome is handled on the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        final AccessToken accessToken = owner.twitter.getOAuthAccessToken(owner.requestToken, verifier);
                        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, which here
                        // happens off the UI thread.
                        SharedPreferences pref = owner.context.getSharedPreferences("TW_PREFS_NAME", 0);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("access_token", accessToken.getToken());
                        editor.putString("access_token_secret", accessToken.getTokenSecret());
                        editor.commit();
                        // view.post hands the outcome back to the UI thread, where the listener
                        // and dismiss run.
                        view.post(new Runnable() {
                            public void run() {
                                owner.listener.onLoginResult(true, accessToken);
                                owner.dismiss();
                            }
                        });
                    } catch (TwitterException e) {
                        e.printStackTrace();
                        view.post(new Runnable() {
                            public void run() {
                                owner.listener.onLoginResult(false, null);
                                owner.listener.showError(R.string.loginfailed);
                                owner.dismiss();
                            }
                        });
                    }
                }
            }).start();
            return true;
        }
        // On a denied callback, this reports failure, shows the login-failed message and closes
        // without contacting the server.
        this.owner.listener.onLoginResult(false, null);
        this.owner.listener.showError(R.string.loginfailed);
        this.owner.dismiss();
        return true;
    }
}
