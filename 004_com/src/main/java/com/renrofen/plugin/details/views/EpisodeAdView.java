package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.plugin.details.presenter.AdPresenter;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

/**
 * The ad banner in a detail page's episode area. It stays hidden until requestAD brings an ad with
 * an image; the image then fills the view.
 */
public class EpisodeAdView extends BaseAdView {
    /** Ad position of the episode-area banner (same naming as cbox_detailpage_rightpos). */
    private static final String AD_POS = "cbox_detailpage_episode";

    private final ImageView imageView;

    public EpisodeAdView(Context context) {
        this(context, null);
    }

    public EpisodeAdView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    /** Asks for the banner of the page now shown. */
    public void requestAD() {
        AdPresenter presenter = mADPresenter;
        if (presenter != null) {
            presenter.requestAdWithoutParams("desk", AD_POS);
        }
    }

    @Override
    public void showAd(AdBeanV2.AdspacesItem adItem) {
        if (TextUtils.isEmpty(adItem.filePath)) {
            setVisibility(GONE);
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(imageView, getContext(), adItem.filePath));
        setVisibility(VISIBLE);
    }
}
