/*
 * Shows a banner of one or more programs inside a caller-supplied container, and routes
 * remote-control keys to open the current program or advance the banner. The constructor does all
 * setup: a null or empty list hides the container, one item shows a static image, and two or more
 * fill a ViewPager with one image page per program plus a row of indicator dots. The ViewPager
 * path also builds the auto-scroll state. currentPosition is the raw pager page index, and the
 * page listener keeps it current for the key handler and the scroll handler. Auto-scroll only
 * begins when restartAutoScroll is called or DPAD_RIGHT is pressed.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.IImageLoader;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.router.ActionLauncher;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.adapter.BannerViewAdapter;
import com.renrofen.plugin.filter.adapter.BannerViewAdapter$1;
import com.renrofen.plugin.filter.bean.BannerInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BannerView implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    /**
     * banner data
     */
    public List<BannerInfo.DataBean.ProgramsBean> bannerList;
    /**
     * container
     */
    private FrameLayout container;

    /**
     * root view
     */
    public FrameLayout rootView;

    private ImageView bannerImage;

    private ImageView singleImage;

    private Context context;

    private LinearLayout indicatorLayout;

    /**
     * Raw ViewPager page index, never wrapped; readers take it modulo count or programs.size().
     */
    private int currentPosition = 0;

    /**
     * Number of real banners; stays 0 when the constructor returned early, which handleKeyEvent
     * treats as nothing to open.
     */
    private int count;

    /**
     * Pages actually shown by the pager; with two banners the list holds them twice (see
     * initView).
     */
    private List<BannerInfo.DataBean.ProgramsBean> programs = new ArrayList<>();

    private BannerViewAdapter adapter;

    public BannerView(Context context, FrameLayout container, List<BannerInfo.DataBean.ProgramsBean> data) {
        this.context = context;
        this.container = container;
        this.bannerList = data;
        // Early return leaves rootView, viewPager and indicatorLayout null, so only paths that
        // check for null are usable afterwards.
        if (data == null || data.size() <= 0) {
            container.setVisibility(View.GONE);
            return;
        }
        initView();
    }

    private void initView() {
        count = bannerList.size();
        Log.d("BannerView", "initView: size == "+count);
        // Inflated without attaching so that both branches can finish building it before the
        // single addView at the end.
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.banner_view, container, false);
        // 1 createImage view
        // 1.1 single
        if (count == 1) {
            singleImage = rootView.findViewById(R.id.iv_banner);
            singleImage.setVisibility(View.VISIBLE);
            singleImage.setFocusable(false);
            String img = bannerList.get(0).getImg();
            bindClickListener(singleImage, 0);
            if (!TextUtils.isEmpty(img)) {
                ImageLoader.loadImage(new IImageLoader.Builder(singleImage.getContext(), singleImage, img)
                        .setHasCorner(true)
                        .setPlaceHolder(R.drawable.filter_banner_bg)
                        .setErrorHolder(R.drawable.filter_banner_bg));
            } else {
                // A single banner with no image hides the container, but rootView is still added
                // to it below.
                container.setVisibility(View.GONE);
            }
        } else { // multi
            // 1.1 create view pager
            viewPager = rootView.findViewById(R.id.vp_banner);
            viewPager.setFocusable(false);
            viewPager.setVisibility(View.VISIBLE);

            // create indicator
            if (bannerList != null) {
                indicatorLayout=new LinearLayout(context);
                indicatorLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
                indicatorLayout.setGravity(Gravity.RIGHT);
                rootView.addView(indicatorLayout);
                // The dot row is added first so that getLayoutParams returns FrameLayout params,
                // which carry the gravity used to pin the row to the bottom.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
                params.gravity = Gravity.BOTTOM | Gravity.START;
                indicatorLayout.setLayoutParams(params);
                initIndicators();
            } else {
                this.container.setVisibility(View.GONE);
            }

            // create banner images
            if (bannerList != null) {
                Log.i("BannerView",  "initBannerImageView: size = " + bannerList.size());
                programs.addAll(bannerList);
                // Only the case of exactly two banners reaches here, since one banner takes the
                // other branch. For A,B the pages become A,B,A,B while count stays 2, because
                // programs.size() is read before the second addAll.
                if (count <= 2) {
                    count = programs.size();
                    programs.addAll(bannerList);
                }
            } else {
                this.container.setVisibility(View.GONE);
            }

            List<ImageView> imageViews = createImageViews();
            adapter = null;
            adapter = new BannerViewAdapter(imageViews);
            viewPager.setAdapter(adapter);
            // replace the pager's scroller to control the paging animation
            try {
                // Both fields are private to ViewPager and read by name; if either is missing or
                // inaccessible, the exception is swallowed and the pager keeps its own scroller.
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                interpolatorField.setAccessible(true);
                scrollerField.set(viewPager, new BannerViewAdapter$1(adapter, context, (Interpolator) interpolatorField.get(null)));
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
            // Registered last, so page changes start updating the dots and currentPosition only
            // after the adapter and scroller are in place.
            viewPager.addOnPageChangeListener(this);
        }

        this.container.addView(rootView);
    }

    private List<ImageView> createImageViews() {
        List<ImageView> imageViews = new ArrayList<>();
        for (int i = 0; i < programs.size(); i++) {
            // The field is overwritten on each pass and ends up holding the last page's view.
            bannerImage = new ImageView(context);
            bannerImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);

            String imageUrl = programs.get(i).getImg();
            Log.d("BannerView", "setBannerViewData: " + imageUrl);
            ImageLoader.loadImage(new IImageLoader.Builder(bannerImage.getContext(), bannerImage, imageUrl)
                    .setHasCorner(true)
                    .setPlaceHolder(R.drawable.filter_banner_bg)
                    .setErrorHolder(R.drawable.filter_banner_bg));

            // The index is the position in programs, so with doubled pages two views share one
            // banner but get different indices.
            bindClickListener(bannerImage, i);
            imageViews.add(bannerImage);
        }
        return imageViews;
    }

    private static void bindClickListener(ImageView view, int i) {
        view.setOnClickListener(new BannerClickListener(i));
    }

    static final void logClick(int i){
        Log.d("BannerView", "onClick: clicked current index == " + i);
    }

    /**
     * Opens a program by handing a Bundle to ActionLauncher. The content id fills both
     * content_uuid and page_uuid, and the action URI is an empty string.
     */
    private static void jumpToDetail(BannerInfo.DataBean.ProgramsBean programsBean) {
        Log.d("BannerView", "jumpDetailActivity: " + programsBean.getContentType() + " ," + programsBean.getL_contentType());
        String actionType = programsBean.getL_actionType();
        String contentType = programsBean.getL_contentType();
        String contentId = programsBean.getContentId();
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", contentId);
        bundle.putString("page_uuid", contentId);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", "");
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        ActionLauncher.dispatch(bundle);
    }

    /**
     * Creates one dot per real banner, not per pager page, so doubled pages map back onto the same
     * dots.
     */
    private void initIndicators() {
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(params);
            imageView.setFocusable(false);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.drawable.banner_point_normal);
            indicatorLayout.addView(imageView);
        }

        currentPosition = 0;
        // Marks the first dot as focused through its background, while onPageSelected later
        // switches dots through their image.
        indicatorLayout.getChildAt(currentPosition % bannerList.size()).setBackgroundResource(R.drawable.banner_point_focus);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selection logic is bracketed by instrumentation enter and exit calls.
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        int childCount = indicatorLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {

            ImageView child = (ImageView) indicatorLayout.getChildAt(i);
            indicatorLayout.getChildAt(currentPosition % count).setBackgroundResource(R.drawable.banner_point_normal);
            // position % count maps a page to its dot; with two banners shown as four pages, page
            // 3 lights dot 1.
            if (i == position % count) {
                child.setImageResource(R.drawable.banner_point_focus);
            } else {
                child.setImageResource(R.drawable.banner_point_normal);
            }
        }
        // Stored unwrapped, so the next auto or DPAD_RIGHT step asks for position + 1.
        currentPosition = position;
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Time of the last accepted DPAD_RIGHT, used to throttle manual paging.
     */
    long lastKeyTime = 0;

    /**
     * Bound to the looper of the thread that creates the BannerView. Message 0 advances one page
     * and schedules itself again, so one posted message keeps auto-scroll running every 5 seconds.
     */
    public Handler autoScrollHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (viewPager != null) {
                        // Single-banner and empty views have no pager, so no further message is
                        // scheduled and the loop stops.
                        viewPager.setCurrentItem(currentPosition + 1, true);
                        if (autoScrollHandler != null) {
                            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    public final boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Empty banners still consume the key, so it does not reach other handlers.
                    if(this.count <= 0) {
                        return true;
                    }
                    if(this.count == 1){
                        if(bannerList != null && bannerList.size() > 0) {
                            jumpToDetail(bannerList.get(0));
                        }
                    }else{
                        if (programs != null && programs.size() > 0) {
                            // Wraps the raw page index over the pages; for example, programs of
                            // size 4 and currentPosition 5 open programs.get(1).
                            int i = currentPosition % programs.size();
                            jumpToDetail(programs.get(i));
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Consumed with no action, so focus cannot leave the banner leftward through
                    // this handler.
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Presses less than a second after the last accepted one are consumed but
                    // ignored.
                    if (System.currentTimeMillis() - lastKeyTime > 1000) {
                        lastKeyTime = System.currentTimeMillis();

                        if (viewPager != null) {
                            viewPager.setCurrentItem(currentPosition + 1, true);
                        }
                        restartAutoScroll();
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Drops any pending step and posts a new one, so the next automatic advance is always a full 5
     * seconds away and only one loop runs.
     */
    public final void restartAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }
}
