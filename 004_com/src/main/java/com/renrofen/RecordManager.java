/*
 * Supplies the process-wide user-record service through a replaceable static holder, with a
 * default that does no work. A working implementation can be registered with setInstance. Until
 * then, getInstance builds this class. Its history, collection, follow and subscribe queries,
 * record adds and deletes, and unsubscribe calls return at once and never call a supplied
 * callback. Its status queries return null or 0L, and its helper methods return 0 or an empty
 * string.
 */
package com.renrofen;

import android.content.Context;
import android.os.Bundle;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.uc.IFollowStatusCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.ISubscribeStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;

import io.reactivex.disposables.Disposable;

public class RecordManager implements IRecordManager {
    /**
     * The active instance; it is null until setInstance or the first getInstance call.
     */
    private static IRecordManager mInstance;

    /**
     * Replaces the active instance outright, even one that getInstance already created; callers
     * holding the earlier reference keep using it. Passing null makes the next getInstance build a
     * fresh default.
     */
    public static void setInstance(IRecordManager instance) {
        mInstance = instance;
    }

    /**
     * Double-checked lazy creation: the outer test skips locking once the instance is set. The
     * inner test, run under the class lock, stops two threads that both saw null from each
     * creating a default.
     */
    public static IRecordManager getInstance() {
        if (mInstance == null) {
            synchronized (RecordManager.class) {
                if (mInstance == null) {
                    mInstance = new RecordManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void synchronizationUserBehavior(Context applicationContext) {

    }

    @Override
    public void getUserBehavior(Context applicationContext, String offSet, String limit) {

    }

    @Override
    public void queryContentHistoryStatus(Context context,
                                          String aaid,
                                          String contentUUID,
                                          String contentType,
                                          IHisoryStatusCallback callack) {

    }

    @Override
    public Long queryContentCollectionStatus(Context context, String contentUUID, ICollectionStatusCallback mICollectionStatusCallback) {
        // Returns null rather than a tag, so callers must null-check it before unboxing to long.
        return null;
    }

    @Override
    public Long queryContentFollowStatus(Context appContext,
                                         String contentUUID,
                                         IFollowStatusCallback mIFollowStatusCallback) {
        // Returns 0L, here and in the subscribe query, unlike the null from the collection query.
        return 0L;
    }


    @Override
    public Long queryContentSubscribeStatus(Context appContext, String contentUUID, ISubscribeStatusCallback callback) {
        return 0L;
    }


    @Override
    public void getUserRecords(String operateType, DBCallback<String> dbCallBack) {

    }


    @Override
    public void queryLbCollectStatus(String contentId, DBCallback<String> dbCallbackReflectProxy) {
    }


    public int getAppVersionCode(Context context) {
        return 0;
    }

    public String setExtendJsonString(int i, UserCenterPageBean.Bean bean) {
        return "";
    }

    public String getWatchProgress(String playPosition, String duration) {
        return "";
    }

    @Override
    public void removeCallback(Long tag) {
    }

    @Override
    public void unSubscribe(Disposable mAddDisposable) {

    }


    /**
     * Adding and deleting records both do nothing by default, so a callback passed here never
     * fires.
     */
    @Override
    public void addRecord(USER_CENTER_RECORD_TYPE opType, Context context, Bundle bundle, Content content, DBCallback<String> callBack) {

    }


    @Override
    public void deleteRecord(USER_CENTER_RECORD_TYPE opType, Context context, String contentUUID, String contentType, String dataUserId, DBCallback<String> callBack) {

    }
}
