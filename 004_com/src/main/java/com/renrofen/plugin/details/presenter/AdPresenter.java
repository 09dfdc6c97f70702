/*
 * Requests detail-page ads through the base class and passes each ad item to an AdShowListener.
 * requestAd and requestContentAd add "apiversion" = "2.0" to the parameters, and requestContentAd
 * also packs content fields into the parameters and into a JSON "contentdata" entry. When a result
 * arrives, handleAdResult has AdDispatcher turn it into an AdV2 and starts it. The ad's listener
 * uploads an exposure and calls showAd for each item it switches to. destroy stops the base
 * request, cancels the running ad and drops the listener.
 */
package com.renrofen.plugin.details.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.log.TvLogHelper;
import com.renrofen.pub.ad.AdDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 详情页广告请求
 */
@NBSInstrumented
public class AdPresenter extends BaseRequestAdPresenter {

    /**
     * Receives each ad item. Set by the constructor and cleared by destroy, which is why changeAD
     * checks it for null.
     */
    private AdShowListener adShowListener;
    private static final String TAG9 = "ADPresenterV2";
    /**
     * The ad built from the latest result, kept so cancelAd and destroy can stop it.
     */
    private AdV2 currentAd;

    public AdPresenter(AdShowListener l) {
        adShowListener = l;
    }

    /**
     * Returns "" for null or empty input; otherwise each literal two-character "/s" and each "|"
     * becomes a comma, so "a|b" gives "a,b". The pipe is escaped because replaceAll takes a regex.
     */
    private String tags(String tags) {
        return TextUtils.isEmpty(tags) ? "" : tags.replaceAll("/s", ",").replaceAll("\\|", ",");
    }

    /**
     * Shared by every AdV2 this presenter starts; only changeAD does any work.
     */
    private AdV2.ADListener adListener = new AdV2.ADListener() {
        @Override
        public void changeAD(AdBeanV2.AdspacesItem item) {
            // The exposure upload is wrapped so that a failure there still lets showAd run.
            try {
                AdDispatcher.getInstance().createUploader(item).onExposure();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adShowListener != null) {
                adShowListener.showAd(item);
            }
        }

        @Override
        public void onTimeChange(int position, int seconds, int duration) {

        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void handleAdResult(String result, String contentUUID) {
        // A null return means the result held no usable ad.
        currentAd = (AdV2) AdDispatcher.getInstance().getValue(result, 2);
        if (currentAd != null) {
            currentAd.setAdListener(adListener);
            currentAd.start();
        } else {
            // Passes a new, empty item so the listener is still called when no ad was parsed.
            adShowListener.showAd(new AdBeanV2.AdspacesItem());
        }
    }

    @Override
    public void destroy() {
        // The base class is destroyed first so that its destroyed flag blocks late results from
        // starting a new currentAd after it is cancelled.
        super.destroy();
        cancelAd();
        currentAd = null;
        adShowListener = null;
    }

    @Override
    public void requestAd(String adId, String adSlot, Map<String, String> params) {
        // A null map is replaced before put. Otherwise the caller's own map is modified in place.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("apiversion", "2.0");
        super.requestAd(adId, adSlot, params);
    }

    public void cancelAd() {
        if (currentAd != null) {
            currentAd.cancel();
        }
    }

    @SuppressLint("CheckResult")
    public void requestAdWithoutParams(String adId, String adSlot) {
        requestAd(adId, adSlot, new HashMap<>());
    }

    /**
     * Goes straight to requestAdWithContext, bypassing the base class's wait for AdRemoteService.
     * With null content only apiversion is sent, and the logged contentData is "{}".
     */
    public void requestContentAd(String adId, String adSlot, Content content, Context context) {
        try {
            JSONObject root = new JSONObject();
            Map<String, String> params = new HashMap<>();
            if (null != content) {
                params.put("programset", content.getContentID());
                params.put("type", content.getVideoType());
                params.put("secondtype", tags(content.getVideoClass()));
                params.put("tags", content.getTags());
                root.put("id", content.getContentID());
                root.put("content_type", content.getContentType());
                params.put("contentdata", root.toString());
            }
            params.put("apiversion", "2.0");
            TvLogHelper.e(TAG9, "contentData=" + root.toString());
            requestAdWithContext(adId, adSlot, params, context);
        } catch (JSONException e) {
            TvLogHelper.error(TAG9, "getAD error", e);
        }
    }

    public interface AdShowListener {
        void showAd(AdBeanV2.AdspacesItem item);
    }
}
