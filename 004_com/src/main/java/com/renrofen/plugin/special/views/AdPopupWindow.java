/*
 * Shows a fixed-size popup near the bottom-right of the screen and fills it with one image ad.
 * show() inflates the view, places the window, then asks the shared AdManager for the popup ad.
 * The parsed AD object is started with this window as its listener, and changeAD() loads the image
 * and arms a delayed dismissal. The window is dismissed on any failure: no manager, an error
 * callback, an unparsable result, an exception, or an item without an image URL.
 */
package com.renrofen.plugin.special.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.ADParser;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.pub.ad.AdManager;
import com.renrofen.pub.ad.AdManagerProvider;
import com.renrofen.pub.ad.AdResultCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.AppConstants;
import tv.newtv.plugin.mainpage.R;

public class AdPopupWindow extends PopupWindow implements AD.ADListener {

    private ImageView imageView;

    /**
     * Any message dismisses the popup, so changeAD uses it as a timer by posting an empty message
     * delayed by the play time.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };

    public void show(Context context, View anchor) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.special_layout_ad_pop,
                null);
        imageView = contentView.findViewById(R.id.image);
        setContentView(contentView);

        int marginRight = context.getResources().getDimensionPixelOffset(
                R.dimen.width_60px);
        int marginBottom = context.getResources().getDimensionPixelOffset(
                R.dimen.width_120px);

        int width = context.getResources().getDimensionPixelOffset(
                R.dimen.width_359px);
        int height = context.getResources().getDimensionPixelOffset(
                R.dimen.width_359px);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        // With dimensions of 359, 120 and 60 px on a 1920x1080 screen, x = 1920 - 359 - 120 = 1441
        // and y = 1080 - 359 - 60 = 661.
        int x = ScreenUtils.getScreenW() - width - marginBottom;
        int y = ScreenUtils.getScreenH() - height - marginRight;
        // The window is on screen before the ad request starts, so it stays up without content
        // until an image loads or a failure dismisses it.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        AdManager manager = AdManagerProvider.getAdManager();
        if (manager != null) {
            try {
                manager.requestAd("desk", "cbox_global_popup", "", null, new AdResultCallback() {
                    @Override
                    public void onAdError(String p0, String p1) {
                        dismiss();
                    }

                    @Override
                    public void onAdResult(String adData) {
                        AD ad = ADParser.parseADString(AppConstants.getContext(), adData);
                        if (ad != null) {
                            ad.setAdListener(AdPopupWindow.this);
                            ad.start();
                        } else {
                            dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void changeAD(ADItem ad) {
        try {
            // A reporting exception is only logged, so the item is still shown.
            AdManagerProvider.getAdManager().reportAd(ad.mid, ad.aid, ad.id, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A zero or negative play time falls back to 5 seconds, so the dismiss message waits 5 *
        // 1000 = 5000 ms.
        if (ad.PlayTime <= 0) {
            ad.PlayTime = 5;
        }
        if (!TextUtils.isEmpty(ad.AdUrl)) {
            ImageLoader.loadImage(new IImageLoader.Builder<>(imageView, getContentView().getContext(), ad.AdUrl));
            // Each call posts another delayed message, and the first one to fire dismisses the
            // window.
            handler.sendEmptyMessageDelayed(0, ad.PlayTime * 1000L);
        } else {
            dismiss();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onTimeChange(int time, int totalTime) {

    }
}
