/*
 * Shows one horizontal row of poster cells on a TV page, using a LeanHorizontalGridView driven by
 * the inner EightAdapter, and reports focus, click, exposure and ad events to the sensor SDK. Each
 * setData overload and setListData configures the adapter, trims its list through
 * PageDataStore.limitData, rebinds, and decides whether the row may scroll; most of them also
 * store the Page in mPageData. Clicks and focus changes start in EightAdapter, pass to this
 * block's onItemClick and onFocusChange (this block is the adapter's listener), and then go to the
 * listener given to setItemListener. Exposure reporting depends on per-item upload flags plus the
 * shared isUpload field, and resetContentViewIsUpload clears both. Optional auto-scroll runs only
 * while the row does not hold focus, and it stops on detach or destroy.
 */
package tv.newtv.cboxtv.v2.widget.block.eight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.request.RequestOptions;
import com.renrofen.MainThreadPoster;
import com.renrofen.ScopedCache;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.ReservationData;
import com.renrofen.cms.bean.ReservationDataBean;
import com.renrofen.cms.bean.Row;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.SeriessubDetail;
import com.renrofen.cms.bean.TVData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.n1.autodata.PageDataStore;
import com.renrofen.log.TvLogHelper;
import com.renrofen.details.SensorDetailSuggest;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libary.components.widget.LinePointView;
import com.renrofen.libs.Constant;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ContentClickTracker;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.plugin.usercenter.BaseUserCenterFragment;
import com.renrofen.plugin.usercenter.UserCenterActivity;
import com.renrofen.plugin.usercenter.view.LoginExtension;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.reservation.ui.main.OrderButtonLayout;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.sensor.login.LoginMsg;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.usercenter.UpdateRemindSucData;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.PageDisplay;
import tv.newtv.cboxtv.RecommendListener;
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents;
import tv.newtv.cboxtv.cms.mainPage.MainPageView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.AbstractBlockBuilder;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2;
import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.v2.widget.block.SpecialAnimationView;
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView;
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener;
import tv.newtv.cboxtv.v2.widget.block.alternateimage.PosterSensorDataUtil;
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

/**
 * The block is its own adapter listener (OnItemListener), so item events come back here before
 * they reach outside listeners. It also listens to global focus changes, which it uses only to
 * pause and resume auto-scroll.
 */
public class EightBlock extends FrameLayout implements MainPageView, OnItemListener, LifecycleObserver, ViewTreeObserver.OnGlobalFocusChangeListener {

    private static final String TAG = "EightBlock";
    private EightAdapter<Object> mAdapter;
    private IBlockBuilder mBlockBuilder;
    private String mBlockTitle;
    private PageConfig mMenuStyle;
    private OnItemListener mOnItemClick;
    private LeanHorizontalGridView mRecycleView;
    /**
     * -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT. The constructor overwrites it with
     * the android:minHeight attribute, which falls back to the same value.
     */
    private int mMinHeight = -2;
    private View mRefreshBtn;
    private String cvId;
    private String themeId;
    private String themeName;
    /**
     * This is the default cell layout. The list_item_layout attribute, setData(Page, int) and the
     * TencentSubContent setData can replace it. The adapter only picks up a new value in
     * initAdapter or setListData, and only holders created after that use it.
     */
    private int mItemLayout = R.layout.item_layout_8;
    private int mBdListLayout = 0;
    private int mHorizontalSpace = 0;
    /**
     * headGap and footGap become the grid's left and right padding in initialized. They default to
     * width_120px when the attributes are absent.
     */
    private int headGap = 0;
    private int footGap = 0;
    /**
     * This is true when the page's isAI() equals "7". It decides whether onItemClick and
     * onItemFocusChange write the real theme id, name and block code into the sensor target or
     * write empty strings.
     */
    private boolean mIsSmartTheme = false;

    @Override
    public void setPageUUID(String layoutCode, String couldID, String pageId) {
    }

    @SuppressLint("RestrictedApi")
    public void setFocusScrollStrategy(int focusScrollStrategy) {
        if (mRecycleView != null) {
            mRecycleView.setFocusScrollStrategy(focusScrollStrategy);
        }
    }

    /**
     * This fires for every focus change in the window. The row starts auto-scrolling whenever
     * focus is outside it and stops as soon as focus enters it. onAttachedToWindow registers it
     * only when mEnableAutoScroll is set.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        setAutoScrollForStartOrStop(!hasFocus());
    }

    /**
     * Binds list items to EightViewHolder and registers itself as the grid's action handle, so
     * grid clicks and focus changes arrive in onItemClick and onItemFocusChange. It reads the
     * outer block's mPageData, mMenuStyle, mExtends, mBlockBuilder and topicPosition directly, and
     * it shares sensorData and isUpload with the block.
     */
    private class EightAdapter<D> extends EightBlockSelectorAdapter<EightViewHolder, D>
            implements GridActionHandle<EightViewHolder, D> {

        private boolean showRecentMsg = true;
        private List<D> mObjects;
        /**
         * This holds the listener given to the constructor. initAdapter passes the EightBlock
         * itself, so this field shadows the block's field of the same name, which holds the
         * outside listener.
         */
        private OnItemListener mOnItemClick;
        /**
         * This is the adapter position of the most recently focused cell.
         * notifySelectedItemChanged uses it to rebind that cell, and the exposure methods use it
         * to choose between reporting the first window of items and reporting only the focused
         * item.
         */
        private int selectedIndex = 0;
        private PageConfig menuStyle = null;
        /**
         * This is the cell tag prefix, for example "cell_008_". onBindViewHolder adds the
         * one-based position to it, and upLoadSensorSuggest checks it for the substring "004" to
         * pick the exposure window size.
         */
        private String mCellCode = "";
        private String titlePosition = "0";
        private int mItemLayout;
        private final RequestOptions options;

        void setMenuStyle(PageConfig config) {
            this.menuStyle = config;
        }

        EightAdapter(OnItemListener onItemClick, AdapterConfig arg) {
            super(false, arg);
            options = new RequestOptions().placeholder(R.drawable.block_poster_folder).error(R.drawable.block_poster_folder);
            this.mOnItemClick = onItemClick;
            this.setGridActionHandle(this);
        }

        /**
         * Only a List replaces the data. A null or non-List argument leaves the current list in
         * place. This method does not notify the grid, so every caller follows it with
         * notifyDataSetChanged.
         */
        void update(Object list) {

            if (list instanceof List) {
                mObjects = (List) list;
            }
        }

        void setShowRecentMsg(boolean show) {
            this.showRecentMsg = show;
        }

        void setTitlePosition(String titlePosition) {
            this.titlePosition = titlePosition;
        }

        public void setItemLayout(int itemLayout) {
            this.mItemLayout = itemLayout;
        }

        public void setCellCode(String cellCode) {
            this.mCellCode = cellCode;
        }

        /**
         * After this call getItemCount returns 0, because mObjects is null.
         */
        public void destroy() {
            mObjects = null;
            mOnItemClick = null;
            menuStyle = null;
        }

        public String getValueWithDef(String key, String def) {
            ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
            if (target != null && target.getValue(key) instanceof String) {
                return (String) target.getValue(key);
            }
            return def;
        }

        @NonNull
        @Override
        public EightViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
            // mItemLayout, mHasTitle and mLifeCycle are read when each holder is created. Changing
            // them later has no effect on holders that already exist.
            View innerView = LayoutInflater.from(parent.getContext())
                    .inflate(mItemLayout, parent, false);
            return new EightViewHolder(innerView, mOnItemClick, mHasTitle, mLifeCycle);
        }

