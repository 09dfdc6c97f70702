/*
 * Defines a Binder IPC contract for looking up, listing and saving layouts by code or id, with a
 * server-side Stub that unpacks calls and a client-side Proxy2 that packs them. A client passes an
 * IBinder to Stub.asInterface and gets back either a local implementation or a Proxy2. Each Proxy2
 * method writes the interface token and its arguments into a Parcel, calls transact with a fixed
 * transaction code, and reads the result back. In the serving process, onTransact checks the
 * token, reads the arguments in the same order, calls the concrete method of a Stub subclass, and
 * writes back a no-exception marker followed by the result. Both sides must agree on the
 * descriptor string, the codes and the argument order.
 */
package tv.newtv.layout2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ILayoutRemote2 extends IInterface{

    /**
     * The returned list is sent with Parcel.writeList, so its elements must be types a Parcel can
     * write; the proxy rebuilds it as an ArrayList.
     */
    List loadLayouts(String code) throws RemoteException;

    int getStatus(int id) throws RemoteException;

    String getLayoutName(int id) throws RemoteException;

    int getLayoutId(String code) throws RemoteException;

    boolean saveLayout(String uuid, String layout) throws RemoteException;

    boolean isLayoutEnabled(String code) throws RemoteException;

    String getLayoutJson(String code) throws RemoteException;

    void refresh() throws RemoteException;

    /**
     * Subclasses supply the eight methods, and onTransact dispatches to them by transaction code.
     * The constants 1 to 8 must match the literal cases in onTransact and must stay identical in
     * any client built against this contract.
     */
    abstract class Stub extends Binder implements ILayoutRemote2 {
        static final int TRANSACTION_loadLayouts = 1;
        static final int TRANSACTION_getStatus = 2;
        static final int TRANSACTION_getLayoutName = 3;
        static final int TRANSACTION_getLayoutId = 4;
        static final int TRANSACTION_saveLayout = 5;
        static final int TRANSACTION_isLayoutEnabled = 6;
        static final int TRANSACTION_getLayoutJson = 7;
        static final int TRANSACTION_refresh = 8;

        /**
         * Returns null for a null binder. If the binder has a local interface registered under the
         * descriptor and that object implements this type, it is returned so calls are direct;
         * otherwise the binder is wrapped in a Proxy2 and each call goes through transact.
         */
        public static ILayoutRemote2 asInterface (IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("tv.newtv.cboxtv.ILayoutRemote");
                return iin != null && iin instanceof ILayoutRemote2 ? (ILayoutRemote2) iin : new Proxy2(obj);
            }
        }

        @Override
        public boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // result stays true for every handled code; only the default branch can change it,
            // taking whatever Binder.onTransact returns.
            boolean result = true;
            switch(code) {
                case 1:
                    // enforceInterface throws if the caller's token differs from this descriptor,
                    // so a call aimed at another interface is rejected before any argument is
                    // read.
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    List layoutsL;
                    layoutsL = this.loadLayouts(data.readString());
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeList(layoutsL);
                    break;
                case 2:
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    int status;
                    status = this.getStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(status);
                    break;
                case 3:
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    String name;
                    name = this.getLayoutName(data.readInt());
                    reply.writeNoException();
                    reply.writeString(name);
                    break;
                case 4:
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    int id;
                    id = getLayoutId(data.readString());
                    reply.writeNoException();
                    reply.writeInt(id);
                    break;
                case 5:
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    boolean saveLayoutReply;
                    // Arguments are read uuid first, then layout, which is the order
                    // Proxy2.saveLayout writes them.
                    saveLayoutReply = saveLayout(data.readString(), data.readString());
                    reply.writeNoException();
                    // Booleans travel as ints: true is sent as 1 and false as 0, and the proxy
                    // treats any nonzero value as true.
                    reply.writeInt(saveLayoutReply ? 1 : 0);
                    break;
                case 6:
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    boolean isLayoutEnabledReply;
                    isLayoutEnabledReply = isLayoutEnabled(data.readString());
                    reply.writeNoException();
                    reply.writeInt(isLayoutEnabledReply ? 1 : 0);
                    break;
                case 7:
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    String layoutJson;
                    layoutJson = getLayoutJson(data.readString());
                    reply.writeNoException();
                    reply.writeString(layoutJson);
                    break;
                case 8:
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    this.refresh();
                    reply.writeNoException();
                    break;
                // 1598968902 is the value of IBinder.INTERFACE_TRANSACTION; answering it with the
                // descriptor lets a client ask which interface this binder serves, and this case
                // does no token check.
                case 1598968902:
                    reply.writeString("tv.newtv.cboxtv.ILayoutRemote");
                    break;
                default:
                    // Codes not handled above go to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }

        /**
         * Client-side proxy holding the remote IBinder. Each method obtains two Parcels, writes
         * the token and arguments, makes a synchronous transact with flags 0, and recycles both
         * Parcels in finally so they return to the pool even when the call throws.
         */
        private static final class Proxy2 implements ILayoutRemote2 {
            private IBinder binder;

            Proxy2(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return this.binder;
            }

            @Override
            public final List loadLayouts (String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List layoutsL;
                try {
                    data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    data.writeString(id);
                    this.binder.transact(TRANSACTION_loadLayouts, data, reply, 0);
                    // readException rethrows any exception the server wrote in place of the
                    // no-exception marker, so a remote failure surfaces here before the result is
                    // read.
                    reply.readException();
                    // The proxy's class loader is used to unpack the list elements, so element
                    // classes it cannot see cannot be read.
                    layoutsL = reply.readArrayList(this.getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return layoutsL;
            }

            @Override
            public final int getStatus (int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int status;
                try {
                    data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    data.writeInt(id);
                    this.binder.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    status = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return status;
            }

            @Override
            public final String getLayoutName (int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String name;
                try {
                    data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    data.writeInt(id);
                    this.binder.transact(TRANSACTION_getLayoutName, data, reply, 0);
                    reply.readException();
                    name = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return name;
            }

            @Override
            public final int getLayoutId (String code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int id;
                try {
                    data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    data.writeString(code);
                    this.binder.transact(TRANSACTION_getLayoutId, data, reply, 0);
                    reply.readException();
                    id = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return id;
            }

            @Override
            public final boolean saveLayout (String uuid, String layout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean save;
                try {
                    data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    data.writeString(uuid);
                    data.writeString(layout);
                    this.binder.transact(TRANSACTION_saveLayout, data, reply, 0);
                    reply.readException();
                    // Any nonzero int decodes as true, matching the 1/0 encoding in onTransact.
                    save = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return save;
            }

            @Override
            public final boolean isLayoutEnabled (String code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean enabled;
                try {
                    data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    data.writeString(code);
                    this.binder.transact(TRANSACTION_isLayoutEnabled, data, reply, 0);
                    reply.readException();
                    enabled = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return enabled;
            }

            @Override
            public final String getLayoutJson (String code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String layoutJson;
                try {
                    data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    data.writeString(code);
                    this.binder.transact(TRANSACTION_getLayoutJson, data, reply, 0);
                    reply.readException();
                    layoutJson = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return layoutJson;
            }

            @Override
            public final void refresh () throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    // refresh returns nothing but still waits for the reply, so a server-side
                    // exception can be rethrown by readException.
                    this.binder.transact(TRANSACTION_refresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
