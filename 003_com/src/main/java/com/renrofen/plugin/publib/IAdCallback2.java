/*
 * Defines a one-way notification contract with two void calls that carry strings, together with
 * its server and client sides. A receiver subclasses AdCallbackStub, whose constructor registers
 * it under the descriptor so that asInterface returns it directly within the same process. Calls
 * from another process arrive in onTransact, which reads the strings in the order AdCallbackProxy
 * writes them. The proxy waits for each reply and rethrows any failure, RemoteException included,
 * through sneakyThrow.
 */
package com.renrofen.plugin.publib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback binder interface under "com.renrofen.plugin.publib.IAdCallback"; codes 1 and 2 must match
 * on both ends. Its methods declare no RemoteException, so the proxy rethrows failures unchecked.
 */
public interface IAdCallback2 extends IInterface {

    void onAdStatus(String adIds);

    void onAdResult(String adId, String campaignId);


    abstract class AdCallbackStub extends Binder implements IAdCallback2 {
        /**
         * Without this registration queryLocalInterface would return null, and callers in the same
         * process would be given a proxy instead of this object.
         */
        public AdCallbackStub() {
            this.attachInterface(this, "com.renrofen.plugin.publib.IAdCallback");
        }

        /**
         * A null binder gives null, a local IAdCallback2 registered under the descriptor is
         * returned as is, and any other binder is wrapped in an AdCallbackProxy.
         */
        public static IAdCallback2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.renrofen.plugin.publib.IAdCallback");
                return iin != null && iin instanceof IAdCallback2 ? (IAdCallback2) iin : new IAdCallback2.AdCallbackStub.AdCallbackProxy(obj);
            }
        }

        /**
         * The stub is itself the Binder, so it hands itself out as the transport.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Both callbacks return nothing, so each reply carries only the no-exception marker that
         * the proxy's readException expects.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.renrofen.plugin.publib.IAdCallback");
                    return true;
                case 1:
                    data.enforceInterface("com.renrofen.plugin.publib.IAdCallback");
                    this.onAdStatus(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.renrofen.plugin.publib.IAdCallback");
                    this.onAdResult(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Turns each callback into a blocking transact on the remote binder; it holds no state
         * other than that binder.
         */
        private static final class AdCallbackProxy implements IAdCallback2 {
            private IBinder remote;

            AdCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * The finally block recycles both parcels first; then any exception from transact or
             * readException reaches the outer catch and is rethrown unchanged.
             */
            @Override
            public final void onAdStatus(String adId) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.renrofen.plugin.publib.IAdCallback");
                        _data.writeString(adId);
                        this.remote.transact(1, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }

            }

            /**
             * Same path as onAdStatus with code 2; adId is written before campaignId, matching the
             * order in which onTransact reads them.
             */
            @Override
            public final void onAdResult(String adId, String campaignId) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.renrofen.plugin.publib.IAdCallback");
                        _data.writeString(adId);
                        _data.writeString(campaignId);
                        this.remote.transact(2, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }

            }

            // Rethrows any throwable, checked ones included, without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so the original throwable propagates
                // unchanged; the RuntimeException return type is never reached and only lets
                // callers write "throw sneakyThrow(...)".
                throw (T) thrown;
            }
        }
    }
}
