/*
 * Overlay view that shows a channel line and a title line over an optional background ad image.
 * Callers set the two texts and a current id, and setCurrentId records in currentIdChanged whether
 * the id differs from the previous one. changeAD first reports an impression through the exported
 * ad remote and then loads an image ad into the background view. hide removes any pending hide,
 * clears the image and may reset the shared player view manager's state.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.R;

public class NewTvAlterChangeView extends FrameLayout implements AD.ADListener {
    private TextView alterChannelView;
    private TextView alterTitleView;
    ImageView backgroundAdView;
    private String titleText;
    private String channelText;
    /**
     * This starts true, so the view counts as changed before any id has been set.
     */
    boolean currentIdChanged = true;
    String currentId;
    boolean hideEnabled = true;

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public NewTvAlterChangeView(Context context) {
        this(context, null);
    }

    public NewTvAlterChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout with this view as its attached root, then keeps the three child views. A
     * field stays null when the layout lacks that id, which is why the setters and hide check for
     * null.
     */
    public NewTvAlterChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.change_alternate_layout,
                        this,
                        true);
        alterChannelView = (TextView) findViewById(R.id.alter_channel);
        alterTitleView = (TextView) findViewById(R.id.alter_title);
        backgroundAdView = (ImageView) findViewById(R.id.background_ad);
    }

    public void setCurrentId(String id) {
        // TextUtils.equals treats two nulls as equal. For example, setting "a" and then "b" gives
        // true, and setting "b" again gives false.
        currentIdChanged = !TextUtils.equals(id, currentId);
        currentId = id;
    }

    public void setChannelText(String text) {
        channelText = text;
        if (alterChannelView != null) {
            alterChannelView.setText(channelText);
        }
    }

    public void setTitleText(String text) {
        titleText = text;
        if (alterTitleView != null) {
            alterTitleView.setText(titleText);
        }
    }

    public final void hide() {
        // Drops any queued post of hideRunnable, so a delayed hide cannot run again after this
        // explicit one.
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
        if (backgroundAdView != null) {
            // An empty drawable replaces the previous ad image, so the old ad is not visible when
            // the view is shown again.
            backgroundAdView.setImageDrawable(new BitmapDrawable());
        }
        // Only state 9 is reset to 0, and any other player state is left as it is.
        if (PlayerViewManager.getInstance().getCurrentState() == 9) {
            PlayerViewManager.getInstance().setCurrentState(0);
        }

    }

    public void changeAD(ADItem item){

        // A failed report, including a missing or wrongly typed export, is printed and does not
        // stop the image handling below.
        try {
            AdRemote2 adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
            adRemote.reportImpression(item.mid, item.aid, item.id, null, null, null, null);
        }catch (Exception e){
            e.printStackTrace();
        }


        String adType = item.AdType;
        String adUrl = item.AdUrl;

        // Only image ads with a non-empty URL change the background. A URL starting with http goes
        // through ImageLoader, one starting with "file:" goes through setImageURI, and any other
        // scheme keeps the current image.
        if ("image".equals(adType) && backgroundAdView != null && !TextUtils.isEmpty(adUrl)) {
            if (adUrl.startsWith("http") ||
                    adUrl.startsWith("https")) {
                ImageLoader.loadDrawable(backgroundAdView,
                        com.qihoo360.replugin.c.a,
                        adUrl, 0,
                        0,
                        false,
                        null);
            } else if (adUrl.startsWith("file:")) {
                backgroundAdView.setImageURI(Uri.parse(adUrl));
            }
        }
    }

    /**
     * Progress and completion callbacks from the ad started by the ad callback are ignored.
     */
    @Override
    public void onTimeChange(int totalTime, int passTime) {

    }

    @Override
    public void onComplete() {

    }
}
