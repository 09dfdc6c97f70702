/*
 * Shows a banner inside the given RelativeLayout for a list of programs. An empty or null list
 * hides the container, one program gets a static image, and two or more get a ViewPager of image
 * pages with a row of indicator dots. Rotation runs on one Handler message that moves the pager on
 * one page and posts itself again every five seconds; startAuto and stopAuto post or cancel it.
 * currentIndex holds the raw pager position and is shared by the page listener, the timer and key
 * handling, so lookups reduce it by a modulus. The owner must forward key events through
 * dispatchKeyEvent and call destory when done.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.filter.adapter.BannerViewAdapter;
import com.renrofen.plugin.filter.bean.BannerInfo;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import tv.newtv.cboxtv.util.JumpScreenUtils;
import tv.newtv.plugin.mainpage.R;

/**
 * 筛选页面banner控件
 */
@NBSInstrumented
public class BannerView implements ViewPager.OnPageChangeListener {
    private static final String TAG = "BannerView";
    /**
     * Rotation interval in milliseconds, used by the Handler's self-rescheduling and by
     * removeAndSendMessage.
     */
    private static final int TIME = 5000;
    /**
     * The `what` code of the single message that drives rotation; stopAuto and
     * removeAndSendMessage remove pending messages by this code.
     */
    private static final int MSG_TIME = 0;

    private Context mContext;
    /**
     * 绑定视图根布局
     */
    private RelativeLayout mFrameLayout;
    /**
     * 页面展示视图
     */
    private ViewPager mViewPager;
    private BannerViewAdapter mBannerViewAdapter;
    /**
     * 索引当前
     */
    private int currentIndex = 0;
    private ImageView mImageView;
    private LinearLayout mLinearLayout;
    private ImageView mBannerFocus;
    private ScheduledExecutorService mScheduledExecutorService;
    private FrameLayout mRootView;
    private ImageView mImageBanner;

    /**
     * Time of the last accepted right-key press, from System.currentTimeMillis; starting at 0 lets
     * the first press pass the one-second gate.
     */
    long lastTime = 0;

    /**
     * Count of distinct programs, used as the dot modulus; it keeps the original count even when
     * the page list is doubled (2 programs give 4 pages, size stays 2).
     */
    private int size;
    /**
     * Data behind the pager pages: a copy of programs, appended twice when there are only two
     * programs.
     */
    private List<BannerInfo.DataBean.ProgramsBean> programsBeans = new ArrayList<>();
    private List<BannerInfo.DataBean.ProgramsBean> programs;

    /**
     * Each MSG_TIME moves the pager one page past currentIndex and posts the next MSG_TIME five
     * seconds later, so rotation continues until the message is removed or mHandler is nulled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIME
                    && mViewPager != null) {
                mViewPager.setCurrentItem(currentIndex + 1, true);
                // After destory nulls mHandler, a message being handled no longer schedules
                // another.
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_TIME, TIME);
                }
            }
            return false;
        }
    });

    /**
     * A null or empty list hides the container and builds nothing, which leaves mRootView and
     * mViewPager null for every later call.
     */
    public BannerView(Context context, RelativeLayout frameLayout, List<BannerInfo.DataBean.ProgramsBean> programs) {
        mContext = context;
        mFrameLayout = frameLayout;
        this.programs = programs;
        //假如没有数据
        if (null == programs || programs.size() <= 0) {
            mFrameLayout.setVisibility(View.GONE);
        } else {
            size = programs.size();
            initView();
        }
    }

