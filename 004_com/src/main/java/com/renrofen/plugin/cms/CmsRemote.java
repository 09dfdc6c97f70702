package com.renrofen.plugin.cms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.renrofen.plugin.cms.bean.SearchCondition;

/**
 * The CMS service the cms plugin publishes as its "cmsRemote" remote: a caller takes a token,
 * makes its requests with it (answers come to an ICmsCallback), and gives the token back with
 * destroy.
 */
public interface CmsRemote extends IInterface {

    long getToken() throws RemoteException;

    void destroy(long token) throws RemoteException;

    void getTencentCsPs(long token, String cid, ICmsCallback callback) throws RemoteException;

    /**
     * Runs a search for the condition; the answer comes to the callback with the returned request id.
     */
    long searchWithCondition(long token, String appKey, String channelId, SearchCondition condition, ICmsCallback callback) throws RemoteException;

    /**
     * The boot-guide value the cms plugin holds under the tag ("" when it has none).
     */
    String getBootGuildValue(String tag) throws RemoteException;

    /**
     * Base of the service's implementation. The plugins are built into the host, so a binder is
     * always the stub itself: asInterface finds it locally, and there is no proxy.
     */
    abstract class Stub extends Binder implements CmsRemote {
        private static final String DESCRIPTOR = "com.renrofen.plugin.cms.CmsRemote";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CmsRemote asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof CmsRemote ? (CmsRemote) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
