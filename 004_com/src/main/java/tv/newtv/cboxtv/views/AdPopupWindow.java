/*
 * Shows one popup image ad per process: requestAd asks the ad SDK for the "cbox_global_popup"
 * slot, parses the result and takes the first item that has an image URL. For that item it first
 * inflates, sizes and centres the window over parent, then show(ADItem) reports the item, loads
 * its image and schedules dismissal. show(context, parent) must run before show(ADItem), because
 * the latter uses imageView and getContentView(). The static showed flag is shared by all
 * instances and stops any later request or late result from opening a second popup.
 */
package tv.newtv.cboxtv.views;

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
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.pub.ad.AdRemote;
import com.renrofen.pub.ad.AdSdk;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.AppConstants;
import tv.newtv.plugin.mainpage.R;

public class AdPopupWindow extends PopupWindow {
    /**
     * Set to true in show(ADItem) and never cleared in this class, so after the first shown ad
     * every instance's requestAd returns at once.
     */
    public static boolean showed;
    private ImageView imageView;

    /**
     * Any message dismisses the window; show(ADItem) uses it as the timer that closes the ad after
     * its play time.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };

    /**
     * Centres the window by offset from the top-left corner, for example a width that resolves to
     * 816 px on a 1920 px wide screen gives x = (1920 - 816) / 2 = 552.
     */
    private void show(Context context, View parent){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ad_pop, null);
        imageView = view.findViewById(R.id.image);
        setContentView(view);
        int showWidth = context.getResources().getDimensionPixelOffset(R.dimen.width_816px);
        int showHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_480px);
        setWidth(showWidth);
        setHeight(showHeight);
        setBackgroundDrawable(new BitmapDrawable());
        showAtLocation(parent, Gravity.TOP | Gravity.START, (ScreenUtils2.getScreenWidth() - showWidth) / 2, (ScreenUtils2.getScreenHeight() - showHeight) / 2);
    }

    private AdRemote mAdRemote;
    /**
     * Returns without asking the SDK once an ad has been shown, and caches the AdRemote after the
     * first non-null lookup; SDK exceptions are only logged.
     */
    public void requestAd(final Context context, final View parent){
        if(showed){
            return;
        }
        if(mAdRemote == null){
           mAdRemote = AdSdk.getAdRemote();
        }
        if(mAdRemote != null){
            try {
                mAdRemote.getAd("desk", "cbox_global_popup", "", null, new AdResultListener() {
                    @Override
                    public void onAdResult(String result) {
                        // Checked again because the result arrives later and another request may
                        // have shown an ad in the meantime.
                        if(showed){
                            return;
                        }
                        AD mADPlay = ADParser.parseADString(AppConstants.getContext(), result);
                        // When there are items but none has a non-empty AdUrl, the loop ends
                        // without showing or dismissing anything.
                        if(mADPlay != null && mADPlay.adItems != null){
                            // show the first item that has an image url
                            for (ADItem adItem : mADPlay.adItems) {
                                if(!TextUtils.isEmpty(adItem.AdUrl)){
                                    AdPopupWindow.this.show(context, parent);
                                    show(adItem);
                                    break;
                                }
                            }
                        } else {
                            dismiss();
                        }
                    }

                    // Errors are ignored, so no window is opened and showed stays as it was.
                    @Override
                    public void onAdError(String code, String msg) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * showed is set before anything else, so even the dismiss branch below counts as shown; a
     * PlayTime of 0 or less becomes 5, giving a 5000 ms delay.
     */
    private void show(ADItem adItem){
        showed = true;
        if(adItem.PlayTime <= 0){
            adItem.PlayTime = 5;
        }
        if(!TextUtils.isEmpty(adItem.AdUrl)){
            try {
                // Report failures are caught so the image still loads and the dismiss timer is
                // still set.
                AdSdk.getAdRemote().report(adItem.mid, adItem.aid, adItem.id, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageLoader.loadImage(new IImageLoader.Builder<>(imageView, getContentView().getContext(), adItem.AdUrl));
            handler.sendEmptyMessageDelayed(0, adItem.PlayTime * 1000L);
        } else {
            this.dismiss();
        }
    }

}
