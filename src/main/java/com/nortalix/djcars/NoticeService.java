/*
 * Defines a Binder interface for two calls, startPush and stopPush, that can be made across
 * processes. A service subclasses NoticeServiceStub and implements both methods. A client passes
 * the IBinder it receives to asInterface, which returns the stub itself in the same process or a
 * NoticeServiceProxy otherwise. The proxy writes the descriptor token and sends a transaction
 * code, and onTransact checks the token and calls the matching method.
 */
package com.nortalix.djcars;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 
 * 开启push服务的aidl
 * 
 */
public interface NoticeService extends IInterface {
    /**
     * 开启推送
     */
    public void startPush() throws RemoteException;

    /**
     * 关闭推送
     */
    public void stopPush() throws RemoteException;

    /**
     * AIDL
     */
    public static abstract class NoticeServiceStub extends Binder implements NoticeService {
        /**
         * Proxy and stub must use this exact string: writeInterfaceToken sends it, and
         * enforceInterface rejects a call whose token differs.
         */
        private static final String descriptor = "com.nortalix.djcars.INoticeService";
        /**
         * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, and each one must match
         * between the proxy and onTransact.
         */
        static final int transactionStartPush = 1;
        static final int transactionStopPush = 2;

        public NoticeServiceStub() {
            this.attachInterface(this, descriptor);
        }

        public static NoticeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(descriptor);
            // A same-process caller gets the stub object and calls it directly with no parceling;
            // otherwise calls go through the proxy.
            if (iin != null && (iin instanceof NoticeService)) {
                return (NoticeService) iin;
            } else {
                return new NoticeServiceStub.NoticeServiceProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }
            case transactionStartPush: {
                // Checks the token before the call, so a caller speaking another interface fails
                // here instead of running startPush.
                data.enforceInterface(descriptor);
                this.startPush();
                reply.writeNoException();
                return true;
            }
            case transactionStopPush: {
                data.enforceInterface(descriptor);
                this.stopPush();
                reply.writeNoException();
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
            }
        }

        private static class NoticeServiceProxy implements NoticeService {
            private IBinder remote;

            NoticeServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return descriptor;
            }

            @Override
            public void startPush() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    // Flags 0 makes a blocking two-way call; the finally block recycles both
                    // pooled parcels even when transact throws.
                    remote.transact(transactionStartPush, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopPush() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    remote.transact(transactionStopPush, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
