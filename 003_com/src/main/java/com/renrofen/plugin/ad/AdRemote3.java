/*
 * Defines a Binder contract with three boolean calls that take only strings, together with its
 * server and client sides. A caller gets an AdRemote3 from asInterface. Calls on a Proxy2 are
 * written into a Parcel behind the descriptor token and sent by code. AdRemoteStub.onTransact
 * reads the same strings back in the same order, runs the subclass implementation and writes the
 * answer as an int. AdRemoteStub leaves asBinder and the three methods to its subclasses.
 */
package com.renrofen.plugin.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface under the descriptor "com.renrofen.plugin.rounter.IRouter". Both ends must use
 * this exact string and the same codes, 1 to 3.
 */
public interface AdRemote3 extends IInterface {
    boolean navigate(String uri, String clsName) throws RemoteException;

    boolean navigateWithParams(String packageName, String className, String params) throws RemoteException;

    boolean canNavigate(String uri, String callerPackageName) throws RemoteException;

    abstract class AdRemoteStub extends Binder implements AdRemote3 {

        /**
         * A null binder gives null. A local object registered under the descriptor that implements
         * AdRemote3 is returned as is, so calls skip parceling. Any other binder is wrapped in a
         * Proxy2.
         */
        public static AdRemote3 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.renrofen.plugin.rounter.IRouter");
                return iin != null && iin instanceof AdRemote3 ? (AdRemote3) iin : new AdRemoteStub.Proxy2(obj);
            }
        }


        /**
         * Strings are read in exactly the order Proxy2 writes them, so reordering on one side only
         * would silently swap arguments. For codes 1 to 3 the method's own boolean travels in the
         * reply as 1 or 0, and the value returned here only marks the transaction as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                // Answers the system's descriptor query so a caller can check which interface this
                // binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.renrofen.plugin.rounter.IRouter");
                    result = true;
                    break;
                case 1:
                    // Throws SecurityException when the token written by the caller does not match
                    // this descriptor, before any argument is read.
                    data.enforceInterface("com.renrofen.plugin.rounter.IRouter");
                    result = this.navigate(data.readString(), data.readString());
                    // Must precede the result, because the proxy calls readException before
                    // readInt and would misread the reply otherwise.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    // From here on, result means "handled"; the navigate answer is already in the
                    // reply.
                    result = true;
                    break;
                case 2:
                    data.enforceInterface("com.renrofen.plugin.rounter.IRouter");
                    result = this.navigateWithParams(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    result = true;
                    break;
                case 3:
                    data.enforceInterface("com.renrofen.plugin.rounter.IRouter");
                    result = this.canNavigate(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    result = true;
                    break;
                default:
                    // Codes not listed go to Binder's default handling, which returns false for
                    // codes it does not recognise.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static final class Proxy2 implements AdRemote3 {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean navigate(String uri, String clsName) throws RemoteException {
                // Starts true and turns false only when the reply int is 0, so any nonzero value
                // counts as true; for example, a reply of 1 or 5 yields true.
                boolean result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    // The token must come first so the stub's enforceInterface passes; the strings
                    // follow in the order onTransact reads them.
                    _data.writeInterfaceToken("com.renrofen.plugin.rounter.IRouter");
                    _data.writeString(uri);
                    _data.writeString(clsName);
                    // Flags 0 makes this a two-way call, so the thread waits here until the other
                    // side has written its reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply, so a failure
                    // never reaches the readInt below.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    if (!_result) {
                        result = false;
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }


            /**
             * Starts false and returns true from inside the try when the reply int is nonzero;
             * finally still recycles both parcels before that return completes.
             */
            @Override
            public final boolean navigateWithParams(String packageName, String className, String params) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.renrofen.plugin.rounter.IRouter");
                    _data.writeString(packageName);
                    _data.writeString(className);
                    _data.writeString(params);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    if (_result) {
                        return true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Same encoding as navigate with code 3: a reply int of 0 yields false and anything
             * else true.
             */
            @Override
            public final boolean canNavigate(String uri, String callerPackageName) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.renrofen.plugin.rounter.IRouter");
                    _data.writeString(uri);
                    _data.writeString(callerPackageName);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    if (_result) {
                        return true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
