/*
 * Defines a Binder interface for querying layout data across processes, and implements both ends
 * of it in the usual Stub and Proxy pattern. A caller turns an IBinder into an ILayoutRemote
 * through Stub.asInterface. It gets the local object itself when the binder lives in the same
 * process, and a Proxy otherwise. Each Proxy method writes the interface token and its arguments
 * into a pooled Parcel, makes a blocking transact call with a numeric code, and reads the result
 * from the reply. On the serving side, Stub.onTransact matches that code, reads the arguments in
 * the same order, calls the abstract method a subclass provides, and writes the result back.
 * Writes in a Proxy method and reads in the matching onTransact case must keep the same order and
 * types, or every later value is misread.
 */
package tv.newtv.cboxtv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because, through a Proxy, the call can fail when the
 * serving process dies or the transaction cannot be delivered.
 */
public interface ILayoutRemote extends IInterface {
    List getWidgetLayoutList(String pageCode)throws RemoteException;

    int getLayoutResFileByViewType(int viewType)throws RemoteException;

    String getLayoutResNameByViewType(int viewType)throws RemoteException;

    int getSubWidgetSizeById(String cellcode) throws RemoteException;

    boolean isNeedInterceptKeyEvent(String layoutName, String cellCode)throws RemoteException;

    boolean isNeedInterceptRightKeyEvent(String cellCode)throws RemoteException;

    String filterLayoutPageDatas(String pageDatas)throws RemoteException;

    void unit()throws RemoteException;

    /**
     * Base class for the serving side: a subclass supplies the eight interface methods, and remote
     * calls reach them through onTransact.
     */
    public static abstract class Stub extends Binder implements ILayoutRemote {
        /**
         * Written as the token at the start of every Proxy call, checked by enforceInterface on
         * arrival, and used as the key for finding the local object.
         */
        private static final String DESCRIPTOR = "tv.newtv.cboxtv.ILayoutRemote";

        /**
         * Both sides pick the method by these numbers, so the client and the serving process must
         * agree on every value; renumbering one side sends calls to the wrong case.
         */
        static final int TRANSACTION_getWidgetLayoutList = 1;
        static final int TRANSACTION_getLayoutResFileByViewType = 2;
        static final int TRANSACTION_getLayoutResNameByViewType = 3;

        static final int TRANSACTION_getSubWidgetSizeById = 4;

               static final int TRANSACTION_isNeedInterceptKeyEvent = 5;
        static final int TRANSACTION_isNeedInterceptRightKeyEvent = 6;
        static final int TRANSACTION_filterLayoutPageDatas = 7;
        static final int TRANSACTION_unit = 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it, letting asInterface skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILayoutRemote asInterface (IBinder obj){
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }

            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);

            // Non-null only when the binder object lives in this process; calls then go straight
            // to it with no parceling.
            if (iInterface != null && iInterface instanceof ILayoutRemote) {
                return (ILayoutRemote) iInterface;
            }
            // A binder from another process is wrapped in a new Proxy that marshals each call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result = true;
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR; this case reads
                // nothing from data.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_getWidgetLayoutList: {
                    // Throws SecurityException when the incoming token differs from DESCRIPTOR, so
                    // a mismatched client never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);

                    String layoutName = data.readString();
                    List list = getWidgetLayoutList(layoutName);

