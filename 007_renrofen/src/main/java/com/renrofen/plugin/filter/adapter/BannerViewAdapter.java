package com.renrofen.plugin.filter.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.lang.reflect.Field;

import java.util.List;

/**
 * Endless banner pager: every position maps onto the image list by modulo.
 */
public class BannerViewAdapter extends PagerAdapter {

    private List<ImageView> banners;

    public BannerViewAdapter(List<ImageView> banners) {
        Log.d("BannerViewAdapter", "BannerViewAdapter: = "+banners.size());
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // A huge count means swiping never reaches an end. With 3 banners, position 7 shows image
        // 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One ImageView serves many positions, so it is detached from its old ViewPager before it is
        // added again.
        ViewPager parent = (ViewPager) banners.get(position % banners.size()).getParent();
        if (parent != null) {
            parent.removeView(banners.get(position % banners.size()));
        }
        container.addView(banners.get(position % banners.size()));
        return banners.get(position % banners.size());


    }

    /**
     * Swaps the pager's private mScroller for the slower BannerViewAdapter$1 built with the
     * pager's static sInterpolator. If either field is missing, the default scroller stays.
     */
    public void setViewPagerScroller(Context context, ViewPager viewPager) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scrollerField.set(viewPager, new BannerViewAdapter$1(this, context, (Interpolator) interpolatorField.get(null)));
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }



}
