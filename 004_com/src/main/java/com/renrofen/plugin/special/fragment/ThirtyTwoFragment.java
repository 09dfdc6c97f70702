/*
 * Shows a special-topic page as a vertical list of content modules, with a top bar that slides out
 * of view and an optional title poster. Page data arrives through setModuleInfo and passes through
 * layoutReplacer to handlePageResult. setPageData then filters it into pageList, and
 * refreshRunnable hands that list to populateRecyclerView, which builds or refreshes the adapter.
 * When the result asks for it, two-column or feed data is fetched from PageViewModel in pages as
 * selection moves down, and onDoubleColumnResult or onFeedColumnResult append it to pageList.
 * setUpUI must run before anything can be shown, because it finds the views and wires the list
 * listeners; data stored earlier is applied there.
 */
package com.renrofen.plugin.special.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DoubleColumnFilter;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.topbar.TopBarLayout;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.utils.DensityUtils2;
import com.renrofen.utils.KeepFocusUtil;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.utils.SystemUtils;
import com.renrofen.view.TypeFaceTextView;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.BackGroundController;
import tv.newtv.cboxtv.Navigation;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import tv.newtv.cboxtv.cms.mainPage.IndexListener;
import tv.newtv.cboxtv.cms.mainPage.MainPageView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.model.PageViewModel;
import tv.newtv.cboxtv.cms.mainPage.model.ViewCallback;
import tv.newtv.cboxtv.cms.mainPage.model.ViewModelCallback;
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterFactory;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal;
import tv.newtv.cboxtv.focus.FocusStyleHelper;
import tv.newtv.cboxtv.v2.widget.block.BackGroundBlock;
import tv.newtv.cboxtv.v2.widget.block.ImmersiveBlock;
import tv.newtv.cboxtv.v2.widget.block.ImmersiveSmallWindowBlock;
import tv.newtv.cboxtv.v2.widget.block.ImmersiveSmallWindowVIPBlock;
import tv.newtv.cboxtv.views.LowMemLayoutReplace;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.cboxtv.views.VideoPlayerLayer;
import com.renrofen.user.view.ScrollSpeedLinearLayoutManger;
import tv.newtv.plugin.mainpage.R;

/**
 * 专题32布局页面
 */
public class ThirtyTwoFragment extends BaseSpecialContentFragment implements BackGroundController.BackGroundHost, ViewCallback<ModelResult<List<Page>>> {
    private final static String TAG = ThirtyTwoFragment.class.getSimpleName();

    /**
     * Set in setUpUI and set to null in onDestroy.
     */
    protected AiyaRecyclerView recyclerView;

    /**
     * 数据源
     */
    private ModelResult<ArrayList<Page>> pageResult;

    /**
     * 数据源 二级接口数据赋值
     */
    private List<Page> pageList;

    /**
     * 菜单样式
     */
    private int menuStyle;
    /**
     * Root view passed to setUpUI; populateRecyclerView and refreshRunnable do nothing while it is
     * null.
     */
    private View rootView;

    /**
     * Built once by populateRecyclerView through AdapterFactory; later loads only update and
     * notify it. While it is null, the result callbacks build the list instead of refreshing it.
     */
    private RecyclerView.Adapter<?> adapter;
    private TypeFaceTextView titleView;
    protected String pageTag;

    /**
     * Set at the end of setUpUI so view lookup and listener wiring happen once per view; later
     * calls only refresh the view model and the background controller.
     */
    private boolean viewCreated = false;

    /**
     * Chooses menu level 1 or 2 for the list in setUpUI.
     */
    private boolean topLevelMenu = false;//这个菜单是否为第一级菜单

    /**
     * Activity-scoped view model obtained in setUpUI; parse and two-column requests are skipped
     * while it is null.
     */
    private PageViewModel pageViewModel = null;

    /**
     * Handed to BackGroundController through getBackgroundView, and destroyed in onDestroy when it
     * is a VideoPlayerLayer.
     */
    private View backgroundView;
    /**
     * Header above the list: up from the first row moves focus here, and down brings it back to
     * the first row.
     */
    private TopView topView;

    /**
     * 当前列表数据总数
     */
    private int dataCount = 0;

    /**
     * Poster area above the title; its height comes from the result's top poster height.
     */
    private View titleBgView;
    /**
     * Bar that slides up out of view; its measured height is the list's top margin while it shows.
     */
    private View topBarView;

    /**
     * 是否顶栏隐藏
     */
    private boolean topBarHidden;

