/*
 * Bridges ad requests from web page script to a remote ad service and hands each outcome back
 * through a Handler. getAd parses the JSON into an AdBean and looks up the service registered as
 * "adRemote" on the plugin. Success, remote error and local exceptions all end in setAd, which
 * posts a GETAD message carrying the ad string and the script callback name. setHandler has to be
 * called before results arrive, or setAd drops them. adReport uses the same lookup but sends
 * nothing back.
 */
package com.renrofen.plugin.special.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.renrofen.plugin.publib.AdRemote;
import com.renrofen.plugin.publib.IAdCallback;
import com.renrofen.plugin.special.Bean.AdBean;
import com.renrofen.plugin.special.Plugin;

/**
 * 广告sdk webview与js交互的相关方法
 */
@SuppressWarnings("all")
public class AdSdkFunction {
    private Handler mHandler;

    public static final int GETAD = 0;
    /**
     * Bundle keys under which setAd stores the ad payload and the callback name; whoever handles
     * GETAD must read with these same keys.
     */
    public static final String ADSTRING = "adstring";
    public static final String JSCALLBACK = "jscallback";

    /**
     * 获取广告，json 中取 adType、columnID、seriesID、position、duration、extend，
     * 结果通过 Handler 回传给 jsCallback
     */
    public void getAd(String json, final String jsCallback) {
        Gson gson = new Gson();
        AdBean adBean = gson.fromJson(json, AdBean.class);

        final String adType = adBean.getAdType();
        final String columID = adBean.getColumnID();
        final String seriesID = adBean.getSeriesID();
        final String position = adBean.getPosition();
        final String duration = adBean.getDuration();
        final String extend = adBean.getExtend();

        try {
            AdRemote adRemote = (AdRemote) Plugin.getPlugin().getRemote("adRemote");

            adRemote.getAd(adType, columID, seriesID, position, duration, extend,new IAdCallback.Stub() {
                @Override
                public void onAdResult(String s) throws RemoteException {
                    setAd(s, jsCallback);
                }

                @Override
                public void onAdError(String s, String s1) throws RemoteException {
                    // A remote error still answers the page, with an empty ad string, so the
                    // script callback hears about the failure instead of waiting.
                    setAd("", jsCallback);
                }
            });
        } catch (Exception e) {
            // Covers a missing or wrong-typed remote as well as a failing remote call; the page
            // gets an empty result here too.
            ThrowableExtension.printStackTrace(e);
            setAd("", jsCallback);
        }

    }

    /**
     * Wraps the result in a fresh Message so the Handler delivers it on its own looper thread,
     * whichever thread the ad callback ran on; with no handler set, the result is discarded.
     */
    public void setAd(String adstring, String jscallback) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = GETAD;
            Bundle bundle = new Bundle();
            bundle.putString(ADSTRING, adstring);
            bundle.putString(JSCALLBACK, jscallback);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    /*
    * 广告上报，json 中取 mid、aid、mtid、seriesID、programID、location、extend
    */
    public void adReport(String json) {
        Gson gson = new Gson();
        AdBean adBean = gson.fromJson(json, AdBean.class);

        final String mid = adBean.getMid();
        final String aid = adBean.getAid();
        final String mtid = adBean.getMtid();
        final String seriesID = adBean.getSeriesID();
        final String programID = adBean.getProgramID();
        final String location = adBean.getLocation();
        final String extend = adBean.getExtend();

        try {
            AdRemote adRemote = (AdRemote) Plugin.getPlugin().getRemote("adRemote");

            // Fire-and-forget: no result goes back to the page, and failures are only logged.
            adRemote.report(mid, aid, mtid, seriesID, programID, location, extend);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }
}
