/*
 * Rotates the titles of up to five items from a program's content in one text line that slides and
 * fades in, then slides out after ten seconds. setProgram, or setData with a Program, loads the
 * poster and starts a RequestFactory whose onResult picks the item list by source type; the first
 * non-empty list starts the cycle. Two runnables posted on the text view take turns: mRunnable
 * plays the exit animation and posts changeNextRunnable 100 ms later, which moves the index on and
 * shows the next title. destroy removes both runnables and nulls them, and the null checks in
 * changeNext and mRunnable then stop the cycle.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.factory.ModelResultCallback;
import com.renrofen.cms.factory.RequestFactory;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.Destroyable;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2;
import tv.newtv.cboxtv.PageDisplay;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

public class ScrollContentView extends ScaleRelativeLayout
        implements ModelResultCallback, PageDisplay, Destroyable
{

    /**
     * Milliseconds each title stays visible before its exit animation starts.
     */
    private static final int CHANGE_DELAY = 10000;

    /**
     * Set on the first non-empty result and never reset, so later results swap mData without
     * starting a second chain of posted runnables; the running cycle simply reads the new list.
     */
    private boolean isBeginning = false;

    private List<?> mData;

    /**
     * Starts at -1 so the first increment in changeNext shows item 0.
     */
    private int currentIndex = -1;

    /**
     * Built once with the first program passed in; later setProgram calls reuse it and only
     * request again.
     */
    private RequestFactory mRequestFactory;

    /**
     * Inflated on the first changeNext and reused for every title; both runnables are posted on
     * it.
     */
    private TextView mCacheText;

    private LightningView mLight;

    public ScrollContentView(Context context) {
        this(context, null);
    }

    public ScrollContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }

    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.auto_scroll_view_layout, this, true);
        mLight = (LightningView) findViewWithTag("light");
    }

    public void setProgram(Program program) {
        ImageView mPoster = (ImageView) findViewWithTag("poster");
        RelativeLayout rlBg = (RelativeLayout) findViewWithTag("rl_bg");
        // The poster is loaded only for a non-empty image address, stretched with FIT_XY and
        // without rounded corners.
        if (!TextUtils.isEmpty(program.getImg()))
            ImageLoader.loadImage(new IImageLoader.Builder(mPoster,
                    mPoster.getContext(),
                    program.getImg()).setHasCorner(false).setScaleType(ImageView.ScaleType.FIT_XY));
        if (mRequestFactory == null) {
            mRequestFactory = new RequestFactory(program, this);
        }
        mRequestFactory.request();
    }

    /**
     * Keeps at most the first size items: 8 items with size 5 give items 0–4, while 3 items or a
     * null list come back unchanged.
     */
    private List<?> subList(List<?> data, int size) {
        if (data != null && data.size() > size) {
            data = data.subList(0, size);
        }
        return data;
    }

    @Override
    public void setData(Object source, Content result) {
        if (source instanceof Program) {
            setProgram((Program) source);
        }
    }

    @Override
    public void onResult(@Nullable String code, @Nullable String interfaceName, @Nullable Object data,
                         @Nullable String sourceType) {
        // Only code "0" with non-null data is used; the source type decides which field holds the
        // item list. Other source types leave mData as it was.
        if ("0".equals(code) && data != null) {
            if ("Content".equals(sourceType)) {
                mData = subList(((Content) data).getData(), 5);
            } else if ("TencentContent".equals(sourceType)) {
                mData = subList(((TencentContent) data).subData, 5);
            } else if ("TencentProgram".equals(sourceType)) {
                TencentProgram program = (TencentProgram) data;
            } else if ("TencentPs".equals(sourceType)) {
                mData = subList(((TencentPs) data).data.subData, 5);
            }
            if (mData != null && !mData.isEmpty()) {
                beginScroll();
            }
        }
    }

    @Override
    public void setAppLifeCycle(@Nullable LifecycleStoreHolder lifeCycleStoreHolder) {

    }

    private void beginScroll() {
        if (isBeginning) {
            return;
        }
        isBeginning = true;
        changeNext();
    }

    /**
     * Inflated with attachToRoot false so the item layout's parameters come from this parent, then
     * added by hand so the reference can be returned.
     */
    private TextView buildTextView() {
        TextView cache = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.scroll_textview_item_layout, this, false);
        addView(cache);
        return cache;
    }

    /**
     * Wraps the index: with 5 items it goes 0,1,2,3,4 and then back to 0. The title moves in from
     * y=50 to y=0 while fading from 0 to 1 over 300 ms, and the exit is scheduled CHANGE_DELAY
     * later.
     */
    private void changeNext() {
        if (mData != null && mRunnable != null) {
            currentIndex++;
            if (mData.size() <= currentIndex) {
                currentIndex = 0;
            }
            Object item = mData.get(currentIndex);
            if (mCacheText == null) {
                mCacheText = buildTextView();
            }
            mCacheText.setText(getItemTitle(item));
            playAnimation(mCacheText, 50f, 0f, 0f, 1.0f, 300);
            mCacheText.postDelayed(mRunnable, CHANGE_DELAY);
        }
    }

    /**
     * Items of any other type show an empty title.
     */
    private String getItemTitle(Object item) {
        if (item instanceof TencentSubContent) {
            return ((TencentSubContent) item).title;
        } else if (item instanceof SubContent) {
            return ((SubContent) item).getTitle();
        }
        return "";
    }

    /**
     * Animates the absolute "y" property, so positions are measured from this parent's top, not as
     * a translation.
     */
    private void playAnimation(View view, float fromY, float nextY, float fromAlpha, float nextAlpha, int duration) {
        AnimatorSet float_animation = new AnimatorSet();
        ObjectAnimator super_object_animator = ObjectAnimator
                .ofFloat(view,
                        "y",
                        fromY,
                        nextY);
        ObjectAnimator super_object_animator2 = ObjectAnimator
                .ofFloat(view,
                        "alpha",
                        fromAlpha,
                        nextAlpha);
        float_animation.setDuration(duration);
        float_animation.setInterpolator(new LinearInterpolator());
        float_animation.play(super_object_animator).with(super_object_animator2);
        float_animation.start();
    }

    /**
     * Exit step: moves the text from y=0 to -50 and fades it out in 100 ms. It posts the next
     * title after the same 100 ms, so the text changes while it is hidden.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (changeNextRunnable != null) {
                playAnimation(mCacheText, 0F, -50f, 1.0f, 0.0f, 100);
                mCacheText.postDelayed(changeNextRunnable, 100);
            }
        }
    };

    private Runnable changeNextRunnable = new Runnable() {
        @Override
        public void run() {
            changeNext();
        }
    };

    @Override
    public void destroy() {
        // Posted runnables are removed from the cached text view, which still exists after
        // removeAllViews, before the fields are nulled.
        TvLogHelper.debug("ScrollContentView", "destroy()");
        removeAllViews();
        if (mCacheText != null) {
            mCacheText.removeCallbacks(mRunnable);
            mCacheText.removeCallbacks(changeNextRunnable);
        }
        mRunnable = null;
        changeNextRunnable = null;
        if (mRequestFactory != null) {
            mRequestFactory.destroy();
            mRequestFactory = null;
        }
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (mLight != null) {
            mLight = null;
        }
    }

    /**
     * Focus only starts or stops the light sweep; the title cycle keeps running either way.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mLight != null ) {
            if (gainFocus) {
                mLight.startAnimation();
            } else {
                mLight.stopAnimation();
            }
        }
    }

    @Override
    public void setPage(Page page, UniversalViewHolderV2.PosterItem extra) {

    }

    @Override
    public void setBlockBuilder(IBlockBuilder<?> builder) {

    }

    @Override
    public void setPlayerUUID(@Nullable String pageId) {

    }

    @Override
    public void setMenuStyle(@Nullable PageConfig config) {
        // A null config leaves the menu style unchanged.
        if (config != null) {
            super.setMenuStyle(config.getMenuStyle(), config.getFocusLocation(),
                    config.getPageFocusEdge(),
                    config.getBlockFocusEdge());
        }
    }

}
