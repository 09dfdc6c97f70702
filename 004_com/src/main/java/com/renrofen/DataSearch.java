/*
 * Process-wide forwarder for IDataSearch. get() lazily creates one shared instance using
 * double-checked locking, attach() installs the real implementation, and every interface method
 * delegates to it. Until a non-null implementation is attached, each call logs an error, and the
 * getters return null.
 */
package com.renrofen;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class DataSearch implements IDataSearch {
    private static final String TAG = "DataSearch";
    /**
     * volatile makes a thread that sees a non-null mInstance also see a fully constructed object
     * under double-checked locking.
     */
    private volatile static DataSearch mInstance;
    private IDataSearch mDataSearch;

    public static DataSearch get() {
        if (mInstance == null) {
            synchronized (DataSearch.class) {
                if (mInstance == null) {
                    mInstance = new DataSearch();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces any earlier implementation; attaching null sends later calls back to the
     * log-and-return-null path.
     */
    public void attach(IDataSearch dataSearch) {
        this.mDataSearch = dataSearch;
    }

    @Override
    public void init(Context context) {
        if (mDataSearch != null) {
            mDataSearch.init(context);
        } else {
            Log.e(TAG, "DataSearch = null");
        }
    }

    @Override
    public void setDataInfo(JSONObject contentBean) {
        if (mDataSearch != null) {
            mDataSearch.setDataInfo(contentBean);
        } else {
            Log.e(TAG, "DataSearch = null");
        }

    }

    @Nullable
    @Override
    public String getHotTag() {
        String hotTag = null;
        if (mDataSearch != null) {
            hotTag = mDataSearch.getHotTag();
        } else {
            Log.e(TAG, "DataSearch = null");
        }
        return hotTag;
    }

    @Nullable
    @Override
    public Map getVideoType(String chargeType) {
        Map videoTypes = null;
        if (mDataSearch != null) {
            videoTypes = mDataSearch.getVideoType(chargeType);
        } else {
            Log.e(TAG, "DataSearch = null");
        }
        return videoTypes;
    }
}
