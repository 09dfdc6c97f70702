/*
 * Shows one home-page block whose content is fetched at bind time from a data URL, and keeps it
 * hidden until a view holder has been bound to the response. build() takes a per-block view model
 * from the shared store, rewrites the first program's data URL according to the page's isAI value,
 * and asks the view model for data. Results come back through LiveData into onDetailData and
 * onResult, which create or reuse a single UniversalViewHolderV2 from the BlockBuilderV2 and add
 * its item view. Pages with isAI "4" instead go through a presenter whose callback is
 * getProgramSuccess, and later refreshes arrive as RxBus events while the view is attached. An
 * empty or failed result calls removeSelf, which flags the block and informs the optional
 * OnDataError listener; that listener also hears how automatic focus requests turn out.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.ReservationDataBean;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.log.TvLogHelper;
import com.renrofen.model.CityCodeManager;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;
import com.renrofen.plugin.details.viewmodel.SmartThemeDetailViewModel;
import com.renrofen.plugin.details.viewmodel.ViewModelHolder;
import com.renrofen.plugin.usercenter.v2.CCTVSpecialEntity;
import com.renrofen.plugin.usercenter.v2.UserProgramEntity;
import com.renrofen.plugin.usercenter.v2.presenter.CCTVSpecialBlockTypePersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.ProgramCallback;
import com.renrofen.plugin.usercenter.v2.presenter.ReportCallback;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.utils.RxBus;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.VersionUtils;
import com.renrofen.MainThreadPoster;
import com.renrofen.ScopedCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.Destroyable;
import tv.newtv.cboxtv.cms.mainPage.MainPageView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.plugin.mainpage.R;

/**
 * A vertical LinearLayout that acts as a RecyclerView item, a ProgramCallback for the CCTV special
 * presenter, and a lifecycle observer of the owner supplied by LifecycleStoreHolder. It holds at
 * most one child, the item view of mHolder.
 */
public class AutoBlockTypeV2 extends LinearLayout implements ProgramCallback, Destroyable, LifecycleObserver {
    private static final String TAG = "AutoBlockTypeV2";
    private final Context mContext;
    /**
     * Supplies both the lifecycle owner the LiveData observers are tied to and the ViewModelStore
     * that build() looks view models up in.
     */
    private LifecycleStoreHolder mAppLifeCycle;

    private Page mPage;
    private BlockBuilderV2 mBlockBuilder;

    private UniversalViewHolderV2 mHolder;
    private PageConfig mPageConfig;

    /**
     * Adapter position passed to build(); it is reported back to OnDataError so the listener knows
     * which block gained or lost focus.
     */
    private int mPosition = 0;

    private SmartThemeDetailViewModel mViewModel;
    /**
     * Shared observer instance, so build() can detach exactly this object from an old view model
     * before attaching it to a new one.
     */
    private final Observer<SmartThemeDetailViewModel.Result> mPlayObserver = result -> {
        if (result == null) {
            onDetailData(null);
        } else {
            onDetailData(result);
        }
    };
    private final Observer<SmartThemeDetailViewModel.ErrorBean> mErrorObserver = bean -> onDetailError(bean);
    /**
     * Copied from build() and handed to every holder update as the visibility hint.
     */
    private boolean mUserVisibleHint = false;

    private Disposable mDisposable;
    /**
     * Last update time seen from the CCTV special service. It starts as the literal "updateTime",
     * so a first received time different from that literal counts as a change in
     * getProgramSuccess.
     */
    private String updateTime = "updateTime";
    /**
     * Rewritten URL for isAI "4" blocks. build() clears it on every call, so it only holds a value
     * while that branch is active.
     */
    private String cctvUrl = "";
    private Observable<String> versionUpFaildObservable;
    /**
     * Set by removeSelf, so a listener attached later through setAutoRequestFocus still hears
     * about an earlier failure.
     */
    private boolean mRemoved = false;

    //自动请求焦点
    private boolean mAutoRequestFocus = false;
    /**
     * Listener for failure and focus events; it stays null unless setAutoRequestFocus was called,
     * and every use checks for null first.
     */
    @Nullable
    private OnDataError mOnDataError = null;
    //自动请求焦点 end

    public interface OnDataError {
        /**
         * 网络请求失败时回调
         * 当网络获取数据后成功后，不会进行UI绑定，会移除自己
         */
        void onRequestError();

        /**
         * 数据发生了更新，焦点请求成功
         * 仅仅通知焦点请求成功，并不传递到View
         */
        void onRequestSuccess(int index);

