/*
 * Shows a square popup near the bottom-right corner of the screen holding an image ad fetched
 * through the plugin's "adRemote" service. show places the window first and then requests the ad.
 * The callback parses the result and registers this window as the ad's listener. changeAD reports
 * the item, loads its image and schedules a timed close. Each failure path dismisses the window
 * instead.
 */
package com.renrofen.plugin.special.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.BasePlugin;
import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.ADParser;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.plugin.publib.AdRemote;
import com.renrofen.plugin.publib.IAdCallback;
import com.renrofen.plugin.special.Plugin;
import com.renrofen.plugin.special.R;
import com.qihoo360.replugin.RePlugin;

public class AdPopupWindow extends PopupWindow implements AD.ADListener {
    /**
     * Assigned in show and used by changeAD, so show must run before any ad item is handled.
     */
    private ImageView imageView;

    /**
     * Any message it receives closes the popup; changeAD posts one delayed by the ad's play time.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };

    public void show(Context context, View parent) {
        View popView = LayoutInflater.from(context).inflate(R.layout.layout_ad_pop, null);
        imageView = (ImageView) popView.findViewById(R.id.image);
        setContentView(popView);

        // Width and height read the same dimension, so the window is square.
        int marginBottom = context.getResources().getDimensionPixelOffset(R.dimen.width_60px);
        int marginRight = context.getResources().getDimensionPixelOffset(R.dimen.width_120px);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.width_359px);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.width_359px);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        // Gravity 0 makes x and y absolute offsets from the top-left. For example, a 1920 px wide
        // screen with width 359 and marginRight 120 gives x = 1441, leaving the right margin
        // clear.
        showAtLocation(parent, 0, ScreenUtils2.getScreenWidth() - width - marginRight, ScreenUtils2.getScreenHeight() - height - marginBottom);

        try {
            // The window is already showing here, so each branch that cannot deliver an ad
            // dismisses it rather than leaving an empty frame.
            AdRemote mAdRemote = (AdRemote) Plugin.getPlugin().getRemote("adRemote");
            if (mAdRemote != null) {
                try {
                    mAdRemote.getAdByType("desk", "cbox_global_popup", "", null, new IAdCallback.Stub() {
                        @Override
                        public void onAdResult(String result) throws RemoteException {
                            // A null parse result means there is no usable ad, so the popup
                            // closes.
                            AD mAd = ADParser.parseADString(Plugin.getPlugin().getContext(), result);
                            if (mAd != null) {
                                mAd.setAdListener(AdPopupWindow.this);
                                mAd.start();
                            } else {
                                dismiss();
                            }
                        }

                        @Override
                        public void onAdError(String code, String desc) throws RemoteException {
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    dismiss();
                }
            } else {
                dismiss();
            }
        } catch (BasePlugin.PluginNotFoundException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Progress and completion events are ignored; the timed close comes from the handler message
     * queued in changeAD.
     */
    @Override
    public void onTimeChange(int millis, int duration) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void changeAD(ADItem ad) {
        // Reporting failures, including a null remote, are caught and logged so the image is still
        // shown.
        try {
            AdRemote adRemote = (AdRemote) Plugin.getPlugin().getRemote("adRemote");
            adRemote.report(ad.mid, ad.aid, ad.id, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-positive play time defaults to 5 seconds, making the close delay 5000 ms.
        if (ad.PlayTime <= 0) {
            ad.PlayTime = 5;
        }

        if (!TextUtils.isEmpty(ad.AdUrl)) {
            ImageLoader.loadDrawable(imageView, RePlugin.getPluginContext(), ad.AdUrl, 0, 0, false, null);
            // Close the popup once the ad's play time (seconds) has elapsed
            handler.sendEmptyMessageDelayed(0, ad.PlayTime * 1000);
        } else {
            dismiss();
        }
    }
}
