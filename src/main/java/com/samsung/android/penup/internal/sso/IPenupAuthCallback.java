/*
 * Defines the one-way Binder callback through which a login service reports the end of an
 * authentication, either with the final redirect URL or as a cancellation. Stub receives incoming
 * transactions and dispatches them to its abstract onCompleted and onCanceled, while Proxy packs
 * the same calls into parcels for a binder in another process. Both sides must agree on the
 * descriptor and the transaction codes.
 */
package com.samsung.android.penup.internal.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface to handle a authentication complete.
 */
public interface IPenupAuthCallback extends IInterface {

    /**
     * Handle the finish of process.
     *
     * @param url redirect url
     * @throws RemoteException
     */
    public void onCompleted(String url) throws RemoteException;

    /**
     * Handle the cancel of process.
     *
     * @throws RemoteException
     */
    public void onCanceled() throws RemoteException;

    public static abstract class Stub extends Binder implements IPenupAuthCallback {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so a caller using a different string is rejected.
         */
        private static final String DESCRIPTOR = "com.samsung.android.penup.internal.sso.IPenupAuthCallback";

        /**
         * The transaction codes are part of the wire contract: renumbering or reordering them
         * makes this process and its peer call different methods.
         */
        static final int TRANSACTION_onCompleted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onCanceled = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub itself when the binder lives in this process, so calls skip
         * parcelling. A binder from another process is wrapped in a Proxy, and a null binder gives
         * null.
         */
        public static IPenupAuthCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPenupAuthCallback) {
                return (IPenupAuthCallback) iin;
            }

            return new IPenupAuthCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Neither call case writes a reply, which matches the one-way Proxy calls that pass a
            // null reply parcel.
            switch (code) {
            case TRANSACTION_onCompleted:
                data.enforceInterface(DESCRIPTOR);
                String url = data.readString();
                this.onCompleted(url);

                return true;
            case TRANSACTION_onCanceled:
                data.enforceInterface(DESCRIPTOR);
                this.onCanceled();

                return true;
            // Answers the standard query that asks a binder for its interface descriptor.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);

                return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPenupAuthCallback {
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
            public void onCompleted(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is needed and exceptions thrown by the receiver do not come
                    // back here.
                    mRemote.transact(Stub.TRANSACTION_onCompleted, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCanceled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCanceled, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
