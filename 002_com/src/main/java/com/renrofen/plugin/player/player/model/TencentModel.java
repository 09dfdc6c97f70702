/*
 * Looks up content by id through a remote CMS service and hands the parsed results to listener
 * callbacks. getContentByType picks the path from a channel code: series codes query screen data
 * and then a hot list, whose program ids locate the focus position; program codes query news data;
 * one code fetches a program first and then its series; two codes go through a filter presenter.
 * Each remote query carries the token set at construction. Errors, RemoteException and failed
 * parsing end in a null result with index 0. The filter presenter is the only resource held
 * between calls, and destroy() releases it.
 */
package com.renrofen.plugin.player.player.model;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.listing.FilterPresenterHolder;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.util.ExchangeUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.cms.CmsRemote;
import com.renrofen.plugin.cms.CmsCallbackStub;
import com.renrofen.plugin.player.content.bean.TencentPsShort;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.qihoo360.replugin.c;

import java.util.ArrayList;
import java.util.List;

public class TencentModel {
    private static final String TAG="TencentModel";
    /**
     * Kept so the next getContent call or destroy() can release the previous presenter before it
     * is replaced.
     */
    private FilterPresenterHolder.FilterView mPresenter;
    /**
     * Set only by the two-argument constructor and read only by the two-argument callBack.
     */
    private TencentContentResultListener listener;
    /**
     * Passed as the first argument of every remote query.
     */
    private long mToken = 0;


    public TencentModel() {
        // The default constructor takes the token from the plugin's app info and leaves listener
        // null.
        mToken = PlayerPluginApp.getAppInfo().getToken();
    }




    public TencentModel(long token, TencentContentResultListener callback) {
        mToken = token;
        listener = callback;

    }