                    // Marks success, so the Proxy's readException returns normally and the value
                    // written next can be read.
                    reply.writeNoException();
                    // Each element must be a type Parcel can write; otherwise writeList throws at
                    // runtime.
                    reply.writeList(list);
                    break;
                }
                case TRANSACTION_getLayoutResFileByViewType: {
                    data.enforceInterface(DESCRIPTOR);

                    int viewType = data.readInt();

                    int fileRes = getLayoutResFileByViewType(viewType);

                    reply.writeNoException();
                    reply.writeInt(fileRes);

                    break;
                }

                case TRANSACTION_getLayoutResNameByViewType:{
                    data.enforceInterface(DESCRIPTOR);

                    int viewType = data.readInt();

                    String fileRes = getLayoutResNameByViewType(viewType);

                    reply.writeNoException();
                    reply.writeString(fileRes);
                    break;
                }


                case TRANSACTION_getSubWidgetSizeById:{
                    data.enforceInterface(DESCRIPTOR);
                    int size = getSubWidgetSizeById(data.readString());
                    reply.writeNoException();
                    reply.writeInt(size);
                    break;
                }

                case TRANSACTION_isNeedInterceptKeyEvent: {
                    data.enforceInterface(DESCRIPTOR);

                    // Java evaluates arguments left to right, so the first string read becomes
                    // layoutName and the second cellCode, matching the Proxy's write order.
                    boolean isNeed = isNeedInterceptKeyEvent(data.readString(), data.readString());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the Proxy turns any
                    // non-zero value into true.
                    reply.writeInt(isNeed ? 1 : 0);

                    break;
                }

                case TRANSACTION_isNeedInterceptRightKeyEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isNeed = isNeedInterceptRightKeyEvent(data.readString());

                    reply.writeNoException();
                    reply.writeInt(isNeed ? 1 : 0);
                    break;
                }

                case TRANSACTION_filterLayoutPageDatas: {
                    data.enforceInterface(DESCRIPTOR);
                    String re = filterLayoutPageDatas(data.readString());
                    reply.writeNoException();
                    reply.writeString(re);
                    break;
                }

                case TRANSACTION_unit: {
                    data.enforceInterface(DESCRIPTOR);
                    // No return value, so only the success marker is written and the Proxy reads
                    // nothing after readException.
                    unit();
                    reply.writeNoException();
                    break;
                }

                default:
                    // Codes outside this set go to Binder's own handling, which returns false for
                    // codes it does not know.
                    result = super.onTransact(code, data, reply, flags);

                    break;
            }

            return result;
        }

        private static class Proxy implements ILayoutRemote {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this object, so passing it to asInterface again
                // yields another Proxy for the same remote.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @SuppressWarnings("unchecked")
            @Override
            public List getWidgetLayoutList(String pageCode) throws RemoteException {
                // Both Parcels come from a shared pool and are returned in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List list;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeString(pageCode);

                    // Flags 0 makes this a blocking call: the thread waits until the serving side
                    // has written the reply.
                    mRemote.transact(TRANSACTION_getWidgetLayoutList, _data, _reply, 0);
                    // Rethrows an exception the serving side wrote into the reply, instead of
                    // reading a value that is not there.
                    _reply.readException();

                    // Elements of the list are unparceled with the Proxy's class loader, so any
                    // custom element classes must be loadable by it.
                    ClassLoader classLoader = getClass().getClassLoader();

                    // A null list written by the serving side comes back here as null.
                    list = _reply.readArrayList(classLoader);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return list;
            }

            @Override
            public int getLayoutResFileByViewType(int viewType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(viewType);

                    mRemote.transact(TRANSACTION_getLayoutResFileByViewType, _data, _reply, 0);
                    _reply.readException();

                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String getLayoutResNameByViewType(int viewType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(viewType);

                    mRemote.transact(TRANSACTION_getLayoutResNameByViewType, _data, _reply, 0);
                    _reply.readException();

                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public int getSubWidgetSizeById(String cellcode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cellcode);

                    mRemote.transact(TRANSACTION_getSubWidgetSizeById, _data, _reply, 0);
                    _reply.readException();

                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public boolean isNeedInterceptKeyEvent(String layoutName, String cellCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeString(layoutName);
                    _data.writeString(cellCode);
                    mRemote.transact(TRANSACTION_isNeedInterceptKeyEvent, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int counts as true; the Stub writes only 1 or 0.
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public boolean isNeedInterceptRightKeyEvent(String viewIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Sent as the single string that onTransact reads for
                    // isNeedInterceptRightKeyEvent.
                    _data.writeString(viewIndex);
                    mRemote.transact(TRANSACTION_isNeedInterceptRightKeyEvent, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public String filterLayoutPageDatas(String pageDatas) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeString(pageDatas);
                    // The whole page data travels in one transaction, so a very large string can
                    // fail with a TransactionTooLargeException, which is a RemoteException.
                    mRemote.transact(TRANSACTION_filterLayoutPageDatas, _data, _reply, 0);
                    _reply.readException();

                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }


            @Override
            public void unit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Only the token is sent, but the call still waits for the reply, so a failure
                    // on the serving side surfaces here through readException.
                    mRemote.transact(TRANSACTION_unit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
