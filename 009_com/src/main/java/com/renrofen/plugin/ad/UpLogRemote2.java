/*
 * Defines a binder contract for passing log lines, flush requests and event records across
 * processes, and for asking whether logging is enabled. The abstract stub decodes incoming
 * transactions and calls the implementing methods, while the private proxy encodes each call into
 * a parcel and sends it through the remote binder. Both sides depend on the same descriptor token,
 * transaction codes and argument order, so any change must be made on both sides together.
 */
package com.renrofen.plugin.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpLogRemote2 extends IInterface {

    /**
     * 打印日志
     *
     * @param logId 日志记录ID
     * @param msg   日志信息
     * @throws RemoteException Android 框架相关异常
     */
    void log(int logId, String msg) throws RemoteException;

    /**
     * 刷新日志
     *
     * @throws RemoteException Android 框架相关异常
     */
    void flush() throws RemoteException;

    void logEvent(String eventId, String label) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    abstract class UpLogRemoteStub2 extends Binder implements UpLogRemote2 {
        /**
         * Written by the proxy as an interface token and checked by the stub, so both processes
         * must use this exact string even though it names a different package from this interface.
         */
        private final static String DESCRIPTOR = "com.renrofen.plugin.publib.UpLogRemote";

        /**
         * Returns null for a null binder, and the local object itself when the binder lives in
         * this process, which skips parceling. Any other binder is wrapped in a proxy.
         */
        public static UpLogRemote2 asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);

                return (iInterface != null && iInterface instanceof UpLogRemote2) ?
                        (UpLogRemote2) iInterface : new UpLogRemoteProxy(iBinder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query without checking a token, since the caller may
                    // not yet know which interface it holds.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_log:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy writes them: the int first, then
                    // the string.
                    int logId = data.readInt();
                    String msg = data.readString();
                    log(logId, msg);
                    // The reply starts with an empty exception header, which the proxy consumes
                    // with readException before reading any result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_flush:
                    data.enforceInterface(DESCRIPTOR);
                    flush();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logEvent:
                    data.enforceInterface(DESCRIPTOR);
                    String eventId = data.readString();
                    String label = data.readString();
                    logEvent(eventId, label);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isEnabled();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, and the proxy treats any nonzero
                    // value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    // Codes not listed here fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private final static class UpLogRemoteProxy implements UpLogRemote2 {
            private IBinder remote;

            UpLogRemoteProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void log(int logId, String msg) throws RemoteException {
                // Both parcels come from a shared pool and are returned in finally, so they are
                // recycled even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(logId);
                    _data.writeString(msg);
                    // Flags of 0 make a blocking call that waits until the stub has written its
                    // reply.
                    remote.transact(TRANSACTION_log, _data, _reply, 0);
                    // Throws locally if the remote side recorded an exception in the reply header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void flush() throws RemoteException {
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

            @Override
            public final void logEvent(String eventId, String label) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(eventId);
                    _data.writeString(label);
                    remote.transact(TRANSACTION_logEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isEnabled, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after the exception header, matching the order the
                    // stub writes them.
                    return _reply.readInt() != 0;
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and increase by one per method, and peers that
         * disagree on a value will route calls to the wrong method.
         */
        static final int TRANSACTION_log = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_flush = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_logEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 3;
    }

}
