/*
 * Sends the tracking requests of one ad space: a skip URL, the exposure URLs, and the URLs of the
 * time point a playback position reaches. The constructor keeps the source only when it is an
 * AdBeanV2.AdspacesItem. Otherwise exposure and time-point reports do nothing, though skips still
 * go out. Every request is a CmsRequests.getJson call whose answer is only logged and whose errors
 * are ignored. onTmPoint shares the exposed flag with onExposure's callbacks and records the
 * positions it has handled, so each position is reported at most once per instance.
 */
package com.renrofen.pub.ad;

import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AdUploadImpl implements AdDispatcher.AdUploadCallback {

    private static final String TAG = "AdUploadImpl";
    AdBeanV2.AdspacesItem adspace;
    private int lastPoint = -1;
    /**
     * Checked only on onTmPoint's no-tm path. onExposure does not check it, so calling onExposure
     * directly sends the exposure URLs again.
     */
    private boolean exposed;
    /**
     * Created on first use. A position is recorded before its URLs are sent, so a failed send, or
     * a position that matches no tm point, is never retried.
     */
    private List<Integer> reportedPoints;

    /**
     * Any other source type leaves adspace null.
     */
    public AdUploadImpl(Object source){
        if(source instanceof AdBeanV2.AdspacesItem){
            adspace = (AdBeanV2.AdspacesItem)source;
        }
    }

    @Override
    public void onSkip(String skipUrl) {

        // A null or empty skip URL sends nothing.
        if(TextUtils.isEmpty(skipUrl)) return;

        TvLogHelper.debug(TAG, "skipUpload: skipUrl = "+skipUrl);
        try{
            CmsRequests.getJson(skipUrl, new CmsResultCallback() {
                @Override
                public void onCmsResult(@Nullable String result, long time) {
                    TvLogHelper.error(TAG, "skipUpload onCmsResult: result = "+result);
                }

                @Override
                public void onCmsError(long time, @Nullable String msg, @Nullable String error) {

                }
            });
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
    }

    @Override
    public void onExposure() {

        if(adspace==null) return;

        List<String> exposure = adspace.exposure;
        // Sends one request per URL, in list order; a null or empty list sends nothing.
        if(exposure != null && exposure.size() != 0){
            for (int i = 0; i < adspace.exposure.size(); i++) {
                String url = adspace.exposure.get(i);
                CmsRequests.getJson(url, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(@Nullable String result, long time) {
                        TvLogHelper.error(TAG, "onCmsResult: upload = "+result);
                        // Also set once any exposure URL answers successfully. onTmPoint sets it
                        // before it sends exposure.
                        exposed = true;
                    }

                    @Override
                    public void onCmsError(long time, @Nullable String msg, @Nullable String error) {

                    }
                });
            }
        }
    }

    @Override
    public void onTmPoint(int position) {

        if(adspace==null) return;

        List<AdBeanV2.TmItem> tm = adspace.tm;
        // With no tm points, the first call triggers exposure and marks it sent, and later
        // calls send nothing.
        if(tm == null || tm.size() == 0){
            if(!exposed){
                exposed = true;
                onExposure();
            }
            return;
        }

        if(reportedPoints==null){
            reportedPoints = new ArrayList<>();
        }
        // contains compares the boxed values, so two calls with 30 send that point's URLs once and
        // log the repeat.
        if(reportedPoints.contains(position)){
            TvLogHelper.info(TAG, "repeated reporting: "+position);
            return;
        }else{
            reportedPoints.add(position);
        }

        try{
            for (int i = 0; i < adspace.tm.size(); i++) {
                AdBeanV2.TmItem item = adspace.tm.get(i);
                TvLogHelper.error(TAG, position+","+item.point);
                // The point string must equal the decimal text of position: 30 matches point 30
                // but not 30.0 or 030. Because of the break, only the first matching tm item is
                // sent.
                if(TextUtils.equals(item.point, position+"")){
                    for (int j = 0; j < item.url.size(); j++) {
                        TvLogHelper.error(TAG, adspace.name+","+adspace.mid+","+position+","+item.point);
                        CmsRequests.getJson(item.url.get(j), new CmsResultCallback() {
                            @Override
                            public void onCmsResult(@Nullable String result, long time) {
                                TvLogHelper.error(TAG, "onCmsResult tm: "+result);
                            }

                            @Override
                            public void onCmsError(long time, @Nullable String msg, @Nullable String error) {

                            }
                        });
                    }
                    break;
                }
            }
        }catch (Exception ignored){
            // Exceptions, such as one from a null url list, are only printed, and the position
            // stays recorded.
            ignored.printStackTrace();
        }
    }
}
