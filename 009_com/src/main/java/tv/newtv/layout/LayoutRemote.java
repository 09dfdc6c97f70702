/*
 * Defines a Binder contract for a remote service that answers layout queries and accepts changes,
 * along with its Stub and Proxy2 transport. The queries are a list for a path, an id for an int, a
 * name for an id, and a count or a path for a key; the changes are additions and a full clear.
 * Stub.asInterface gives callers either the local implementation or a Proxy2. Proxy2 writes the
 * interface token and arguments under transaction codes 1 to 8, and Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the subclass's method and writes the result.
 * Booleans cross as 1 or 0, and the list crosses as a Parcel list.
 */
package tv.newtv.layout;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface LayoutRemote extends IInterface {
    /**
     * Raw List type: the service side sends it with Parcel.writeList, so every element must be a
     * type Parcel can write, and the suppression covers the unchecked raw use.
     */
    @SuppressWarnings("unchecked")
    List getLayouts(String path) throws RemoteException;


    int findLayoutId(int pagetype) throws RemoteException;

    String getLayoutName(int id) throws RemoteException;

    int getLayoutCount(String key) throws RemoteException;

    boolean addLayout(String key, String path) throws RemoteException;

    boolean hasLayout(String path) throws RemoteException;

    String getLayoutPath(String key) throws RemoteException;

    void clear() throws RemoteException;

    abstract class Stub extends Binder implements LayoutRemote {
        /**
         * Written first by every Proxy2 call, checked by enforceInterface in onTransact and used
         * as the queryLocalInterface key; a mismatch between the two ends makes every call fail.
         */
        private static final String DESCRIPTOR = "tv.newtv.cboxtv.ILayoutRemote";

        public Stub() {

        }

        /**
         * Returns null for a null binder, the in-process LayoutRemote when queryLocalInterface
         * finds one under DESCRIPTOR, and otherwise a new Proxy2 around the binder.
         */
        public static LayoutRemote asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null)
                    && (localInterface instanceof LayoutRemote))
                return (LayoutRemote) localInterface;
            return new Stub.Proxy2(binder);
        }

        /**
         * Each case checks the token, reads its arguments in Proxy2's write order, calls the
         * abstract method and writes the exception status before any result; unknown codes fall
         * back to Binder's handling.
         */
        @Override
        @SuppressWarnings("unchecked")
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            List layouts;
            switch (code) {
                default:
                    return super.onTransact(code, data,
                            reply, flags);
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // writeList writes a null list as length -1, which readArrayList in Proxy2
                    // turns back into null, so a null result reaches the caller as null rather
                    // than as an empty list.
                    layouts = getLayouts(data.readString());
                    reply.writeNoException();
                    reply.writeList(layouts);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    int layoutId = findLayoutId(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(layoutId);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    String layoutName = getLayoutName(data.readInt());
                    reply.writeNoException();
                    reply.writeString(layoutName);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    int layoutCount = getLayoutCount(data.readString());
                    reply.writeNoException();
                    reply.writeInt(layoutCount);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right evaluation reads the key before the path, matching the order
                    // Proxy2.addLayout writes them.
                    boolean added = addLayout(data.readString(), data.readString());
                    reply.writeNoException();
                    // Encoded as 1 or 0 for the != 0 decoding in Proxy2.
                    reply.writeInt(added ? 1: 0);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    boolean found = hasLayout(data.readString());
                    reply.writeNoException();
                    reply.writeInt(found ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    String layoutPath = getLayoutPath(data.readString());
                    reply.writeNoException();
                    reply.writeString(layoutPath);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments, so only the token is checked before the call, and the
                    // reply carries just the exception status.
                    clear();
                    reply.writeNoException();
            }
            // Only case 8 arrives here, since it has no return of its own; true marks the code as
            // handled.
            return true;
        }

        /**
         * Client side: each method obtains two Parcels, writes the token and arguments, makes a
         * blocking transact under its code, rethrows a remote exception through readException,
         * reads the result and recycles both Parcels in finally.
         */
        private static final class Proxy2 implements LayoutRemote {

            /**
             * Binder of the remote service, used by every transact and returned unchanged by
             * asBinder.
             */
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            @SuppressWarnings("unchecked")
            public final List getLayouts(String path) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    // Elements are rebuilt with the proxy's own class loader, so any Parcelable
                    // element type must be loadable from it; plain values such as strings need no
                    // loader.
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public final int findLayoutId(int pageid) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the int follows the token, and the reply holds a single int that is
                    // returned as the id.
                    data.writeInt(pageid);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getLayoutName(int layoutid) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(layoutid);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getLayoutCount(String key) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final boolean addLayout(String key, String neoRuleName) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Sent as the second string, which onTransact case 5 passes to addLayout as
                    // its path argument.
                    data.writeString(neoRuleName);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    // Any non-zero int from the service reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public final boolean hasLayout(String key) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    // Decoded the same way as addLayout: 0 is false, anything else is true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getLayoutPath(String key) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final void clear() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token; the reply is read just for a possible remote
                    // exception.
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
