package com.renrofen.plugin.cms;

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
}
