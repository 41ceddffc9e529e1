/*
 * Binder interface with two calls: log, taking a priority and a message, and flush. Stub is the
 * service side: it decodes incoming transactions by code and calls the abstract methods. Proxy is
 * the client side and writes the same fields in the same order, so both ends must agree on codes
 * and argument order. asInterface returns the object itself when the binder is local and otherwise
 * wraps it in a Proxy.
 */
package com.ixrorel.statistics.wrap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPostOffice extends IInterface {

    void log(int priority, String message) throws RemoteException;

    void flush() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IPostOffice {

        /**
         * Proxy writes this string as the interface token, and Stub checks it with
         * enforceInterface, so both ends must use the same value.
         */
        public static final String DESCRIPTOR = "com.ixrorel.statistics.wrap.IPostOffice";

        /**
         * log is FIRST_CALL_TRANSACTION and flush is one above it; a peer built with different
         * numbering would dispatch to the wrong method.
         */
        public static final int TRANSACTION_log = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_flush = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this stub to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPostOffice interface,
         * generating a proxy if needed.
         */
        public static IPostOffice asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In-process callers get the stub itself and call it directly, without parcelling.
            if (((iin != null) && (iin instanceof IPostOffice))) {
                return ((IPostOffice) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is answered with the descriptor string and no call is
                // made.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_log: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int and then the string, the same order Proxy.log writes them.
                    int priority = data.readInt();
                    String message = data.readString();
                    this.log(priority, message);
                    // Writing no-exception lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_flush: {
                    data.enforceInterface(DESCRIPTOR);
                    this.flush();
                    reply.writeNoException();
                    return true;
                }
                default: {
                }
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IPostOffice {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void log(int priority, String message) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even if transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(priority);
                    _data.writeString(message);
                    // Flag 0 makes this a two-way call that waits for the service's reply.
                    remote.transact(TRANSACTION_log, _data, _reply, 0);
                    // Rethrows on the client side any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void flush() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_flush, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
}
