/*
 * Exposes layout queries and layout application across processes through Android Binder IPC. A
 * caller gets a LayoutRemote from Stub.asInterface. In the same process it receives the local
 * implementation; otherwise it gets a Proxy2 that packs each call's arguments into a Parcel and
 * sends them under a numbered transaction code. On the serving side, Stub.onTransact reads the
 * same arguments in the same order, calls the abstract method a subclass implements, and writes
 * the result back. Both sides must agree on the interface token string, on codes 1 through 8, and
 * on the order of Parcel reads and writes for each call.
 */
package tv.newtv.layout2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface LayoutRemote extends IInterface {

    /**
     * Returns an untyped List; across processes it is sent with writeList and rebuilt with
     * readArrayList, so its elements must be types a Parcel can write.
     */
    List queryLayouts(String tag) throws RemoteException;

    /**
     * 返回布局ID
     * */
    int getLayoutId(int index) throws RemoteException;

    /**
     * 返回布局名称
     * */
    String getLayoutName(int id) throws RemoteException;

    /**
     * Takes a String, is sent as transaction 4 and is answered with an int.
     */
    int indexOf(String index) throws RemoteException;

    /**
     * 应用布局
     * */
    boolean applyLayout(String arg1,String arg2) throws RemoteException;

    /**
     * Answered over IPC as an int, where any nonzero value reads as true.
     */
    boolean hasLayout(String index) throws RemoteException;


    /**
     * Sent as transaction 7 with one String, and answered with one String.
     */
    String resolveLayout(String index) throws RemoteException;

    /**
     * Carries no arguments and no result; the reply only reports whether the remote side threw.
     */
    void reset() throws RemoteException;

    /**
     * Server-side base: a subclass implements the LayoutRemote methods, and because Stub is itself
     * a Binder, an instance can be handed out as the IBinder that clients pass to asInterface.
     */
    public static abstract class Stub extends Binder implements LayoutRemote {
        public Stub() {
        }

        /**
         * Returns null for a null binder. If queryLocalInterface finds a LayoutRemote registered
         * under the descriptor, that object is used directly with no marshalling; any other binder
         * is wrapped in a Proxy2 that forwards calls through transact.
         */
        public static LayoutRemote asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("tv.newtv.cboxtv.ILayoutRemote");
            return (iin != null && iin instanceof LayoutRemote) ? ((LayoutRemote) iin)
                            : new Proxy2(obj);
        }

        /**
         * Dispatches incoming transactions by code. Each handled code except INTERFACE_TRANSACTION
         * first checks the token with enforceInterface, which throws SecurityException if the
         * caller wrote a different descriptor. It then reads arguments in the order the matching
         * Proxy2 method wrote them. writeNoException goes before the result so that the proxy's
         * readException finds no error marker before it reads the value.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                        throws RemoteException {
            switch (code) {
                // The framework uses this code to ask for the descriptor; it is answered without
                // enforceInterface because no token is sent with it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("tv.newtv.cboxtv.ILayoutRemote");
                }
                    return true;
                case 1: {/*查询布局列表*/
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    List _result = queryLayouts(data.readString());
                    reply.writeNoException();
                    reply.writeList(_result);
                    return true;
                }
                case 2: {/*返回布局ID*/
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    int _result = getLayoutId(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 3: {
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    String _result = getLayoutName(data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 4: {
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    int _result = indexOf(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 5: {/*应用布局*/
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    // The two strings are read in the order Proxy2.applyLayout writes them, id
                    // first and then json; swapping the reads would mix up the two arguments.
                    boolean _result = applyLayout(data.readString(),data.readString());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, to match the proxy's
                    // readInt() != 0.
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                case 6: {
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    boolean _result = hasLayout(data.readString());
                    reply.writeNoException();
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                case 7: {
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    String _result = resolveLayout(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 8: {
                    data.enforceInterface("tv.newtv.cboxtv.ILayoutRemote");
                    // reset has no result, so the reply holds only the exception header.
                    reset();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which returns false for codes it does not
            // handle itself.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side forwarder. Each method obtains a request Parcel and a reply Parcel, writes
         * the interface token and the arguments, and calls transact with the code onTransact
         * expects. It rethrows any remote exception through readException, reads the result, and
         * recycles both Parcels in finally, even when transact or readException throws.
         */
        private static final class Proxy2 implements LayoutRemote {
            /**
             * The remote object every call is sent to; it is set once in the constructor.
             */
            private IBinder binder;

            Proxy2(IBinder remote) {
                binder = remote;
            }


            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final List queryLayouts(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    _data.writeString(tag);
                    // Flag 0 makes the call synchronous: transact blocks until the remote
                    // onTransact has filled the reply.
                    binder.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The class loader of Proxy2 resolves any Parcelable or custom element types
                    // inside the returned list.
                    List _result = _reply.readArrayList(getClass().getClassLoader());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final int getLayoutId(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    _data.writeInt(index);
                    binder.transact(2, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String getLayoutName(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    _data.writeInt(id);
                    binder.transact(3, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final int indexOf(String index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    _data.writeString(index);
                    binder.transact(4, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean applyLayout(String id,String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    _data.writeString(id);
                    _data.writeString(json);
                    binder.transact(5, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, so a server writing 1 or any other nonzero
                    // value both yield true.
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean hasLayout(String index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    _data.writeString(index);
                    binder.transact(6, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String resolveLayout(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    _data.writeString(json);
                    binder.transact(7, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.newtv.cboxtv.ILayoutRemote");
                    // Only the token is sent, because no arguments follow for reset.
                    binder.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
