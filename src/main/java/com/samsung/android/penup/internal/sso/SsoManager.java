/*
 * Runs a single sign-on by binding to a login service in another installed package and asking it
 * for an access token. requestSso drops any earlier binding and binds again. Once connected, the
 * service connection shows a progress dialog, registers an IPenupAuthCallback, then requests a
 * token for the client's id and scopes with a fixed success redirect URL. Completion, cancellation
 * and a failed remote call each dismiss the dialog, unbind, and report to the app's
 * ConnectionCallback on the main thread.
 */
package com.samsung.android.penup.internal.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.ProgressDialogHelper;

import java.util.ArrayList;

public class SsoManager {
    private static final String PENUP_PACKAGE_NAME = "com.sec.penup";
    private static final String PENUP_LOGIN_SERVICE = "com.sec.penup.account.LoginService";
    private static final String SSO_REDIRECT_URL = "https://apis.penup.com/success";

    private PenupClient mPenupClient;
    private Context mContext;
    private PenupClient.ConnectionCallback mConnectionCallback;
    private ProgressDialogHelper mProgressDialogHelper;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final IPenupAuthenticator authenticator = IPenupAuthenticator.Stub.asInterface(service);

            try {
                mProgressDialogHelper.showProgressDialog(true);

                // Inside the anonymous Stub below, "this" means the stub, so the connection is
                // captured here for unbinding later.
                final ServiceConnection connection = this;

                // The callback is registered before the token request, so a result from that
                // request has a receiver.
                authenticator.registerCallback(new IPenupAuthCallback.Stub() {
                    @Override
                    public void onCompleted(String redirectUrl) throws RemoteException {
                        mProgressDialogHelper.dismissProgressDialog();

                        mContext.unbindService(connection);

                        // The URL prefix picks the outcome. The success redirect is parsed for
                        // token and expiry, the error URL for a code and message, and any other
                        // URL is reported as a generic failure.
                        if (redirectUrl.startsWith(SSO_REDIRECT_URL)) {
                            // This overload stores the token in the client's session without a
                            // state check. It returns false when the fragment lacks the access
                            // token or the expiry.
                            if (AuthUtil.parseRedirectUrl(redirectUrl, mPenupClient)) {
                                // Incoming binder calls run on a binder thread, so onConnected is
                                // posted to the main looper, as sendErrorResult does for failures.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mConnectionCallback.onConnected();
                                    }
                                });
                            } else {
                                AuthUtil.sendErrorResult(mConnectionCallback, 3001, "The authentication error occurred.");
                            }
                        } else if (redirectUrl.startsWith(AuthUtil.OAUTH_ERROR_URL)) {
                            ResponseResult responseResult = AuthUtil.parseErrorUrl(redirectUrl);

                            AuthUtil.sendErrorResult(mConnectionCallback, responseResult.getCode(), responseResult.getMessage());
                        } else {
                            AuthUtil.sendErrorResult(mConnectionCallback, 3001, "The authentication error occurred.");
                        }
                    }

                    @Override
                    public void onCanceled() throws RemoteException {
                        mProgressDialogHelper.dismissProgressDialog();

                        mContext.unbindService(connection);

                        AuthUtil.sendErrorResult(mConnectionCallback, 3002, "The authentication is canceled.");
                    }
                });

                // Scopes are joined with single spaces here, so [read, write] gives "read write".
                // An empty or null list gives an empty string.
                authenticator.requestAccessToken(mPenupClient.getClientId(), SSO_REDIRECT_URL, createScopeList(mPenupClient.getScopeList()));

            } catch (RemoteException e) {
                e.printStackTrace();

                mProgressDialogHelper.dismissProgressDialog();

                // Unbinding may throw if the connection is already gone. That exception is
                // ignored, so the error is still reported.
                try {
                    mContext.unbindService(this);
                } catch (Exception ignored) {
                    // Thrown when the service is not bound anymore.
                }

                AuthUtil.sendErrorResult(mConnectionCallback, 3001, "The authentication error occurred.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the dialog is dismissed here; no result is sent to the connection callback.
            mProgressDialogHelper.dismissProgressDialog();
        }
    };

    public SsoManager(PenupClient client, PenupClient.ConnectionCallback callback) {
        mPenupClient = client;
        mContext = client.getContext();
        mConnectionCallback = callback;

        mProgressDialogHelper = new ProgressDialogHelper(mContext);
    }

    private String createScopeList(ArrayList<String> scopeList) {
        StringBuilder scopeListSb = new StringBuilder();

        if (scopeList != null && scopeList.size() != 0) {
            for (String scope : scopeList) {
                scopeListSb.append(scope).append(" ");
            }

            scopeListSb.deleteCharAt(scopeListSb.length() - 1);
        }

        return scopeListSb.toString();
    }

    public boolean requestSso() {
        try {
            // Drops any binding left from an earlier call before binding again. The exception
            // thrown for a connection that was never bound is ignored.
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            // Thrown when the service is not bound yet.
        }

        try {
            Intent intent = new Intent(PENUP_LOGIN_SERVICE);
            intent.setPackage(PENUP_PACKAGE_NAME);

            // Returns whether binding started; the token result comes later through the
            // connection. Any exception from binding yields false.
            return mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            return false;
        }
    }
}