        /**
         * 如果自动请求焦点的View，网络分发获取到数据，正在更新UI时
         */
        void beforeRequestFocus(int index);
    }

    /**
     * Convenience constructor with no attributes; it delegates down to the three-argument form
     * with a default style of 0.
     */
    public AutoBlockTypeV2(@NonNull Context context, LifecycleStoreHolder storeHolder, BlockBuilderV2 builder) {
        this(context, null, storeHolder, builder);
    }

    public AutoBlockTypeV2(@NonNull Context context, @Nullable AttributeSet attrs, LifecycleStoreHolder storeHolder, BlockBuilderV2 builder) {
        this(context, attrs, 0, storeHolder, builder);
    }

    /**
     * Registering as a lifecycle observer here means the owner must already exist when the view is
     * constructed; onDestroy removes the registration again.
     */
    public AutoBlockTypeV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, LifecycleStoreHolder storeHolder, BlockBuilderV2 builder) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mAppLifeCycle = storeHolder;
        mBlockBuilder = builder;
        mAppLifeCycle.getLifecycleOwner().getLifecycle().addObserver(this);
        initialize(attrs, defStyleAttr);
    }

    /**
     * Unwraps a view-model result into the payload and its extend map, which onResult reads for
     * the url and the insertion index.
     */
    private void onDetailResult(SmartThemeDetailViewModel.Result result) {
        onResult(result.getResult(), result.getExtend());
    }
    /**
     * Builds the URL for isAI "14" blocks: it fills the {appKey} and {channelCode} placeholders in
     * place, then appends encoded version and provinceCode query parameters. For example, a
     * template ending in list?k={appKey} becomes list?k=<app key>&version=<version
     * name>&provinceCode=<province code>.
     */
    private String buildFinalUrlWithUri(String url) {
        String appKey = Libs.get().getAppKey();
        String channelCode = Libs.get().getChannelId();
        String versionName = SystemUtils.getVersionName(mContext);
        String provinceCode = CityCodeManager.getProvinceCodeOrEmpty();

        url = url.replace("{appKey}", appKey)
                .replace("{channelCode}", channelCode);

        // Uri.Builder is used here, so unlike translateDataUrl the new parameters are encoded and
        // the separator between ? and & is chosen for us.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("version", versionName)
                .appendQueryParameter("provinceCode", provinceCode);
        return builder.build().toString();
    }

    /**
     * A null result or null payload is treated as a failure. Otherwise the result is applied only
     * when its extend map carries the block_id of the current page, because one view model can
     * publish results that belong to another block.
     */
    private void onDetailData(SmartThemeDetailViewModel.Result result) {
        if (result == null || result.getResult() == null) {
            removeSelf();
            return;
        }

        //如果请求的参数相同， 仅更新对应的Block
        if (result != null && mPage != null) {
            if (result.getExtend() != null) {
                if (TextUtils.equals((CharSequence) result.getExtend().get("block_id"), mPage.getBlockId())) {
                    // Posted to the main thread because onResult adds views and changes
                    // visibility.
                    MainThreadPoster.getInstance().post(() -> onDetailResult(result));
                }
            }
        }
    }

    /**
     * 是否需要自动请求焦点
     * 使用post放置在UI布局之后进行焦点的请求
     */
    private void checkAutoRequestFocus() {
        // Runs only after setAutoRequestFocus has armed the flag. Posting onto the item view
        // delays the focus request until the newly added views have been laid out.
        if (this.mAutoRequestFocus) {
            mHolder.itemView.post(() -> focusItemView());
        }
    }

    private void onDetailError(SmartThemeDetailViewModel.ErrorBean bean) {
        removeSelf();
    }

    /**
     * Does not detach the view itself: it only sets mRemoved and notifies the listener, which is
     * then responsible for dropping the block.
     */
    private void removeSelf() {
        mRemoved = true;
        if (mOnDataError != null) {
            mOnDataError.onRequestError();
        }
    }

    /**
     * 自动焦点的View请求焦点
     *
     * @see MainPageView#requestDefaultFocus()
     */
    private void focusItemView() {
        View view = mHolder.itemView;
        requestTargetFocusView(view);
    }

    /**
     * Focus order: first a descendant tagged "custom" that is a MainPageView, otherwise the cell
     * tagged by updateViewProperties. If neither accepts focus, or the tag is not a String,
     * success is still reported and the item view itself takes focus.
     */
    private void requestTargetFocusView(View view) {
        Object object = view.getTag();
        if (object instanceof String) {
            String key = (String) object;
            // Drops a seven-character prefix from the layout code tag. For a tag such as
            // layout_218 this leaves 218, and the lookup below then searches for cell_218_1. A tag
            // shorter than seven characters throws StringIndexOutOfBoundsException.
            key = key.substring(7);
            View tempView = view.findViewWithTag("custom");
            if (mOnDataError != null) {
                // Called before any focus attempt, whether the attempt succeeds or not.
                mOnDataError.beforeRequestFocus(mPosition);
            }
            if (tempView instanceof MainPageView) {
                MainPageView pageView = (MainPageView) tempView;
                // A MainPageView chooses its own default child. When it refuses, control falls
                // through to the fallback at the end, which focuses the item view.
                if (pageView.requestDefaultFocus()) {
                    if (mOnDataError != null) {
                        mOnDataError.onRequestSuccess(mPosition);
                    }
                    return;
                }
            } else {
                // 有一个 key 为ai_218_1 的根节点下面放置一个tag值为 cell_218_1 的视图
                View v = view.findViewWithTag("cell_" + key + "_1");
                if (v != null) {
                    if (v instanceof MainPageView) {
                        MainPageView pageView = (MainPageView) v;
                        if (pageView.requestDefaultFocus()) {
                            if (mOnDataError != null) {
                                mOnDataError.onRequestSuccess(mPosition);
                            }
                            return;
                        }
                    } else if (v.requestFocus()) {
                        if (mOnDataError != null) {
                            mOnDataError.onRequestSuccess(mPosition);
                        }
                        return;
                    }
                }
            }
        }

        if (mOnDataError != null) {
            mOnDataError.onRequestSuccess(mPosition);
        }
        view.requestFocus();
    }

    /**
     * Arms automatic focus and installs the listener. If the block has already failed, the
     * listener hears the error at once. If a holder is already bound, focus is tried right away;
     * otherwise checkAutoRequestFocus tries it when data arrives.
     */
    public void setAutoRequestFocus(@Nullable OnDataError onDataError) {
        mAutoRequestFocus = true;
        mOnDataError = onDataError;
        if (mRemoved) {
            if (onDataError != null) {
                onDataError.onRequestError();
            }
        } else {
            RecyclerView.ViewHolder holder = mHolder;
            if (holder != null) {
                View itemView = holder.itemView;
                if (itemView != null) {
                    requestTargetFocusView(itemView);
                }
            }
        }
    }

    /**
     * Binds a page to this block. A null page counts as a failure. An empty program list leaves
     * the block untouched and hidden. Only the first program's data URL is used, and the request
     * is skipped when the rewritten URL matches the one stored in the auto_block_tag_id tag, so
     * rebinding the same content does not reload it.
     */
    public void build(Page page, PageConfig config, int position, boolean userVisibleHint, HashMap<?, ?> extra) {
        mPosition = position;
        if (page == null) {
            removeSelf();
            return;
        }
        // View models are keyed by block id. Different blocks get separate models, while a
        // recycled view rebound to the same block keeps its model.
        SmartThemeDetailViewModel viewModel = ViewModelHolder.getViewModelByKey(mAppLifeCycle.getViewModelStore(),
                page.getBlockId(), SmartThemeDetailViewModel.class);
        // When the model changes, the observers move to the new model, so results from the
        // previous block no longer reach this view.
        if (viewModel != mViewModel) {
            if (mViewModel != null) {
                mViewModel.getPlayLiveData().removeObserver(mPlayObserver);
                mViewModel.getError().removeObserver(mErrorObserver);
            }
            mViewModel = viewModel;
            mViewModel.getPlayLiveData().observe(mAppLifeCycle.getLifecycleOwner(), mPlayObserver);
            mViewModel.getError().observe(mAppLifeCycle.getLifecycleOwner(), mErrorObserver);
        }

        mUserVisibleHint = userVisibleHint;

        TvLogHelper.d(TAG, "page: = " + page.toString());
        List<Program> list = page.getPrograms();
        if (list != null && list.size() != 0) {
            String dataUrl = "";
            cctvUrl = "";
            // isAI selects how the URL is built. "1", "7" and any other value go through
            // translateDataUrl. "4" stores the URL in cctvUrl and leaves dataUrl empty, so no
            // view-model request is made. "14" uses buildFinalUrlWithUri and only does so when the
            // first program and its URL are non-null.
            if (TextUtils.equals("1", page.isAI())) {
                dataUrl = list.get(0).getDataUrl();
                dataUrl = translateDataUrl(page, dataUrl, page.isAI());
            } else if (TextUtils.equals("4", page.isAI())) {
                TvLogHelper.d(TAG, "build: ");
                cctvUrl = translateDataUrl(page, list.get(0).getDataUrl(), page.isAI());
            } else if (TextUtils.equals("7", page.isAI())) {
                dataUrl = list.get(0).getDataUrl();
                dataUrl = translateDataUrl(page, dataUrl, page.isAI());
            } else if (TextUtils.equals("14", page.isAI())) {
                if (list.get(0) != null && list.get(0).getDataUrl() != null) {
                    dataUrl = list.get(0).getDataUrl();
                    dataUrl = buildFinalUrlWithUri(dataUrl);
                }
            } else {
                dataUrl = list.get(0).getDataUrl();
                dataUrl = translateDataUrl(page, dataUrl, page.isAI());
            }

            TvLogHelper.error(TAG, "build: url = " + dataUrl);
            // The tag records what this view last loaded. CCTV special blocks store a fixed marker
            // rather than a URL, so once one is bound, any later CCTV bind of this view returns
            // here without reloading.
            Object object = getTag(R.id.auto_block_tag_id);
            if (object instanceof String) {
                if (TextUtils.equals("4", page.isAI())) {
                    if (TextUtils.equals("CCTVSpecialView", ((String) object))) {
                        TvLogHelper.d(TAG, "build:return ");
                        return;
                    }
                } else if (TextUtils.equals(dataUrl, ((String) object))) {
                    return;
                }
            }

            // The old holder is recycled and all children removed before the new page is stored,
            // so onResult always builds a fresh holder for new content.
            if (mHolder != null) {
                mHolder.onViewRecycled();
                mHolder = null;
            }
            if (getChildCount() > 0) {
                removeAllViews();
            }

            mPage = page;
            mPageConfig = config;
            if (TextUtils.equals("4", page.isAI())) {
                setTag(R.id.auto_block_tag_id, "CCTVSpecialView");
                getCCTVSpecial(0, false, cctvUrl);
            } else {
                setTag(R.id.auto_block_tag_id, dataUrl);
            }

            // Nothing is requested when dataUrl is empty, which covers the isAI "4" path and a
            // "14" page with no URL. The block then stays hidden unless the CCTV path fills it.
            if (!TextUtils.isEmpty(dataUrl)) { //只有dataUrl不为空的情况下才请求
                HashMap<String, String> params = new HashMap<>();
                params.put("url", dataUrl);
                params.put("isAi", page.isAI());
                params.put("block_type", page.getBlockType());
                // block_id is the key onDetailData compares against the current page when a result
                // comes back.
                params.put("block_id", page.getBlockId());

                // Index "0" is parsed back in onResult as the child position at which the holder
                // view is inserted.
                params.put("index", Integer.toString(0));

                mViewModel.setParams(ScopedCache.keyOf(mContext), page.isAI(), page.getBlockType(), page.getBlockId(), page.getAiStyle());
                mViewModel.requestData(dataUrl, params);
            }
        }
    }


    /**
     * Runs when the shared lifecycle owner is destroyed: it stops observing and drops this block's
     * entry from the context-scoped cache.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        mAppLifeCycle.getLifecycleOwner().getLifecycle().removeObserver(this);
        if (mPage != null) {
            ScopedCache.removeValueByContext(getContext(), mPage.getBlockId());
        }
    }

    /**
     * Derives the holder type from the number after the first underscore in the layout code;
     * layout_218, for example, gives 218. An empty code, a code without an underscore, or a
     * non-numeric part keeps the default of 8, since the parse exception is caught.
     */
    protected UniversalViewHolderV2 createViewHolder(ViewGroup parent, BlockBuilderV2 builder, String layoutCode) {
        int layoutType = 8;
        try {
            if (!TextUtils.isEmpty(layoutCode)) {
                String[] layout = layoutCode.split("_");
                if (layout.length >= 2) {
                    layoutType = Integer.parseInt(layout[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UniversalViewHolderV2 holder = builder.onCreateListViewHolder(parent, layoutType);
        return holder;
    }

    @Override
    public void destroy() {
        TvLogHelper.d(TAG, "destroy()");
        if (mBlockBuilder != null) {
            mBlockBuilder.destroy();
            mBlockBuilder = null;
        }

        if (mHolder != null) {
            mHolder.onViewRecycled();
            mHolder = null;
        }

        removeAllViews();
    }

    /**
     * Only blockType "8" URLs are changed; every other type is returned unchanged. Parameters are
     * appended with a leading & without encoding, so the incoming URL must already contain a query
     * string.
     */
    private String translateDataUrl(Page page, String dataUrl, String aiStatus) {
        //仅对blockType为8的区块追加请求参数
        if ("8".equals(page.getBlockType())) {
            // The scene type is recorded for every isAI value except "7".
            if (!TextUtils.equals(aiStatus, "7")) {
                putSceneType(page);
            }

            StringBuilder builder = new StringBuilder(dataUrl);
            // When this boot-guide value is "1", the uuid and userid parameters in the isAI "1"
            // branch are sent empty.
            String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID");
            TvLogHelper.d("ContainId", "translateDataUrl: containId = " + containId);
            if ("1".equals(aiStatus)) {
                builder.append("&version=");
                builder.append(VersionUtils.getVersion(getContext()));
                builder.append("&uuid=");
                builder.append("1".equals(containId) ? "" : StorageManager.getConfig().getString(Constant.UUID_KEY, ""));
                builder.append("&appKey=");
                builder.append(Libs.get().getAppKey());
                builder.append("&channelCode=");
                builder.append(Libs.get().getChannelId());
                builder.append("&field=");
                builder.append("");
                builder.append("&userid=");
                builder.append("1".equals(containId) ? "" : StorageManager.getEditor().getUserId());
                builder.append("&versionCode=");
                builder.append(SystemUtils.getVersionCode(Libs.get().getContext()));
                builder.append("&provinceCode=");
                builder.append(CityCodeManager.getProvinceCodeOrEmpty());
                builder.append("&cityCode=");
                builder.append(CityCodeManager.getCityCodeOrEmpty());
                builder.append("&isRecommend=");
                // Appends the text true when the stored set_recommend value is 0, which is also
                // the default when nothing is stored, and false for any other value.
                builder.append(StorageManager.getConfig().getInt("set_recommend", 0) == 0);
            } else if ("4".equals(aiStatus)) {
                builder.append("&appKey=");
                builder.append(Libs.get().getAppKey());
                builder.append("&channelCode=");
                builder.append(Libs.get().getChannelId());
                builder.append("&version=");
                builder.append(VersionUtils.getVersion(getContext()));
                builder.append("&uuid=");
                builder.append(StorageManager.getConfig().getString(Constant.UUID_KEY, ""));
                // CCTV special URLs get fixed customContentType and isRecommend values in addition
                // to the identity parameters.
                builder.append("&customContentType=TC&isRecommend=true");
            } else if ("7".equals(aiStatus)) {
                builder.append("&channelCode=");
                builder.append(Libs.get().getChannelId());
                builder.append("&version=");
                builder.append(VersionUtils.getVersion(getContext()));
                builder.append("&userid=");
                builder.append(StorageManager.getEditor().getUserId());
                builder.append("&versionCode=");
                builder.append(SystemUtils.getVersionCode(Libs.get().getContext()));
                builder.append("&provinceCode=");
                builder.append(CityCodeManager.getProvinceCodeOrEmpty());
                builder.append("&cityCode=");
                builder.append(CityCodeManager.getCityCodeOrEmpty());
                builder.append("&uuid=");
                builder.append(Constant.UUID);
            } else {
                builder.append("&appKey=");
                builder.append(Libs.get().getAppKey());
                builder.append("&channelCode=");
                builder.append(Libs.get().getChannelId());
                builder.append("&version=");
                builder.append(VersionUtils.getVersion(getContext()));
                builder.append("&userid=");
                builder.append(StorageManager.getEditor().getUserId());
                builder.append("&versionCode=");
                builder.append(SystemUtils.getVersionCode(Libs.get().getContext()));
                builder.append("&provinceCode=");
                builder.append(CityCodeManager.getProvinceCodeOrEmpty());
                builder.append("&cityCode=");
                builder.append(CityCodeManager.getCityCodeOrEmpty());
            }
            String url = builder.toString();
            return url;
        } else {
            return dataUrl;
        }
    }

    /**
     * Only records the scene when the context is an XBaseActivity, because the current page name
     * comes from that activity.
     */
    private void putSceneType(Page page) {
        if (getContext() instanceof XBaseActivity) {
            String currentPage = ((XBaseActivity) getContext()).getCurrentPage();

            TvLogHelper.d(TAG, "currentPage = " + currentPage);
            SensorUtilsKt.recordSceneType(getContext(), currentPage, page, TAG);
        }
    }

    /* ----------------   解析一个通用的Bean    ---------------- */
    private boolean parseData(UniversalViewHolderV2 holder, SensorAutoData sensorResult, HashMap<?, ?> extra) {
        return holder.update(sensorResult, mPage, mPageConfig, mUserVisibleHint, mAppLifeCycle, extra);
    }

    private boolean parseData(UniversalViewHolderV2 holder, AutoBlock autoBlock, HashMap<?, ?> extra) {
        return holder.update(autoBlock, mPage, mPageConfig, mUserVisibleHint, mAppLifeCycle, extra);
    }

    private boolean parseData(UniversalViewHolderV2 holder, AutoSuggest autoSuggest, HashMap<?, ?> extra) {
        return holder.update(autoSuggest, mPage, mPageConfig, mUserVisibleHint, mAppLifeCycle, extra);
    }

    private boolean parseData(UniversalViewHolderV2 holder, AutoThemeSuggest autoThemeSuggest, HashMap<?, ?> extra) {
        return holder.update(autoThemeSuggest, mPage, mPageConfig, mUserVisibleHint, mAppLifeCycle, extra);
    }

    private boolean parseData(UniversalViewHolderV2 holder, ReservationDataBean reservationDataBean, HashMap<?, ?> extra) {
        return holder.update(reservationDataBean, mPage, mPageConfig, mUserVisibleHint, mAppLifeCycle, extra);
    }

    private boolean parseData(UniversalViewHolderV2 holder, List<TencentSubContent> cctvlist, HashMap<?, ?> extra) {
        return holder.update(cctvlist, mPage, mPageConfig, mUserVisibleHint, mAppLifeCycle, extra);
    }
    /* ----------------   解析一个通用的Bean    ---------------- */

    /* ----------------   接口回调    ---------------- */
    private ReportCallback mCCTVSpecialBlockTypePersenterK;

    /**
     * 获取专题数据
     */
    private void getCCTVSpecial(int position, boolean refresh, String cctvUrl) {
        // Reports with the stored UUID as the auth key; the presenter answers through
        // getProgramSuccess.
        if (mCCTVSpecialBlockTypePersenterK == null) {
            mCCTVSpecialBlockTypePersenterK = new CCTVSpecialBlockTypePersenterK(this);
        }
        String authKey = StorageManager.getConfig().getString(Constant.UUID_KEY, "");
        mCCTVSpecialBlockTypePersenterK.onReport(authKey, position, refresh, cctvUrl);
    }

    public void onError(@NonNull String errorCode, @Nullable String message) {
        removeSelf();
    }

    /**
     * Reads the optional url and index from extra, where a missing index means append at the end;
     * an index that is not numeric throws. Each known payload type needs non-empty data and a
     * builder. The holder is created once and reused afterwards, and isExists prevents adding its
     * view a second time. A failed update or empty data calls removeSelf, while payloads of any
     * other type are ignored.
     */
    public void onResult(@NonNull Object result, @Nullable HashMap<?, ?> extra) {
        String url = "";
        int position = -1;
        if (extra != null) {
            if (extra.containsKey("url")) {
                url = (String) extra.get("url");
            }
            if (extra.containsKey("index")) {
                position = Integer.parseInt((String) extra.get("index"));
            }
        }
        // mPage is non-null here because onDetailData only forwards a result after checking that a
        // page is bound.
        String layoutCode = mPage.getLayoutCode();
        // 是否已存在ViewHolder
        boolean isExists = false;
        //AutoBlock 推荐布局
        if (result instanceof AutoBlock) {
            AutoBlock autoBlock = (AutoBlock) result;
            if (autoBlock.getRows() != null && autoBlock.getRows().size() > 0) {
                if (mBlockBuilder != null) {
                    if (mHolder == null) {
                        mHolder = createViewHolder(this, mBlockBuilder, layoutCode);
                    } else {
                        isExists = true;
                    }
                    updateViewProperties();
                    // For AutoBlock, visibility and the focus check run after every successful
                    // update, not only after the first insertion.
                    if (parseData(mHolder, autoBlock, extra)) {
                        if (!isExists) {
                            if (position != -1) {
                                addView(mHolder.itemView, position);
                            } else {
                                addView(mHolder.itemView);
                            }
                        }
                        setVisibility(VISIBLE);
                        checkAutoRequestFocus();
                    } else {
                        removeSelf();
                    }
                    return;
                }
            }
            removeSelf();
        }

        //SensorAutoData 大数据
        else if(result instanceof SensorAutoData){
            TvLogHelper.error("AutoBlockTypeV2", "onResult: layoutCode = " + mPage.getLayoutCode() + " ,sensorResult"  + result);
            SensorAutoData sensorResult = (SensorAutoData) result;
            if (sensorResult.getData() != null && sensorResult.getData().size() > 0) {
                if (mBlockBuilder != null) {
                    if (mHolder == null) {
                        mHolder = createViewHolder(this, mBlockBuilder, layoutCode);
                    } else {
                        isExists = true;
                    }
                    updateViewProperties();
                    // The SensorAutoData branch never calls checkAutoRequestFocus, so automatic
                    // focus is not attempted for this payload type.
                    if (parseData(mHolder, sensorResult, extra)) {
                        if (!isExists) {
                            if (position != -1) {
                                addView(mHolder.itemView, position);
                            } else {
                                addView(mHolder.itemView);
                            }
                        }
                        setVisibility(VISIBLE);
                    } else {
                        removeSelf();
                    }
                    return;
                }
            }
            removeSelf();
        }

        else if (result instanceof AutoSuggest) {
            AutoSuggest autoSuggest = (AutoSuggest) result;
            if (autoSuggest.getData() != null && autoSuggest.getData().size() > 0) {
                if (mBlockBuilder != null) {
                    if (mHolder == null) {
                        mHolder = createViewHolder(this, mBlockBuilder, layoutCode);
                    } else {
                        isExists = true;
                    }
                    updateViewProperties();
                    // In this branch and the two that follow, visibility and focus are only set
                    // when the view is first added; updates to an existing holder just rebind it.
                    if (parseData(mHolder, autoSuggest, extra)) {
                        if (!isExists) {
                            if (position != -1) {
                                addView(mHolder.itemView, position);
                            } else {
                                addView(mHolder.itemView);
                            }
                            checkAutoRequestFocus();
                            setVisibility(VISIBLE);
                        }
                    } else {
                        removeSelf();
                    }
                    return;
                }
            }
            removeSelf();
        }

        //专题
        else if (result instanceof AutoThemeSuggest) {
            AutoThemeSuggest autoThemeSuggest = (AutoThemeSuggest) result;
            if (autoThemeSuggest.getData() != null && autoThemeSuggest.getData().size() > 0) {
                    if (mBlockBuilder != null) {
                        if (mHolder == null) {
                            mHolder = createViewHolder(this, mBlockBuilder, layoutCode);
                        } else {
                            isExists = true;
                        }
                        updateViewProperties();
                        if (parseData(mHolder, autoThemeSuggest, extra)) {
                            if (!isExists) {
                                if (position != -1) {
                                    addView(mHolder.itemView, position);
                                } else {
                                    addView(mHolder.itemView);
                                }
                                setVisibility(VISIBLE);
                                checkAutoRequestFocus();
                            }
                        } else {
                            removeSelf();
                        }
                        return;
                }
            }
            removeSelf();
        }

        //预约回看
        else if (result instanceof ReservationDataBean) {
            ReservationDataBean bean = (ReservationDataBean) result;
            if (bean.getData() != null && !bean.getData().isEmpty()) {
                if (mBlockBuilder != null) {
                    if (mHolder == null) {
                        mHolder = createViewHolder(this, mBlockBuilder, layoutCode);
                    } else {
                        isExists = true;
                    }
                    updateViewProperties();
                    if (parseData(mHolder, bean, extra)) {
                        if (!isExists) {
                            if (position != -1) {
                                addView(mHolder.itemView, position);
                            } else {
                                addView(mHolder.itemView);
                            }
                            setVisibility(VISIBLE);
                            checkAutoRequestFocus();
                        }
                    } else {
                        removeSelf();
                    }
                    return;
                }
            }
            removeSelf();
        }


    }

    @Override
    public void fail() {

    }

    @Override
    public void getProgramSuccess(@Nullable CCTVSpecialEntity cctvSpecialEntity, int position, boolean refresh, List<TencentSubContent> cctvlist) {
        if (TextUtils.equals(mPage.isAI(), "4") && cctvSpecialEntity != null) {
            UserProgramEntity userProgramEntity = cctvSpecialEntity.getData();
            TvLogHelper.d(TAG, "getProgramSuccess: " + cctvlist.size());
            boolean isNeedToUpdate = false;
            if (userProgramEntity != null) {
                // Null-aware equality: two null times count as equal, and so does a null stored
                // value paired with a null server value.
                isNeedToUpdate = !(updateTime == null ? updateTime == userProgramEntity.getUpdateTime() : updateTime.equals(userProgramEntity.getUpdateTime()));
                TvLogHelper.d(TAG, "getProgramSuccess: updateTime:" + updateTime + ",userProgramEntity.getUpdateTime():" + userProgramEntity.getUpdateTime() + ",isNeedToUpdate:" + isNeedToUpdate);
                updateTime = userProgramEntity.getUpdateTime();
                Constant.CCTVSYNTIME = updateTime;
            }
            if (refresh) {
                if (isNeedToUpdate) {
                    // A refresh only rebinds when the time changed. It also relies on mHolder
                    // already existing from an earlier non-refresh load.
                    parseData(mHolder, cctvlist, null);
                }
            } else {
                if (cctvlist.size() > 0 && mBlockBuilder != null) {
                    // The first-load path always creates a new holder; any holder that existed
                    // before is not checked or reused here.
                    mHolder = createViewHolder(this, mBlockBuilder,
                            mPage.getLayoutCode());
                    updateViewProperties();
                    if (parseData(mHolder, cctvlist, null)) {
                        if (position != -1) {
                            addView(mHolder.itemView, position);
                        } else {
                            addView(mHolder.itemView);
                        }
                        setVisibility(VISIBLE);
                    } else {
                        removeSelf();
                    }
                } else {
                    removeSelf();
                }
            }
        }
    }
    /* ----------------   接口回调    ---------------- */
    //加载布局

    private void initialize(AttributeSet attrs, int defStyleAttr) {
        // The block starts GONE and only one of the onResult or getProgramSuccess branches makes
        // it visible. RecyclerView.LayoutParams let it sit directly inside a RecyclerView.
        setOrientation(LinearLayout.VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
        setVisibility(GONE);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes on each attach and unsubscribes in onDetachedFromWindow, so only attached
        // blocks react to update_cctvspecial events.
        versionUpFaildObservable = RxBus.getInstance().observe("update_cctvspecial");
        mDisposable = versionUpFaildObservable.observeOn(AndroidSchedulers.mainThread()).
                subscribe(s -> {
                    // Exceptions are caught inside onNext so one bad event does not end the RxJava
                    // subscription.
                    try {
                        onCctvPause(s);
                    } catch (Exception e) {
                        TvLogHelper.error(TAG, "onCctvPause: " + e);
                    }
                }, throwable -> {
                    TvLogHelper.error(TAG, "update_cctvspecial: " + throwable);
                });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing and unregistering both happen here, so a later attach starts from a fresh
        // subscription.
        if (mDisposable != null && !(mDisposable
                .isDisposed())) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (versionUpFaildObservable != null) {
            RxBus.getInstance().unregister("update_cctvspecial", versionUpFaildObservable);
            versionUpFaildObservable = null;
        }
    }


    /**
     * Tags the holder view with the layout code and the list child with cell_<id>_1, which are the
     * tags requestTargetFocusView searches for. A code without an underscore, or a layout_list
     * view that is not an EightBlock, throws; the catch block swallows that and leaves the child
     * without the cell tag.
     */
    private void updateViewProperties() {
        try {
            mHolder.itemView.setTag(mPage.getLayoutCode());
            FrameLayout childView = (EightBlock) mHolder.itemView.findViewById(R.id.layout_list);

            if (childView != null) {
                String layoutCode = mPage.getLayoutCode();
                if (!TextUtils.isEmpty(layoutCode)) {
                    String idTemp = layoutCode.split("_")[1];
                    childView.setTag("cell_" + idTemp + "_" + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通知央视数据刷新
    private void onCctvPause(String data) throws Exception {
        // Reacts only to the cctv_onpause payload. It rebinds when the global sync time differs
        // from the time this block last saw, then adopts that time so the same change is not
        // applied twice.
        if (!TextUtils.isEmpty(data) && "cctv_onpause".equals(data)) {
            TvLogHelper.d(TAG, "accept: " + updateTime + ",Constant.CCTVSYNTIME:" + Constant.CCTVSYNTIME);
            if (!TextUtils.isEmpty(updateTime) && !updateTime.equals(Constant.CCTVSYNTIME)) {
                if (TextUtils.equals("4", mPage.isAI()) && mHolder != null) {
                    updateTime = Constant.CCTVSYNTIME;
                    // Passes a new ArrayList built from Constant.cctvlist, so the holder gets its
                    // own list rather than the shared one.
                    ArrayList arrayLisst = new ArrayList(Constant.cctvlist);
                    parseData(mHolder, arrayLisst, null);
                }
            }
        }
    }
}