    /**
     * Returns without any callback when either argument is empty or the channel code matches no
     * case, so a caller gets no reply for those calls.
     */
    public void getContentByType(final String contentId, String
            channelId, final TencentListener listener){
        LogUtils.d(TAG,"getContentByType contentId="+contentId+" contentType="+channelId);
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(channelId)) {
            return;
        }
        switch (channelId){
            case "TX-PS":
                // An empty focus id makes dealPsPlayIndex return 0, so the index reported on this
                // path is 0.
                getTencentPs(contentId,"",listener);
                break;
            case "TX-TV":
                getContent(contentId,channelId,listener);
                break;
            case "TX-CG":
                getContent(contentId,channelId,listener);
                break;
            case "TX-CP":
                // Two steps: the program's seriesIds is then queried as a series, with the
                // original contentId as the focus; if the program, its data or seriesIds is
                // missing, listener receives nothing.
                getTencentProgram(contentId, new TencentContentResultListener() {
                    @Override
                    public void onTencentProgramResult(String id, @Nullable TencentProgram tencentProgram) {
                        if(tencentProgram!=null && tencentProgram.data!=null && !TextUtils.isEmpty(
                                tencentProgram.data.seriesIds)){
                            getTencentPs(tencentProgram.data.seriesIds,contentId,listener);
                        }
                    }
                });
                break;
            case "TX-PG":
                // Only onTencentProgramResult fires on this path, with null when the query fails.
                getTencentProgram(contentId,listener);
                break;
            default:
                break;

        }

    }

    private void getContent(final String contentId,String channelId,final TencentListener
            listener) {
        // Rebuilt on each call so results reach this call's listener; destroy() releases it.
        if(mPresenter != null){
            mPresenter.destroy();
        }
        mPresenter = new FilterPresenterHolder.Impl(c.a, new FilterPresenterHolder
                .PagePresenterContract() {
            @Override
            public void onContentResult(String id, Content content) {
                    // The presenter's Content is converted and reported through the series
                    // callback with index 0, because no focus id is searched on this path.
                    TencentContent tencentContent = ExchangeUtil.contentExchangeToTencentContent(content);
                    if (listener != null) {
                        listener.onTencentPsResult(contentId,tencentContent,0);
                    }
            }

            @Override
            public void onSubContentResult(String id, ArrayList<SubContent>
                    subContents) {

            }

            @Override
            public void onError(Context context, String code, String msg) {
                    if (listener != null) {
                        // A failure reports null content, so the caller still gets one reply.
                        listener.onTencentPsResult(contentId,null,0);
                    }
            }

            @Override
            public void tip(Context context, String code) {

            }
        });
        mPresenter.loadContent(contentId,true,channelId);
    }


    /**
     * 获取剧集内容，成功后再获取剧集的长视频列表
     *
     * @param id 剧集id
     * @param focusId 需要定位的节目id
     * @param callback 结果回调
     */
    public void getTencentPs(final String id,final String focusId, final
            TencentPsResultListener callback) {
        // The remote is fetched from app info on each call rather than kept in a field.
        CmsRemote remote = PlayerPluginApp.getAppInfo().getCmsRemote();

        try {
            remote.queryScreen(mToken, id, new CmsCallbackStub() {
                @Override
                public void onCmsResult(String result, long requestToken) {
                    TencentPs tencentProgram = GsonUtil.fromjson(result,
                            TencentPs.class);

                    Log.d("TencentModel", "tencentProgram Result=" + (tencentProgram == null ? "null" : tencentProgram.toString()));
                    // A reply that parses to null or lacks data ends here with a null result;
                    // otherwise the parsed data object is passed on and filled in by the second
                    // query.
                    if (tencentProgram != null && tencentProgram.data != null) {
                        getTencentPsLong(tencentProgram.data,focusId ,id, callback);
                    } else {
                        if (callback != null) {
                            callback.onTencentPsResult(id, null, 0);
                        }
                    }
                }

                @Override
                public void onCmsError(long requestToken, String error, String
                        errorMessage) {
                    if (callback != null) {
                        callback.onTencentPsResult(id, null, 0);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onTencentPsResult(id, null, 0);
            }
        }
    }

    private void getTencentPsLong(final TencentContent tencentContent, final String focusId, final String id,
                                  final TencentPsResultListener callback) {
        CmsRemote remote = PlayerPluginApp.getAppInfo().getCmsRemote();
        try {
            // The hot query uses the same series id, and its list becomes subData of the content
            // from the screen query.
            remote.queryHot(mToken, id, new CmsCallbackStub() {
                @Override
                public void onCmsResult(String result, long requestToken) {
                    TencentPsLong tencentPsLong = GsonUtil.fromjson(result, TencentPsLong.class);
                    Log.d("TencentModel", "tencentProgram Result=" + (tencentPsLong == null ? "null" : tencentPsLong
                            .toString()));

                    // If this reply does not parse, the content is still delivered with subData
                    // unchanged, and the index is searched in that list.
                    if (tencentPsLong != null) {
                        tencentContent.subData = tencentPsLong.data;
                    }

                    if (callback != null) {
                        // true makes dealPsPlayIndex search subData; e.g. subData program ids [p1,
                        // p2, p3] with focusId p3 gives index 2.
                        callback.onTencentPsResult(id, tencentContent, dealPsPlayIndex(tencentContent, focusId, true));
                    }
                }

                @Override
                public void onCmsError(long requestToken, String error, String
                        errorMessage) {
                    // An error here discards the screen result already fetched and reports null.
                    if (callback != null) {
                        callback.onTencentPsResult(id, null, 0);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onTencentPsResult(id, null, 0);
            }
        }
    }

    // 返回currentId对应节目在列表中的位置，找不到时返回0
    private int dealPsPlayIndex(TencentContent tencentContent, String currentId, boolean longData) {
        // Null content or an empty id returns 0, the same value as a match on the first item, so 0
        // alone does not mean the id was found.
        if (tencentContent == null) {
            return 0;
        }

        if (TextUtils.isEmpty(currentId)) {
            return 0;
        }

        // longData selects the hot list (subData) or the short list (tidbits); a null or empty
        // list falls through to 0.
        List<TencentSubContent> tencentSubContents = longData?tencentContent.subData:tencentContent.tidbits;

        if (tencentSubContents != null && tencentSubContents.size() > 0) {
            for (TencentSubContent item : tencentSubContents) {
                if (item != null && TextUtils.equals(currentId, item.programId)) {
                    // indexOf scans the list again from the start to turn the matched item into
                    // its position.
                    return tencentSubContents.indexOf(item);
                }
            }
        }

        return 0;
    }


    /**
     * 获取短视频
     */
    public void getPsShort(final String id, final String focusId, final TencentPsShotResultListener callback) {
        // The series is fetched with a null focus, so its index is ignored and its content only
        // serves as the container for the short list; when the series query yields null, no
        // short-list callback fires.
        getTencentPs(id, null, new TencentPsResultListener() {
            @Override
            public void onTencentPsResult(String psId, @Nullable final TencentContent tencentProgram, int index) {
                if (tencentProgram != null) {
                    try {
                        CmsRemote remote = PlayerPluginApp.getAppInfo().getCmsRemote();
                        // The search query takes the same series id as the screen query.
                        remote.querySearch(mToken, id, new CmsCallbackStub() {
                            @Override
                            public void onCmsResult(String result, long requestToken) {
                                TencentPsShort tencentPsShort = GsonUtil.fromjson(result,
                                        TencentPsShort.class);
                                Log.e(TAG, "getPsShort result=" + tencentPsShort);
                                // A null reply, null data or an empty list all count as failure
                                // and report null with index 0.
                                if (tencentPsShort != null && tencentPsShort.data != null && tencentPsShort.data.size() > 0) {
                                    tencentProgram.tidbits = tencentPsShort.data;
                                    // false makes dealPsPlayIndex search tidbits; e.g. tidbits ids
                                    // [a, b] with focusId b gives 1.
                                    callBackPsShort(id, dealPsPlayIndex(tencentProgram, focusId, false), tencentProgram, callback);
                                } else {
                                    callBackPsShort(id, 0, null, callback);
                                }
                            }

                            @Override
                            public void onCmsError(long requestToken, String error, String errorMessage) {
                                Log.e(TAG, "onCmsError: " + error);
                                callBackPsShort(id, 0, null, callback);
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        callBackPsShort(id, 0, null, callback);
                    }
                }
            }
        });
    }

    /**
     * 获取节目内容
     *
     * @param id 节目id
     * @param callback 结果回调
     */
    public void getTencentProgram(final String id, final
    TencentContentResultListener callback) {
        // Each outcome here (parsed reply, failed parse, error or RemoteException) goes through
        // callBack once.
        CmsRemote remote = PlayerPluginApp.getAppInfo().getCmsRemote();
        try {
            remote.queryNews(mToken, id, new CmsCallbackStub() {
                @Override
                public void onCmsResult(String result, long requestToken) {
                    TencentProgram tencentProgram = GsonUtil.fromjson(result,
                            TencentProgram.class);

                    Log.d("TencentModel", "tencentProgram Result=" + (tencentProgram == null ? "null" : tencentProgram.toString()));
                    // A reply that fails to parse is passed on as null, the same as an error.
                    callBack(id, tencentProgram, callback);
                }

                @Override
                public void onCmsError(long requestToken, String error, String
                        errorMessage) {
                    callBack(id, null, callback);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callBack(id, null, callback);
        }
    }



    /**
     * Drops the result when callback is null.
     */
    private void callBack(String id, TencentProgram content,
                          TencentContentResultListener callback) {
        if (callback != null) {
            callback.onTencentProgramResult(id, content);
        }
    }

    private void callBackPsShort(String id, int index, TencentContent tencentPs, TencentPsShotResultListener callback) {
        if (callback != null) {
            callback.onTencentPsShortResult(id, index, tencentPs);
        }
    }

    /**
     * Reports to the listener given at construction instead of a per-call callback.
     */
    private void callBack(String id, TencentProgram content) {
        if (listener != null) {
            listener.onTencentProgramResult(id, content);
        }
    }

    /**
     * Releases the current presenter and clears the field, so later calls do nothing until
     * getContent creates another.
     */
    public void destroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    /**
     * Joins the program and series callbacks so getContentByType can pass one object to whichever
     * path the channel code selects.
     */
    public interface TencentListener extends TencentContentResultListener,TencentPsResultListener {

    }

    /**
     * content is null on any failure, and index is then 0.
     */
    public interface TencentPsResultListener {
        void onTencentPsResult(String id, @Nullable TencentContent content, int index);
    }

    /**
     * The index comes before the content here, unlike in TencentPsResultListener.
     */
    public interface TencentPsShotResultListener {
        void onTencentPsShortResult(String id, int index, @Nullable TencentContent
                tencentPs);
    }

    /**
     * content is null when the query fails or the reply does not parse.
     */
    public interface TencentContentResultListener {
        void onTencentProgramResult(String id, @Nullable TencentProgram content);
    }
}
