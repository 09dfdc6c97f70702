/*
 * Loads banner data for a category through the CMS service held by FilterPlugin and hands the
 * parsed list to a BannerDataListener. The constructor fetches the service and takes its getState
 * value as the request id. loadBanners sends that id together with the app key, the channel id and
 * the category, and cancel releases it. Each path of the callback stub ends in onBannersLoaded,
 * with either a list or null.
 */
package com.renrofen.plugin.filter.presenter;

import android.util.Log;

import com.renrofen.libs.Libs;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.cms.CmsCallback;
import com.renrofen.plugin.cms.CmsRemote3;
import com.renrofen.plugin.filter.FilterPlugin;
import com.renrofen.plugin.filter.bean.BannerInfo;
import com.renrofen.plugin.filter.view.BannerDataListener;

import java.util.List;

public final class BannerPresenter implements BannerPresenterApi {

    private CmsRemote3 cmsService;
    private long requestId;
    final BannerDataListener callback;

    public BannerPresenter(BannerDataListener listener) {
        this.requestId = 0l;
        this.callback = listener;
        this.cmsService = FilterPlugin.getInstance().getCmsService();
        // The starting id of 0 is replaced at once by the service's state value, which both
        // loadBanners and cancel use.
        this.requestId = this.cmsService.getState();
    }

    @Override
    public final void loadBanners(String categoryId) {
        this.cmsService.requestPageByIdThree(this.requestId, Libs.get().getAppKey(), Libs.get().getChannelId(),
                categoryId,
                new CmsCallback.CmsCallbackStub2() {
                    @Override
                    public final void notifyEvent(String content, long requestId) {
                        try {
                            // The content string is JSON mapped onto BannerInfo, and its data list
                            // is what the listener receives.
                            BannerInfo info = GsonUtil.fromjson(content, BannerInfo.class);
                            Log.d("BannerPresenterImp", "onNext: info = "+info.toString());
                            List<BannerInfo.DataBean> data = null;
                            if (null != info){
                                data = info.getData();
                            }
                            if (callback != null) {
                                callback.onBannersLoaded(data);
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or notifying is logged and reported as a
                            // null list, so the view gets the same signal as for a service error.
                            String errorMsg = e.getMessage();
                            Log.d("BannerPresenterImp", "onNext: errorMsg = "+errorMsg);
                            com.google.a.a.a.a.a.a_2.a(e);
                            if(callback!=null){
                                callback.onBannersLoaded(null);
                            }
                        }
                    }

                    @Override
                    public final void notifyContent(long requestId, String content, String errorMsg) {
                        // The error path carries only a message, so the listener receives null.
                        Log.d("BannerPresenterImp", "onError: errorMsg ="+errorMsg);
                        if (callback!=null){
                            callback.onBannersLoaded(null);
                        }
                    }
                });
    }



    @Override
    public final void cancel() {
        if (this.cmsService != null) {
            // An id of 0 or less counts as no request, so nothing is released.
            if (this.requestId > 0L) {
                this.cmsService.release(this.requestId);

            }
        }
    }
}
