package com.samsung.android.penup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.dialog.AuthDialog;
import com.samsung.android.penup.internal.session.Session;
import com.samsung.android.penup.internal.sso.SsoManager;

import java.util.ArrayList;

/**
 * The main class of the PENUP SDK. This connects to the PENUP account and
 * manages the authentication information of the PENUP SDK.
 * <p/>
 * A PenupClient instance can be created through
 * {@link com.samsung.android.penup.PenupClient.Builder}.
 * <p/>
 */
public final class PenupClient {

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads PenupClient.
     * Offline failures from connect() are delivered on that thread, not on the worker thread.
     */
    private static Handler sNetworkErrorHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 9000 is reported only when connect() finds no active network. msg.obj must
            // carry the ConnectionCallback.
            ResponseResult result = new ResponseResult(9000, "The network connection error occurred.");
            ConnectionCallback callback = (ConnectionCallback) msg.obj;
            callback.onConnectionFailed(result);
        }
    };

    private final Object lock = new Object();

    private String mClientId;
    private Context mContext;
    private ArrayList<String> mScopeList;

    private AuthDialog mAuthDialog;
    private SsoManager mSsoManager;
    private Session mSession;

    private ConnectionCallback mConnectionCallback;

    /**
     * The callback interface used by the {@link PenupClient} instance. This is
     * called when a PenupClient instance is connected with the PENUP account or
     * an error occurs during the connection.
     */
    public interface ConnectionCallback {
        /**
         * Called when the PenupClient is connected to the PENUP account.
         */
        void onConnected();

        /**
         * Called when the error occurs.
         *
         * @param result ResponseResult object that contains the error code and
         *               the error message
         */
        void onConnectionFailed(ResponseResult result);
    }

    /**
     * Bulider class for PenupClient.
     */
    public static final class Builder {
        private final Context mContext;
        private String mClientId = null;
        private ConnectionCallback mConnectionCallback = null;
        private ArrayList<String> mScopeList;

        /**
         * Builder constructor
         *
         * @param context the context
         */
        public Builder(Context context) {
            // A null context is rejected up front because the session and dialogs are built from
            // it in build().
            if (context == null) {
                throw new IllegalArgumentException("The context is null.");
            }
            this.mContext = context;

            mScopeList = new ArrayList<String>();
        }

        /**
         * Sets the client ID that is used when the PenupClient is
         * created.
         *
         * @param clientId The client ID of the application
         * @return the builder instance
         */
        public Builder setClientId(String clientId) {
            this.mClientId = clientId;
            return this;
        }

        /**
         * Adds a scope that the PenupClient uses. Multiple scopes can be added.
         *
         * @param scope The scope
         * @return the builder instance
         */
        public Builder addScope(Scope scope) {
            // A null scope throws NullPointerException here. Duplicate scopes are kept.
            mScopeList.add(scope.getScope());
            return this;
        }

        /**
         * Sets the callback for handling the connection state.
         *
         * @param callback The connection callback
         * @return the builder instance
         */
        public Builder setCallback(ConnectionCallback callback) {
            mConnectionCallback = callback;
            return this;
        }

        /**
         * Creates a PenupClient instance with the specified callback and the
         * registered scope.
         *
         * @return A PenupClient instance that is configured by the specified
         * arguments
         */
        public PenupClient build() {
            // Checks run in this order, so a missing client ID is reported before a missing
            // callback or scope. At least one scope is required.
            if (mClientId == null || mClientId.length() == 0) {
                throw new IllegalStateException("The client ID is null or empty.");
            } else if (mConnectionCallback == null) {
                throw new IllegalStateException("The connection callback is null.");
            } else if (mScopeList.size() == 0) {
                throw new IllegalStateException("The scope is not added.");
            }

            try {
                return new PenupClient(mContext, mClientId, mScopeList, mConnectionCallback);
            } catch (IllegalStateException e) {
                throw e;
            }
        }
    }


    private PenupClient() {
    }

    private PenupClient(Context context, String clientId, ArrayList<String> scopeList, ConnectionCallback callback) {
        mContext = context;
        mClientId = clientId;
        mConnectionCallback = callback;

        // The builder's list is copied, so later addScope calls on the same Builder do not change
        // this client's scopes.
        mScopeList = new ArrayList<String>();
        mScopeList.addAll(scopeList);

        // A NullPointerException from creating the session, dialog or SSO manager surfaces as an
        // IllegalStateException with no message.
        try {
            mSession = new Session(mContext, clientId, scopeList);
            // mClientId and mScopeList must be assigned before this line. The AuthDialog
            // constructor builds its request URL from getClientId() and getScopeList().
            mAuthDialog = new AuthDialog(this, mConnectionCallback);
            mSsoManager = new SsoManager(this, mConnectionCallback);
        } catch (NullPointerException e) {
            throw new IllegalStateException();
        }
    }

    /**
     * Checks whether the specified scope is registered in the PenupClient.
     *
     * @param scope The scope to check
     * @return {@code true} if the scope is included in the registered scope
     * list, otherwise {@code false}
     */
    public boolean checkScope(Scope scope) {
        return mScopeList.contains(scope.getScope());
    }

    /**
     * Connects the PENUP SDK with the PENUP account.
     * <p/>
     * The {@link com.samsung.android.penup.PenupClient.ConnectionCallback} for
     * handling the connection state is called if the PenupClient succeeds to
     * connect to the PENUP account or the error occurs during the connection,
     * including when the network is not connected.
     */
    public void connect() {
        synchronized (lock) {
            if (Validator.isNetworkConnected(mContext)) {
                // The old token is cleared before a new attempt, so isConnected() reports false
                // until the new flow succeeds.
                mSession.clear();
                // If single sign-on is not started, the WebView login dialog is used instead.
                if (!mSsoManager.requestSso()) {
                    mAuthDialog.launchAuthDialog();
                }
            } else {
                // The failure is posted from a new thread through the handler, so
                // onConnectionFailed never runs inside connect() itself. It always arrives after
                // connect() returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = sNetworkErrorHandler.obtainMessage();
                        msg.obj = mConnectionCallback;
                        sNetworkErrorHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    /**
     * Disconnects the PenupClient from the PENUP account. This clears the
     * session of the PenupClient and removes the cookies.
     */
    public void disconnect() {
        synchronized (lock) {
            mSession.clear();
            mAuthDialog.removeCookie();
        }
    }

    /**
     * Gets the client ID of the PenupClient.
     *
     * @return The client ID that is used to create the PenupClient
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * Gets the context of the PenupClient.
     *
     * @return The context that is used to create the PenupClient
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Gets the list of the registered scopes. The scope registered in the
     * {@link com.samsung.android.penup.PenupClient.Builder} is returned as a
     * list.
     *
     * @return The list of the registered scope
     */
    public ArrayList<String> getScopeList() {
        // This returns the live list. Changes made through it affect checkScope().
        return mScopeList;
    }

    /**
     * Gets the session instance that contains the access token.
     *
     * @return The session instance that contains the access token
     */
    public Session getSession() {
        synchronized (lock) {
            return mSession;
        }
    }

    /**
     * Checks whether the PenupClient instance is connected to the PENUP account.
     *
     * @return {@code true} if the PenupClient is connected, otherwise {@code false}
     */
    public boolean isConnected() {
        // The lock keeps this check from interleaving with connect() or disconnect() clearing the
        // session.
        synchronized (lock) {
            if (mSession.checkAccessToken()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