    /**
     * 缓存上一项的View
     */
    private View lastFocusView;
    /**
     * Measured bar height in px, filled by updateTopMarginFromBar or lazily by animateTopBar.
     */
    private int topBarHeight;
    /**
     * Last margin applied by setListTopMargin; -1 means none has been applied, so the first call
     * always goes through.
     */
    private int currentTopMargin = -1;

    //二列交互流数据地址
    private String dcFlowPageUrl;
    //滑动底部，页面累加请求页脚
    private int doubleColumnPage = 0;
    //推荐流请求页码
    private int feedPageCount = 0;
    //是否正在请求更多数据
    private boolean loadingMore = false;
    /**
     * Position that triggered the last paged request; a new request fires only when selection
     * moves below it, so scrolling back up never refetches.
     */
    private int lastAdapterPosition = -1;
    private DoubleColumnFilter doubleColumnFilter;
    /**
     * Set by the first feed result; from then on onIndexSelected pages the feed using feedCallback
     * and feedPage from that result.
     */
    private boolean hasFeedData;
    private Page feedPage;
    private ViewModelCallback<ModelResult<List<Page>>> feedCallback;

    /**
     * 更新标题文字和顶部海报背景
     */
    private void updateTitleAndPoster() {
        // Shows the subtitle when there is one, then sizes the poster area; every path, including
        // the async image callbacks, ends in applyTopMargin, where 0 means the default title
        // offset.
        if (titleView != null) {
            if (!TextUtils.isEmpty(pageResult.getSubTitle())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(pageResult.getSubTitle());
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        if (titleBgView == null) {
            applyTopMargin(0);
            return;
        }
        // A poster needs both a URL and a positive height; otherwise the area is hidden and the
        // title goes back to its default offset.
        if (TextUtils.isEmpty(pageResult.getTopPoster()) || pageResult.getTopPosterHeight() == null || pageResult.getTopPosterHeight() <= 0) {
            titleBgView.setVisibility(View.GONE);
            applyTopMargin(0);
            return;
        }

        ImageLoader.loadBitmap(new IImageLoader.Builder(null, titleBgView.getContext(),
                pageResult.getTopPoster())
                .setCallback(new LoadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // do/while(false) lets each failed check break out to the shared
                        // hide-and-reset code below, while success returns early.
                        do {
                            if (bitmap == null) {
                                break;
                            }
                            ViewGroup.LayoutParams layoutParams = titleBgView.getLayoutParams();
                            if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                                break;
                            }
                            // The poster height is converted from dp to px, and the same pixel
                            // value becomes both the poster height and the title's top margin.
                            int topMargin = (int) DensityUtils2.dpToPx(titleView.getContext(), pageResult.getTopPosterHeight());
                            layoutParams.height = topMargin;
                            titleBgView.setVisibility(View.VISIBLE);
                            titleBgView.setBackground(new BitmapDrawable(getResources(), bitmap));
                            applyTopMargin(topMargin);
                            return;
                        } while (false);

                        titleBgView.setVisibility(View.GONE);
                        applyTopMargin(0);
                    }

                    @Override
                    public void onFailed(Bitmap e) {
                        titleBgView.setVisibility(View.GONE);
                        applyTopMargin(0);
                    }
                }));
    }

    /**
     * Builds or refreshes the list from pageList. It needs both rootView and recyclerView, so it
     * does nothing before setUpUI or after onDestroy.
     */
    private void populateRecyclerView(@Nullable List<Page> modules, int menuStyle) {
        if (rootView == null || recyclerView == null) {
            return;
        }

        KeepFocusUtil.keepActivityFocus(getContext());

        // An empty list is only logged through onError; the list keeps whatever it already shows.
        if (this.pageList == null || this.pageList.size() <= 0) {
            onError("", "数据为空");
            return;
        }
        // Removes the first page whose first program carries a data URL, unless its layout code is
        // one of the three listed. The break means at most one page is removed per call.
        for (int i = 0; i < pageList.size(); i++) {
            Page page = pageList.get(i);
            if (page.getPrograms() != null && page.getPrograms().size() > 0 && !TextUtils.isEmpty(page.getPrograms().get(0).getDataUrl())) {
                if (!TextUtils.equals(page.getLayoutCode(), "layout_296") && !TextUtils.equals(page.getLayoutCode(), "layout_004") && !TextUtils.equals(page.getLayoutCode(), "layout_008")) {
                    this.pageList.remove(i);
                    break;
                }
            }
        }

        ModuleLayoutManager.getInstance().filterLayoutDatas(pageList);

        //如果不是特殊排版增加底部padding
        if (pageList != null && pageList.size() > 0 && pageList.get(0) != null) {
            boolean isSpecialLayout = ModuleLayoutManager.isSpecialLayout(pageList.get(0).getLayoutCode());
            // A special first layout sits flush at the bottom; every other layout gets the
            // height_120px bottom padding.
            recyclerView.setPadding(0, 0, 0, isSpecialLayout ? 0 : recyclerView.getResources().getDimensionPixelOffset(R.dimen.height_120px));
        }

        // An adapter that is already attached is reused, so repeated populates, such as after
        // paged appends, only update and notify it.
        adapter = recyclerView.getAdapter();
        updateTitleAndPoster();

        if (adapter == null) {

            // The layout manager is created only together with the first adapter.
            ScrollSpeedLinearLayoutManger layoutManager = new ScrollSpeedLinearLayoutManger(rootView.getContext());
            layoutManager.setSpeed(0.15f);
            layoutManager.setSpeedValue(10f);
            layoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(layoutManager);

            adapter = AdapterFactory.build(getContext(),
                    this.pageList,
                    new LifecycleStoreHolder(this, getViewModelStore()),
                    new PageConfig(menuStyle, "1", FocusStyleHelper.toFocusStyle(pageResult), null, pageResult.isDisableVipCorner())
                    , null);

            if (adapter instanceof IUniversal) {
                ((IUniversal) adapter).setUserVisibleHint(true);
                ((IUniversal) adapter).showFirstLineTitle(true);
                ((IUniversal) adapter).setUUID(Navigation.get().getCurrentUUID());
            }

            recyclerView.setAdapter(adapter);
        } else {
            if (adapter instanceof IUniversal) {
                ((IUniversal) adapter).update(this.pageList);
            }
            adapter.notifyDataSetChanged();
        }
        TvLogHelper.debug(TAG, "updateRecycleView recycle=" + recyclerView);

        // Focus goes to the first item after a 300 ms delay, once the new rows have had a chance
        // to lay out.
        recyclerView.postDelayed(this::requestFirstItemFocus, 300);
    }


    /**
     * Sets the title's top margin, using the height_148px dimension whenever topMargin is 0 or
     * less, then sets the list margin from the top bar once it has laid out.
     */
    private void applyTopMargin(int topMargin) {
        if (titleView != null) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            int defaultTop = titleView.getContext().getResources().getDimensionPixelOffset(R.dimen.height_148px);
            if (topMargin <= 0) {
                topMargin = defaultTop;
            }
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = topMargin;
            }
        }
        // Posting waits for a layout pass, so getMeasuredHeight returns the bar's real height
        // rather than 0 from an unmeasured view.
        topBarView.post(this::updateTopMarginFromBar);
    }

    /**
     * Accepts a result only while the list has no children, so a later delivery never replaces
     * rows that are already shown. Style and result are stored before setPageData, because the
     * loads it starts read pageResult.
     */
    private void handlePageResult(ModelResult<ArrayList<Page>> page) {
        if (page == null) {
            TvLogHelper.info(TAG, "onPageResult: page is null");
            return;
        }

        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            TvLogHelper.info(TAG, "onPageResult: recycleView data is not null,exit refresh");
            return;
        }

        this.menuStyle = page.getMenuStyle();
        this.pageResult = page;

        setPageData(page.getData(), "server");
    }

    /**
     * Finds the child tagged custom inside a row and asks it for its first focus view; returns
     * null when that child is not a MainPageView.
     */
    private View findFirstFocusView(View root) {
        if (root == null) {
            return null;
        }

        View hasContainer = root.findViewWithTag("custom");
        if (hasContainer instanceof MainPageView) {
            return ((MainPageView) hasContainer).getFirstFocusView();
        }

        return null;
    }

    /**
     * Update listener for the margin animator: each animated integer becomes the list's top
     * margin.
     */
    private void onTopMarginAnimated(ValueAnimator animation) {
        Object object = animation.getAnimatedValue();
        if (object instanceof Integer) {
            setListTopMargin((Integer) object);
        }
    }

    /**
     * Target of layoutReplacer; passes its result straight to handlePageResult.
     */
    private void onModuleResult(ModelResult result) {
        handlePageResult(result);
    }

    private void scrollViewToTop(View focusView) {
        AiyaRecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.scrollForChildToTop(focusView);
        }
    }


    /**
     * Decides the top bar's state as focus moves between rows. Nothing happens when the player
     * reports it can play, or when focus has not changed. Any row other than realFirstPosition
     * hides the bar.
     */
    private void onFocusChildChanged(View parent, View focusView, int position) {
        if (NoOpPlayerControl.getInstance().canPlay(getContext())) return;
        if (lastFocusView == focusView) {
            return;
        }
        if (position == realFirstPosition) {
            // On the first row, the bar hides only if the row is taller than the screen below the
            // bar, and shows again once a first row fits. Example: a 1080 px screen with a 120 px
            // bar leaves 960 px, so a 1000 px first row hides the bar.
            int listHeight = ScreenUtils2.getScreenHeight() - topBarView.getMeasuredHeight();
            if (!topBarHidden) {
                if (parent.getMeasuredHeight() > listHeight) {
                    animateTopBar(true);
                    if (recyclerView != null) {
                        // The scroll is posted, so it runs after the current focus handling has
                        // finished.
                        recyclerView.post(() -> {
                            scrollViewToTop(parent);
                        });
                    }
                }
            } else {
                if (parent.getMeasuredHeight() <= listHeight) {
                    animateTopBar(false);
                }
            }
        } else {
            animateTopBar(true);
        }

        // Remembering the view turns repeated callbacks for the same focus into no-ops.
        lastFocusView = focusView;
    }

    /**
     * Targets adapter position 0, not realFirstPosition.
     */
    private void requestFirstItemFocus() {
        requestFocusByPosition(recyclerView, 0, true);
    }

    /**
     * Runs posted from applyTopMargin; the measured bar height becomes the list's top margin and
     * is cached for animateTopBar.
     */
    private void updateTopMarginFromBar() {
        topBarHeight = topBarView.getMeasuredHeight();
        setListTopMargin(topBarHeight);
    }

    /**
     * Starts the two-column flow only when the result's extension value is 2 and a flow URL
     * exists. The tag and video-type settings are written to the dcFlow store first, and the
     * request asks for page 0 with the current dataCount.
     */
    private void loadDoubleColumnData() {
        if (pageResult ==null||pageResult.isExtension() != 2){
            return;
        }

        dcFlowPageUrl = pageResult.getDcFlowPageUrl();
        if (TextUtils.isEmpty(dcFlowPageUrl)){
            return;
        }

        String flowIsShowTag = pageResult.getDcFlowIsShowTag();
        String dcFlowIsShowVideoType = pageResult.getDcFlowIsShowVideoType();
        StorageManager.getNamedStore("dcFlow").put("flowTag",flowIsShowTag);
        StorageManager.getNamedStore("dcFlow").put("flowTagVideoType",dcFlowIsShowVideoType);
        doubleColumnFilter = pageResult.getDoubleColumnFilter();
        if (pageViewModel != null && doubleColumnFilter != null) {
            pageViewModel.getDoubleColumnBlockData("", dcFlowPageUrl, this, doubleColumnFilter, 0, dataCount);
        }
    }

    /**
     * Wraps the page data in a new ModelResult of the List type that parserPageAndProgram takes;
     * results come back through this fragment's callback methods.
     */
    private void parsePageAndPrograms() {
        ModelResult<List<Page>> modelResult = new ModelResult<>();
        modelResult.setData(pageResult.getData());
        if (pageViewModel != null) {
            pageViewModel.parserPageAndProgram(modelResult, this, "bigData");
        }
    }


    /**
     * Tells the first attached row's custom block that focus has moved up to the menu bar. The
     * row's tag must be a layout-code string. Five codes are handled, each expecting its own block
     * type, and any other code or block type is ignored.
     */
    public void invokeImmersiveToMenuBar() {
        if (recyclerView == null || recyclerView.getChildCount() <= 0) {
            return;
        }

        View firstContainerView = recyclerView.getChildAt(0);
        if (firstContainerView == null) {
            return;
        }

        if (firstContainerView.getTag() == null) {
            return;
        }

        if (!(firstContainerView.getTag() instanceof String)) {
            return;
        }

        String layoutCode = (String) firstContainerView.getTag();

        if ("layout_095".equals(layoutCode) && firstContainerView instanceof ViewGroup) {
            View hasContainer = firstContainerView.findViewWithTag("custom");
            if (hasContainer instanceof ImmersiveBlock) {
                ((ImmersiveBlock) hasContainer).invokeToMenuBar();
            }
        } else if ("layout_246".equals(layoutCode) && firstContainerView instanceof ViewGroup) {
            View hasContainer = firstContainerView.findViewWithTag("custom");
            if (hasContainer instanceof ImmersiveBlock) {
                ((ImmersiveBlock) hasContainer).invokeToMenuBar();
            }
        } else if ("layout_253".equals(layoutCode) && firstContainerView instanceof ViewGroup) {
            View hasContainer = firstContainerView.findViewWithTag("custom");
            if (hasContainer instanceof BackGroundBlock) {
                ((BackGroundBlock) hasContainer).invokeToMenuBar();
            }
        } else if ("layout_284".equals(layoutCode) && firstContainerView instanceof ViewGroup) {
            View hasContainer = firstContainerView.findViewWithTag("custom");
            if (hasContainer instanceof ImmersiveSmallWindowBlock) {
                ((ImmersiveSmallWindowBlock) hasContainer).invokeToMenuBar();
            }
        } else if ("layout_285".equals(layoutCode) && firstContainerView instanceof ViewGroup) {
            View hasContainer = firstContainerView.findViewWithTag("custom");
            if (hasContainer instanceof ImmersiveSmallWindowVIPBlock) {
                ((ImmersiveSmallWindowVIPBlock) hasContainer).invokeToMenuBar();
            }
        }
    }

    /**
     * 执行顶部导航栏隐藏或显示的动画
     *
     * @param hidden true为隐藏，false为显示
     */
    protected void animateTopBar(boolean hidden) {
        // Does nothing without a bar or when the bar is already in the requested state, so
        // repeated focus changes never restart the animation.
        if (topBarView == null) {
            return;
        }
        if (topBarHidden == hidden) {
            return;
        }
        List<Animator> animators = new ArrayList<>();
        // The slide starts from the current offset, so a reversal in mid-animation continues from
        // where the bar is. Hiding moves the bar up by its own height.
        PropertyValuesHolder translationYProperty = !hidden ?
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, topBarView.getTranslationY(), 0) :
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, topBarView.getTranslationY(), -topBarView.getMeasuredHeight());
        ObjectAnimator translateAnimator = ObjectAnimator.ofPropertyValuesHolder(topBarView, translationYProperty);
        animators.add(translateAnimator);
        // If updateTopMarginFromBar has not run yet, the height is measured here.
        if (topBarHeight == 0) {
            topBarHeight = topBarView.getMeasuredHeight();
        }
        // The list margin moves between 0 and the bar height in step with the slide. For example,
        // hiding a 120 px bar animates the margin from 120 to 0 over 300 ms.
        ValueAnimator marginAnimator = ValueAnimator.ofInt(
                hidden ? topBarHeight : 0,
                hidden ? 0 : topBarHeight
        );
        animators.add(marginAnimator);
        marginAnimator.addUpdateListener(animation -> {
            onTopMarginAnimated(animation);
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animators);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Showing makes the bar visible before it slides in. Hiding sets it to GONE only
                // at the end, so it stays visible while it slides out.
                if (!hidden) {
                    topBarView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (hidden) {
                    topBarView.setVisibility(View.GONE);
                }
                // The end value is also applied directly when the animation finishes.
                setListTopMargin(hidden ? 0 : topBarHeight);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
        // The flag changes as soon as the animation starts, so a call in the other direction
        // during the animation goes ahead.
        topBarHidden = hidden;
    }


    /**
     * Writes the margin and requests layout only when it differs from currentTopMargin. Either way
     * the list is made visible if it was not.
     */
    public void setListTopMargin(int topMargin) {
        if (recyclerView != null) {
            if (currentTopMargin != topMargin) {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).topMargin = topMargin;
                }
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                recyclerView.requestLayout();
                currentTopMargin = topMargin;
            } else {
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Nullable
    @Override
    public View getBackgroundView() {
        return backgroundView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //长按时每5次重复按键才处理一次
        int repeatCount = event.getRepeatCount();
        // While a key is held, repeats are swallowed except every fifth one: repeat counts 1 to 4
        // return true without handling, while 5 and 10 pass through. The first press, count 0,
        // always passes.
        if (repeatCount > 0) {
            if (event.getRepeatCount() % 5 != 0) {
                return true;
            }
        }
        // Key codes go through the system key mapper, so mapped remote keys reach the same cases.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Back goes to the list first. If the list does not consume it, is scrolled away
                // from its top and selection is not on the first real row, focus jumps back to
                // that row instead of leaving the page.
                case KeyEvent.KEYCODE_BACK:
                    if (recyclerView != null) {
                        boolean result = recyclerView.dispatchKeyEvent(event);
                        TvLogHelper.error(TAG, "mRecyclerView.dispatchKeyEvent: " + result+","+event.getAction());
                        if (result) {
                            return true;
                        }
                        if (recyclerView.canScrollVertically(-1)) {
                            int position = recyclerView.getSelectedPosition();
                            if (position != realFirstPosition) {
                                requestFocusByPosition(recyclerView, realFirstPosition, false);
                                return true;
                            }
                        }
                    }
                    break;
                // Up from the first row, with nothing focusable above, shows the bar, moves focus
                // to topView and notifies the immersive block. lastFocusView is set to topView, so
                // the next row focus counts as a change.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (recyclerView != null && recyclerView.hasFocus()) {
                        if (isFirstItemFocused()) {
                            if (topView != null) {
                                lastFocusView = topView;
                                animateTopBar(false);
                                topView.requestFocus();
                                invokeImmersiveToMenuBar();
                                return true;
                            }
                        }
                    }
                    break;
                // Down from topView goes to the first row's preferred view. A MainPageView that
                // refuses its default focus falls through to normal handling.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (topView != null && topView.hasFocus()) {
                        if (recyclerView != null && recyclerView.getChildCount() > 0) {
                            View child = recyclerView.getChildAt(0);
                            if (child != null) {
                                View focusView = findFirstFocusView(child);
                                if (focusView != null) {
                                    if (focusView instanceof MainPageView) {
                                        if (((MainPageView) focusView).requestDefaultFocus()) {
                                            return true;
                                        }
                                        break;
                                    }

                                    focusView.requestFocus();
                                    return true;
                                }
                            }

                        }
                    }
                    break;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Copies the modules so later removals and appends leave the caller's list alone, and drops
     * the first AI feed page. It then schedules the list refresh and starts the extra loads.
     */
    public void setPageData(@Nullable List<Page> modules, String type) {
        ArrayList<Page> pageArrayList = modules != null ? new ArrayList<>(modules) : new ArrayList<>();
        if (pageArrayList.size() > 0) {
            for (int i = 0; i < pageArrayList.size(); i++) {
                Page page = pageArrayList.get(i);
                if (page != null && page.isFeedFlowAIPage(page)) {
                    pageArrayList.remove(i);
                    break;
                }
            }
        }
        // In memory-limited mode only the first 20 pages are kept; for example, 35 pages become
        // 20. subList is a view backed by the copy.
        if (SystemUtils.isMemoryLimitedMode() && pageArrayList.size() > 20) {
            this.pageList = pageArrayList.subList(0, 20);
        } else {
            this.pageList = pageArrayList;
        }

        if (rootView != null) {
            // Posted, so populateRecyclerView runs after the requests below have been started.
            rootView.post(refreshRunnable);
        }
        if (topView != null && pageResult != null) {
            setTopPosLayoutShow(topView, pageResult);
        }
        // Two-column paging is skipped entirely in memory-limited mode.
        if (!SystemUtils.isMemoryLimitedMode()){
            loadDoubleColumnData();
        }

        parsePageAndPrograms();
    }

    @Nullable
    @Override
    public TopBarLayout getTopBar() {
        return null;
    }

    @Nullable
    @Override
    public Context getControllerContext() {
        return getContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.special_thirytwo_layout;
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    /**
     * 判断焦点是否在第一个条目且其上方没有可获焦的View
     */
    public boolean isFirstItemFocused() {
        // True only when the focused row is at realFirstPosition and FocusFinder finds nothing
        // above the current focus inside that row, so an up press would leave the list. The list
        // must hold focus, as dispatchKeyEvent checks before calling.
        View focusView = recyclerView.getFocusedChild();
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(focusView);
        if (viewHolder != null && viewHolder.getAdapterPosition() == realFirstPosition) {
            View focus = recyclerView.findFocus();
            View neighbor = FocusFinder.getInstance().findNextFocus((ViewGroup) focusView, focus, View.FOCUS_UP);
            return neighbor == null;
        }
        return false;
    }

    @Override
    public void loadingComplete(boolean isSuccess) {

    }

    @Override
    protected void onItemContentResult(String uuid, Content content, int bindDataPosition, int currentDataPosition) {

    }

    @Nullable
    @Override
    public View getMaskView(boolean isManualSet) {
        // Only a manual request returns the float_mask view.
        if (isManualSet && rootView != null)
            return rootView.findViewById(R.id.float_mask);
        else
            return null;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Clears data and views, so late callbacks and refreshRunnable find nulls and stop. The
        // adapter is destroyed and released only when it is IUniversal, and a VideoPlayerLayer
        // background is destroyed too.
        super.onDestroy();
        pageResult = null;
        pageList = null;
        if (adapter instanceof IUniversal) {
            ((IUniversal) adapter).destroy();
            adapter = null;
        }
        recyclerView = null;
        rootView = null;
        if (backgroundView instanceof VideoPlayerLayer){
            ((VideoPlayerLayer) backgroundView).onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            // Releases what BackGroundController.init set up in setUpUI.
            BackGroundController.release(getContext());
        }
    }

    @Override
    public void onError(@Nullable String errno, @Nullable String desc) {
        TvLogHelper.error(TAG, "error code=" + errno + " desc=" + desc);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        TvLogHelper.error(TAG, "onWindowFocusChanged windowHasFocus=" + hasFocus);
        // Getting window focus back while topView holds focus notifies the first row's immersive
        // block again.
        if (hasFocus) {
            if (topView != null && topView.hasFocus()) {
                invokeImmersiveToMenuBar();
            }
        }
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> model) {
        // Results pass through layoutReplacer, which hands them to onModuleResult.
        this.layoutReplacer.start(model, this::onModuleResult);
    }

    @Override
    protected void setUpUI(View rootView) {

        // The view model lookup and BackGroundController.init run on every call; the rest runs
        // once per view, guarded by viewCreated.
        if (getActivity() != null) {
            pageViewModel = ViewModelProviders.of(getActivity()).get(PageViewModel.class);
        }

        BackGroundController.init(this);
        if (viewCreated) {
            return;
        }

        this.rootView = rootView;

        // Registers this fragment as the lifecycle owner that views below rootView find in the
        // view tree.
        ViewTreeLifecycleOwner.set(rootView, this);

        backgroundView = this.rootView.findViewById(R.id.background);
        topView = this.rootView.findViewById(R.id.top_view);
        titleView = this.rootView.findViewById(R.id.title);
        titleBgView = this.rootView.findViewById(R.id.title_bg);
        topBarView = this.rootView.findViewById(R.id.top_bar);
        recyclerView = this.rootView.findViewById(R.id.id_content_fragment_root);
        // Without the list nothing is wired and viewCreated stays false, so a later call tries
        // again.
        if (recyclerView == null) {
            TvLogHelper.debug(TAG, "mRecyclerView == null");
            return;
        }
        recyclerView.setMenuLevel(topLevelMenu ? 1 : 2);
        recyclerView.setPageUUID("32");
        recyclerView.setMainPage(false);
        recyclerView.setCanReversMove(false);
        recyclerView.setAlign(0);
        recyclerView.needInterruptScrollOnLayout(true);

        recyclerView.setFocusChildListener(this::onFocusChildChanged);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // True while the list can still scroll up; it only drives a debug log.
            boolean atTop = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Navigation.get().setScrollState(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                topView.cleanTask();

                AiyaRecyclerView listView = ThirtyTwoFragment.this.recyclerView;
                if (listView != null && !listView.canScrollVertically(-1)) {
                    if (atTop) {
                        atTop = false;
                        TvLogHelper.debug(TAG, "dy==0");
                    }
                } else if (!atTop) {
                    atTop = true;
                }
            }
        });
        // Pages extra data in as selection moves down, using either the two-column flow or the
        // recommendation feed.
        recyclerView.setAdapterPositionChangedListener(new IndexListener() {
            @Override
            public void onIndexSelected(int adapterPosition) {
                TvLogHelper.debug(TAG,"adapter position is:"+adapterPosition);
                if (pageResult != null && pageResult.isExtension()==2) {//二列式交互流接口
                    // While a two-column page is in flight, further selections are ignored until
                    // onDoubleColumnResult clears the flag.
                    if (loadingMore) {
                        return;
                    }
                    // The first selection after the flow starts always requests page 1, whatever
                    // its position, so the two-column rows appear on the first screen.
                    if (doubleColumnPage == 0) {//便于在第一屏加载二列样式，页脚接口作为首次显示入口
                        if (pageViewModel != null) {
                            pageViewModel.getDoubleColumnBlockData("", dcFlowPageUrl, ThirtyTwoFragment.this, doubleColumnFilter, ++doubleColumnPage, dataCount);
                        }
                        loadingMore = true;
                    }
                    // After that, a page is requested when selection moves down onto half of
                    // DOUBLE_SIZE times the last requested page number: position DOUBLE_SIZE / 2
                    // after page 1, twice that after page 2.
                    if (lastAdapterPosition < adapterPosition && adapterPosition == (Constant.DOUBLE_SIZE / 2) * doubleColumnPage) {
                        loadingMore = true;
                        if (pageViewModel != null) {
                            pageViewModel.getDoubleColumnBlockData("", dcFlowPageUrl, ThirtyTwoFragment.this, doubleColumnFilter, ++doubleColumnPage, dataCount);
                        }
                        lastAdapterPosition = adapterPosition;
                    }
                } else if (hasFeedData) {//推荐流接口
                    // Feed paging fires when selection moves down onto half the current item
                    // count; with 20 items that is position 10. Each result raises dataCount,
                    // which moves the next trigger further down.
                    if (lastAdapterPosition < adapterPosition && adapterPosition == dataCount / 2) {
                        loadingMore = true;
                        if (feedPage != null && feedPage.getPrograms() != null && feedPage.getPrograms().get(0) != null) {
                            String dataUrl = feedPage.getPrograms().get(0).getDataUrl();
                            pageViewModel.getFeedDataPage(dataUrl, feedCallback, ++feedPageCount, dataCount, "bigData", feedPage);
                        }
                        lastAdapterPosition = adapterPosition;
                    }
                }

            }
        });
        recyclerView.setItemAnimator(null);
        viewCreated = true;
        // Data that arrived before the view existed is applied now.
        if (pageResult != null) {
            setPageData(pageResult.getData(), "server");
        }

    }

    @Override
    public void startLoading() {
    }


    @Override
    public void onPageResult(ModelResult<List<Page>> result, @Nullable String type) {

    }

    @Override
    public void onSmartThemePageResult(ModelResult<List<Page>> result) {

    }

    @Override
    public void onDoubleColumnResult(ModelResult<List<Page>> result) {
        // loadingMore is cleared first, so paging can resume even after an empty result.
        loadingMore = false;
        if (result !=null&&result.getData()!=null){
            // Each page gets the result's tracking ids. When the host is an XBaseActivity, it also
            // gets the flow URL and a scene type recorded for the current page name.
            for (Page page : result.getData()) {
                page.setLogId(result.getLogId());
                page.setExpId(result.getExpId());
                page.setStrategyId(result.getStrategyId());
                if (getContext() instanceof XBaseActivity) {
                    String categoryName = ((XBaseActivity) getContext()).getCurrentPage();
                    page.setDataUrl(dcFlowPageUrl);
                    page.setSceneType(SensorUtilsKt.recordSceneType(getContext(), categoryName, page, TAG));
                }
            }

            if (pageList != null && result.getData()!=null){
                // Pages are appended, dataCount follows the new size, and the batch is also stored
                // under dataList for the sensor target.
                pageList.addAll(pageList.size(), result.getData());
                dataCount = pageList.size();
                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getActivity());
                if (sensorTarget != null) {
                    sensorTarget.getDataStore().put("dataList", result.getData());
                }
            }
            // Builds the list if no adapter exists yet, otherwise just refreshes it.
            if (adapter == null) {
                populateRecyclerView(pageList, menuStyle);
            } else {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        TvLogHelper.info(TAG, "onPageResult: page is null");

    }

    @Override
    public void onFeedColumnResult(ModelResult<List<Page>> data,@Nullable ViewModelCallback<ModelResult<List<Page>>> callback,@Nullable Page rd) {
        // Stores the callback and the feed page for onIndexSelected's next requests and turns on
        // feed paging, even when data is null.
        loadingMore = false;
        this.feedCallback = callback;
        feedPage = rd;
        hasFeedData = true;

        if (data !=null&&data.getData()!=null){
            List<Page> pageList = data.getData();
            for (int i = 0; i < pageList.size(); i++) {
                Page page = pageList.get(i);
                page.setLogId(data.getLogId());
                page.setExpId(data.getExpId());
                page.setStrategyId(data.getStrategyId());
                // Only the first page of the first feed batch keeps its block title flag; every
                // other page, and every page of later batches, gets 0.
                if (i != 0 || feedPageCount != 0) {
                    page.setHaveBlockTitle("0");
                }
            }

            // Appends the batch, updates dataCount and stores the batch under dataList for the
            // sensor target, as onDoubleColumnResult does.
            if (this.pageList != null && data.getData()!=null){
                this.pageList.addAll(this.pageList.size(), pageList);
                dataCount = this.pageList.size();
                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getActivity());
                if (sensorTarget != null) {
                    sensorTarget.getDataStore().put("dataList", data.getData());
                }
            }
            if (adapter == null) {
                populateRecyclerView(this.pageList, menuStyle);
            } else {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        TvLogHelper.info(TAG, "onPageResult: page is null");


    }

    @Override
    public void setMode(int from) {
        TvLogHelper.debug(TAG, "setBackFrom(from=" + from + ")");
    }

    /**
     * Posted by setPageData; it checks data and root again, because onDestroy may have cleared
     * them before it runs.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageList == null || rootView == null) {
                return;
            }

            TvLogHelper.debug(TAG, "run: ");

            populateRecyclerView(pageList, menuStyle);
        }
    };
    /**
     * Obtained with a System.nanoTime value taken when the fragment is constructed.
     */
    private LowMemLayoutReplace layoutReplacer = LowMemLayoutReplace.getOrCreate(System.nanoTime());


}
