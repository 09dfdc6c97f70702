/*
 * Shows a fixed-size ad popup near the bottom-right corner of the screen and closes it after the
 * ad's play time. show() builds, sizes and places the window, then creates a presenter with this
 * window as its AdView and asks it to load an ad. showAd() loads the ad image and schedules the
 * handler message that dismisses the popup. show() must run before showAd(), because imageView is
 * only assigned in show().
 */
package com.renrofen.plugin.details.views;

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

import com.renrofen.libs.ad.ADItem;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.plugin.details.presenter.AdPresenter;
import com.renrofen.plugin.details.presenter.AdContract.AdView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.plugin.mainpage.R;

public class AdPopupWindow extends PopupWindow implements AdView{
    private ImageView imageView;
    private AdPresenter adPresenter;
    // Dismisses the popup once the ad's play time has elapsed.
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            dismiss();
            return false;
        }
    });

    public void show(Context context, View parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.details_layout_ad_pop, null);
        imageView =  view.findViewById(R.id.image);
        setContentView(view);
        int buttomMargin = context.getResources().getDimensionPixelOffset(R.dimen.width_60px);
        int  right = context.getResources().getDimensionPixelOffset(R.dimen.width_120px);
        int  width = context.getResources().getDimensionPixelOffset(R.dimen.width_359px);
        int  height = context.getResources().getDimensionPixelOffset(R.dimen.width_359px);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        // Each offset is the screen size minus the popup size minus a margin, so the popup's right
        // edge sits the width_120px margin in from the screen edge and its bottom sits the
        // width_60px margin above the bottom.
        showAtLocation(parent, Gravity.NO_GRAVITY, ScreenUtils2.getScreenWidth() - width - right, ScreenUtils2.getScreenHeight()-height - buttomMargin);

        adPresenter = new AdPresenter(this);
        adPresenter.loadAd("desk", "cbox_global_popup", "");
    }

    @Override
    public void showAd(ADItem item) {
        // A play time of zero or less falls back to 5, so the dismiss message is posted after 5000
        // ms.
        if (item.PlayTime <= 0) {
            item.PlayTime = 5;
        }
        // Without an image URL there is nothing to show, so the popup closes at once.
        if (!TextUtils.isEmpty(item.AdUrl)) {
            ImageLoader.loadImage(new IImageLoader.Builder<>(imageView, imageView.getContext(), item.AdUrl));
            handler.sendEmptyMessageDelayed(0, item.PlayTime * 1000L);
        }else {
            dismiss();
        }
    }
}