    private void initView() {
        Log.d(TAG, "initView: size == " + size);
        // Inflated without attaching so the parent supplies layout params; the finished view is
        // added to mFrameLayout at the end of this method.
        mRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.banner_view, mFrameLayout, false);
        // Single program: static image only, with no pager or dots, so mViewPager stays null and
        // both the timer and the right key move nothing.
        if (size == 1) {
            mImageBanner = mRootView.findViewById(R.id.iv_banner);
            mImageBanner.setVisibility(View.VISIBLE);
            mImageBanner.setFocusable(false);
            String img = programs.get(0).getImg();
            setImageFocusAndClick(mImageBanner, 0);
            // An empty image URL hides the whole banner container, although the root view is still
            // added below.
            if (TextUtils.isEmpty(img)) {
                mFrameLayout.setVisibility(View.GONE);
            } else {
                ImageLoader.loadImage(new IImageLoader.Builder(mImageBanner, mImageBanner.getContext(), img)
                        .setHasCorner(true)
                        .setPlaceHolder(R.drawable.filter_banner_bg)
                        .setErrorHolder(R.drawable.filter_banner_bg));
            }
        } else {
            // Two or more programs: dots are built from programs and pages from the doubled
            // programsBeans.
            mViewPager = mRootView.findViewById(R.id.vp_banner);
            mViewPager.setFocusable(false);
            mViewPager.setVisibility(View.VISIBLE);
            initPoints();
            initBannerImageView();
        }
        mFrameLayout.addView(mRootView);
    }

    /*** 图片轮播视图，创建多个ImageView，刷新添加对应数据 **/
    private void initBannerImageView() {
        initProgramData();
        List<ImageView> bannerImageView = setBannerViewData();
        initBannerViewAdapter(bannerImageView);
    }

    /**
     * Copies programs into programsBeans; with exactly two programs (one never reaches here) the
     * list is appended again, so [A,B] becomes [A,B,A,B], and the reassignment leaves size at 2.
     */
    private void initProgramData() {
        //添加数据
        if (null == programs) {
            mFrameLayout.setVisibility(View.GONE);
            return;
        }
        Log.i(TAG, "initBannerImageView: size = " + programs.size());
        programsBeans.addAll(programs);
        if (size <= 2) {
            size = programsBeans.size();
            programsBeans.addAll(programs);
        }
    }

    /**
     * 初始化展示图片视图集合
     */
    private List<ImageView> setBannerViewData() {
        // Builds one full-size FIT_XY ImageView per programsBeans entry, so page i shows
        // programsBeans.get(i); images load asynchronously with the banner background as
        // placeholder and error image.
        List<ImageView> bannerImageView = new ArrayList<>();
        for (int i = 0; i < programsBeans.size(); i++) {
            // mImageView is reassigned on every pass and ends up holding the last page's view.
            mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String img = programsBeans.get(i).getImg();
            Log.d(TAG, "setBannerViewData: " + img);
            ImageLoader.loadImage(new IImageLoader.Builder(mImageView, mImageView.getContext(), img)
                    .setHasCorner(true)
                    .setPlaceHolder(R.drawable.filter_banner_bg)
                    .setErrorHolder(R.drawable.filter_banner_bg));
            setImageFocusAndClick(mImageView, i);
            bannerImageView.add(mImageView);
        }
        return bannerImageView;
    }

    /**
     * The listener only logs the index it was given; opening a program happens through Enter in
     * dispatchKeyEvent.
     */
    private void setImageFocusAndClick(ImageView imageView, int currentIndex) {
        imageView.setOnClickListener(v -> {
            Log.d(TAG, "onClick: clicked current index == " + currentIndex);
        });
    }

    /**
     * Opening a program is delegated to JumpScreenUtils with the chosen bean.
     */
    private void jumpDetailActivity(BannerInfo.DataBean.ProgramsBean bean) {
        JumpScreenUtils.jump(bean);
    }

    /**
     * 初始化BannerViewAdapter
     */
    private void initBannerViewAdapter(List<ImageView> bannerImageView) {
        mBannerViewAdapter = null;
        mBannerViewAdapter = new BannerViewAdapter(bannerImageView);
        // The page listener is registered after the adapter is set, so onPageSelected keeps the
        // dots in step with the pager.
        mViewPager.setAdapter(mBannerViewAdapter);
        mBannerViewAdapter.setViewPagerScroller(mContext, mViewPager);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 初始化底部指示点
     */
    private void initPoints(){
        // Without programs the container is hidden and no dot row is created.
        if (null == programs) {
            mFrameLayout.setVisibility(View.GONE);
            return;
        }
        //创建承载指示点的水平布局，置于底部
        initDotLinearLayout(mContext);
        //创建指示点ImageView
        initDotImageView();
    }

    private void initDotImageView() {
        // Reset to 0 so the first dot is drawn focused.
        currentIndex = 0;
        int normal = mContext.getResources().getDimensionPixelSize(R.dimen.width_15px);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.width_10px);
        // One dot per distinct program (not per doubled page), so dot i stands for every page
        // position whose remainder modulo size is i.
        for (int i = 0; i < programs.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(normal, normal);
            //设置指示点的间距
            params.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(params);
            imageView.setFocusable(false);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //设置默认图片为normal状态
            imageView.setImageResource(R.drawable.banner_point_normal);
            //将指示点插到LinearLayout布局里
            mLinearLayout.addView(imageView);
            if (i == currentIndex) {
                //设置默认图片为focus状态
                imageView.setImageResource(R.drawable.banner_point_focus);
            }
        }
    }

    /**
     * 初始化底部线性布局
     *
     * @param context
     */
    private void initDotLinearLayout(Context context) {
        mLinearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(params);
        //设置线性布局内空间为水平
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setGravity(Gravity.RIGHT);

        mRootView.addView(mLinearLayout);

        // Layout gravity START|BOTTOM pins the full-width row to the bottom of the root, while the
        // row's own RIGHT gravity pushes the dots to its right end.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        mLinearLayout.setLayoutParams(layoutParams);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Instrumentation enter and exit calls bracket the whole handler.
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        //循环改变指示点的状态
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            ImageView childAt = (ImageView) mLinearLayout.getChildAt(i);
            mLinearLayout.getChildAt(currentIndex % size).setBackgroundResource(R.drawable.banner_point_normal);
            // The focused dot is position % size; for example, with 3 programs position 7 lights
            // dot 1.
            if (i == position % size) {
                childAt.setImageResource(R.drawable.banner_point_focus);
            } else {
                childAt.setImageResource(R.drawable.banner_point_normal);
            }
        }
        // Stores the raw position, not its remainder, so the timer and right key can step from
        // currentIndex + 1.
        currentIndex = position;
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class ViewPageTask implements Runnable {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_TIME);
        }
    }


    /**
     * 通过Handler开始自动轮播
     */
    public void startAuto() {
        // Removing before posting keeps a single pending message, so repeated calls never stack
        // timers; the first move comes five seconds later.
        if (programs == null)
            return;
        if (mHandler != null) {
            removeAndSendMessage();
        }
        Log.d(TAG, "ScheduledExecutorService is startAuto......");
    }

    public void stopAuto() {
        if (programs == null)
            return;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIME);
        }
    }

    /**
     * Clears the root's children and all Handler messages; with mHandler null, startAuto, stopAuto
     * and removeAndSendMessage do nothing afterwards.
     */
    public void destory() {
        if (mRootView != null) {
            mRootView.removeAllViews();
            mRootView = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void removeExecutor() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    /**
     * Left is consumed without moving. Right is acted on at most once per 1000 ms: an accepted
     * press moves one page and restarts the five-second timer, and faster presses are consumed and
     * ignored.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    //1000毫秒内只响应一次右键，继续快速滚动屏蔽
                    if (System.currentTimeMillis() - lastTime > 1000 ) {
                        if (isRightDelay()) {
                            lastTime = System.currentTimeMillis();
                            if (mViewPager != null) {
                                mViewPager.setCurrentItem(currentIndex + 1, true);
                            }
                        }
                        removeAndSendMessage();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // size 0 means no programs. size 1 opens the only program. Otherwise the page
                    // is currentIndex modulo the page count; for example, 2 programs doubled to 4
                    // pages and currentIndex 5 give index 1, program B.
                    if (size <= 0) {
                        return true;
                    } else if (size == 1){
                        if (null != programs && programs.size() > 0) {
                            BannerInfo.DataBean.ProgramsBean bean = programs.get(0);
                            jumpDetailActivity(bean);
                        }
                    } else {
                        if (null != programsBeans && programsBeans.size() > 0) {
                            int index = currentIndex % programsBeans.size();
                            BannerInfo.DataBean.ProgramsBean bean = programsBeans.get(index);
                            jumpDetailActivity(bean);
                        }
                    }
                    return true;
            }
        }
        // Key-up events and all other keys return false so the caller handles them.
        return false;
    }

    private void removeAndSendMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIME);
            mHandler.sendEmptyMessageDelayed(MSG_TIME, TIME);
        }
    }

    private boolean isRightDelay() {
        return true;
    }
}
