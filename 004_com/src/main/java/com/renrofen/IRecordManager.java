/*
 * Declares record operations for the user center, plus a way to register RxJava Disposables, and
 * lists five record kinds in the nested enum.
 */
package com.renrofen;

import android.content.Context;

import com.renrofen.libs.uc.UserCenterPageBean;

import io.reactivex.disposables.Disposable;

public interface IRecordManager {
    public static enum USER_CENTER_RECORD_TYPE {
        TYPE_SUBSCRIBE,
        TYPE_COLLECT,
        TYPE_HISTORY,
        TYPE_FOLLOW,
        TYPE_LUNBO
    }

    void saveRecordId(Long id);

    String getRecordKey(String record);

    int getRecordCount(Context context);

    String getRecordTitle(int type, UserCenterPageBean.Bean bean);

    void addDisposable(Disposable disposable);
}
