/*
 * Turns ad JSON sent by a page into an AdBean with Gson and hands its fields to AdRemoteService,
 * either to record ad info (adReport) or to request ads (getAd). The plain getAd answers through
 * setAd, which packs the ad string and the JS callback name into a GET_AD Message for the Handler
 * given to setHandler. The Weex getAd instead fires a global event callback on the instance. A
 * listener error, or an exception thrown by requestAds, is answered with an empty ad string.
 * setHandler must be called before results arrive, or setAd drops them.
 */
package com.renrofen.plugin.special.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renrofen.gson.Gson;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.special.Bean.AdBean;
import com.renrofen.pub.ad.AdRemoteService;
import com.renrofen.pub.ad.AdResultListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class AdSdkFunction {
    private static final String TAG = "AdSdkFunction";
    /**
     * Bundle keys under which setAd stores the ad string and the callback name; the Handler that
     * receives GET_AD reads them back with these keys.
     */
    public static final String ADSTRING = "adstring";
    public static final String JSCALLBACK = "jscallback";
    public static final int GET_AD = 0;
    /**
     * Null until setHandler is called; while it is null, setAd only logs the result and discards
     * it.
     */
    private Handler mHandler;

    public void adReport(String ad_json) {
        Gson gson = new Gson();
        AdBean adBean = gson.fromJson(ad_json, AdBean.class);
        String mid = adBean.getMid();
        String aid = adBean.getAid();
        String mtid = adBean.getMtid();
        String seriesID = adBean.getSeriesID();
        String programID = adBean.getProgramID();
        String location = adBean.getLocation();
        String extend = adBean.getExtend();

        // Service failures are only printed, so a report that throws is lost and the page is not
        // told.
        try{
            AdRemoteService.getInstance().setAdInfo(mid,aid,mtid,seriesID,programID,location,extend);
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * jscallback is not used here except to travel unchanged into setAd, so the Handler can tell
     * the page which JavaScript function gets the result.
     */
    public void getAd(String ad_json, String jscallback ) {
        Gson gson = new Gson();
        AdBean adBean = gson.fromJson(ad_json, AdBean.class);
        String adtype = adBean.getAdType();
        String tabid = adBean.getColumnID();
        String dramaid = adBean.getSeriesID();
        String pos = adBean.getPosition();
        String duration = adBean.getDuration();
        String extend = adBean.getExtend();

        try{
            AdRemoteService.getInstance().requestAds(adtype,tabid,dramaid,pos,duration,extend,new AdResultListener(){
                @Override
                public void onAdResult(String result) {
                    setAd(result, jscallback);
                }
                @Override
                public void onAdError(String arg0, String arg1) {
                    // An ad error carries an empty ad string, so the page still gets an answer on
                    // its callback.
                    setAd("", jscallback);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // A request that throws before any listener call is answered the same way as an ad
            // error.
            setAd("", jscallback);
        }
    }

    /**
     * The Weex form of getAd: same request, and the answer reaches the page as the global event
     * callbackId with the ad JSON under "param".
     */
    public void getAd(final WXSDKInstance instance, String ad_json, final String callbackId) {
        Gson gson = new Gson();
        AdBean adBean = gson.fromJson(ad_json, AdBean.class);
        try {
            AdRemoteService.getInstance().requestAds(adBean.getAdType(), adBean.getColumnID(),
                    adBean.getSeriesID(), adBean.getPosition(), adBean.getDuration(), adBean.getExtend(),
                    new AdResultListener() {
                        @Override
                        public void onAdResult(String result) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("param", result);
                            instance.fireGlobalEventCallback(callbackId, params);
                        }

                        @Override
                        public void onAdError(String arg0, String arg1) {
                            // Reuses the success path, so an error fires the same event with an
                            // empty param.
                            onAdResult("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> params = new HashMap<>();
            params.put("param", "");
            instance.fireGlobalEventCallback(callbackId, params);
        }
    }

    public void setAd(String ad_json, String jscallback) {
        TvLogHelper.debug(TAG, "setAd : " + ad_json);
        if (mHandler != null) {
            Message message = new Message();
            message.what = GET_AD;
            Bundle bundle = new Bundle();
            bundle.putString(ADSTRING, ad_json);
            bundle.putString(JSCALLBACK, jscallback);
            message.setData(bundle);
            // The Handler runs the message on its own Looper's thread, which moves delivery off
            // whatever thread the ad listener called from.
            mHandler.sendMessage(message);
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
