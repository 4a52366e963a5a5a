/*
 * Defines the Binder interface an app uses to drive authentication in another process: start a
 * token request, complete or cancel it, and register or unregister an IPenupAuthCallback that
 * later receives the result. Proxy turns each call into a blocking two-way transaction, and Stub
 * unpacks the same parcels on the service side and calls its abstract methods. Both sides write
 * and read arguments in the same order. Every reply starts with an exception header, and for the
 * two register methods an int result follows it.
 */
package com.samsung.android.penup.internal.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The authenticator interface which will be used to authenticate process.
 */
public interface IPenupAuthenticator extends IInterface {

    /**
     * Start an authentication process.
     *
     * @param clientId clientId string
     * @param redirectUri redirect Uri string
     * @param scopeList scope list string
     * @throws RemoteException
     */
    public void requestAccessToken(String clientId, String redirectUri, String scopeList) throws RemoteException;

    /**
     * Finish an authentication process.
     *
     * @param url redirect url
     * @throws RemoteException
     */
    public void complete(String url) throws RemoteException;

    /**
     * Cancel an authentication process.
     *
     * @throws RemoteException
     */
    public void cancel() throws RemoteException;

    /**
     * Register a callback to get a result.
     *
     * @param callback callback
     * @return true if success
     * @throws RemoteException
     */
    public boolean registerCallback(IPenupAuthCallback callback) throws RemoteException;

    /**
     * Unregister a callback to get a result.
     *
     * @param callback callback
     * @return true if success
     * @throws RemoteException
     */
    public boolean unregisterCallback(IPenupAuthCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IPenupAuthenticator {
        /**
         * This must equal the descriptor used by the peer process, because enforceInterface
         * rejects parcels whose token differs.
         */
        private static final String DESCRIPTOR = "com.samsung.android.penup.internal.sso.IPenupAuthenticator";

        /**
         * The codes start at FIRST_CALL_TRANSACTION and follow the method order here. Both
         * processes must use the same numbers, or requests reach the wrong method.
         */
        static final int TRANSACTION_requestAccessToken = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_complete = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Hands back the local Stub when the binder belongs to this process, so calls run
         * directly. Any other binder is wrapped in a Proxy, and a null binder gives null.
         */
        public static IPenupAuthenticator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPenupAuthenticator) {
                return (IPenupAuthenticator) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case TRANSACTION_requestAccessToken:
                // The strings are read in the order Proxy wrote them: client id, redirect URI,
                // then scope list.
                data.enforceInterface(DESCRIPTOR);
                String clientId = data.readString();
                String redirectUri = data.readString();
                String scopeList = data.readString();
                requestAccessToken(clientId, redirectUri, scopeList);
                // Writes the no-exception header that Proxy's readException consumes before it
                // reads anything else. Without it, the reply would be misread.
                reply.writeNoException();

                return true;
            case TRANSACTION_complete:
                data.enforceInterface(DESCRIPTOR);
                String url = data.readString();
                complete(url);
                reply.writeNoException();

                return true;
            case TRANSACTION_cancel:
                data.enforceInterface(DESCRIPTOR);
                cancel();
                reply.writeNoException();

                return true;
            case TRANSACTION_registerCallback:
                data.enforceInterface(DESCRIPTOR);
                // The callback arrives as a raw binder. asInterface turns it into a local object,
                // or into a Proxy that calls back into the caller's process; a null binder becomes
                // null.
                IPenupAuthCallback penupAuthCallback = IPenupAuthCallback.Stub.asInterface(data.readStrongBinder());
                boolean result = registerCallback(penupAuthCallback);
                reply.writeNoException();
                // A boolean travels as an int: 1 for true and 0 for false.
                reply.writeInt((result) ? 1 : 0);

                return true;
            case TRANSACTION_unregisterCallback:
                data.enforceInterface(DESCRIPTOR);
                IPenupAuthCallback penupAuthCallback2 = IPenupAuthCallback.Stub.asInterface(data.readStrongBinder());
                boolean result2 = unregisterCallback(penupAuthCallback2);
                reply.writeNoException();
                reply.writeInt((result2) ? 1 : 0);

                return true;

            // Replies to the standard descriptor query with this interface's name.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);

                return true;
            }

            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPenupAuthenticator {
            private IBinder mRemote;

            Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void requestAccessToken(String clientId, String redirectUri, String scopeList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeString(redirectUri);
                    _data.writeString(scopeList);
                    // Flags of 0 make this a two-way call, so the thread waits until the service's
                    // onTransact returns.
                    mRemote.transact(TRANSACTION_requestAccessToken, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, or returns normally
                    // after reading the no-exception header.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerCallback(IPenupAuthCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder, so the service can call it from its own
                    // process. When no callback is given, it sends null.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, so a reply of 1 gives true and 0 gives
                    // false.
                    _result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean unregisterCallback(IPenupAuthCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void complete(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    // Unlike the one-way callback calls, this waits for the service, so an
                    // exception on the service side reaches the caller through readException.
                    mRemote.transact(TRANSACTION_complete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
