/*
 * Runs an OAuth token flow in a WebView dialog. The constructor builds the authorize URL once,
 * including a random state. launchAuthDialog loads a blank page, and when that page finishes,
 * AuthWebViewClient shows the dialog and loads the authorize URL. shouldOverrideUrlLoading then
 * watches each navigation: the error page or the success redirect ends the flow, reports to the
 * ConnectionCallback and dismisses the dialog, and store links go to an external activity.
 * mIsCleaned and mProgressDialogCount are shared by the WebView callbacks and decide when the
 * dialog appears and when the spinner hides.
 */
package com.samsung.android.penup.internal.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.sso.AuthUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The dialog class for the WebView to show the authentication process.
 */
public class AuthDialog extends BaseDialog {

    private static final String QUERY_KEY_RESPONSE_TYPE = "response_type";
    private static final String QUERY_KEY_CLIENT_ID = "client_id";
    private static final String QUERY_KEY_REDIRECT_URI = "redirect_uri";
    private static final String QUERY_KEY_SCOPE = "scope";
    private static final String QUERY_KEY_STATE = "state";
    private static final String QUERY_VALUE_TOKEN = "token";
    private static final String OAUTH_URL = "https://apis.penup.com/oauth/authorize";
    private static final String OAUTH_REDIRECT_URI = "penup://success";
    private static final String BLANK_PAGE_URL = "about:blank";
    private static final String GOOGLE_PLAY_APP_URI = "market://details?id=com.sec.penup";
    private static final String GOOGLE_PLAY_WEB_URL = "https://play.google.com/store/apps/details?id=com.sec.penup";

    private WebView mWebView;
    private StringBuilder mAuthRequestUrl;
    private PenupClient.ConnectionCallback mConnectionCallback;

    private AtomicInteger mProgressDialogCount = new AtomicInteger(0);

    private String mState;
    private AtomicBoolean mIsCleaned = new AtomicBoolean(false);

    public AuthDialog(PenupClient client, PenupClient.ConnectionCallback callback) throws NullPointerException {
        super(client);

        // Window features must be requested before setContentView adds the WebView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mPenupClient = client;
        mConnectionCallback = callback;

        // Cancel comes from the back key (BaseDialog allows it) and is reported as error 3002.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AuthUtil.sendErrorResult(mConnectionCallback, 3002, "The authentication is canceled.");
            }
        });

        // Reads the client ID and scopes through mPenupClient, which must already be set.
        createOAuthRequestUrl();
        mWebView = new WebView(client.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new AuthWebViewClient());

        setContentView(mWebView);
    }

    private void createOAuthRequestUrl() {
        mAuthRequestUrl = new StringBuilder();
        mAuthRequestUrl.append(OAUTH_URL).append("?");

        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_RESPONSE_TYPE, QUERY_VALUE_TOKEN);
        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_CLIENT_ID, mPenupClient.getClientId());
        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_REDIRECT_URI, OAUTH_REDIRECT_URI);
        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_SCOPE, AuthUtil.createScopeList(mPenupClient.getScopeList()));
        // The state is kept so parseRedirectUrl can compare it with the value that comes back in
        // the redirect.
        mState = AuthUtil.createState();
        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_STATE, mState);

        mAuthRequestUrl.deleteCharAt(mAuthRequestUrl.length() - 1);
    }

    /**
     * showDialog sizes the window and locks orientation only when the dialog is not already
     * visible; the spinner stays up until a page finishes.
     */
    private void showWebView() {
        mWebView.loadUrl(mAuthRequestUrl.toString());
        showDialog();
        mProgressDialogHelper.showProgressDialog(true);
    }

    public class AuthWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // After launchAuthDialog the flag is false, so the blank page's finish sets it and
            // starts the authorize load; later finishes take the else branch, except a blank page,
            // which shows and loads again.
            if (!mIsCleaned.get() || url.equals(BLANK_PAGE_URL)) {
                mIsCleaned.set(true);
                showWebView();
            } else {
                // Each login page start adds one to the counter, and each finish takes one off 1.5
                // s later; the spinner hides only at zero. Two quick starts give 2, the first
                // delayed decrement leaves 1 (spinner stays), the second reaches 0 and hides it.
                if (url.startsWith("https://apis.penup.com/login")) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialogCount.decrementAndGet() == 0) {
                                mProgressDialogHelper.dismissProgressDialog();
                            }
                        }
                    }, 1500);
                } else {
                    mProgressDialogHelper.dismissProgressDialog();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (url.startsWith("https://apis.penup.com/login")) {
                mProgressDialogCount.incrementAndGet();
            }

            mProgressDialogHelper.showProgressDialog(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error ends the flow with code 3001 and closes the dialog.
            AuthUtil.sendErrorResult(mConnectionCallback, 3001, "The authentication error occurred.");
            mProgressDialogHelper.dismissProgressDialog();
            dismiss();
        }

        /**
         * Always returns true, so the WebView never navigates on its own; ordinary links are
         * loaded explicitly through view.loadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("https://apis.penup.com/error")) {

                ResponseResult responseResult = AuthUtil.parseErrorUrl(url);
                AuthUtil.sendErrorResult(mConnectionCallback, responseResult.getCode(), responseResult.getMessage());
                mProgressDialogHelper.dismissProgressDialog();
                dismiss();

            } else if (url.startsWith("penup://success")) {
                // A false return from parseRedirectUrl is reported as 3001; either way the dialog
                // closes below.
                boolean isSuccess = AuthUtil.parseRedirectUrl(url, mState, mPenupClient);

                if (isSuccess) {

                    // Posting to a Handler makes onConnected run after this callback returns, once
                    // dismiss has been called.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mConnectionCallback.onConnected();
                        }
                    });
                } else {
                    AuthUtil.sendErrorResult(mConnectionCallback, 3001, "The authentication error occurred.");
                }

                mProgressDialogHelper.dismissProgressDialog();
                dismiss();

            } else if (url.startsWith(GOOGLE_PLAY_WEB_URL)) {
                // Tries the store app first; if no activity handles that URI, opens the web URL
                // instead. mContext comes from BaseDialog.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_APP_URI));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                }
            } else {
                view.loadUrl(url);
            }

            return true;
        }
    }

    public void launchAuthDialog() {
        mIsCleaned.set(false);
        mWebView.loadUrl(BLANK_PAGE_URL);
    }

    /**
     * Clears every WebView cookie of the app, so the next login page has no saved session;
     * disconnect calls this after clearing the session.
     */
    public void removeCookie() {
        CookieManager.getInstance().removeAllCookie();
    }
}