        @Override
        public int getItemCount() {
            return mObjects != null ? mObjects.size() : 0;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Nullable
        @Override
        public List<D> getData() {
            return mObjects;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull EightViewHolder viewHolder, int i) {
            // The position comes from getAdapterPosition rather than the index argument. The tag
            // is the prefix plus the one-based position: with prefix "cell_008_" and f = 0 the tag
            // is "cell_008_1", which is the kind of tag requestDefaultChildFocus searches for.
            int f = viewHolder.getAdapterPosition();
            viewHolder.blockPosterView.setTag(mCellCode + (f + 1));
            final Object objectItem = mObjects.get(f);

            // A null item returns before any view of the holder is touched.
            if (objectItem == null) {
                return;
            }
            // This clears the ad bean that an earlier changeAD may have left on a reused holder.
            // It also gives the holder a fresh PosterItem, so onItemClick does not route the new
            // item's click to an old ad.
            viewHolder.adBeanV2 = null;
            viewHolder.posterItem = new UniversalViewHolderV2.PosterItem();
            if (viewHolder.blockPosterView != null) {
                viewHolder.blockPosterView.setMenuStyle(mMenuStyle);
                viewHolder.blockPosterView.setPage(mPageData, viewHolder.posterItem);
                viewHolder.blockPosterView.setData(objectItem, null);
                if (mObjects != null) {
                    viewHolder.blockPosterView.setPosition(viewHolder.position, mObjects.size());
                }
                // The adapter requests an ad here only when the poster view does not request ads
                // itself. updateData then requests one only for a Program whose isAd() is 1.
                if (!viewHolder.blockPosterView.isRequestAd()) {
                    updateData(objectItem, viewHolder, false);
                }
                // Reports a content-view exposure each time the poster flips to another alternate
                // image. It reports only while this block is focused and the flipped item is still
                // in the current list.
                viewHolder.blockPosterView.setOnAlternateImageFlipperListener(new IOnAlternateImageFlipperListener() {
                    @Override
                    public void onAlternateImageChange(Object blockContent, Object dataSource,
                                                       int index, boolean uploadNow, View currentShowView, Page page) {
                        if (mPageData == null || page == null) {
                            return;
                        }

                        if (mObjects == null || mObjects.size() == 0) {
                            return;
                        }

                        if (blockContent == null || dataSource == null) {
                            return;
                        }

                        // A flip is ignored when its page has a different block id from this
                        // block's page.
                        if (!TextUtils.equals(mPageData.getBlockId(), page.getBlockId())) {
                            return;
                        }
                        if (!hasFocus()) {
                            return;
                        }

                        // indexOf uses equals, so a flip for an item that has since been replaced
                        // gives -1 and is dropped.
                        int position = mObjects.indexOf(blockContent);
                        if (position < 0) {
                            return;
                        }
                        // The alternate image index becomes the sub-position, so each image of a
                        // Program is recorded separately by PosterSensorDataUtil.
                        uploadSensorContentView(blockContent, position, index);
                    }
                });
            }
            // Layout "layout_296" adds an order button and a time line text to each cell. Both
            // branches cast the item to Program, so this layout must be given Program lists.
            if (mPageData != null && TextUtils.equals("layout_296", mPageData.getLayoutCode())) {
                OrderButtonLayout oneClickBtn = viewHolder.itemView.findViewById(R.id.order_button_layout);
                if (TextUtils.equals("1", mPageData.getHasRez())) {
                    if (oneClickBtn != null) {
                        oneClickBtn.setVisibility(VISIBLE);
                        oneClickBtn.setOrderData(objectItem, new OrderButtonLayout.OnOrderItemClickListener() {
                            @Override
                            public void onOrderItemClick(@Nullable View view, boolean performClick) {
                                TvLogHelper.debug(TAG, "performClick = " + performClick);
                                if (performClick) {
                                    EightAdapter<Object> adapter = mAdapter;
                                }
                            }

                            @Override
                            public void onOrderItemFocus(@Nullable View view, boolean hasFocus) {
                                // Focusing an order button updates selectedIndex, so refreshData
                                // rebinds that cell later.
                                EightAdapter.this.selectedIndex = viewHolder.getAdapterPosition();
                            }
                        }, f, mPageData);

                        // INVISIBLE, unlike GONE, keeps the space of the hidden button, so the
                        // placeholder tile keeps the same size as the real cells.
                        if (TextUtils.equals(((Program) objectItem).getL_actionType(), "OPEN_REZ_COLLECTION")) {
                            //预约更多图片占位
                            oneClickBtn.setVisibility(INVISIBLE);
                        }
                    }
                } else {
                    if (oneClickBtn != null) {
                        oneClickBtn.setVisibility(GONE);
                    }
                }
                // The text view is found by tag, not by id. It is filled and shown only when
                // hasReleaseMsg is "1": block type "8" shows getPlayTime(), and every other block
                // type shows the selfPlayTime field. No branch here hides it again.
                TextView timeLineText = viewHolder.itemView.findViewWithTag("timeLineText");
                if (timeLineText != null && TextUtils.equals("1", mPageData.getHasReleaseMsg())) {
                    if (TextUtils.equals("8", mPageData.getBlockType())) {
                        timeLineText.setText(((Program) objectItem).getPlayTime());
                    } else {
                        timeLineText.setText(((Program) objectItem).selfPlayTime);
                    }
                    timeLineText.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public long getItemId(int i) {
            // The item id is the position, so ids move with the items.
            return i;
        }

        @Override
        public int getFocusId() {
            return R.id.focus_container;
        }

        /**
         * A cell whose poster reports block state 1 runs the "更多" tile path and returns. Any other
         * cell first notifies the recommend listener. It then opens the attached ad when there is
         * one, or lets the poster view's override decide, or forwards to mOnItemClick, which is
         * the EightBlock.
         */
        @Override
        public void onItemClick(@NotNull EightViewHolder viewHolder, @Nullable D data) {
            ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
            int blockState = viewHolder.blockPosterView.getBlockState();
            AdBeanV2 adBeanV2 = null;
            if (blockState == 1) {
                // For auto-recommended beans the item's own title is overwritten with "更多" before
                // tracking, so the click event records that label.
                if (data instanceof SensorAutoData.DataBean || data instanceof AutoThemeSuggest.DataBean) {
                    if (data instanceof SensorAutoData.DataBean) {
                        ((SensorAutoData.DataBean) data).title = "更多";
                    } else if (data instanceof AutoThemeSuggest.DataBean) {
                        ((AutoThemeSuggest.DataBean) data).setTitle("更多");
                    }
                    if (target != null) {
                        JSONObject themeJs = new JSONObject();
                        try {
                            // The theme fields come from the sensor target and are added only when
                            // isAI() is "7". Otherwise an empty JSON object is set as the next
                            // sensor parameter. This line dereferences mPageData, so this path
                            // needs page data.
                            if (TextUtils.equals(mPageData.isAI(), "7")) {
                                themeJs.put("isItemTheme", true);
                                themeJs.put("themeId", target.getValue("themeId", ""));
                                themeJs.put("themeName", target.getValue("themeName", ""));
                                themeJs.put("thBlockCode", target.getValue("thBlockCode", ""));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        target.setNextSensorParam(themeJs);
                    }
                    SensorIntelligentItemLog.trackClickEvent(getContext(), data, String.valueOf(viewHolder.getAdapterPosition() + 1));
                } else if (data instanceof AutoSuggest.DataBean || data instanceof Program || data instanceof Row) {
                    String actionType = "";
                    if (data instanceof AutoSuggest.DataBean) {
                        actionType = ((AutoSuggest.DataBean) data).toProgram().getL_actionType();
                    } else if (data instanceof Program) {
                        actionType = ((Program) data).getL_actionType();
                    } else if (data instanceof Row) {
                        actionType = "";
                    }
                    // The lambda needs an effectively final copy of the action type.
                    String finalActionType = actionType;
                    SensorTrackerHelper.track(getContext(), () -> {
                        AbstractSensorPageClick sensorPageClick = new ContentClickTracker();
                        sensorPageClick.setSubstanceId("");
                        sensorPageClick.setSubstanceName("更多");
                        sensorPageClick.setContentType("");
                        sensorPageClick.setActionType(finalActionType);
                        return sensorPageClick;
                    });
                }
                // With extends present, the tile jumps to the smart theme detail screen.
                // select_position is the last index: with 9 items it is "8". The url, isAi and
                // block_type values of mExtends are cast to String, so they must be strings or
                // null.
                if (mExtends != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("contentUUID", (String) mExtends.get("url"));
                    hashMap.put("isAi", (String) mExtends.get("isAi"));
                    hashMap.put("block_type", (String) mExtends.get("block_type"));
                    hashMap.put("theme_color", mMenuStyle != null ? mMenuStyle.getThemeColorValue() : "");
                    hashMap.put("theme_name", mMenuStyle != null ? mMenuStyle.getThemeNameValue() : "");
                    hashMap.put("actionType", "OPEN_SMART_THEME_DETAIL");
                    hashMap.put("store_code", ScopedCache.keyOf(getContext()));
                    hashMap.put("block_title", mPageData != null ? mPageData.getBlockTitle() : "");
                    hashMap.put("block_id", mPageData != null ? mPageData.getBlockId() : "");
                    hashMap.put("aiStyle", mPageData != null ? mPageData.getAiStyle() : "");
                    hashMap.put("contentType", "SMART_THEME");
                    hashMap.put("select_position", String.valueOf(getItemCount() - 1));
                    JumpScreenUtils.jump(hashMap);
                }
                // The tile path ends here, so it never reaches the ad handling or the listener
                // forwarding below.
                return;
            }
            // On click, the recommend listener is told through onItemFocused, together with the
            // current adapter position.
            if (mRecommendExitListener != null) {
                mRecommendExitListener.onItemFocused(data, viewHolder.getAdapterPosition());
            }

            // An ad bean attached by changeAD takes priority over the one carried by the
            // PosterItem.
            if (viewHolder.adBeanV2 != null) {
                adBeanV2 = viewHolder.adBeanV2;
            } else if (viewHolder.posterItem != null) {
                adBeanV2 = viewHolder.posterItem.adBean;
            }
            // Only the first desk ad space is used. Its eventContent JSON is parsed into a Program
            // and forwarded. When eventContent is empty the click does nothing.
            if (adBeanV2 != null && adBeanV2.adspaces != null
                    && adBeanV2.adspaces.desk != null
                    && adBeanV2.adspaces.desk.size() > 0) {
                AdBeanV2.AdspacesItem item = adBeanV2.adspaces.desk.get(0);
                if (item != null && !TextUtils.isEmpty(item.eventContent)) {
                    Program program = JsonUtil.fromJson(item.eventContent, Program.class);
                    mOnItemClick.onItemClick(program, topicPosition, viewHolder.getAdapterPosition());
                }
            } else {
                // When the poster view overrides the click, the click is handled entirely here and
                // EightBlock.onItemClick is not called.
                if (viewHolder.blockPosterView.overrideBlockClick()) {
                    // Regular content opens through AbstractBlockBuilder.processOpenCell with
                    // false. This happens only when the builder is an AbstractBlockBuilder; with
                    // any other builder the click has no effect.
                    if (((data instanceof Program && !((Program) data).isSmartTheme())
                            || data instanceof AutoSuggest.DataBean || data instanceof Row || data instanceof SeriessubDetail)
                            && mBlockBuilder instanceof AbstractBlockBuilder) {
                        String codeId = "", tacticMsg = "", reportDataMsg = "";
                        if (data instanceof Program) {
                            codeId = ((Program) data).getCellCode();
                            tacticMsg = ((Program) data).getTacticMsg();
                            reportDataMsg = ((Program) data).getReportData();
                        }
                        if (target != null) {
                            // Without a cell code, the recommend position is the one-based index:
                            // adapter position 2 becomes "3".
                            target.putValue("recommendPosition", TextUtils.isEmpty(codeId) ?
                                    (viewHolder.getAdapterPosition() + 1) + "" : codeId);
                            target.putValue("tacticMsg", tacticMsg);
                            target.putValue("dataMsg", reportDataMsg);
                        }
                        ((AbstractBlockBuilder) mBlockBuilder).processOpenCell(mBlockTitle, data, false);
                    } else if (data instanceof SensorAutoData.DataBean
                            || data instanceof AutoThemeSuggest.DataBean || data instanceof TVData) {
                        // -1 means no topic position was given. It is then read from the target's
                        // "topicPosition" value, which defaults to "0". A non-numeric value
                        // throws, the exception is caught, and the position stays -1.
                        if (topicPosition == -1 && target != null) {
                            try {
                                topicPosition = Integer.valueOf(target.getValue("topicPosition", "0"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        SensorDetailSuggest.trackItemSensor(getContext(), data,
                                String.valueOf(viewHolder.getAdapterPosition() + 1), topicPosition,
                                true, mPageData, themeId, themeName, thBlockCode, null);
                    }
                } else {
                    // This forwards to EightBlock.onItemClick, which performs the builder actions
                    // and then calls the outside listener.
                    mOnItemClick.onItemClick(data, topicPosition, viewHolder.getAdapterPosition());
                }
            }
        }

        private String getCurrentPageType(ISensorTarget target) {
            String currentPageType = "";
            if (getContext() instanceof MainActivity) {
                if (isMine(getContext())) {
                    currentPageType = "我的页";
                } else {
                    currentPageType = "推荐位";
                }
            } else if (getContext() instanceof SpecialActivity) {
                currentPageType = "专题页";
            } else if (getContext() instanceof SearchActivity) {
                currentPageType = "搜索";
            } else if (getContext() instanceof UserCenterActivity) {
                currentPageType = "我的页";
            }
            if (target != null) {
                target.putValue("currentPageType", currentPageType);
            }
            return currentPageType;
        }

        private boolean isMine(Context context) {
            boolean mine = false;
            if (context instanceof MainActivity) {
                if (((MainActivity) context).getCurrentFragment() instanceof BaseUserCenterFragment) {
                    mine = true;
                }
            } else if (context instanceof UserCenterActivity) {
                mine = true;
            }
            return mine;
        }

        /**
         * On every focus change, writes the block's topic, layout and theme values into the sensor
         * target as local and public values. On a gain it also records the recommend position and
         * selectedIndex and schedules an exposure report, and it always ends by forwarding to the
         * block's onFocusChange.
         */
        @Override
        public void onItemFocusChange(@NotNull EightViewHolder viewHolder, boolean hasFocus, @Nullable D data) {
            int pos = viewHolder.getAdapterPosition();
            TvLogHelper.debug(TAG, "onFocusChange: " + pos);

            String topicImg = "";
            if (mPageData != null) {
                topicImg = mPageData.getBlockImg();
            }
            // When the block has no image, its title is used as the topic name.
            topicImg = TextUtils.isEmpty(topicImg) && mPageData != null ?
                    mPageData.getBlockTitle() : topicImg;
            String topicId = mPageData != null ? mPageData.getBlockId() : "";
            String layoutCode = mPageData != null ? mPageData.getLayoutCode() : "";

            ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
            if (target != null) {
                target.putValue("topicID", topicId);
                target.putValue("topicName", topicImg);
                target.putValue("masterplateid", layoutCode);
                target.setPubValue(new SensorDataSdk.PubData("topicID", topicId));
                target.setPubValue(new SensorDataSdk.PubData("topicName", topicImg));
                target.setPubValue(new SensorDataSdk.PubData("masterplateid", layoutCode));

                // This only ever sets the flag to true. The flag stays true until a data setter
                // computes it again.
                if (mPageData != null && TextUtils.equals(mPageData.isAI(), "7")) {
                    mIsSmartTheme = true;
                }

                target.putValue("isItemTheme", mIsSmartTheme);
                target.putValue("themeId", mIsSmartTheme ? themeId : "");
                target.putValue("themeName", mIsSmartTheme ? themeName : "");
                target.putValue("thBlockCode", mIsSmartTheme ? thBlockCode : "");

                if (hasFocus) {
                    String recommendPosition = "", tacticMsg = "", reportDataMsg = "";
                    if (data instanceof Program) {
                        recommendPosition = ((Program) data).getCellCode();
                        tacticMsg = ((Program) data).getTacticMsg();
                        reportDataMsg = ((Program) data).getReportData();
                    }
                    // Without a cell code, the fallback is pos + 1; for example, position 0 is
                    // reported as "1".
                    target.putValue("recommendPosition", TextUtils.isEmpty(recommendPosition) ?
                            pos + 1 + "" : recommendPosition);
                    target.putValue("tacticMsg", tacticMsg);
                    target.putValue("dataMsg", reportDataMsg);
                }
            }

            // The recommend listener receives both focus gains and focus losses.
            if (mRecommendExitListener != null) {
                mRecommendExitListener.onItemSelected(data, pos, hasFocus);
            }
            if (hasFocus) {
                selectedIndex = viewHolder.getAdapterPosition();
                currentSelectedIdx = selectedIndex;
                // Exposure is uploaded on the main thread after this callback, and only when no
                // recommend listener is set.
                if (mRecommendExitListener == null) {
                    EightBlock.this.post(new Runnable() {
                        @Override
                        public void run() {
                            upLoadSensorSuggest(data, mObjects);
                        }
                    });
                }
            }
            // The focus event is always forwarded, whatever the target or data type.
            // EightBlock.onFocusChange then passes it to the outside listener.
            mOnItemClick.onFocusChange(data, viewHolder.getAdapterPosition(), hasFocus);
        }

        /**
         * Requests a desk ad whose position is the block id, an underscore and the item's cell
         * code: block "B1" with cell code "c3" gives "B1_c3", and a null item gives "B1_". On an
         * error or an unusable result it calls updateData with isDefault true, which ends the
         * chain without a second request. Synchronous exceptions are caught and printed.
         */
        private void showPosterByAD(Page data, Program eventItem, EightViewHolder holder) {
            try {
                JSONObject object = new JSONObject();
                String code = "";
                if (eventItem != null) {
                    object.put("id", eventItem.getContentId());
                    object.put("content_type", eventItem.getContentType());
                    code = eventItem.getCellCode();
                }
                TvLogHelper.error(TAG, "contentData=" + object.toString());
                Map<String, String> params = new HashMap<>();
                params.put("contentdata", object.toString());
                AdDispatcher.createRequest()
                        .withAppInfo().withDeviceInfo().withUserInfo().withNetworkInfo().withLocationInfo()
                        .setAdType("desk")
                        .setAdPosition(data.getBlockId() + "_" + code).build()
                        .setExtParams(params)
                        .request(new AdResultListener() {
                            @Override
                            public void onAdError(final String pos, final String errorMsg) {
                                updateData(eventItem, holder, true);
                            }

                            @Override
                            public void onAdResult(final String result) {
                                TvLogHelper.error(TAG, "onAdResult: " + result);
                                // An empty result returns without falling back, so the poster
                                // keeps its current image.
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                AdV2 adObj = (AdV2) AdDispatcher.getInstance().getValue(result, 2);
                                if (adObj != null) {
                                    // changeAD can fire after the holder has been reused for
                                    // another item. It returns unless the holder's position is
                                    // still in range and the item at that position is the same
                                    // object as the requested one.
                                    adObj.setAdListener(new AdV2.ADListener() {
                                        @Override
                                        public void changeAD(AdBeanV2.AdspacesItem item) {
                                            int adPos = holder.getAdapterPosition();
                                            if (mObjects == null || adPos < 0 || adPos >= mObjects.size()
                                                    || (Object) mObjects.get(adPos) != eventItem) {
                                                return;
                                            }
                                            try {
                                                // The ad exposure is uploaded before the image is
                                                // swapped, and a failed upload does not stop the
                                                // swap.
                                                AdDispatcher.getInstance().createUploader(item).onExposure();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The full result is parsed and stored on the holder
                                            // so that onItemClick routes to the ad. The new click
                                            // listener sends the AdBeanV2 to
                                            // EightBlock.onItemClick, which passes it to
                                            // processOpenCellAd.
                                            final AdBeanV2 adBeanV2 = JsonUtil.fromJson(result, AdBeanV2.class);
                                            holder.adBeanV2 = adBeanV2;
                                            holder.blockPosterView.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mOnItemClick.onItemClick(adBeanV2, topicPosition, holder.getAdapterPosition());
                                                }
                                            });
                                            String src = item.filePath;
                                            TvLogHelper.debug(TAG, "changeAD: url:" + src);
                                            ImageLoader.loadImage(new IImageLoader.Builder<android.graphics.drawable.Drawable>(holder.posterView, holder.itemView.getContext(), src)
                                                    .setPlaceHolder(R.drawable.block_poster_folder)
                                                    .setErrorHolder(R.drawable.block_poster_folder)
                                                    .setHasCorner(true));
                                            // The ad corner is brought to the front so that it
                                            // draws above the newly loaded poster.
                                            if (holder.adCorner != null) {
                                                holder.adCorner.bringToFront();
                                                holder.adCorner.setVisibility(VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onTimeChange(int countDown, int totalTime, int duration) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                                    adObj.start();
                                } else {
                                    updateData(eventItem, holder, true);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only a Program whose isAd() is 1 starts an ad request, and only when isDefault is false.
         * The ad callbacks pass true, which prevents a request loop after a failure.
         */
        private void updateData(Object data, EightViewHolder viewHolder, boolean isDefault) {
            if (data != null && data instanceof Program) {
                if (((Program) data).isAd() == 1 && !isDefault) {
                    showPosterByAD(mPageData, (Program) data, viewHolder);
                }
            }
        }

        /**
         * Picks one of two exposure reports for the focused item. Smart-theme Programs,
         * auto-recommended beans and TencentSubContent get item-show reports; other Programs, Row,
         * SeriessubDetail and AutoSuggest beans get content-view reports. Any other type reports
         * nothing.
         */
        private void upLoadSensorSuggest(Object tag, List<D> objects) {
            if ((tag instanceof Program && ((Program) tag).isSmartTheme())
                    || tag instanceof SensorAutoData.DataBean || tag instanceof AutoThemeSuggest.DataBean
                    || tag instanceof TencentSubContent) {
                TvLogHelper.debug("zsyContentView", "uploadContentView: EightBlock cvId1 = " + Constant.itemViewSwitch);
                // The list is kept in the block's sensorData so that resetContentViewIsUpload can
                // clear the upload flags of these items later.
                sensorData = objects;
                Object obj = tag;
                if (tag instanceof Program) {
                    // A smart-theme Program is reported in its converted auto-theme form, and the
                    // page's block id, title and layout code become the theme values.
                    obj = ((Program) tag).convertAutoTheme();
                    mIsSmartTheme = true;
                    if (mPageData != null) {
                        themeId = mPageData.getBlockId();
                        themeName = mPageData.getBlockTitle();
                        thBlockCode = mPageData.getLayoutCode();
                    }

                    ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
                    if (target != null) {
                        target.putValue("isItemTheme", true);
                        target.putValue("themeId", themeId);
                        target.putValue("themeName", themeName);
                        target.putValue("thBlockCode", thBlockCode);

                    }
                }
                // The window size passed on is 2 for TencentSubContent, 3 when the cell prefix
                // contains "004", and 5 otherwise.
                if (tag instanceof TencentSubContent) {
                    upLoadItemShowForCellCode(obj, 2);
                } else if (!TextUtils.isEmpty(mCellCode) && mCellCode.contains("004")) {
                    upLoadItemShowForCellCode(obj, 3);
                } else {
                    upLoadItemShowForCellCode(obj, 5);
                }
            } else if ((tag instanceof Program && !((Program) tag).isSmartTheme())
                    || tag instanceof Row || tag instanceof SeriessubDetail
                    || tag instanceof AutoSuggest.DataBean) {
                TvLogHelper.debug("zsyContentView", "uploadContentView: EightBlock cvId3 = " + Constant.contentViewSwitch);
                sensorData = objects;
                if (!TextUtils.isEmpty(mCellCode) && mCellCode.contains("004")) {
                    upLoadContentViewForCellCode(tag, 3);
                } else {
                    upLoadContentViewForCellCode(tag, 5);
                }
            }
        }

        /**
         * With rowCount 5 and selectedIndex 2, the first call reports items 0 through 5 (six
         * items, since the loop bound is inclusive) and sets isUpload. Later calls inside that
         * window report nothing until isUpload is reset. With selectedIndex 7, only the focused
         * item is reported, at position 7. Exceptions are caught and printed.
         */
        private <T> void upLoadItemShowForCellCode(T tag, int rowCount) {
            try {
                if (selectedIndex <= rowCount && !isUpload) {
                    for (int i = 0; i <= rowCount; i++) {
                        if (i < mObjects.size()) {
                            Object obj = mObjects.get(i) instanceof Program ?
                                    ((Program) mObjects.get(i)).convertAutoTheme() : mObjects.get(i);
                            uploadSensorItemShow(obj, i);
                            isUpload = true;

                        }
                    }
                } else if (selectedIndex > rowCount) {
                    uploadSensorItemShow(tag, selectedIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private <T> void uploadSensorItemShow(T obj, int position) {
            // This local flag is separate from the block's isUpload field. It records whether this
            // particular item still needs reporting, and marking it reported happens in the same
            // step.
            boolean isUpload = false;
            if (obj instanceof TencentSubContent) {
                if (((TencentSubContent) obj).isUpload == 0) {
                    isUpload = true;
                    ((TencentSubContent) obj).isUpload = 1;
                }
            } else if (obj instanceof SensorAutoData.DataBean) {
                if (((SensorAutoData.DataBean) obj).isUpload == 0) {
                    isUpload = true;
                    ((SensorAutoData.DataBean) obj).isUpload = 1;
                }
            } else if (obj instanceof AutoThemeSuggest.DataBean) {
                if (((AutoThemeSuggest.DataBean) obj).isUpload == 0) {
                    isUpload = true;
                    ((AutoThemeSuggest.DataBean) obj).isUpload = 1;
                }
            }
            // Each bean is reported at most once until resetContentViewIsUpload clears its flag.
            // Types without a flag are never reported here.
            if (!isUpload) {
                return;
            }
            ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
            if (target != null) {
                // The special subject id and name are read only for logging. The report itself
                // uses the item, its one-based position and mPageData.
                String sId = target.getValue("specialSubjectID", "");
                String sName = target.getValue("specialSubjectName", "");
                TvLogHelper.debug(TAG, "uploadSensorItemView: sId = " + sId + " ,sName = " + sName);
                SensorIntelligentItemLog.trackItemShowWithPage(getContext(), obj, String.valueOf(position + 1), mPageData);
            }
        }

        /**
         * Works like the item-show version but needs a page with a non-empty program list. It has
         * no isUpload check, because per-item flags in uploadSensorContentView stop duplicates.
         * Exceptions, including a null mObjects, are caught and printed.
         */
        private <T> void upLoadContentViewForCellCode(T tag, int rowCount) {
            try {
                if (mPageData != null && mPageData.getPrograms() != null && mPageData.getPrograms().size() > 0) {
                    if (selectedIndex <= rowCount) {
                        for (int i = 0; i <= rowCount; i++) {
                            if (i < mObjects.size()) {
                                Object obj = mObjects.get(i);
                                // The sub-position is the alternate image index currently shown by
                                // that cell's view.
                                int pos = getCurrentSubProgramIndex(i);
                                uploadSensorContentView(obj, i, pos);
                                isUpload = true;
                            }
                        }
                    } else if (selectedIndex > rowCount) {
                        int pos = getCurrentSubProgramIndex(selectedIndex);
                        uploadSensorContentView(tag, selectedIndex, pos);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stops duplicate content-view reports. Programs are tracked per sub-position through
         * PosterSensorDataUtil, and the other supported types use a single upload flag.
         * Unsupported types return without reporting.
         */
        private <T> void uploadSensorContentView(T obj, int position, int subPosition) {
            boolean supportSubProgram = PosterSensorDataUtil.INSTANCE.supportSubProgram(mPageData, obj);
            if (obj instanceof Program) {
                if (PosterSensorDataUtil.INSTANCE.isUpload((Program) obj, subPosition, supportSubProgram)) {
                    return;
                }
                PosterSensorDataUtil.INSTANCE.setSensorUploaded((Program) obj, subPosition);
            } else if (obj instanceof SeriessubDetail) {
                if (((SeriessubDetail) obj).isUpload() == 0) {
                    ((SeriessubDetail) obj).setUpload(1);
                } else {
                    return;
                }
            } else if (obj instanceof Row) {
                if (((Row) obj).isUpload() == 0) {
                    ((Row) obj).setUpload(1);
                } else {
                    return;
                }
            } else if (obj instanceof AutoSuggest.DataBean) {
                if (((AutoSuggest.DataBean) obj).isUpload == 0) {
                    ((AutoSuggest.DataBean) obj).isUpload = 1;
                } else {
                    return;
                }
            } else {
                return;
            }
            setContentViewValue(obj, position, subPosition, supportSubProgram);
        }

        /**
         * Builds the content-view payload and sends it through
         * SensorDetailSuggest.trackContentViewExtra. It returns early without reporting when there
         * is no sensor target, when the root page uses one of the listed layouts, or when building
         * the value data throws IllegalArgumentException.
         */
        private <T> void setContentViewValue(T obj, int pos, int subPos, boolean isSubProgram) {
            SensorDetailSuggest.AutoValueData valueData;
            JSONObject cValueJs;
            JSONObject dValueObj;
            try {
                ActivityStacks.get().getCurrentActivity();
                ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
                if (target == null) {
                    return;
                }
                // The topic title joins the topic id and name with "&"; for example, "B1" and
                // "Films" give "B1&Films".
                String topicTitle = target.getValue("topicID") + "&" + target.getValue("topicName");
                String cellCode = "";
                // A Program's own cell code is used only when the block type is set and is not
                // "1". Otherwise, or when that code is empty, the position is reported one-based.
                if (obj instanceof Program && mPageData != null && mPageData.getBlockType() != null
                        && !mPageData.getBlockType().equals("1")) {
                    cellCode = ((Program) obj).getCellCode();
                }
                cellCode = !TextUtils.isEmpty(cellCode) ? cellCode : (pos + 1) + "";
                dValueObj = new JSONObject();
                // The tab title is looked up in the target's data store under the Program's group
                // id and is added only when the stored value is a String.
                if (obj instanceof Program) {
                    String groupId = ((Program) obj).getGroupId();
                    if (!TextUtils.isEmpty(groupId)) {
                        Object value = target.getDataStore().get(groupId);
                        if (value instanceof String) {
                            try {
                                dValueObj.put("tabTitle", value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                valueData = new SensorDetailSuggest.AutoValueData(
                        new Triple<>(cellCode, target.getValue("topicPosition", "0"), topicTitle),
                        subPos
                ).convertValueData(obj);
                String topicId = (String) target.getValue("topicID");
                // setPageData and setListData store each Page in the target under its block id, so
                // this reads back the page for the current topic.
                Page currentRootPage = (Page) target.getValue(TextUtils.isEmpty(topicId) ? "" : topicId);
                if (currentRootPage != null && (TextUtils.equals(currentRootPage.getLayoutCode(), "layout_095")
                        || TextUtils.equals(currentRootPage.getLayoutCode(), "layout_246")
                        || TextUtils.equals(currentRootPage.getLayoutCode(), "layout_253")
                        || TextUtils.equals(currentRootPage.getLayoutCode(), "layout_281")
                        || TextUtils.equals(currentRootPage.getLayoutCode(), "layout_282")
                        || TextUtils.equals(currentRootPage.getLayoutCode(), "layout_284"))) {
                    return;
                }
                // A null extras object is replaced below, so the fields that follow are always
                // added.
                cValueJs = PosterSensorDataUtil.INSTANCE.getUpdateContentViewSensorExtraData(obj, subPos, isSubProgram);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            try {
                if (cValueJs == null) {
                    cValueJs = new JSONObject();
                }
                if (obj instanceof Program) {
                    cValueJs.put("recommendedType", ((Program) obj).getRecommendedType());
                    // For one-click reservation items, the focus id JSON is sent as the "msg"
                    // value.
                    if (TextUtils.equals(((Program) obj).getL_actionType(), "ONE_CLICK_REZ")) {
                        cValueJs.put("msg", ((Program) obj).getL_focusId());
                    }
                    cValueJs.put("scene", "panel_content_content");
                }
                // mLayoutCode is set only by setData(Page) and setData(Page, int). After any other
                // setter it still holds the previous value, or null.
                cValueJs.put("masterplateid", mLayoutCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                SensorDetailSuggest.trackContentViewExtra(getContext(), valueData, null, dValueObj, cValueJs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        /**
         * Only cells that currently have an attached view report their alternate image index. An
         * off-screen position, or a view that is not a StandardPosterView, gives 0.
         */
        private int getCurrentSubProgramIndex(int selectedIndex) {
            int subProgramIndex = 0;
            if (mRecycleView != null && mRecycleView.getLayoutManager() != null) {
                View specialParam = mRecycleView.getLayoutManager().findViewByPosition(selectedIndex);
                if (specialParam instanceof StandardPosterView) {
                    subProgramIndex = ((StandardPosterView) specialParam).getCurrentAlternateImageIndex();
                }
            }
            return subProgramIndex;
        }

        @Override
        public boolean canRepeatClick() {
            return true;
        }


    }

    /**
     * Holds the child views of one cell. Fields that a given item layout does not contain stay
     * null.
     */
    private static class EightViewHolder extends GridViewHolder {
        private LinePointView linePointView;
        private TextView timeLineText;
        private StandardPosterView blockPosterView;

        private ImageView posterView;
        private SpecialAnimationView specialParam;
        @Nullable
        private TextView blockTitle;

        private ViewGroup container;
        private ViewGroup mFocusContainer;
        @Nullable
        private FloatTitleBuilder floatTitleBuilder;
        private LightningView lightningView;
        private View adCorner;

        @Nullable
        private View floatIcon;

        private AdBeanV2 adBeanV2;

        private UniversalViewHolderV2.PosterItem posterItem = null;

        EightViewHolder(@NonNull View itemView, OnItemListener itemListener, boolean hasTitle, LifecycleStoreHolder lifecycleStore) {
            super(itemView);

            // The item view gets the block's lifecycle holder when it implements MainPageView or
            // PageDisplay.
            if(itemView instanceof MainPageView){
                ((MainPageView) itemView).setAppLifeCycle(lifecycleStore);
            }
            if(itemView instanceof PageDisplay){
                ((PageDisplay) itemView).setAppLifeCycle(lifecycleStore);
            }

            linePointView = itemView.findViewById(R.id.point_line);
            timeLineText = itemView.findViewById(R.id.time_line_text);

            blockPosterView = itemView.findViewById(R.id.block_poster);
            posterView = itemView.findViewById(R.id.poster_image);
            specialParam = itemView.findViewById(R.id.special_animation);
            blockTitle = itemView.findViewById(R.id.block_title);
            container = itemView.findViewById(R.id.container);
            mFocusContainer = itemView.findViewById(R.id.focus_container);
            floatTitleBuilder = itemView.findViewById(R.id.float_title_view);
            lightningView = itemView.findViewById(R.id.light_view);
            adCorner = itemView.findViewById(R.id.ad_corner);
            floatIcon = itemView.findViewById(R.id.float_view);
            // The title view is disabled and hidden when the block was told it has no title.
            if (blockTitle != null) {
                if (!hasTitle) {
                    blockTitle.setEnabled(false);
                    blockTitle.setVisibility(GONE);
                } else {
                    blockTitle.setEnabled(true);
                    blockTitle.setVisibility(VISIBLE);
                }
            }
            // The focus container scales the whole item view on focus, which is why the block and
            // grid disable child clipping.
            if (mFocusContainer instanceof FocusRelativeLayout) {
                ((FocusRelativeLayout) mFocusContainer).setFocusScaleView(itemView);
            }
            if (mFocusContainer instanceof ScaleRelativeLayout) {
                ((ScaleRelativeLayout) mFocusContainer).setFocusScaleView(itemView);
            }

        }

        /**
         * Attaches the grid's click and focus listeners to the poster view instead of the item
         * root, so the events come from the poster view.
         */
        @Override
        public boolean overrideFocusAttach(@NotNull View.OnClickListener clickListener, @NotNull View.OnFocusChangeListener focusChange) {
            blockPosterView.setBlockOnCLickListener(clickListener);
            blockPosterView.setBlockOnFocusListener(focusChange);
            return true;
        }
    }

    /**
     * Copies a reservation entry into a new Program. The content id and title also fill the
     * substance id and name, the vertical image becomes the poster image, and the online time is
     * stored as a string.
     */
    @NonNull
    private static Program convertToPrograms(ReservationData subProgram) {
        Program program = new Program();
        program.setContentId(subProgram.getContentId());
        program.setTitle(subProgram.getTitle());
        program.setContentType(subProgram.getContentType());

        program.setSubstanceid(subProgram.getContentId());
        program.setSubstancename(subProgram.getTitle());
        program.setSubTitle(subProgram.getSubTitle());
        program.setImg(subProgram.getVerImage());
        program.setVideoType(subProgram.getTypeName());
        program.setThemeType(subProgram.getThemeType());
        program.setPlayTime(subProgram.getPlayTime());
        program.setL_actionType(subProgram.getActionType());
        program.setReservationNum(subProgram.getReservationNum());
        program.setRealExclusive(subProgram.getRealExclusive());
        program.setOnlineTime(String.valueOf(subProgram.getOnlineTime()));
        return program;
    }

    /**
     * The adapter hands this holder to each view holder it creates, so setAppLifeCycle has to be
     * called before cells are created.
     */
    private LifecycleStoreHolder mLifeCycle;

    /**
     * This is the page currently shown. Null means no page. setListData compares it by identity to
     * skip repeated calls.
     */
    @Nullable
    private Page mPageData;

    /**
     * This is the last list given to an exposure report. resetContentViewIsUpload clears the flags
     * of these items.
     */
    private List<?> sensorData;

    /**
     * This is true once the first-window item-show batch has been reported. setPageData,
     * onRefreshBtnClick and up or down key presses in interruptKeyEvent clear it.
     */
    private boolean isUpload;

    private int currentSelectedIdx;

    /**
     * Runs from the constructor after the attributes are read, so the gaps, minimum height and
     * auto-scroll flag already hold their attribute values. Child clipping is turned off on both
     * the block and the grid so that scaled, focused cells can draw beyond their bounds.
     */
    private void initialized(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.auto_list_grid_layout, this);
        mRecycleView = findViewById(R.id.grid_view);

        int offset = 0;
        mRecycleView.setEnableAutoScroll(mEnableAutoScroll);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setMinimumHeight(mMinHeight);
        // The top padding is the height_4px dimension; the bottom padding is 0.
        offset = getResources().getDimensionPixelSize(R.dimen.height_4px);
        mRecycleView.setPadding(headGap, offset, footGap, 0);
        setClipChildren(false);
        setClipToPadding(false);
        mRecycleView.setClipChildren(false);
        mRecycleView.setClipToPadding(false);
        mRecycleView.setHorizontalSpacing(mHorizontalSpace);
        initAdapter();
    }

    /**
     * Each call creates a new adapter and installs it in the grid, dropping the previous adapter's
     * list and settings. The current mItemLayout and the code attribute are copied into it.
     */
    private void initAdapter() {
        AdapterConfig config = new AdapterConfig();
        config.setBdListLayout(mBdListLayout);
        config.setLayoutCode(code);
        // The block passes itself as the adapter's listener, so item events pass through
        // onItemClick and onFocusChange here.
        mAdapter = new EightAdapter<>(this, config);
        mAdapter.setItemLayout(mItemLayout);
        mRecycleView.setGridAdapter(mAdapter);
    }

    private RecommendListener mRecommendExitListener;

    public EightBlock(Context context) {
        this(context, null);
    }

    public EightBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private String code;
    private boolean mEnableAutoScroll;
    private boolean mLimitItemMaxCount;
    private boolean mIsVisibleMoreView;

    /**
     * Java runs field initializers, including mDataHelper and noScrollMaxSize = 6, before this
     * constructor body. That is why the body can use them as defaults.
     */
    public EightBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EightBlock);
        if (typedArray != null) {
            mItemLayout = typedArray.getResourceId(R.styleable.EightBlock_list_item_layout, mItemLayout);
            code = typedArray.getString(R.styleable.EightBlock_list_item_tag_code);
            // An empty code defaults to "008", which gives the cell prefix "cell_008_".
            if (TextUtils.isEmpty(code)) {
                code = "008";
            }
            mCellHead = "cell_" + code + "_";
            noScrollMaxSize = typedArray.getInt(R.styleable.EightBlock_list_no_scroll_item_count, noScrollMaxSize);
            // The data helper is given the same no-scroll threshold that setCanScroll decisions
            // use here.
            mDataHelper.setNoScrollMaxSize(noScrollMaxSize);
            int def = context.getResources().getDimensionPixelSize(R.dimen.width_48px);
            int defDef = context.getResources().getDimensionPixelSize(R.dimen.width_120px);
            mBdListLayout = typedArray.getResourceId(R.styleable.EightBlock_bd_list_item_layout, 0);
            mMinHeight = typedArray.getDimensionPixelSize(R.styleable.EightBlock_android_minHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            headGap = typedArray.getDimensionPixelSize(R.styleable.EightBlock_list_head_gap, defDef);
            footGap = typedArray.getDimensionPixelSize(R.styleable.EightBlock_list_foot_gap, defDef);
            mHorizontalSpace = typedArray.getDimensionPixelSize(R.styleable.EightBlock_list_horizontal_gap, def);
            mEnableAutoScroll = typedArray.getBoolean(R.styleable.EightBlock_list_enable_auto_scroll, false);
            mLimitItemMaxCount = typedArray.getBoolean(R.styleable.EightBlock_list_limit_item_max_count, true);
            mIsVisibleMoreView = typedArray.getBoolean(R.styleable.EightBlock_visible_more_view, true);

            // In memory-limited mode auto-scroll is always off, whatever the attribute says.
            if (SystemUtils.isMemoryLimitedMode()) {
                mEnableAutoScroll = false;
            }

            typedArray.recycle();
        }
        initialized(context, attrs);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
    }

    private int mMaxDataCount = 0;

    public void setMaxDataCount(int count) {
        mMaxDataCount = count;
    }

    private String mCellHead = "cell_008_";
    private int noScrollMaxSize = 6;
    private PageDataStore mDataHelper = new PageDataStore();

    /**
     * Rebinds every cell, then rebinds the focused cell again 100 ms later on the main thread.
     */
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            TvLogHelper.error(TAG, "refreshData: notifyDataSetChanged  ,getSelectedIndex");
            MainThreadPoster.getInstance().postDelayed(this::notifySelectedItemChanged, 100L);
        }
    }

    private String mForceLayoutCode;
    /**
     * The adapter reads this when creating holders, so setHasNoTitle must come before the first
     * bind.
     */
    private boolean mHasTitle = true;

    /**
     * 强制配置一个用于显示的LayoutCode
     */
    public void setForceUseLayout(String code) {
        mForceLayoutCode = code;
    }

    public void setHasNoTitle() {
        mHasTitle = false;
    }

    @Override
    public boolean isAllowShakeRight() {
        return MainPageEvents.isShakeEnabled(this);
    }

    @Override
    public boolean isPageReady() {
        return !MainPageEvents.isDataLoading(this);
    }

    @Override
    public int getTopMarginSpace() {
        return MainPageEvents.getDefaultIndex(this);
    }

    private boolean showBottomTitle = false;

    /**
     * Rebinds only the cell at the adapter's last focused position.
     */
    private void notifySelectedItemChanged() {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(mAdapter.getSelectedIndex());
        }
    }

    /**
     * This always stops auto-scroll and unregisters the focus listener, even if it was never
     * registered.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        setAutoScrollForStartOrStop(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Auto-scroll starts on attach only when the row does not already hold focus. Later
        // changes come through onGlobalFocusChanged.
        if (mEnableAutoScroll) {
            getViewTreeObserver().addOnGlobalFocusChangeListener(this);
            setAutoScrollForStartOrStop(!hasFocus());
        }
    }

    /**
     * onBindViewHolder reads mMenuStyle directly, so the new style appears on the next bind.
     */
    @Override
    public void setMenuStyle(PageConfig config) {
        mMenuStyle = config;
        if (mAdapter != null) {
            mAdapter.setCustomMenuStyle(config);
        }
    }

    /**
     * 设置ui上有没有标题
     */
    public void setShowBottomTitle() {
        showBottomTitle = true;
    }

    public void setItemListener(OnItemListener listener) {
        this.mOnItemClick = listener;
    }

    public void clearData() {
        if (mAdapter.getArrayObjectAdapter() != null) {
            mAdapter.getArrayObjectAdapter().clear();
        }
    }

    /**
     * This does not start scrolling itself. It moves the grid's selection to the adapter's default
     * index, and only when auto-scroll is enabled.
     */
    private void startAutoScroll() {
        if (!mEnableAutoScroll) {
            return;
        }

        if (mAdapter == null) {
            return;
        }

        if (mRecycleView == null) {
            return;
        }

        int position = mAdapter.getDefaultIndex();
        mRecycleView.setSelectedPosition(position);
    }

    /**
     * With auto-scroll enabled, scrolling stays on regardless of the argument.
     */
    private void setCanScroll(boolean canScroll) {
        if (mEnableAutoScroll) {
            mRecycleView.setScrollEnabled(true);
        } else {
            mRecycleView.setScrollEnabled(canScroll);
        }
    }

    private void setAutoScrollForStartOrStop(boolean start) {
        if (!mEnableAutoScroll) {
            return;
        }

        if (mRecycleView == null) {
            return;
        }

        if (start) {
            mRecycleView.startAutoScroll();
        } else {
            mRecycleView.stopAutoScroll();
        }
    }

    /**
     * A null page is ignored. The upload flags of the previous items are cleared before the list
     * is replaced. A null programs list leaves the old items in the adapter, because update
     * ignores null, but scrolling is still turned on.
     */
    @Override
    public void setPageData(final Page pageData, List<Program> programs) {
        if (pageData == null) {
            return;
        }
        mPageData = pageData;
        mIsSmartTheme = "7".equals(pageData.isAI());

        mBlockTitle = pageData.getBlockTitle();
        mAdapter.setShowRecentMsg("1".equals(pageData.getHasRecentMsg()));
        mAdapter.setCellCode(mCellHead);
        mAdapter.setMenuStyle(mMenuStyle);
        mAdapter.setTitlePosition(pageData.getHaveCellTitle());
        ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
        if (target != null) {
            // The page is stored in the sensor target under its block id (an empty id is stored as
            // ""), where setContentViewValue later finds it by topic id.
            target.putValue(TextUtils.isEmpty(mPageData.getBlockId()) ? "" : mPageData.getBlockId(), mPageData);
        }
        resetContentViewIsUpload();
        mAdapter.update(subData(programs));
        if (mAdapter.getArrayObjectAdapter() != null) {
            mAdapter.getArrayObjectAdapter().clear(); //清除所有另一种adapter中的数据
        }
        mAdapter.notifyDataSetChanged();
        // A null list, or more than noScrollMaxSize items, allows scrolling: with the default of
        // 6, eight items scroll and six do not.
        setCanScroll(programs == null || programs.size() > noScrollMaxSize);
    }

    /**
     * Clears the block's isUpload flag and the upload flag of every item in sensorData, so the
     * next focus on this row reports its exposures again. Item types not listed keep their flags.
     */
    public void resetContentViewIsUpload() {
        isUpload = false;
        if (sensorData != null) {
            for (int i = 0; i < sensorData.size(); i++) {
                Object obj = sensorData.get(i);
                if (obj instanceof SensorAutoData.DataBean) {
                    ((SensorAutoData.DataBean) obj).isUpload = 0;
                } else if (obj instanceof Program) {
                    PosterSensorDataUtil.INSTANCE.resetUpload((Program) obj);
                } else if (obj instanceof AutoThemeSuggest.DataBean) {
                    ((AutoThemeSuggest.DataBean) obj).isUpload = 0;
                } else if (obj instanceof AutoSuggest.DataBean) {
                    ((AutoSuggest.DataBean) obj).isUpload = 0;
                } else if (obj instanceof TVData) {
                    ((TVData) obj).setUpload(0);
                } else if (obj instanceof SeriessubDetail) {
                    ((SeriessubDetail) obj).setUpload(0);
                } else if (obj instanceof TencentSubContent) {
                    ((TencentSubContent) obj).setIsUpload(0);
                } else if (obj instanceof Row) {
                    ((Row) obj).setUpload(0);
                }
            }
        }
    }

    /**
     * Lists go through PageDataStore.limitData with the max-count and more-view attribute flags.
     * Any other value, null included, is returned unchanged.
     */
    private Object subData(Object ret) {
        if (ret != null && ret instanceof List) {
            ret = mDataHelper.limitData((List) ret, mLimitItemMaxCount, mIsVisibleMoreView);
        }
        return ret;
    }

    private String sceneType;

    /**
     * The refresh button is handed to the data helper only here. A button set after the last data
     * call stays unbound until the next call that runs this.
     */
    private void checkPageData() {
        mDataHelper.bindPage(mPageData);
        mDataHelper.bindRefreshButton(mRefreshBtn);
    }

    /**
     * Shows at most the first three entries plus one "更多" entry: a list of five gives four cells,
     * at indices 0 to 3. The full, untrimmed list goes to Constant.cctvlist. The adapter is
     * rebuilt with item_layout_4.
     */
    @Override
    public void setData(final Page pageData, List<TencentSubContent> list) {
        List<TencentSubContent> ret = new ArrayList<>();
        int length = list.size();
        if (length > 3) {
            ret = new ArrayList<>(list.subList(0, 3));
        } else {
            ret = new ArrayList<>(list);
        }
        mItemLayout = R.layout.item_layout_4;

        TvLogHelper.debug("EightBlock", "setData1: " + Constant.cctvlist.size());
        // Constant.cctvlist is cleared and refilled with the complete list, not the trimmed one.
        Constant.cctvlist.clear();
        Constant.cctvlist.addAll(list);
        TvLogHelper.debug("EightBlock", "setData2: " + Constant.cctvlist.size());
        // 末尾追加"更多"入口
        TencentSubContent contact = new TencentSubContent();
        contact.cctvBlockType = "CCTVBLOCKTYPE";
        ret.add(contact);
        // index is rewritten to the entry's position in the shown list, the "更多" entry included.
        for (int i = 0; i < ret.size(); i++) {
            ret.get(i).index = i;
        }
        setShowBottomTitle();
        mPageData = pageData;
        mIsSmartTheme = false;
        if (mPageData != null) {
            mIsSmartTheme = TextUtils.equals(mPageData.isAI(), "7");
        }
        // The scene type is reported only when isAI() is "7" or "4".
        if (mPageData != null && (TextUtils.equals(mPageData.isAI(), "7") || TextUtils.equals(mPageData.isAI(), "4"))) {
            putSceneType(sceneType, true);
        }
        checkPageData();
        // initAdapter copies mItemLayout, so it has to run after item_layout_4 is assigned above.
        initAdapter();
        mAdapter.setCellCode(mCellHead);

        mAdapter.setShowRecentMsg(false);
        mAdapter.setMenuStyle(mMenuStyle);
        // The scroll decision uses the trimmed list before limitData: four cells do not exceed the
        // default of 6, so scrolling stays off unless auto-scroll is enabled.
        setCanScroll(ret == null || ret.size() > noScrollMaxSize);
        mAdapter.update(subData(ret));
        mAdapter.notifyDataSetChanged();
        startAutoScroll();
    }

    /**
     * Converts each reservation entry to a Program. When isOpenRezPage() is "1", a trailing
     * OPEN_REZ_COLLECTION tile with the page's reservation image is added. The list is then shown
     * through setData(Page). Nothing happens when either argument is null.
     */
    @Override
    public void setData(Page pageData, ReservationDataBean subProgram) {
        if (subProgram != null && pageData != null) {
            List<Program> programList = new ArrayList<>();
            if (subProgram.getData() != null) {
                for (ReservationData subProgramDetail : subProgram.getData()) {
                    programList.add(convertToPrograms(subProgramDetail));
                }
                if (TextUtils.equals("1", pageData.isOpenRezPage())) {
                    Program program = new Program();
                    program.setImg(pageData.getRezPageImg());
                    program.setL_actionType("OPEN_REZ_COLLECTION");
                    program.setPlayTime("敬请期待");
                    program.setRezFocus(pageData.getRezFocus());
                    programList.add(program);
                }
            }
            // The page's program list is replaced only when the page already had one. Otherwise
            // setData(Page) shows a null list.
            if (pageData != null && pageData.getPrograms() != null) {
                pageData.setPrograms(programList);
            }
            if (pageData == mPageData) {
                mPageData = null;
            }
            setData(pageData);
        }
    }

    /**
     * Shows the AutoBlock's rows. Unlike setPageData, this path does not clear upload flags or
     * store the page in the sensor target.
     */
    @Override
    public void setData(Page pageData, AutoBlock autoBlock) {
        if (autoBlock != null && pageData != null) {
            mPageData = pageData;
            mIsSmartTheme = TextUtils.equals(pageData.isAI(), "7");
            checkPageData();
            mBlockTitle = pageData.getBlockTitle();
            mAdapter.setCellCode(mCellHead);
            mAdapter.setShowRecentMsg("1".equals(pageData.getHasRecentMsg()));
            mAdapter.setMenuStyle(mMenuStyle);
            setCanScroll(autoBlock.getRows() == null || autoBlock.getRows().size() > noScrollMaxSize);
            mAdapter.update(subData(autoBlock.getRows()));
            mAdapter.notifyDataSetChanged();
            startAutoScroll();
        }
    }

    @Override
    public void setItemClickListener(MainPageView.ItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The holder must be non-null. The block observes its owner's lifecycle so that onDestroy runs
     * on ON_DESTROY.
     */
    @Override
    public void setAppLifeCycle(LifecycleStoreHolder lifecycleStore) {
        mLifeCycle = lifecycleStore;
        mLifeCycle.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @Override
    public void setBlockBuilder(IBlockBuilder blockBuilder) {
        mBlockBuilder = blockBuilder;
    }

    private MainPageView.ItemClickListener mOnItemClickListener;

    public void setOnRecommendExitListener(RecommendListener recommendExitListener) {
        mRecommendExitListener = recommendExitListener;
    }

    @Override
    public View getFirstFocusView() {
        return mRecycleView;
    }

    /**
     * The theme id and name come from the sensor data. The theme block code is the page's layout
     * code only for smart-theme pages (isAI() "7") and an empty string otherwise.
     */
    @Override
    public void setData(Page pageData, SensorAutoData mSensorAutoData) {
        if (mSensorAutoData != null && pageData != null) {
            mPageData = pageData;
            mIsSmartTheme = TextUtils.equals(pageData.isAI(), "7");
            themeId = mSensorAutoData.getThemeId();
            themeName = mSensorAutoData.getThemeName();
            thBlockCode = mIsSmartTheme ? pageData.getLayoutCode() : "";
            putSceneType(sceneType, true);
            checkPageData();
            TvLogHelper.debug("zsyEightBlock", "setData: = " + mSensorAutoData.toString());
            mBlockTitle = pageData.getBlockTitle();
            mAdapter.setCellCode(mCellHead);
            mAdapter.setTitlePosition(pageData.getHaveCellTitle());

            mAdapter.setShowRecentMsg("1".equals(pageData.getHasRecentMsg()));
            mAdapter.setMenuStyle(mMenuStyle);
            setCanScroll(mSensorAutoData.getData() == null || mSensorAutoData.getData().size() > noScrollMaxSize);
            mAdapter.update(subData(mSensorAutoData.getData()));
            mAdapter.notifyDataSetChanged();
            startAutoScroll();
        }
    }

    /**
     * Shows sensor data with no page. mPageData is set to null first, so the scene type is parsed
     * from a null page, and content-view reports, which need page programs, do not fire.
     */
    @Override
    public void setData(SensorAutoData mSensorAutoData) {
        if (mSensorAutoData == null) {
            return;
        }
        mPageData = null;
        TvLogHelper.debug("zsyEightBlock", "setData: = " + mSensorAutoData.toString());
        putSceneType(sceneType, true);
        mAdapter.setCellCode(mCellHead);
        mAdapter.setShowRecentMsg(false);
        mAdapter.setMenuStyle(mMenuStyle);
        setCanScroll(mSensorAutoData.getData() == null || mSensorAutoData.getData().size() > noScrollMaxSize);
        mAdapter.update(subData(mSensorAutoData.getData()));
        mAdapter.notifyDataSetChanged();
        startAutoScroll();
    }

    private String thBlockCode;

    /**
     * Only XBaseActivity contexts report a scene. When isSetToPager is true, the type argument is
     * ignored and the scene is parsed from mPageData.
     */
    private void putSceneType(String type, boolean isSetToPager) {
        if (getContext() instanceof XBaseActivity) {
            String currentPage = ((XBaseActivity) getContext()).getCurrentPage();
            TvLogHelper.debug(TAG, "currentPage = " + currentPage);
            SensorUtilsKt.reportSceneForPage(isSetToPager ?
                            SensorUtilsKt.parseSceneTypeFromDataUrl(mPageData) : type,
                    getContext(),
                    currentPage, mPageData, TAG);
        }
    }

    private String mLayoutCode;

    /**
     * The theme color and name are written into the shared menu style. The adapter's "更多" tile
     * later sends them as theme_color and theme_name. The suggest's own scene type is reported
     * instead of one parsed from the page.
     */
    @Override
    public void setData(Page pageData, AutoThemeSuggest mAutoSuggest) {
        if (mAutoSuggest != null && pageData != null) {
            mPageData = pageData;
            mIsSmartTheme = TextUtils.equals(pageData.isAI(), "7");
            themeId = mAutoSuggest.getThemeId();
            themeName = mAutoSuggest.getThemeName();
            sceneType = mAutoSuggest.getSceneType();
            thBlockCode = pageData.getLayoutCode();
            putSceneType(sceneType, false);
            checkPageData();
            mBlockTitle = pageData.getBlockTitle();
            if (mMenuStyle != null) {
                mMenuStyle.setThemeColorValue(mAutoSuggest.getColorValue());
                mMenuStyle.setThemeNameValue(mAutoSuggest.getThemeName());
            }
            mAdapter.setCellCode(mCellHead);
            mAdapter.setShowRecentMsg("1".equals(pageData.getHasRecentMsg()));
            mAdapter.setMenuStyle(mMenuStyle);
            setCanScroll(mAutoSuggest.getData() == null || mAutoSuggest.getData().size() > noScrollMaxSize);
            mAdapter.update(subData(mAutoSuggest.getData()));
            mAdapter.notifyDataSetChanged();
            startAutoScroll();
        }
    }

    /**
     * The theme block code comes from the suggest itself, and only when the page is a smart theme.
     * This setter does not report a scene type.
     */
    @Override
    public void setData(Page pageData, AutoSuggest mSuggest) {
        if (mSuggest != null && pageData != null) {
            mPageData = pageData;
            mIsSmartTheme = TextUtils.equals(pageData.isAI(), "7");

            themeId = mSuggest.getThemeId();
            themeName = mSuggest.getThemeName();
            thBlockCode = mIsSmartTheme ? mSuggest.getThBlockCode() : "";
            checkPageData();
            mBlockTitle = pageData.getBlockTitle();
            mAdapter.setCellCode(mCellHead);
            mAdapter.setShowRecentMsg("1".equals(pageData.getHasRecentMsg()));
            mAdapter.setMenuStyle(mMenuStyle);
            setCanScroll(mSuggest.getData() == null || mSuggest.getData().size() > noScrollMaxSize);

            mAdapter.update(subData(mSuggest.getData()));
            mAdapter.notifyDataSetChanged();
            startAutoScroll();
        }
    }

    /**
     * The given item layout is stored before setListData copies it into the adapter. Both this
     * method and setData(Page) record the layout code that setContentViewValue sends as
     * "masterplateid".
     */
    public void setData(Page pageData, int itemLayout) {
        mLayoutCode = pageData.getLayoutCode();
        mItemLayout = itemLayout;
        if (TextUtils.equals(pageData.getLayoutCode(), "layout_285")) {
            // Layout layout_285 renders the sub-programs of the second program. A page with fewer
            // than two programs renders nothing.
            if (pageData.getPrograms() != null && pageData.getPrograms().size() > 1 && pageData.getPrograms().get(1) != null) {
                setListData(pageData, pageData.getPrograms().get(1).getSubPrograms(), false);
            }
        } else {
            setListData(pageData, pageData.getPrograms(), false);
        }
    }

    @Override
    public void setData(Page pageData) {
        mLayoutCode = pageData.getLayoutCode();
        if (TextUtils.equals(pageData.getLayoutCode(), "layout_285")) {
            if (pageData.getPrograms() != null && pageData.getPrograms().size() > 1 && pageData.getPrograms().get(1) != null) {
                setListData(pageData, pageData.getPrograms().get(1).getSubPrograms(), false);
            }
        } else {
            setListData(pageData, pageData.getPrograms(), false);
        }
    }

    @Override
    public void setExtends(HashMap<?, ?> extend) {
        mExtends = extend;
    }

    /**
     * Shows a raw program list for a page. The scene type is parsed from the page, the adapter
     * settings and the sensor page entry are refreshed, and scrolling is decided from the list
     * before limitData.
     */
    public void setListData(Page pageData, List programList, boolean forceUpdate) {
        if (pageData == null) {
            return;
        }
        // Passing the same Page instance again is ignored unless forceUpdate is true.
        // setData(Page, ReservationDataBean) clears the shown page first, so a mutated page is
        // rendered again.
        if (pageData == mPageData && !forceUpdate) {
            return;
        }
        mPageData = pageData;

        // With isSetToPager true, the empty type is ignored and the scene comes from mPageData.
        putSceneType("", true);

        checkPageData();

        mBlockTitle = pageData.getBlockTitle();
        mAdapter.setShowRecentMsg("1".equals(pageData.getHasRecentMsg()));
        mAdapter.setCellCode(mCellHead);
        mAdapter.setMenuStyle(mMenuStyle);
        mAdapter.setItemLayout(mItemLayout);
        mAdapter.setTitlePosition(pageData.getHaveCellTitle());
        ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
        mIsSmartTheme = TextUtils.equals(this.mPageData.isAI(), "7");
        if (target != null) {
            target.putValue((TextUtils.isEmpty(mPageData.getBlockId()) ? "" : mPageData.getBlockId()), mPageData);
        }
        mAdapter.update(subData(programList));
        if (mAdapter.getArrayObjectAdapter() != null) {
            mAdapter.getArrayObjectAdapter().clear(); //清除所有另一种adapter中的数据
        }
        mAdapter.notifyDataSetChanged();
        // Only a non-null list of at most noScrollMaxSize items disables scrolling. A null list
        // allows it.
        setCanScroll(programList != null && programList.size() <= noScrollMaxSize ? false : true);
        startAutoScroll();
    }

    /**
     * Passes focus changes from the adapter to the outside listener, when one is set.
     */
    @Override
    public void onFocusChange(Object o, int position, boolean isFocus) {
        if (mOnItemClick != null) {
            mOnItemClick.onFocusChange(o, position, isFocus);
        }
    }

    /**
     * Handles clicks forwarded by the adapter. It records theme and position values in the sensor
     * target. Without a block builder it calls the MainPageView item listener; with a builder it
     * reports the click and opens an ad, a one-click reservation or a normal cell. Exceptions are
     * printed, and the outside listener is called afterwards in every case.
     */
    @Override
    public void onItemClick(Object o, int sourcePage, int position) {
        try {
            ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
            if (target != null) {
                target.putValue("isItemTheme", mIsSmartTheme);
                target.putValue("themeId", mIsSmartTheme ? themeId : "");
                target.putValue("themeName", mIsSmartTheme ? themeName : "");
                target.putValue("thBlockCode", mIsSmartTheme ? thBlockCode : "");
            }
            if (mBlockBuilder == null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(o);
                }
            } else {
                if (target != null) {
                    String codeId = "";
                    String tacticMsg = "";
                    String reportDataMsg = "";
                    if (o instanceof Program) {
                        codeId = ((Program) o).getCellCode();
                        tacticMsg = ((Program) o).getTacticMsg();
                        reportDataMsg = ((Program) o).getReportData();
                    }
                    // In MainActivity, the second-level panel id and name replace the first-level
                    // ones when the second-level id is non-empty. They then fill both the re-page
                    // and code-page public values.
                    if (getContext() instanceof MainActivity) {
                        String recMId = target.findValue("firstLevelPanelID", "");
                        String recMName = target.findValue("firstLevelPanelName", "");
                        try {
                            if(!TextUtils.isEmpty(target.findValue("secondLevelPanelID", ""))) {
                                recMId = target.findValue("secondLevelPanelID", "");
                                recMName = target.findValue("secondLevelPanelName", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        target.setPubValue(new SensorDataSdk.PubData("rePageID", recMId));
                        target.setPubValue(new SensorDataSdk.PubData("rePageName", recMName));
                        target.setPubValue(new SensorDataSdk.PubData("pageType", "推荐位"));
                        target.setPubValue(new SensorDataSdk.PubData("codePageID", recMId));
                        target.setPubValue(new SensorDataSdk.PubData("codePageName", recMName));
                        target.setPubValue(new SensorDataSdk.PubData("codePageType", "推荐位"));
                    }
                    // The same topic, position and message values go to
                    // SensorDataSdk.setNextSensorData and to the target's local values.
                    JSONObject blockJson = new JSONObject();
                    blockJson.put("topicID", mPageData != null ? mPageData.getBlockId() : "");
                    blockJson.put("topicName", mPageData == null ? "" : TextUtils.isEmpty(mPageData.getBlockImg()) ?
                            mPageData.getBlockTitle() : mPageData.getBlockImg());
                    blockJson.put("topicPosition", target.findValue("topicPosition", "0"));
                    blockJson.put("recommendPosition",
                            TextUtils.isEmpty(codeId) ? position + 1 + "" : codeId);
                    blockJson.put("tacticMsg", TextUtils.isEmpty(tacticMsg) ? "" : tacticMsg);
                    blockJson.put("dataMsg", TextUtils.isEmpty(reportDataMsg) ? "" : reportDataMsg);
                    blockJson.put("masterplateid", mPageData != null ? mPageData.getLayoutCode() : "");
                    SensorDataSdk.setNextSensorData(blockJson);
                    target.putValue("recommendPosition",
                            TextUtils.isEmpty(codeId) ? position + 1 + "" : codeId);
                    target.putValue("tacticMsg", TextUtils.isEmpty(tacticMsg) ? "" : tacticMsg);
                    target.putValue("dataMsg", TextUtils.isEmpty(reportDataMsg) ? "" : reportDataMsg);
                }

                mBlockBuilder.setCurrentClickPosition(position);
                if (mPageData != null) {
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                    if (sensorTarget != null) {
                        sensorTarget.setPubValue(
                                new SensorDataSdk.PubData("topicID", mPageData.getBlockId()),
                                new SensorDataSdk.PubData("topicName",
                                        TextUtils.isEmpty(mPageData.getBlockImg()) ?
                                                mPageData.getBlockTitle() : mPageData.getBlockImg()
                                ),
                                new SensorDataSdk.PubData("masterplateid", mPageData.getLayoutCode())
                        );

                        sensorTarget.putValue("topicID", mPageData.getBlockId());
                        sensorTarget.putValue("topicName",
                                TextUtils.isEmpty(mPageData.getBlockImg()) ?
                                        mPageData.getBlockTitle() : mPageData.getBlockImg()
                        );
                        sensorTarget.putValue("masterplateid", mPageData.getLayoutCode());
                        sensorTarget.putValue("buttonName", "");
                    }
                    // "008" is passed as a literal, whatever code attribute the block was built
                    // with.
                    mBlockBuilder.uploadOnPosterClick(o, mPageData.getBlockId(), "008",getContext());
                    TvLogHelper.error("zsySensorTopic", "EightBlock......");
                }
                if (o instanceof AdBeanV2) {
                    mBlockBuilder.processOpenCellAd((AdBeanV2) o);
                } else {
                    // A TencentSubContent at position 3 with an empty tcContentId is treated as
                    // the "更多" entry. Its title and the target's button name are set to "更多"
                    // before it opens.
                    if (position == 3 &&
                            o instanceof TencentSubContent && TextUtils.isEmpty(((TencentSubContent) o).tcContentId)) {
                        ISensorTarget moreTarget = SensorDataSdk.getSensorTarget(getContext());
                        if (moreTarget != null) {
                            moreTarget.putValue("buttonName", "更多");
                        }
                        ((TencentSubContent) o).title = "更多";
                    }
                    if (o instanceof Program && TextUtils.equals(((Program) o).getL_actionType(), "ONE_CLICK_REZ")) {
                        processOpenOneClickReservationAction((Program) o);
                    } else {
                        mBlockBuilder.processOpenCell(mBlockTitle, o);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The outside listener runs after the builder handling, even if that handling threw.
        if (mOnItemClick != null) {
            mOnItemClick.onItemClick(o, sourcePage, position);
        }

    }

    /**
     * A user who is not logged in gets the login popup, and the click is reported without
     * reserving. Otherwise the Program's focus id must be JSON with a non-empty "cateLv2". That
     * category is checked for an existing reservation and reserved only when the check does not
     * answer "exist". Invalid JSON ends in the catch, which shows the failure toast.
     */
    private void processOpenOneClickReservationAction(Program program) {
        try {
            if (!UCUtils.INSTANCE.isLogined()) {
                TvLogHelper.info(TAG, "processOpenOneClickReservationAction user not login, start login page");
                LoginMsg msg = new LoginMsg(2, 1, "block_oneReserve");
                LoginExtension loginExtension = new LoginExtension(0, null, null, msg.toLoginString());
                LoginUtil.showLoginPopupWithExtension(getContext(), mRecycleView, new MineHeadPlaceholder(), loginExtension);
                LoginUtil.INSTANCE.setPerformingClick(false);
                mBlockBuilder.uploadSensorClick(program, null);
                return;
            }
            String lFocusId = program.getL_focusId();
            if (TextUtils.isEmpty(lFocusId)) {
                ToastUtil.createToastFromRes(getContext(), R.string.reservation_fail_tip, Toast.LENGTH_LONG).show();
                TvLogHelper.info(TAG, "processOpenOneClickReservationAction lFocusId is empty, no category info");
                return;
            }
            JSONObject categoryInfo = new JSONObject(lFocusId);
            String categoryId = categoryInfo.optString("cateLv2");
            String categoryName = categoryInfo.optString("cateLv2Name");
            TvLogHelper.info(TAG, "processOpenOneClickReservationAction categoryInfo = " + categoryInfo);

            if (TextUtils.isEmpty(categoryId)) {
                ToastUtil.createToastFromRes(getContext(), R.string.reservation_fail_tip, Toast.LENGTH_LONG).show();
                TvLogHelper.info(TAG, "processOpenOneClickReservationAction cateLv2 is empty, no cateLv2");
                return;
            }

            UserCenterService.INSTANCE.getReservationByColumn(categoryId, "CATEGORY_TREE", new UCCallback() {
                @Override
                public void onSuccess(@Nullable String s) {
                    TvLogHelper.info(TAG, "getReservationOneClickState onSuccess s = " + s);
                    // The string "exist" from the server means this category is already reserved,
                    // so only a toast is shown.
                    if (TextUtils.equals(s, "exist")) {
                        //此分类已预约，toast提醒用户
                        ToastUtil.createToastFromRes(getContext(), R.string.already_reserved, Toast.LENGTH_LONG).show();
                    } else {
                        doOneClickReservation(categoryId, categoryName, "一键预约", program);
                    }
                }

                @Override
                public void onFailed(@NonNull ResultBean resultBean) {
                    // A failed check is only logged; the user sees no toast.
                    TvLogHelper.info(TAG, "getReservationOneClickState failed resultBean = " + resultBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.createToastFromRes(getContext(), R.string.reservation_fail_tip, Toast.LENGTH_LONG).show();
            TvLogHelper.info(TAG, "processOpenOneClickReservationAction exception e = " + e.getMessage());
        }

    }

    /**
     * Adds a category-tree reservation built from the Program's first- and second-level program
     * types. On success it shows a toast and reports the click through the block builder; a
     * failure is only logged.
     */
    private void doOneClickReservation(String categoryId, String categoryName, String title, Program program) {
        if (TextUtils.isEmpty(categoryId)) {
            TvLogHelper.info("TvLogger", "doOneClickReservation categoryId is empty, cannot do one click reservation");
            return;
        }
        UpdateRemindSucData reminderData = new UpdateRemindSucData(title, categoryId, categoryName,
                program.getFirstLevelProgramType(), program.getSecondLevelProgramType(), "CATEGORY_TREE");
        UserCenterService.INSTANCE.addReservation(getContext(), reminderData, true, new UCCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                ToastUtil.createToastFromRes(getContext(), R.string.reservation_success_tip, Toast.LENGTH_LONG).show();
                TvLogHelper.info(TAG, "addReservationOneClick onSuccess s = " + s);
                mBlockBuilder.uploadSensorClick(program, null);
            }

            @Override
            public void onFailed(@NonNull ResultBean resultBean) {
                TvLogHelper.info(TAG, "addReservationOneClick failed resultBean = " + resultBean);
            }
        });
    }

    private HashMap<?, ?> mExtends = null;

    /**
     * For layout_296 rows, regaining window focus rebinds every cell, which runs setOrderData
     * again for each order button.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            if (mPageData != null) {
                if (TextUtils.equals("layout_296", mPageData.getLayoutCode())) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Stops observing the lifecycle, stops auto-scroll, and releases the adapter, data helper and
     * listeners. After this, mAdapter and mRecycleView are null, so the data setters and key
     * handlers must not be called again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mLifeCycle != null) {
            mLifeCycle.getLifecycleOwner().getLifecycle().removeObserver(this);
            mLifeCycle = null;
        }
        if (mRecycleView != null) {
            if (mEnableAutoScroll) {
                mRecycleView.onDestroy();
            }
        }
        mRecycleView = null;
        mBlockBuilder = null;
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter.setGridActionHandle(null);
            mAdapter = null;
        }
        mPageData = null;

        sensorData = null;
        mRecommendExitListener = null;
        mOnItemClick = null;
        mExtends = null;
        if(mDataHelper != null) {
            mDataHelper.release();
            mDataHelper = null;
        }
    }

    /**
     * Negative positions are ignored.
     */
    public void setSelectPosition(int position) {
        if (position < 0) {
            return;
        }
        mRecycleView.setSelectedPosition(position);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestDefaultFocus() {
        return mRecycleView.requestFocus();
    }

    /**
     * An unfocused block takes focus and consumes the key. Left and right look for the next
     * focusable view inside the grid and are consumed even when none is found. Other keys go to
     * the normal dispatch.
     */
    public boolean dispatchKeyEvent2(KeyEvent event) {
        if (!hasFocus()) {
            requestDefaultFocus();
            return true;
        }
        int keyCode = SystemConfig.getInstance().getKeyCode(event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            View next = FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), View.FOCUS_LEFT);
            if (next != null && !next.requestFocus()) {
                next.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            View next = FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), View.FOCUS_RIGHT);
            if (next != null && !next.requestFocus()) {
                next.requestFocus();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On an up or down key press in a non-empty row, the exposure flags are cleared so the row
     * reports again the next time it gains focus. An unfocused block takes focus and consumes the
     * key, except in layout_296, which may focus its first poster instead.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        int keyCode = SystemConfig.getInstance().getKeyCode(event);
        if (mAdapter != null && mAdapter.getItemCount() > 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                TvLogHelper.error(TAG, "interruptKeyEvent: =============");
                isUpload = false;
                resetContentViewIsUpload();
            }
            if (!hasFocus()) {
                if (mPageData != null && "layout_296".equals(mPageData.getLayoutCode())) {
                    return requestDefaultChildFocus(event);
                }
                requestDefaultFocus();
                return true;
            }
        }
        return mRecycleView.dispatchKeyEvent(event);
    }

    /**
     * Down focuses the cell tagged "cell_296_1", which is the first cell when the block's code
     * attribute is "296". Any other key, or a missing view, goes to the grid.
     */
    private boolean requestDefaultChildFocus(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            View defaultFocusView = mRecycleView.findViewWithTag("cell_296_1");
            if (defaultFocusView instanceof StandardPosterView) {
                defaultFocusView.requestFocus();
                return true;
            }
        }
        return mRecycleView.dispatchKeyEvent(ev);
    }

    /**
     * Reports a click on the "换一批" button. Auto-recommended data is logged through
     * SensorIntelligentItemLog with position "0"; other data goes through the builder's
     * processOpenCell with a synthetic Program carrying that title.
     */
    private void uploadRefreshBtnItemClick(Object object) {
        if (object instanceof SensorAutoData.DataBean ||
                object instanceof TVData || object instanceof AutoThemeSuggest.DataBean) {
            SensorAutoData.DataBean dataBean = new SensorAutoData.DataBean();
            dataBean.title = "换一批";
            SensorIntelligentItemLog.trackClickEvent(getContext(), dataBean, "0");
        } else {
            Program programTag = new Program();
            programTag.setTitle("换一批");
            programTag.setSubstancename("换一批");
            if (mBlockBuilder instanceof AbstractBlockBuilder) {
                ((AbstractBlockBuilder) mBlockBuilder).processOpenCell(mBlockTitle, programTag, false);
            }
        }
    }

    /**
     * The button's click listener is set here, but the data helper receives the button only in
     * checkPageData.
     */
    public void setRefreshBtn(View refresh) {
        mRefreshBtn = refresh;
        if (mRefreshBtn != null) {
            mRefreshBtn.setOnClickListener(v -> handleRefreshClick(v));
        }
    }

    private void handleRefreshClick(View v) {
        onRefreshBtnClick();
    }


    /**
     * Clears the batch flag, takes the next batch from the data helper, reports the click using
     * the batch's first item (or null when the batch is empty) and shows the batch. A null batch
     * leaves the current items, since update ignores null.
     */
    private void onRefreshBtnClick() {
        isUpload = false;
        List<Object> refreshResult = mDataHelper.nextBatch();
        uploadRefreshBtnItemClick(refreshResult!= null && refreshResult.size()> 0? refreshResult.get(0): null);
        mAdapter.update(refreshResult);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter passes this value with every forwarded click. A value of -1 makes the adapter's
     * onItemClick read "topicPosition" from the sensor target instead.
     */
    public void setTopicPosition(int topicPosition) {
        this.topicPosition = topicPosition;
    }

    private int topicPosition;

    private String sectionId;
    private String ivId;

}
