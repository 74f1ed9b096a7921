/*
 * Full-screen dialog that hosts the OAuth sign-in page for a given request token. The constructor
 * builds the window and a progress dialog, then posts a DialogSetupTask 50 ms later to bind views
 * and load the token's authentication URL. AuthWebViewClient and CloseButtonListener reach into
 * its package-private fields to report through the listener and close it. setListener must be
 * called before a callback, the close button or back can fire, since those paths call the listener
 * without a null check.
 */
package com.soltador.SketchWFriendsFree.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltador.SketchWFriendsFree.R;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public class TwitterAuthDialog extends Dialog {
    Context context;
    ProgressDialog progressDialog;
    TwitterAuthListener listener;
    RequestToken requestToken;
    Twitter twitter;
    TextView titleView;
    WebView webView;

    public TwitterAuthDialog(final Context context, final RequestToken requestToken, final Twitter twitter) {
        super(context);
        this.requestToken = requestToken;
        this.twitter = twitter;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_twitter_auth_web);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setMessage("Loading...");
        // A Handler created here posts to the constructing thread's looper, so view binding and
        // page loading run there after 50 ms rather than inside the constructor.
        new Handler().postDelayed(new DialogSetupTask(this), 50L);
    }

    final void loadAuthPage() {
        try {
            this.webView.setWebViewClient(new AuthWebViewClient(this));
            // Any exception while attaching the client or starting the load is printed and not
            // rethrown.
            this.webView.loadUrl(this.requestToken.getAuthenticationURL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindViews() {
        this.webView = (WebView) findViewById(R.id.twitterWebview);
        this.titleView = (TextView) findViewById(R.id.tw_view_title);
        findViewById(R.id.tw_close_btn).setOnClickListener(new CloseButtonListener(this));
    }

    public void setListener(TwitterAuthListener listener) {
        this.listener = listener;
    }

    @Override // android.app.Dialog
    public void onBackPressed() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // Back counts as a cancelled login before the default handling closes the dialog.
        this.listener.onLoginResult(false, null);
        super.onBackPressed();
    }
}
