/*
 * Defines an Android Binder interface for logging events and flushing them across processes,
 * written in the AIDL stub and proxy style. On the calling side, Proxy writes each call's
 * arguments into a Parcel and sends them with a transaction code. On the receiving side,
 * Stub.onTransact reads them back in the same order and calls the matching method on the subclass.
 * The order of arguments written in Proxy must match the order read in onTransact exactly, or
 * values arrive in the wrong parameters. Default is a no-op implementation with no binder.
 */
package com.minevel.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoreSdk extends IInterface {
    /**
     * Proxy writes this token on each call and Stub checks it, so both sides must use the same
     * string.
     */
    String DESCRIPTOR = "com.minevel.common.ICoreSdk";

    void logEvent(String eventName, String eventData) throws RemoteException;

    void logEventWithValueToSum(String eventName, String eventData, double valueToSum, String extraData) throws RemoteException;

    void flush() throws RemoteException;

    abstract class Stub extends Binder implements ICoreSdk {
        /**
         * The codes start at 1, the value of FIRST_CALL_TRANSACTION, and both sides must agree on
         * each number.
         */
        static final int TRANSACTION_logEvent = 1;
        static final int TRANSACTION_logEventWithValueToSum = 2;
        static final int TRANSACTION_flush = 3;
        public Stub() {
            // Registering the interface lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICoreSdk asInterface(IBinder obj) {
            if (obj == null) return null;
            // A stub in the same process is returned directly, so no parceling happens; a binder
            // from another process is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICoreSdk) return (ICoreSdk)iin;
            else return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes check the interface token; system codes such as
            // INTERFACE_TRANSACTION fall outside this range.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch(code) {
                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query by writing the descriptor into the reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_logEvent:
                    String eventName = data.readString();
                    String eventData = data.readString();
                    this.logEvent(eventName, eventData);
                    // Marks success in the reply so that the proxy's readException finds no error.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logEventWithValueToSum:
                    eventName = data.readString();
                    eventData = data.readString();
                    String value;
                    double valueToSum;
                    // Fields are read as name, data, double, then extra string, matching the write
                    // order in the proxy's logEventWithValueToSum.
                    valueToSum = data.readDouble();
                    value = data.readString();
                    this.logEventWithValueToSum(eventName, eventData, valueToSum, value);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_flush:
                    this.flush();
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICoreSdk {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder it wraps, not itself.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void logEvent(String eventName, String eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventName);
                    data.writeString(eventData);
                    // Flags of 0 make this a blocking call that waits for the stub's reply.
                    mRemote.transact(TRANSACTION_logEvent, data, reply, 0);
                    // Rethrows any exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels go back to the pool in finally, even when transact throws a
                    // RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void logEventWithValueToSum(String eventName, String eventData, double valueToSum,
                                               String extraData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventName);
                    data.writeString(eventData);
                    data.writeDouble(valueToSum);
                    data.writeString(extraData);
                    mRemote.transact(TRANSACTION_logEventWithValueToSum, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void flush() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // flush sends only the interface token, because it takes no arguments.
                    mRemote.transact(TRANSACTION_flush, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Each method does nothing, and asBinder returns null, so this object has no binder for
     * cross-process use.
     */
    class Default implements ICoreSdk {
        @Override
        public void logEvent(String eventName, String eventData) throws RemoteException {}

        @Override
        public void logEventWithValueToSum(String eventName, String eventData, double valueToSum, String extraData) throws RemoteException {}

        @Override
        public void flush() throws RemoteException {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
