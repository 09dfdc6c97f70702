/*
 * Shows a focusable main-page block that sums up the history provider's list: a count, the first
 * entry's title and poster, and a detail screen on click. Attaching to a window registers the view
 * with HistoryProvider, and detaching unregisters it. Each onProviderResult stores the list and
 * refills the views inside the SwitchView. A focus change swaps the SwitchView layout, which calls
 * back onSwitchComplete so the newly inflated text views are found and filled again; the poster
 * scale is then animated and the count labels rewritten. Most MainPageView calls are passed on to
 * MainPageEvents, and destroy releases the switch view, light and data.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.ReservationDataBean;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;
import com.renrofen.provider.HostProviders;
import com.renrofen.provider.BaseProvider;
import com.renrofen.provider.ProviderCallback;
import com.renrofen.provider.impl.HistoryProvider;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.Destroyable;
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents;
import tv.newtv.cboxtv.cms.mainPage.MainPageView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

/**
 * Block view that keeps the latest history list and mirrors it into whichever layout the
 * SwitchView currently holds.
 */
public class CollectionView extends ScaleRelativeLayout
        implements
        Destroyable,
        MainPageView,
        ProviderCallback<UserCenterPageBean.Bean>,
        SwitchView.Listener,
        View.OnClickListener,
        LifecycleObserver {

    /**
     * Label text written to the second count view, and to the first one while the block is
     * focused.
     */
    private static final String TARGET = "观看历史";

    private ImageView mPoster;
    private SwitchView mSwitchView;
    private Paint mPaint;
    private LightningView mLight;
    /**
     * Latest list from the history provider; null until the first onProviderResult and again after
     * destroy. Its size becomes the count text.
     */
    private List<? extends UserCenterPageBean.Bean> collections;
    /**
     * Lifecycle given through setAppLifeCycle; onDestroy removes this observer from it before
     * releasing the view.
     */
    private Lifecycle mLifeCycle;
    /**
     * Both count views are looked up again in every updateSwitchInfo, because switchLayout
     * replaces the SwitchView's children and older references would point at detached views.
     */
    private TextView sizeView;
    private TextView sizeView2;

    public CollectionView(Context context) {
        this(context, null);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }

    /**
     * The SwitchView constructor has already inflated its first layout before setListener here, so
     * that first switch is not reported; the labels are first filled on a provider result or a
     * focus change.
     */
    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.collect_view_layout, this, true);
        mSwitchView = (SwitchView) findViewWithTag("switchView");
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);

        mLight = (LightningView) findViewWithTag("light");

        if (mSwitchView != null) {
            mSwitchView.setListener(this);
        }
        // The poster pivots on the horizontal centre of a 384px-wide area and on its top edge, so
        // it shrinks toward the top centre; if the dimension resolves to 384, pivotX is 384 >> 1 =
        // 192.
        int size = getResources().getDimensionPixelSize(R.dimen.width_384px);
        mPoster = (ImageView) findViewWithTag("poster_view");
        mPoster.setPivotX(size >> 1);
        mPoster.setPivotY(0);
        // Starts at 0.9, the same scale onFocusChanged targets when focus is lost, so the first
        // focus animates from 0.9 up to 1.0.
        mPoster.setScaleX(0.9f);
        mPoster.setScaleY(0.9f);
        setOnClickListener(this);
    }

    @Override
    public boolean syncRecords() {
        return true;
    }

    @Override
    public boolean isPageReady() {
        // The page counts as ready once MainPageEvents no longer reports data loading for this
        // view.
        return !MainPageEvents.isDataLoading(this);
    }

    @Override
    public void setMenuStyle(PageConfig config) {
        // A null config leaves the current menu style unchanged.
        if (config != null) {
            super.setMenuStyle(config.getMenuStyle(),
                    config.getBlockTitlePosition(),
                    config.getPageFocusEdge(),
                    config.getBlockFocusEdge());
        }
    }

    @Override
    public void setPageUUID(String programSetId, String page, String block) {

    }

    @Override
    public void setData(SensorAutoData data) {
        // Each setData overload, setExtends, setPageData and the key, margin and shake queries
        // below hand this view and their arguments to MainPageEvents; this view stores nothing
        // from them.
        MainPageEvents.reportSensorData(this,data);
    }

    @Override
    public void setData(Page page, SensorAutoData block) {
        MainPageEvents.reportSensorAuto(this,page,block);
    }

    @Override
    public void setData(Page page, AutoBlock block) {
        MainPageEvents.reportAutoBlock(this,page,block);
    }

    @Override
    public void setData(Page page, AutoSuggest block) {
        MainPageEvents.reportAutoSuggest(this,page,block);
    }

    @Override
    public void setData(Page page, AutoThemeSuggest block) {
        MainPageEvents.reportAutoThemeSuggest(this,page,block);
    }

    @Override
    public void setData(Page page, ReservationDataBean block) {
        MainPageEvents.reportReservation(this,page,block);
    }

    @Override
    public void setExtends(HashMap hashMap) {
        MainPageEvents.applyExtends(this, hashMap);
    }

    @Override
    public void setData(Page page, List block) {
        MainPageEvents.reportPageBlocks(this,page,block);
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        return MainPageEvents.interceptKeyEvent(this, event);
    }

    @Override
    public int getTopMarginSpace() {
        return MainPageEvents.getDefaultIndex(this);
    }

    @Override
    public boolean isAllowShakeRight() {
        return MainPageEvents.isShakeEnabled(this);
    }

    @Override
    public void setPageData(Page page, List list) {
        MainPageEvents.reportPagePrograms(this,page,list);
    }

    @Override
    public void setItemClickListener(ItemClickListener listener) {
        MainPageEvents.bindItemClickListener(this, listener);
    }

    @Override
    public void setData(Page page) {

    }

    /**
     * Stops the light animation before dropping it, and clears the switch view's listener so later
     * layout switches no longer call onSwitchComplete here. The focus handlers check these fields
     * for null and skip them afterwards.
     */
    @Override
    public void destroy() {
        if (mLight != null) {
            mLight.stopAnimation();
            mLight = null;
        }
        collections = null;
        if (mSwitchView != null) {
            mSwitchView.destroy();
            mSwitchView = null;
        }
        mPaint = null;
    }

    @Override
    public void setBlockBuilder(IBlockBuilder builder) {
    }

    /**
     * Focus is not delegated to a child: no first focus view and no default focus request.
     */
    @Override
    public View getFirstFocusView() {
        return null;
    }

    @Override
    public boolean requestDefaultFocus() {
        return false;
    }

    /**
     * Grows the normal drawing rect by the padding rect on every side, plus 10 extra pixels
     * upward. For example, a drawing rect (0,0,300,200) with padding (8,8,8,8) becomes
     * (-8,-18,308,208).
     */
    @Override
    public void getDrawingRect(Rect outRect) {
        Rect rect = new Rect();
        Rect paddingRect = getPaddingRect();
        super.getDrawingRect(rect);
        rect.left -= paddingRect.left;
        rect.top -= paddingRect.top + 10;
        rect.right += paddingRect.right;
        rect.bottom += paddingRect.bottom;
        outRect.set(rect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with removal in onDetachedFromWindow, so provider results
        // only arrive while the view is attached.
        BaseProvider provider = HostProviders.getProvider(HistoryProvider.class);
        if (provider != null) {
            provider.addCallback(this);
        }
    }

    /**
     * Opens a detail activity that is looked up by class name at run time, passing target=history.
     * NEW_TASK lets the start work from a non-activity context. A missing class or a failed start
     * is caught and only printed, so the click then does nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(getContext(), Class.forName("com.renrofen.user.v2.CollectionDetailActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target", "history");
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BaseProvider provider = HostProviders.getProvider(HistoryProvider.class);
        if (provider != null) {
            provider.removeCallback(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mSwitchView != null) {
            // switchLayout calls onSwitchComplete, which finds the new text views and writes the
            // count. playFloatAnimation runs after it, so when focused its TARGET text overwrites
            // that count.
            mSwitchView.switchLayout(gainFocus);
        }
        if (mLight != null ) {
            if (gainFocus) {
                mLight.startAnimation();
            } else {
                mLight.stopAnimation();
            }
        }
        // Poster scales to 1.0 on focus and back to 0.9 on blur over 200 ms.
        playFloatAnimation(gainFocus, mPoster, gainFocus ? 1.0f : 0.9f, gainFocus ? 1.0f : 0.9f, 200);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Animates from the view's current scale, so a focus change during a running animation
     * continues from where it is. Both axes run together with a linear interpolator. Unfocused,
     * the first label shows the count: 3 entries give "3", and a null or empty list gives "0".
     */
    private void playFloatAnimation(boolean focus, View view, float scaleX, float scaleY, int duration) {
        AnimatorSet float_animation = new AnimatorSet();
        ObjectAnimator super_object_animator = ObjectAnimator
                .ofFloat(view,
                        "scaleX",
                        view.getScaleX(),
                        scaleX);
        ObjectAnimator super_object_animator2 = ObjectAnimator
                .ofFloat(view,
                        "scaleY",
                        view.getScaleY(),
                        scaleY);
        float_animation.setDuration(duration);
        float_animation.setInterpolator(new LinearInterpolator());
        float_animation.play(super_object_animator).with(super_object_animator2);
        float_animation.start();
        if (sizeView != null) {
            if (focus) {
                sizeView.setText(TARGET);
            } else {
                sizeView.setText(collections != null && collections.size() > 0 ? String.valueOf(collections.size()) : "0");
                sizeView2.setText(TARGET);
            }
        }
    }

    @Override
    public void onProviderResult(Long stamp, int layoutId, List<? extends UserCenterPageBean.Bean> list) {
        this.collections = list;
        updateSwitchInfo();
    }

    /**
     * Does nothing once mSwitchView is null after destroy. With entries, it shows the count, the
     * first entry's title and that entry's image, using a folder placeholder while loading and on
     * error; any exception is printed and the update stops. With none, it shows "0", an empty
     * title and the block placeholder image.
     */
    private void updateSwitchInfo() {
        if (mSwitchView != null) {
            sizeView = (TextView) mSwitchView.findViewWithTag("size");
            sizeView2 = (TextView) mSwitchView.findViewWithTag("size2");
            TextView title = (TextView) mSwitchView.findViewWithTag("ps_name");
            if (collections != null && collections.size() > 0) {
                try {
                    if (sizeView != null && sizeView2 != null) {
                        sizeView.setText(String.valueOf(collections.size()));
                        sizeView2.setText(TARGET);
                    }
                    if (title != null) {
                        title.setText(collections.get(0).get_title_name());
                    }
                    ImageLoader.loadImage(
                            new IImageLoader.Builder<Drawable>(mPoster, getContext(), collections.get(0)._imageurl)
                                    .setPlaceHolder(R.drawable.block_poster_folder)
                                    .setErrorHolder(R.drawable.block_poster_folder)
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (sizeView != null && sizeView2 != null) {
                    sizeView.setText("0");
                    sizeView2.setText(TARGET);
                }
                if (title != null) {
                    title.setText("");
                }
                mPoster.setImageResource(R.drawable.collect_block_place_holder);
            }
        }
    }

    /**
     * SwitchView calls this after each layout inflate, so the fresh child views get the current
     * data.
     */
    @Override
    public void onSwitchComplete() {
        updateSwitchInfo();
    }

    /**
     * Runs on the owner's ON_DESTROY and removes the observer before tearing down; it relies on
     * setAppLifeCycle having set mLifeCycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mLifeCycle.removeObserver(this);
        mLifeCycle = null;
        destroy();
    }

    /**
     * Registers this view as an observer so that the owner's ON_DESTROY reaches onDestroy.
     */
    @Override
    public void setAppLifeCycle(LifecycleStoreHolder holder) {
        mLifeCycle = holder.getLifecycleOwner().getLifecycle();
        mLifeCycle.addObserver(this);
    }
}
