/*
 * Binds one channel-page block to a RecyclerView row. The constructor scans the row layout for
 * views tagged cell_<layoutCode>_1, _2 and onward, and wraps each one in a PosterItem. Each update
 * overload then paints the block background and title and pushes one data element into each slot.
 * A PosterItem routes its data to whichever view type it wraps, loads the poster and corner marks,
 * and installs a click handler that writes sensor topic fields before opening the content through
 * the shared BlockBuilderV2. When the row has a view tagged custom or a composite root tag, the
 * whole block is handed to that MainPageView as well or instead. onViewRecycled tears the views
 * down and empties the slot map, so bind calls after it reach no slots.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.LivePlayerView;
import com.renrofen.SuperscriptProcessor.SuperscriptBuilder;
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
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.util.ResourceUtil;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player.PlayerFlags;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.reservation.block.ReservationBlockView;
import com.renrofen.utils.LoadingSwitch;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.DebouncedClickListener;
import tv.newtv.cboxtv.PageDisplay;
import tv.newtv.cboxtv.PlaybackControl;
import tv.newtv.cboxtv.cms.mainPage.Destroyable;
import tv.newtv.cboxtv.cms.mainPage.MainPageView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.v2.widget.block.TabListBlock;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.cboxtv.v2.widget.block.entry.view.CollectionView;
import tv.newtv.cboxtv.views.BlockPosterView;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.plugin.mainpage.R;

/**
 * 频道主页ViewHolder
 */
public class UniversalViewHolderV2 extends RecyclerView.ViewHolder {
    private static final String DO_NOT_SHOW_BLOCK_TITLE = "0";
    private static final String SHOW_BLOCK_TITLE = "1";
    /**
     * 海报位
     */
    public static class PosterItem {
        private boolean mIsVisible = false;
        /**
         * The view tagged with this slot's layout tag. The same lookup fills item, so both point
         * at one view, and getContext() reads from it, so it has to be non-null before update,
         * processOpenCell or destroy run.
         */
        public View mItemView;
        /**
         * Looked up as <tag>_container. createTitleView adds its inflated title bar here and does
         * nothing when no such view exists.
         */
        ViewGroup container;
        private View parentView;
        ImageView poster;
        TextView title;
        TextView blockTitle;
        TextView blockSubTitle;
        View blockBackground;
        View item;
        /**
         * The 1-based slot number from the holder's scan. It builds the outer-text tags in the
         * constructor and selects the corner rule in hasCorner4Cup.
         */
        int mIndex;
        /**
         * Adapter position of the row at the last bind. Clicks report it as topicPosition.
         */
        int mPosition;
        /**
         * Tag of an optional live player view, <tag>_player. getPlayerView resolves it again on
         * each call instead of caching the view.
         */
        String mPlayerLayoutTag;
        private BlockBuilderV2 mBlockBuilder;

        /**
         * Layout code from the last update. SpecialActivity click reports send it as
         * masterplateid.
         */
        String mLayoutCode;
        /**
         * Ad description that processOpenCellAd receives on click. This code only reads it, so it
         * stays null unless it is set from outside.
         */
        public AdBeanV2 adBean;
        View mTitleView;
        public PosterItem() {

        }

        /**
         * Resolves the slot's views from the row root by suffixes of layoutTag: the cell itself,
         * <tag>_container, <tag>_poster and <tag>_title. It also records <tag>_player for later
         * lookup. For a BlockPosterView cell, each outer text tag the cell reports is joined with
         * the slot index. For example, tag "title" at index 2 looks for a view tagged "title2"
         * anywhere in the row and attaches it to the cell under that tag. Views that are not found
         * stay null.
         */
        public PosterItem(final View root, int index, String layoutTag, BlockBuilderV2 blockBuilder) {
            parentView = root;
            mItemView = root.findViewWithTag(layoutTag);
            mBlockBuilder = blockBuilder;

            item = root.findViewWithTag(layoutTag);
            // Outer text views sit outside the cell but inside the row. That is why they are
            // searched from parentView and not from item.
            if (item instanceof BlockPosterView) {
                String[] tags = ((BlockPosterView)item).getOuterTextTags();
                if (tags != null && tags.length > 0) {
                    for (String tag : tags) {
                        View view = parentView.findViewWithTag(String.format(Locale.getDefault(), "%s%d", tag, index));
                        if (view != null) {
                            ((BlockPosterView)item).setTagView(view, tag);
                        }
                    }
                }
            }
            container = (ViewGroup) root.findViewWithTag(layoutTag + "_container");
            mIndex = index;
            mPlayerLayoutTag = layoutTag + "_player";
            poster = root.findViewWithTag(layoutTag + "_poster");
            title = root.findViewWithTag(layoutTag + "_title");

            if ("005".equals(layoutTag)) {
            } else if ("056".equals(layoutTag)) {
            }
        }

        /**
         * Inflates the block title bar into the container once. It returns at once when there is
         * no container or a title view already exists. The bar's width follows the cell: the
         * poster width of a BlockPosterView, the value PlaybackControl returns for that type, or 0
         * otherwise. The outer title, subtitle and background views are then found in the bar by
         * tag, so update can show or hide them.
         */
        private void createTitleView() {
            if (container == null || mTitleView != null) {
                return;
            }

            mTitleView = LayoutInflater.from(mItemView.getContext()).inflate(R.layout.block_title, container, false);
            blockBackground = mTitleView.findViewWithTag("outer_block_title_background");
            int width = 0;
            if (mItemView instanceof BlockPosterView) {
                width = ((BlockPosterView) mItemView).getPosterWidth();
            } else if (mItemView instanceof PlaybackControl) {
                width = ((PlaybackControl) mItemView).getDuration();
            }
            ViewGroup.LayoutParams params = mTitleView.getLayoutParams();
            // A width of 0 remains when the cell is neither a BlockPosterView nor a
            // PlaybackControl.
            params.width = width;
            blockTitle = mTitleView.findViewWithTag("outer_block_title");
            blockSubTitle = mTitleView.findViewWithTag("outer_block_sub_title");
            mTitleView.setLayoutParams(params);
            container.addView(mTitleView, params);
        }

        /**
         * Releases the slot in this order: cancel the poster image load, let Destroyable or
         * LivePlayerView cells and the player release themselves, remove their listeners, then
         * drop the builder. mBlockBuilder is set only in the constructor and update's click
         * handler calls it. So a destroyed PosterItem is not meant to be bound again.
         */
        public void destroy() {
            ImageLoader.clear(mItemView.getContext(), poster);
            destroyView(mItemView);
            destroyView(item);
            destroyView(getPlayerView());
            mBlockBuilder = null;
            item.setOnClickListener(null);
        }

        /**
         * Null-tolerant teardown of one view. It calls destroy on Destroyable and LivePlayerView
         * views, then removes the focus and click listeners so the view no longer calls back into
         * this slot.
         */
        private void destroyView(View view) {
            if (view != null) {
                if(view instanceof Destroyable){
                    ((Destroyable) view).destroy();
                }
                if (view instanceof LivePlayerView) {
                    ((LivePlayerView)view).destroy();
                }
                view.setOnFocusChangeListener(null);
                view.setOnClickListener(null);
            }
        }

        Context getContext() {
            return mItemView.getContext();
        }

        /**
         * Searches the whole row, not only this slot, for the tag <layoutTag>_player. It returns
         * null when the row has none. update and processOpenCell use that null to tell player
         * slots from plain posters.
         */
        LivePlayerView getPlayerView() {
            if (parentView == null || TextUtils.isEmpty(mPlayerLayoutTag)) {
                return null;
            }

            return parentView.findViewWithTag(mPlayerLayoutTag);
        }

        /**
         * 部分布局的海报位不添加杯角标
         * @param code 布局码
         * @param index 海报位索引
         * @return 该海报位是否添加杯角标
         */
        boolean hasCorner4Cup(String code, String index) {
            // 特殊处理的布局码 && 特殊处理的布局海报位索引
            return !("005".equals(code)) &&
                    (!"031".equals(code) || (!"3".equals(index) && !"4".equals(index) && !"5".equals(index) && !"6".equals(index)));
        }

        /**
         * Convenience form that reports sensor data on click (isUploadSensor true) and otherwise
         * behaves like the full update.
         */
        public <T> void update(final Object data, final Page page, final String layoutCode, final String playerUUID,
            final int position, final boolean hasTitle, final PageConfig config, final LifecycleStoreHolder lifecycleHolder, boolean isAttached,List<T> datas) {
            update(data, page, layoutCode, playerUUID, position, hasTitle, config, lifecycleHolder, isAttached, true,datas);
        }

        /**
         * Binds one data element to the slot, and does nothing at all while the row is not
         * attached, not even installing the click handler. It first hands the data to the cell
         * according to the cell's view type. Then, for poster cells, it takes titles from Program,
         * Row, AutoSuggest or AutoThemeSuggest data, feeds Program data to an embedded player,
         * installs the click handler and sets the title views. Last, it lays corner marks over the
         * poster. datas is the block's full list and is used only to find this element's position
         * on click.
         */
        public <T> void update(final Object inputData, final Page page, final String layoutCode, final String playerUUID,
            final int position, final boolean hasTitle, final PageConfig config, final LifecycleStoreHolder lifecycleHolder, boolean isAttached, boolean isUploadSensor,List<T> datas) {
            if (!isAttached) {
                return;
            }
            // Both values are stored on the slot because the click path reads them later through
            // upLoadSensorClick, after this method has returned.
            mLayoutCode = layoutCode;
            mPosition = position;
            if (item instanceof BlockPosterView) {
                ((BlockPosterView)item).setAppLifeCycle(lifecycleHolder);
                ((BlockPosterView)item).setPageUUID(playerUUID);
                ((BlockPosterView)item).setPosition(mPosition);
                ((BlockPosterView)item).setFocusLocation(config.getFocusLocation());
                ((BlockPosterView)item).setHasModuleTitle(hasTitle);
                ((BlockPosterView)item).setMenuStyle(config);
                // A missing page gives an empty page id here instead of failing. The MainPageView
                // branch below reads page.getBlockId() directly, so that branch needs a non-null
                // page.
                String pageId = "";
                if(page != null){
                    pageId = page.getBlockId();
                }
                ((BlockPosterView)item).setData(pageId,inputData, true);
            } else if (item instanceof MainPageView) {
                ((MainPageView)item).setPageUUID(playerUUID, page.getBlockId(), layoutCode);
                ((MainPageView)item).setAppLifeCycle(lifecycleHolder);
                ((MainPageView)item).setBlockBuilder(mBlockBuilder);
                ((MainPageView)item).setMenuStyle(config);
                // EightBlock and TabListBlock also receive the row's adapter position as their
                // topic position. MainPageView cells receive the whole page, not inputData.
                if ((item instanceof EightBlock)) {
                    ((EightBlock)item).setAppLifeCycle(lifecycleHolder);
                    ((EightBlock)item).setTopicPosition(mPosition);
                }else if (item instanceof TabListBlock){
                    ((TabListBlock)item).setTopicPosition(mPosition);
                }

                ((MainPageView)item).setData(page);
            } else if (item instanceof PlaybackControl) {
                ((PlaybackControl)item).setProperty(0,inputData);
            } else if ((item instanceof PageDisplay)) {
                ((PageDisplay)item).setPage(page, PosterItem.this);
                ((PageDisplay)item).setAppLifeCycle(lifecycleHolder);
                ((PageDisplay)item).setMenuStyle(config);
                ((PageDisplay)item).setPlayerUUID(playerUUID);
                ((PageDisplay) item).setData(inputData, null);
                ((PageDisplay)item).setBlockBuilder(mBlockBuilder);
                ((PageDisplay) item).setData(inputData, null);
            }
            // These values feed the outer title views and the corner builder. Data types outside
            // the four handled below leave them all null, which hides the outer title and subtitle
            // further down.
            String title = null;
            String subTitle = null;
            String recentMsg = null;
            String grade = null;
            String cellCode = null;

            // Poster loading needs both a poster image view and a ViewGroup cell, because the
            // builder calls take the cell as their container.
            if (poster != null && item instanceof ViewGroup) {
                if (inputData instanceof Program) {
                    // Program posters go through loadPosterToImage with the page and this slot.
                    // The corner flag comes from hasCorner4Cup, which is false for layout 005 and
                    // for slots 3 to 6 of layout 031. So slot 2 of layout 031 gets true and slot 4
                    // gets false. Only Program data supplies a cell code.
                    mBlockBuilder.loadPosterToImage((ViewGroup)item, page, (Program)inputData, poster, hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)), this);
                    title = ((Program) inputData).getTitle();
                    subTitle = ((Program) inputData).getSubTitle();
                    recentMsg = ((Program) inputData).getRecentMsg();
                    grade = ((Program) inputData).getGrade();
                    cellCode = ((Program) inputData).getCellCode();
                } else if (inputData instanceof Row) {
                    // Rows and suggestion beans carry only a vertical image URL, so they use
                    // showPosterByCMS without the page.
                    mBlockBuilder.showPosterByCMS((ViewGroup)item, poster, ((Row) inputData).getVImage(), hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)));
                    title = ((Row) inputData).getTitle();
                    subTitle = ((Row) inputData).getSubTitle();
                    recentMsg = ((Row) inputData).getRecentMsg();
                    grade = ((Row) inputData).getGrade();
                } else if (inputData instanceof AutoSuggest.DataBean) {
                    final AutoSuggest.DataBean datebean = (AutoSuggest.DataBean) inputData;
                    mBlockBuilder.showPosterByCMS((ViewGroup)item, poster, datebean.getVImage(), hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)));
                    title = datebean.getTitle();
                    // Suggestion beans have no subtitle. The empty string hides the subtitle view
                    // below and gives the corner builder an empty icon.
                    subTitle = "";
                    recentMsg = datebean.getRecentMsg();
                    grade = datebean.getGrade();
                }else if (inputData instanceof AutoThemeSuggest.DataBean) {
                    final AutoThemeSuggest.DataBean datebean = (AutoThemeSuggest.DataBean) inputData;
                    mBlockBuilder.showPosterByCMS((ViewGroup)item, poster, datebean.getVImage(), hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)));
                    title = datebean.getTitle();
                    subTitle = "";
                    recentMsg = datebean.getRecentMsg();
                    grade = datebean.getGrade();
                }
            }

            // Only Program data drives an embedded player. The player receives the page id, which
            // is empty when page is null, plus the page UUID and the page itself.
            if (getPlayerView() != null) {
                if (inputData instanceof Program) {
                    String pageId = "";
                    if (page != null) {
                        pageId = page.getBlockId();
                    }
                    getPlayerView().setProgramInfo(pageId, (Program) inputData);
                    getPlayerView().setPageUUID(playerUUID);
                    getPlayerView().setPage(page);
                }
            }

            // Captured in a final local so the click listener uses the cell code seen at bind
            // time.
            final String finalCellCode = cellCode;
            item.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onMultipleClick(View v) {
                    // A BlockPosterView that reports isUseBackground swallows the click, so
                    // nothing is reported or opened.
                    if(item instanceof BlockPosterView){
                        if(((BlockPosterView) item).isUseBackground()){
                            return;
                        }
                    }
                    if (page != null) {
                        // currentCell is this element's index in datas, but only when the
                        // element's class equals the class of the list's first entry; otherwise it
                        // stays 0. indexOf matches with equals, so duplicates resolve to the first
                        // match. A miss returns -1, which later becomes position 0.
                        int currentCell=0;
                        if (datas != null && !datas.isEmpty() && inputData!=null) {
                            Object first = datas.get(0);
                            if (first!=null &&inputData.getClass().equals(first.getClass())){
                                currentCell=datas.indexOf(inputData);
                            }
                        }
                        TvLogHelper.debug("UniversalViewHolderV2","onMultipleClick currentCell = "+currentCell);
                        // The recommend position uses the Program's cell code and falls back to
                        // currentCell + 1. For example, a Program at index 2 with an empty cell
                        // code reports "3". Data that is not a Program, or a Program whose cell
                        // code is null, takes the last branch, which blanks the topic fields
                        // instead of writing them.
                        if (isUploadSensor){
                            if(!TextUtils.isEmpty(finalCellCode) &&finalCellCode.length()>0){
                                upLoadSensorClick(v.getContext(), page, TextUtils.isEmpty(finalCellCode) ? String.valueOf(currentCell + 1) : finalCellCode,inputData);
                            }else if(inputData instanceof Program && ((Program) inputData).getCellCode()!=null){
                                String poseterCellCode =  ((Program) inputData).getCellCode();
                                upLoadSensorClick(v.getContext(), page, TextUtils.isEmpty(poseterCellCode) ? String.valueOf(currentCell + 1) : poseterCellCode,inputData);
                            } else{
                                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                                if (sensorTarget != null) {
                                    sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""),
                                            new SensorDataSdk.PubData("topicName", ""),
                                            new SensorDataSdk.PubData("topicPosition", ""),
                                            new SensorDataSdk.PubData("recommendPosition", ""),
                                        new SensorDataSdk.PubData("tacticMsg", ""),
                                        new SensorDataSdk.PubData("dataMsg", ""),
                                        new SensorDataSdk.PubData("masterplateid", ""));
                                }
                            }
                        }
                        // Opening runs after the sensor writes. It needs a non-null page for the
                        // block title and id, which is why it sits only in this branch.
                        processOpenCell(PosterItem.this, page.getBlockTitle(), inputData,page.getBlockId(),layoutCode);
                    }else{
                        // Without a page nothing is opened. When reporting is on, only the topic
                        // fields are blanked.
                        if (isUploadSensor) {
                            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                            if (sensorTarget != null) {
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""),
                                    new SensorDataSdk.PubData("topicName", ""),
                                    new SensorDataSdk.PubData("topicPosition", ""),
                                    new SensorDataSdk.PubData("recommendPosition", ""),
                                    new SensorDataSdk.PubData("tacticMsg", ""),
                                    new SensorDataSdk.PubData("dataMsg", ""),
                                    new SensorDataSdk.PubData("masterplateid", ""));
                            }
                        }
                    }
                }
            });

            // The literal text "null" is hidden the same way as an empty subtitle.
            if (blockSubTitle != null) {
                if (TextUtils.isEmpty(subTitle) || TextUtils.equals(subTitle, "null")) {
                    blockSubTitle.setVisibility(View.GONE);
                } else {
                    blockSubTitle.setVisibility(View.VISIBLE);
                    blockSubTitle.setText(subTitle);
                }
            }

            // When the cell has its own title view, that view receives the title even if it is
            // null or empty.
            if (this.title != null) {
                this.title.setText(title);
            }

            // The outer block title and its background show only when the cell has no title view
            // of its own and the title is neither empty nor the literal "null". In every other
            // case both are hidden.
            if ((this.title!= null) || TextUtils.isEmpty(title) || TextUtils.equals(title, "null") ) {
                if (blockTitle != null) {
                    blockTitle.setVisibility(View.GONE);
                }

                if (blockBackground != null) {
                    blockBackground.setVisibility(View.GONE);
                }
            } else {
                if (blockTitle != null) {
                    blockTitle.setVisibility(View.VISIBLE);
                }

                if (blockBackground != null) {
                    blockBackground.setVisibility(View.VISIBLE);
                }

                if (blockTitle != null) {
                    blockTitle.setText(title);
                }
            }
            // 008 布局根据 recentMsg 决定简介背景是否显示
            if ("008".equals(layoutCode)) {
                // For layout 008 this overrides the choice above. The background follows recentMsg
                // instead of the title, and the subtitle view stays visible with empty text.
                if (blockBackground != null && blockSubTitle != null) {
                    if (CBoxTextUtils.isEmptyOrNull(recentMsg)) {
                        blockBackground.setVisibility(View.GONE);
                    } else {
                        blockBackground.setVisibility(View.VISIBLE);
                    }
                    blockSubTitle.setText("");
                    blockSubTitle.setVisibility(View.VISIBLE);
                }
            }

            // 角标处理
            if (poster == null) {
                return;
            }
            // index is the poster's position among its parent's children, so a poster that is the
            // first child gives corner level 1. The corners are placed into that same parent.
            ViewGroup parent = (ViewGroup) poster.getParent();
            int index = parent.indexOfChild(poster);
            if(inputData instanceof Program && 1 == ((Program) inputData).isAd()){// 广告内容不显示角标
                return;
            }
            // The corner text comes from the values gathered above. Data types that fill none of
            // them still reach the manager, with a null title, subtitle and icon.
            SuperscriptBuilder builder = SuperscriptBuilder.of(AppContext.getContext(), layoutCode, inputData)
                    .setLevel(index + 1)
                    .setTitle(recentMsg)
                    .setSubtitle(grade)
                    .setIcon(subTitle)
                    .setOffset(config.getMenuStyle())
                    .setContainer((ViewGroup) poster.getParent())
                    .setVisible(true)
                    .setClickable(config.isDisableVipCorner());

            SuperScriptManager.getInstance().processSuperScript(builder);
        }

        /**
         * Writes click sensor fields for this slot, choosing a branch by the runtime type of the
         * clicked view's context. In a SpecialActivity it blanks the topic fields, sets page type
         * 专题, and fills topic, position, layout code and Program ids. In a SearchActivity it only
         * blanks them and sets page type 推荐位. Anywhere else it fills page, code-page and topic
         * fields from the current panel. p2 is the recommend position.
         */
        private void upLoadSensorClick(Context context, Page page, String p2,Object item) {
            // The shared static is set before the sensor target check, so it holds the latest
            // click's position even when there is no sensor target.
            Constant.RECOMMEND_POSITION = p2;
            TvLogHelper.error("zsySensorTopic", "UniversalViewHolderV21......");
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget != null) {
                // The blanking call lists subRecommendPosition here, unlike the click handler's
                // own blanking, so this path also clears that field before refilling it.
                if (context instanceof SpecialActivity) {

                    sensorTarget.setPubValue(
                        new SensorDataSdk.PubData("topicID", ""),
                        new SensorDataSdk.PubData("topicName", ""),
                        new SensorDataSdk.PubData("topicPosition", ""),
                        new SensorDataSdk.PubData("recommendPosition", ""),
                        new SensorDataSdk.PubData("tacticMsg", ""),
                        new SensorDataSdk.PubData("dataMsg", ""),
                        new SensorDataSdk.PubData("subRecommendPosition", ""),
                        new SensorDataSdk.PubData("masterplateid", "")
                    );

                    savePageData("专题", context);

                    // The topic fields are written with putValue after the pub values were
                    // blanked. topicPosition is the row's adapter position, and masterplateid is
                    // this slot's layout code, such as "008".
                    sensorTarget.putValue("topicID", page.getBlockId());
                    sensorTarget.putValue("topicName", page.getBlockTitle());
                    sensorTarget.putValue("topicPosition", ""+mPosition);
                    sensorTarget.putValue("recommendPosition", p2);
                    sensorTarget.putValue("subRecommendPosition", p2);
                    sensorTarget.putValue("masterplateid", mLayoutCode);
                    if (item instanceof Program) {
                        sensorTarget.putValue("substanceid", ((Program)item).getSubstanceid());
                        sensorTarget.putValue("substancename", ((Program)item).getSubstancename());
                        String tagicMsg = ((Program)item).getTacticMsg();
                        sensorTarget.putValue("tacticMsg", tagicMsg);

                        String dataMsg = ((Program)item).getReportData();
                        sensorTarget.putValue("dataMsg", dataMsg);
                    }
                } else if (context instanceof SearchActivity) {

                    sensorTarget.setPubValue(
                        new SensorDataSdk.PubData("topicID", ""),
                        new SensorDataSdk.PubData("topicName", ""),
                        new SensorDataSdk.PubData("topicPosition", ""),
                        new SensorDataSdk.PubData("recommendPosition", ""),
                        new SensorDataSdk.PubData("tacticMsg", ""),
                        new SensorDataSdk.PubData("dataMsg", ""),
                        new SensorDataSdk.PubData("subRecommendPosition", ""),
                        new SensorDataSdk.PubData("masterplateid", ""));

                    savePageData("推荐位", context);

                } else {
                    // The reported page is the second-level panel when its id is set, otherwise
                    // the first-level panel. With an empty second-level id, the first-level id and
                    // name are used.
                    String rePageID = sensorTarget.findValue("firstLevelPanelID", "");
                    String rePageName = sensorTarget.findValue("firstLevelPanelName", "");

                    String subRePageID = sensorTarget.findValue("secondLevelPanelID", "");
                    String subPageName = sensorTarget.findValue("secondLevelPanelName", "");

                    String pageID = rePageID;
                    String pageName = rePageName;
                    if (!TextUtils.isEmpty(subRePageID)) {
                        pageID = subRePageID;
                        pageName = subPageName;
                    }

                    String tactic = "";
                    String dataMsg = "";
                    if (item instanceof Program) {
                        tactic = ((Program)item).getTacticMsg();
                        dataMsg = ((Program)item).getReportData();
                    }
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", pageID));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", pageName));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "推荐位"));

                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", pageID));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", pageName));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", "推荐位"));

                    // topicName prefers the block image URL over the block title, the same
                    // preference updateTitle uses for mTitleText on untitled blocks. masterplateid
                    // here is the page's layout code, not the slot's.
                    sensorTarget.setPubValue(
                        new SensorDataSdk.PubData("topicID", page.getBlockId()),
                        new SensorDataSdk.PubData("topicName", TextUtils.isEmpty(page.getBlockImg())?page.getBlockTitle():page.getBlockImg()),
                        new SensorDataSdk.PubData("topicPosition", ""+mPosition),
                        new SensorDataSdk.PubData("recommendPosition", p2),
                        new SensorDataSdk.PubData("tacticMsg", tactic),
                        new SensorDataSdk.PubData("dataMsg", dataMsg),
                        new SensorDataSdk.PubData("subRecommendPosition", p2),
                        new SensorDataSdk.PubData("masterplateid", page.getLayoutCode()));

                    // The recommend, tactic and data values are written again with putValue, so
                    // they are held both as pub values and as ordinary values.
                    sensorTarget.putValue("recommendPosition", p2);
                    sensorTarget.putValue("tacticMsg", tactic);
                    sensorTarget.putValue("dataMsg", dataMsg);
                    sensorTarget.putValue("subRecommendPosition", p2);

                    savePageData("推荐位", context);

                }
            }
        }

        /**
         * Opens the clicked content. With no network it shows a toast and stops, so nothing is
         * uploaded or opened. Otherwise it uploads the click and gives processOpenCellAd the first
         * chance; the normal open runs only when that returns false. A slot with a video-type
         * player also passes a PlayerFlags request to the open call. It then dispatches the click
         * to the player with the current activity, whether or not the ad path handled it.
         */
        void processOpenCell(final PosterItem item, String blockTitle, Object data, String blockId, String layoutCode) {
            // The network check comes before the upload, so an offline click leaves no upload
            // behind.
            if(!LoadingSwitch.getInstance().isNetworkAvailable()){
                ToastUtil.makeText(item.getContext().getApplicationContext(), R.string.net_error,Toast.LENGTH_SHORT).show();
                return;
            }
            mBlockBuilder.uploadOnPosterClick(data,blockId,layoutCode,getContext());
            if (item.getPlayerView() != null && item.getPlayerView().isVideoType()) {
                PlayerFlags request = new PlayerFlags();
                if (!mBlockBuilder.processOpenCellAd(item.adBean, data)) {
                    mBlockBuilder.processOpenCell(blockTitle, data, false, request);
                }
                // The player receives the click only after the open call has had the chance to
                // fill request.
                item.getPlayerView().dispatchClick(ActivityStacks.get().getCurrentActivity(), false, request);
            } else {
                if (!mBlockBuilder.processOpenCellAd(item.adBean, data)) {
                    mBlockBuilder.processOpenCell(blockTitle, data);
                }
            }
        }

        /**
         * Clears only the poster image load. Views, listeners and the builder stay, so the slot
         * can still be bound.
         */
        public void recycleImage(Context context){
            ImageLoader.clear(context, poster);
        }
    }


    /**
     * The page's layout code string from the last title update, returned by getMasterplateid.
     */
    private String masterPlateID;

    /**
     * Slots keyed by layout tag cell_<mLayoutCode>_<n>, with n counting from 1 and no gaps. The
     * four-argument constructor always creates the map, onViewRecycled empties it, and it stays
     * null after the one-argument constructor.
     */
    private HashMap<String, PosterItem> posterItems;

    /*
     * 块标题
     */
    private ViewGroup titleContainer; // 外部标题容器
    private ImageView moduleTitleImage; // 标题图片(外部)
    private TextView moduleTitleText; // 标题文字(外部)
    /**
     * Partition icon beside the block title. A reservation title update looks it up again from the
     * reservation view each time.
     */
    private ImageView moduleTitleIcon;

    private ViewGroup titleBox;
    /**
     * Title reported by getTitleText. Titled blocks store the block title. Untitled blocks store
     * the block image URL, or the block title when no image URL is set.
     */
    private String mTitleText = "";
    private String mBlockID;
    /**
     * Whether the last bound page shows a title. Every slot receives it as its has-module-title
     * flag, which is why each update overload calls updateTitle before binding slots.
     */
    private boolean hasTitle = true;

    Page mPage;

    /**
     * Builder handed to every slot and custom view. onViewRecycled sets it to null.
     */
    private BlockBuilderV2 mBlockBuilder;

    /**
     * Program list per block id, refreshed by the Page update. This class only adds entries.
     */
    HashMap<String, List<Program>> programMap = new HashMap<>();

    private String mPlayerUUID;

    /**
     * Three-digit layout code from createLayoutCode. It forms the middle part of every slot tag.
     */
    private String mLayoutCode;

    public HashMap<String, List<Program>> getHashMap() {
        return programMap;
    }

    public String getMasterplateid() {
        return masterPlateID;
    }

    UniversalViewHolderV2(View itemView) {
        super(itemView);
    }

    /**
     * Builds the holder for a row inflated for parentLayoutCode. Title views are looked up first
     * by generated resource names such as id_module_12_title, then by tag. Slots are found by
     * probing cell_<code>_1, _2 and onward, and the scan stops at the first missing index. So a
     * layout with slots 1, 2 and 4 registers only slots 1 and 2.
     */
    UniversalViewHolderV2(View itemView, BlockBuilderV2 blockBuilder, int parentLayoutCode, String playerUUID) {
        super(itemView);

        // The row root must be a ViewGroup. Clipping is turned off so children may draw past the
        // row's bounds and its padding.
        ViewGroup group = (ViewGroup) itemView;
        group.setClipChildren(false);
        group.setClipToPadding(false);
        mBlockBuilder = blockBuilder;
        mPlayerUUID = playerUUID;
        mLayoutCode = createLayoutCode(parentLayoutCode);

        titleContainer = (ViewGroup) itemView.findViewById(R.id.title_bar);
        titleBox = (ViewGroup) itemView.findViewById(R.id.id_module_title_icon_container);
        String iconId = generateTitleIconId(parentLayoutCode);
        String textId = generateTitleId(parentLayoutCode);

        // A result that is not positive is treated as no such id. The tag lookups below then fill
        // in the views.
        int resIconId = ResourceUtil.getId(iconId);
        int resTextId = ResourceUtil.getId(textId);

        if (resIconId > 0) {
            moduleTitleImage = itemView.findViewById(resIconId);
        }

        if (resTextId > 0) {
            moduleTitleText = itemView.findViewById(resTextId);
        }

        if (moduleTitleImage == null) {
            moduleTitleImage = itemView.findViewWithTag("module_title_image");
        }
        moduleTitleIcon = (ImageView) itemView.findViewWithTag("module_title_icon");
        if (moduleTitleText == null) {
            moduleTitleText = itemView.findViewWithTag("module_title");
        }

        int index = 1;
        boolean hasNext = true;
        while (hasNext) {
            if (posterItems == null) {
                posterItems = new HashMap<>();
            }
            // Example tag: cell_008_1 for layout 008, slot 1. The update methods rebuild the same
            // strings to look slots up.
            String layoutTag = String.format(Locale.getDefault(), "cell_%s_%d", mLayoutCode, index);
            if(itemView.findViewWithTag(layoutTag)!=null){
                PosterItem item = new PosterItem(itemView, index, layoutTag, mBlockBuilder);
                posterItems.put(layoutTag, item);
                hasNext = true;
                index++;
            }else{
                hasNext = false;
            }
        }
    }

    /**
     * 生成布局码
     * @param parentLayoutCode 上层布局码
     * @return 生成的字符串
     */
    private String createLayoutCode(int parentLayoutCode) {
        // 1980 and 1990 are reduced to 198 and 199. The result is zero-padded to at least three
        // digits: 5 gives "005", 42 gives "042", 1980 gives "198", and 1234 stays "1234".
        int v = parentLayoutCode;
        if (parentLayoutCode == 1980 || parentLayoutCode == 1990) {
            v = parentLayoutCode / 10;
        }

        String layoutCode;
        if (v < 10) {
            layoutCode = String.format(Locale.getDefault(), "00%d", v);
        } else if (v < 100) {
            layoutCode = String.format(Locale.getDefault(), "0%d", v);
        } else {
            layoutCode = String.format(Locale.getDefault(), "%d", v);
        }

        return layoutCode;
    }

    /**
     * 生成标题ID
     *
     * @param parentLayoutCode 父级布局码
     * @return 返回标题图片ID
     */
    private String generateTitleIconId(int parentLayoutCode) {
        // For parentLayoutCode 12 this yields id_module_12_title_icon, which the constructor
        // resolves as a resource id name.
        return String.format(Locale.getDefault(), "id_module_%d_title_icon", parentLayoutCode);
    }

    /**
     * 生成标题ID
     *
     * @param parentLayoutCode 父级布局码
     * @return 返回标题ID
     */
    private String generateTitleId(int parentLayoutCode) {
        return String.format(Locale.getDefault(), "id_module_%d_title", parentLayoutCode);
    }

    public Page getPage() {
        return mPage;
    }

    public void setPage(Page page) {
        this.mPage = page;
    }

    public String getTitleID() {
        return mBlockID;
    }

    /**
     * 获取标题文字
     * @return 标题文字内容
     */
    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Tears the row down when the RecyclerView recycles it. Layout 159 also destroys its view
     * tagged collect. A Destroyable root destroys itself; otherwise only its direct Destroyable
     * children are destroyed, not deeper descendants. Then the builder is dropped and every slot
     * is destroyed and removed.
     */
    void onViewRecycled() {

        if ("159".equals(mLayoutCode)) {
            CollectionView collectionView = (CollectionView) itemView.findViewWithTag("collect");
            if (collectionView != null) {
                collectionView.destroy();
            }
        }

        if(itemView instanceof Destroyable){
            ((Destroyable) itemView).destroy();
        }else if(itemView instanceof ViewGroup){
            int count = ((ViewGroup) itemView).getChildCount();
            for(int i=0; i< count; i++){
                View view = ((ViewGroup) itemView).getChildAt(i);
                if(view instanceof Destroyable){
                    ((Destroyable) view).destroy();
                }
            }
        }
        // Each slot keeps its own builder reference until its destroy call below drops it.
        mBlockBuilder = null;
        if (posterItems == null) {
            return;
        }
        Collection collection = posterItems.values();
        for (Object item : collection) {
            ((PosterItem) item).destroy();
        }
        // After this, the update overloads still bind the custom view and any composite target,
        // but they find no slots.
        posterItems.clear();
    }
    //回收图片内容
    void recycleImage(){
        // Only poster image loads are cleared. The slots stay registered, so the row can be bound
        // again without being rebuilt.
        if (posterItems == null) {
            return;
        }
        Collection collection = posterItems.values();
        for (Object item : collection) {
            ((PosterItem) item).recycleImage(itemView.getContext());
        }
    }

    /**
     * The immersive layouts 246, 095 and 253 keep an invisible title box when there is no title,
     * so the box keeps its space in the layout instead of collapsing.
     */
    private boolean isImmersive(Page page) {
        return TextUtils.equals(page.getLayoutCode(), "layout_246") ||
                TextUtils.equals(page.getLayoutCode(), "layout_095") ||
                TextUtils.equals(page.getLayoutCode(), "layout_253");
    }

    /**
     * Records the page type on the sensor target. Any exception from the sensor SDK is printed and
     * swallowed, so the click path continues to processOpenCell.
     */
    private static void savePageData(String pageType, Context context) {
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget != null) {
                sensorTarget.putValue("pageType", pageType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 预约块自带标题控件时，先绑定数据再更新标题
     */
    void updateTitle(Page page, View view, PageConfig config, LifecycleStoreHolder lifecycleHolder) {
        // A ReservationBlockView carries its own title bar, so it is bound first. Its title views
        // then fill in any the row layout lacked, and its icon always replaces the row's. After
        // that the title is updated as for any other block.
        if (view instanceof ReservationBlockView) {
            MainPageView pageView = (MainPageView) view;
            pageView.setPageUUID(mPlayerUUID, page.getBlockId(), "");
            pageView.setMenuStyle(config);
            pageView.setAppLifeCycle(lifecycleHolder);
            pageView.setBlockBuilder(mBlockBuilder);
            if (titleContainer == null) {
                titleContainer = (ViewGroup) view.findViewById(R.id.title_bar);
            }
            if (moduleTitleImage == null) {
                moduleTitleImage = (ImageView) view.findViewWithTag("module_title_image");
            }
            moduleTitleIcon = (ImageView) view.findViewWithTag("module_title_icon");
            if (moduleTitleText == null) {
                moduleTitleText = (TextView) view.findViewWithTag("module_title");
            }
        }
        updateTitle(0, false, page);
    }

    /**
     * Shows or hides the title area for a page and records its identity for getTitleID,
     * getTitleText and getMasterplateid. A title shows only when haveBlockTitle is "1" and the
     * block title is not empty. Without a title, the bar is made invisible, the box is made
     * invisible or gone, and the identity fields are set before returning. With a title, the text
     * shows, a block image replaces the text unless memory-limited mode is on, and the partition
     * icon loads. Both images load asynchronously and are resized when they arrive.
     */
    private void updateTitle(int position, boolean refresh, Page page) {
        /*
         * 更新标题区域
         */
        hasTitle = TextUtils.equals("1", page.getHaveBlockTitle()) && !TextUtils.isEmpty(page.getBlockTitle());
        if(hasTitle){
            if (titleContainer != null) {
                titleContainer.setVisibility(View.VISIBLE);
            }
            if (titleBox != null){

                titleBox.setVisibility(View.VISIBLE);
            }
        }else{
            if (titleContainer != null) {
                // INVISIBLE, unlike GONE, keeps the bar's space in the layout.
                titleContainer.setVisibility(View.INVISIBLE);
            }
            if (titleBox != null){
                if (isImmersive(page)) {
                    titleBox.setVisibility(View.INVISIBLE);
                } else {
                    titleBox.setVisibility(View.GONE);
                }
            }
            if (moduleTitleText != null) {
                moduleTitleText.setVisibility(View.GONE);
            }
            if (moduleTitleImage != null) {
                moduleTitleImage.setVisibility(View.GONE);
            }
            if(moduleTitleIcon != null){
                moduleTitleIcon.setVisibility(View.GONE);
            }
            mBlockID = page.getBlockId();
            masterPlateID = page.getLayoutCode();
            // Untitled blocks report the block image URL as their title text when one is set,
            // otherwise the block title, which may be empty.
            if (!TextUtils.isEmpty(page.getBlockImg())) {
                mTitleText = page.getBlockImg();
            } else {
                mTitleText = page.getBlockTitle();
            }
            return;
        }

        String title = page.getBlockTitle();
        if (!TextUtils.isEmpty(title)) {
            if (moduleTitleText != null) {
                mTitleText = page.getBlockTitle();
                moduleTitleText.setText(page.getBlockTitle());
                moduleTitleText.setVisibility(View.VISIBLE);
            }
        }

        String iconUrl = page.getBlockImg();

        if (moduleTitleImage != null) {
            // Memory-limited mode treats the image as absent. The drawable is dropped and the view
            // hidden, so the text title set above stays visible.
            if(TextUtils.isEmpty(iconUrl) || SystemUtils.isMemoryLimitedMode()){
                moduleTitleImage.setImageDrawable(null);
                moduleTitleImage.setVisibility(View.GONE);
            } else {
                if (moduleTitleText != null) {
                    moduleTitleText.setVisibility(View.GONE);
                }

                moduleTitleImage.setVisibility(View.VISIBLE);
                // The URL stored in the view tag marks what is already loaded, so rebinding
                // the same URL does not reload it. The partition icon and the identity fields
                // at the end of this method are still updated.
                if (!TextUtils.isEmpty(iconUrl) && !iconUrl.equals(moduleTitleImage.getTag())) {
                    moduleTitleImage.setImageDrawable(null);
                    moduleTitleImage.setTag(iconUrl);

                    final Resources resources = moduleTitleImage.getContext().getResources();
                    final int maxHeight = resources.getDimensionPixelOffset(R.dimen.height_106px);
                    final int maxWidth = resources.getDimensionPixelOffset(R.dimen.width_318px);

                    mTitleText = iconUrl;

                    ImageLoader.loadBitmap(new IImageLoader.Builder(null, AppContext.getContext(), iconUrl)
                            .setCallback(new LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(final Bitmap resource) {
                            ViewGroup.LayoutParams params = moduleTitleImage.getLayoutParams();
                            int[] sideSize = new int[]{0, 0};
                            // Height is capped at maxHeight and width at maxWidth. A 400x120
                            // bitmap against limits of 318x106 gets 318x106.
                            if (resource.getHeight() >= maxHeight) {
                                sideSize[1] = (maxHeight);
                            }
                            if (resource.getWidth() >= maxWidth) {
                                sideSize[0] = (maxWidth);
                            }
                            // A side below its limit keeps the bitmap's own size, and each side is
                            // capped separately, so the aspect ratio can change. For example,
                            // 200x150 against limits of 318x106 becomes 200x106.
                            if (sideSize[0] == 0) {
                                sideSize[0] = resource.getWidth();
                            }
                            if (sideSize[1] == 0) {
                                sideSize[1] = resource.getHeight();
                            }
                            params.width = sideSize[0];
                            params.height = sideSize[1];
                            moduleTitleImage.setLayoutParams(params);
                            moduleTitleImage.setImageDrawable(new BitmapDrawable(resource));
                        }

                        @Override
                        public void onFailed(@Nullable final Bitmap errorDrawable) {
                        }
                    }));
                }
            }
        }
        // The partition icon is handled whether or not a block image was shown.
        if(moduleTitleIcon!=null){
            String pic = page.getPartitionImgs();
            if (TextUtils.isEmpty(pic) || SystemUtils.isMemoryLimitedMode()){
                moduleTitleIcon.setImageDrawable(null);
                moduleTitleIcon.setVisibility(View.GONE);
            }else if (!pic.equals(moduleTitleIcon.getTag())) {
                // A matching tag means this URL is already shown, so it is not loaded again; the
                // identity fields below are still updated.
                moduleTitleIcon.setVisibility(View.VISIBLE);
                moduleTitleIcon.setImageDrawable(null);
                moduleTitleIcon.setTag(pic);
                final Resources resources = moduleTitleIcon.getContext().getResources();
                final int maxHeight = resources.getDimensionPixelOffset(R.dimen.height_40px);
                ImageLoader.loadBitmap(new IImageLoader.Builder(null, AppContext.getContext(), pic).setCallback(new LoadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(final Bitmap resource) {
                        ViewGroup.LayoutParams params = moduleTitleIcon.getLayoutParams();
                        // Width keeps the bitmap's aspect ratio at a fixed height. If maxHeight
                        // resolves to 40 pixels, a 120x60 bitmap becomes 80x40.
                        params.width = (int)(maxHeight * ((double)resource.getWidth()/(double)resource.getHeight()));
                        params.height = maxHeight;
                        moduleTitleIcon.setLayoutParams(params);
                        moduleTitleIcon.setImageDrawable(new BitmapDrawable(resource));
                    }

                    @Override
                    public void onFailed(@Nullable final Bitmap errorDrawable) {
                    }
                }));
            }
        }

        // These lines run on every titled path, so mTitleText ends as the block title here even
        // when a block image URL was stored in it above.
        mBlockID = page.getBlockId();
        mTitleText = page.getBlockTitle();
        masterPlateID = page.getLayoutCode();
    }

    /**
     * Sets the row background from the page's background image. The background is cleared when
     * there is no URL, when ModuleLayoutManager reports the page does not support one, or in
     * memory-limited mode. Otherwise the current background stays until the loader delivers the
     * new drawable, and a failed load leaves it unchanged.
     */
    private void updateBlockBackground(Page page){
        String url = page.getBackgroundImage();
        if(TextUtils.isEmpty(url) || !ModuleLayoutManager.isSupportBlockBackGround(page) || SystemUtils.isMemoryLimitedMode()){
            itemView.setBackground(null);
            return;
        }
        IImageLoader.Builder builder = new IImageLoader.Builder(null, itemView.getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        itemView.setBackground(resource);
                    }

                    @Override
                    public void onFailed(@Nullable Drawable errorDrawable) {

                    }
                });
        ImageLoader.loadImage(builder);
    }

    /**
     * Binds a CMS page whose content is a Program list. The page's Programs are cached by block
     * id, the view tagged custom receives the whole page, and then slot i receives Program i. With
     * needIndexLayoutCode the slot is chosen by position. Otherwise the Program's cell code must
     * equal a slot tag such as cell_008_2, and Programs with empty or unknown codes are skipped.
     * Slots past the end of the list are made invisible.
     */
    void update(
        final Page page,
        boolean showTopicTitle,
        boolean needIndexLayoutCode,
        PageConfig config,
        boolean isAttached,
        LifecycleStoreHolder lifecycleHolder,
        HashMap<?, ?> extend) {
        // Background and title are handled before the itemView check and before any slot, because
        // the slots read the hasTitle value that updateTitle sets.
        updateBlockBackground(page);
        updateTitle(getAdapterPosition(), showTopicTitle, page);
        List<Program> programList = page.getPrograms();
        if (itemView == null) {
            return;
        }
        mPage = page;

        programMap.put(page.getBlockId(), programList);
        // For layout_242 the one-click reservation button is on only when the block's one-click
        // switch is "1" and its reservation switch is 1. The result is written into config before
        // the custom view and the slots receive that config.
        if (TextUtils.equals("layout_242", page.getLayoutCode())) {
            //闹钟块时，根据整体块的一键开关和子项的开关，决定是否有一键预约按钮
           boolean rezInBlockSwitch = TextUtils.equals("1", page.getOneClickRezSwitch()) && 1 == page.getReservationSwitch().intValue();
            TvLogHelper.info("AutoCompMatchBlock", "rezInBlockSwitch = "+rezInBlockSwitch +", one = "+ page.getOneClickRezSwitch() +", reservationSwitch = "+ page.getReservationSwitch());
            config.setOneClickReservationSwitchInBlock(rezInBlockSwitch);
        }
        final View customView = itemView.findViewWithTag("custom");
        if (customView instanceof MainPageView) {
            ((MainPageView)customView).setPageUUID(mPlayerUUID, page.getBlockId(), "");
            ((MainPageView)customView).setMenuStyle(config);
            ((MainPageView)customView).setExtends(extend);
            ((MainPageView)customView).setAppLifeCycle(lifecycleHolder);
            ((MainPageView)customView).setBlockBuilder(mBlockBuilder);
            ((MainPageView)customView).setData(page);
        }
        // An empty or missing Program list stops here, after the custom view has already received
        // the page.
        if (programList == null || programList.isEmpty()) {
            return;
        }

        if (posterItems == null) {
            return;
        }

        for (int i = 0; i < posterItems.size(); i++) {
            // Slot numbers are 1-based while list indexes are 0-based. With 3 Programs and 5
            // slots, cell_<code>_4 and cell_<code>_5 are made invisible and keep their space.
            if (programList.size() <= i) {
                String layoutTag = String.format(Locale.getDefault(), "cell_%s_%d", mLayoutCode, (i+1));
                PosterItem item = posterItems.get(layoutTag);
                if (item != null) {
                    item.mItemView.setVisibility(View.INVISIBLE);
                }
                continue;
            }
            Program data = programList.get(i);

            String layoutTag;

            if (needIndexLayoutCode) {
                layoutTag = String.format(Locale.getDefault(), "cell_%s_%d", mLayoutCode, (i+1));
            } else {
                // When tags come from cell codes, the slot made visible and bound is the one the
                // code names, which need not be slot i+1.
                layoutTag = data.getCellCode();
            }

            if (TextUtils.isEmpty(layoutTag)) {
                continue;
            }
            PosterItem item = posterItems.get(layoutTag);
            if (item == null) {
                continue;
            }

            // A slot hidden by an earlier, shorter list is made visible again before it is
            // rebound.
            item.mItemView.setVisibility(View.VISIBLE);
            item.update(data, page, mLayoutCode, mPlayerUUID, getAdapterPosition(), hasTitle, config,
                lifecycleHolder, isAttached,programList);
        }
    }

    /*
     * 渲染具体数据
     */
    boolean update(AutoBlock block, Page page, PageConfig config, boolean isAttached, LifecycleStoreHolder lifecycleHolder, HashMap<?, ?> extend){
        //处理 背景，标题
        updateBlockBackground(page);
        // Returns true when a composite target took the data or the slots were bound. Returns
        // false when itemView is missing or there are no rows. The custom view is bound in both
        // cases, except when itemView is missing.
        updateTitle(getAdapterPosition(), false, page);
        List<Row> rows = block.getRows();
        if(itemView == null){
            return false;
        }
        View customView = itemView.findViewWithTag("custom");
        if (customView instanceof MainPageView) {
            ((MainPageView) customView).setPageUUID(mPlayerUUID , page.getBlockId(), "");
            ((MainPageView) customView).setMenuStyle(config);
            ((MainPageView) customView).setExtends(extend);
            ((MainPageView) customView).setAppLifeCycle(lifecycleHolder);
            ((MainPageView) customView).setBlockBuilder(mBlockBuilder);
            ((MainPageView) customView).setData(page, block);
        }

        // A non-empty root tag marks a composite block. The second underscore-separated part names
        // the inner block, so a root tagged "block_012" hands everything to the view tagged
        // cell_012_1. The tag must be a String containing an underscore.
        if(itemView.getTag() != null && !TextUtils.isEmpty(itemView.getTag().toString())){// 有内容复合块
            String tag = (String)itemView.getTag();
            if(!TextUtils.isEmpty(tag)){
                String matchedTag = String.format("cell_%s_1", tag.split("_")[1]);
                TvLogHelper.error("CBoxTV","root view tag : "+tag + ", target : "+ matchedTag);
                View targetView = itemView.findViewWithTag(matchedTag);
                if (targetView instanceof MainPageView) {
                    // An EightBlock target is capped at 20 items before it receives the data.
                    if(targetView instanceof EightBlock){
                        ((EightBlock) targetView).setMaxDataCount(20);
                        ((EightBlock) targetView).setMenuStyle(config);
                    }
                    ((MainPageView) targetView).setMenuStyle(config);
                    ((MainPageView) targetView).setExtends(extend);
                    ((MainPageView) targetView).setAppLifeCycle(lifecycleHolder);
                    ((MainPageView) targetView).setBlockBuilder(mBlockBuilder);
                    ((MainPageView) targetView).setData(page, block);
                    // Returning here skips per-slot binding, because the composite view receives
                    // the whole block.
                    return true;
                }
            }
        }
        if(rows == null || rows.isEmpty()){
            return false;
        }
        for (int i = 0; i < posterItems.size(); i++) {
            if(rows.size() <= i){
                itemView.setVisibility(View.GONE);
                continue;
            }
            itemView.setVisibility(View.VISIBLE);

            Row item = rows.get(i);
            // Rows map to slots strictly by position: row i goes to cell_<code>_(i+1), and no cell
            // codes are consulted.
            String layoutTag = String.format(Locale.getDefault(),"cell_%s_%d", mLayoutCode, (i+1));

            if(TextUtils.isEmpty(layoutTag)){
                continue;
            }
            PosterItem posterItem = posterItems.get(layoutTag);
            if(posterItem== null){
                continue;
            }

            posterItem.update(item, page, mLayoutCode, mPlayerUUID, getAdapterPosition(), hasTitle, config,
                    lifecycleHolder, isAttached, rows);
        }
        return true;
    }

    /**
     * Binds suggestion data the same way as the AutoBlock overload. Differences: the custom view
     * gets its builder after its data, and neither the custom view nor the composite target is
     * given the lifecycle holder. An EightBlock target receives the row's adapter position as its
     * topic position.
     */
    boolean update(AutoSuggest data, Page page, PageConfig config , boolean isAttached, LifecycleStoreHolder lifecycleHolder, HashMap<?, ?> extend){
        //处理 背景，标题
        updateBlockBackground(page);
        updateTitle(getAdapterPosition(), false, page);
        List<AutoSuggest.DataBean> rows = data.getData();
        if(itemView == null){
            return false;
        }
        View customView = itemView.findViewWithTag("custom");
        if (customView instanceof MainPageView) {
            ((MainPageView) customView).setPageUUID(mPlayerUUID , page.getBlockId(), "");
            ((MainPageView) customView).setMenuStyle(config);
            ((MainPageView) customView).setExtends(extend);
            ((MainPageView) customView).setData(page, data);
            ((MainPageView) customView).setBlockBuilder(mBlockBuilder);
        }

        if(itemView.getTag() != null && !TextUtils.isEmpty(itemView.getTag().toString())){// 有内容复合块
            String tag = (String)itemView.getTag();
            if(!TextUtils.isEmpty(tag)){
            String matchedTag = String.format("cell_%s_1", tag.split("_")[1]);
            TvLogHelper.error("CBoxTV","root view tag : "+tag + ", target : "+ matchedTag);
            View targetView = itemView.findViewWithTag(matchedTag);
                if (targetView instanceof MainPageView) {
                    if(targetView instanceof EightBlock){
                        ((EightBlock) targetView).setMaxDataCount(20);
                        ((EightBlock) targetView).setTopicPosition(getAdapterPosition());
                    }
                    ((MainPageView) targetView).setMenuStyle(config);
                    ((MainPageView) targetView).setExtends(extend);
                    ((MainPageView) targetView).setBlockBuilder(mBlockBuilder);
                    ((MainPageView) targetView).setData(page, data);
                    return true;
                }
            }
        }

        if(rows == null || rows.isEmpty()){
            return false;
        }
        // The slot count is read once before the loop. Each slot receives its bean together with
        // the full list, so a click can work out its position.
        int size = posterItems.size();
        for (int i = 0; i < size; i++) {
            if(rows.size() <= i){
                itemView.setVisibility(View.GONE);
                continue;
            }

            itemView.setVisibility(View.VISIBLE);

            AutoSuggest.DataBean item = rows.get(i);
            String layoutTag = String.format(Locale.getDefault(),"cell_%s_%d", mLayoutCode, (i+1));


            if(TextUtils.isEmpty(layoutTag)){
                continue;
            }
            PosterItem posterItem = posterItems.get(layoutTag);
            if(posterItem== null){
                continue;
            }

            posterItem.update(item, page, mLayoutCode, mPlayerUUID, getAdapterPosition(), hasTitle, config,
                lifecycleHolder, isAttached,rows);
        }

        return true;
    }

    /**
     * Binds theme suggestion data. Before anything is bound, each non-null bean is stamped with
     * the container's log, experiment, strategy and theme block ids, so each cell carries them on
     * its own. The rest follows the AutoBlock overload, including the composite-target shortcut
     * and the true or false result.
     */
    public boolean update(AutoThemeSuggest data, Page page, PageConfig config , boolean isAttached, LifecycleStoreHolder lifecycleHolder, HashMap<?, ?> extend){
        //处理 背景，标题
        updateBlockBackground(page);
        updateTitle(getAdapterPosition(), false, page);

        List<AutoThemeSuggest.DataBean> rows = data.getData();
        if(rows != null && !rows.isEmpty()){
            for (AutoThemeSuggest.DataBean row : rows) {
               if(row!=null){
                   row.setLogId(data.getLogId());
                   row.setExpId(data.getExpId());
                   row.setStrategyId(data.getStrategyId());
                   row.setThBlockCode(data.getThBlockCode());
               }
            }
        }

        if(itemView == null){
            return false;
        }
        View customView = itemView.findViewWithTag("custom");
        if (customView instanceof MainPageView) {
            ((MainPageView) customView).setPageUUID(mPlayerUUID , page.getBlockId(), "");
            ((MainPageView) customView).setMenuStyle(config);
            ((MainPageView) customView).setExtends(extend);
            ((MainPageView) customView).setAppLifeCycle(lifecycleHolder);
            ((MainPageView) customView).setBlockBuilder(mBlockBuilder);
            ((MainPageView) customView).setData(page, data);
        }

        if(itemView.getTag() != null && !TextUtils.isEmpty(itemView.getTag().toString())){// 有内容复合块
            String tag = (String)itemView.getTag();
            if(!TextUtils.isEmpty(tag)){
                String matchedTag = String.format("cell_%s_1", tag.split("_")[1]);
                TvLogHelper.error("CBoxTV","root view tag : "+tag + ", target : "+ matchedTag);
                View targetView = itemView.findViewWithTag(matchedTag);
                if (targetView instanceof MainPageView) {
                    if(targetView instanceof EightBlock){
                        ((EightBlock) targetView).setMaxDataCount(20);
                        ((EightBlock) targetView).setMenuStyle(config);
                        ((EightBlock) targetView).setTopicPosition(getAdapterPosition());
                    }
                    ((MainPageView) targetView).setMenuStyle(config);
                    ((MainPageView) targetView).setExtends(extend);
                    ((MainPageView) targetView).setAppLifeCycle(lifecycleHolder);
                    ((MainPageView) targetView).setBlockBuilder(mBlockBuilder);
                    ((MainPageView) targetView).setData(page, data);
                    return true;
                }
            }
        }

        if(rows == null || rows.isEmpty()){
            return false;
        }
        int size = posterItems.size();
        for (int i = 0; i < size; i++) {
            if(rows.size() <= i){
                itemView.setVisibility(View.GONE);
                continue;
            }

            itemView.setVisibility(View.VISIBLE);

            AutoThemeSuggest.DataBean item = rows.get(i);
            String layoutTag = String.format(Locale.getDefault(),"cell_%s_%d", mLayoutCode, (i+1));


            if(TextUtils.isEmpty(layoutTag)){
                continue;
            }
            PosterItem posterItem = posterItems.get(layoutTag);
            if(posterItem== null){
                continue;
            }

            posterItem.update(item, page, mLayoutCode, mPlayerUUID, getAdapterPosition(), hasTitle, config,
                lifecycleHolder, isAttached,rows);
        }

        return true;
    }

    /**
     * Binds reservation data through the custom view, a composite target or the slots, as the
     * AutoBlock overload does. Each slot receives a ReservationData entry, which PosterItem.update
     * passes to the cell view but takes no title or corner text from.
     */
    public boolean update(ReservationDataBean reservationDataBean, Page page, PageConfig pageStyle, boolean isAttached, LifecycleStoreHolder lifecycle, HashMap<?, ?> extend) {
        //处理 背景，标题
        updateBlockBackground(page);
        updateTitle(getAdapterPosition(), false, page);
        List<ReservationData> data = reservationDataBean.getData();
        View customView = itemView.findViewWithTag("custom");
        if (customView instanceof MainPageView) {
            ((MainPageView) customView).setPageUUID(mPlayerUUID , page.getBlockId(), "");
            ((MainPageView) customView).setMenuStyle(pageStyle);
            ((MainPageView) customView).setExtends(extend);
            ((MainPageView) customView).setAppLifeCycle(lifecycle);
            ((MainPageView) customView).setBlockBuilder(mBlockBuilder);
            ((MainPageView) customView).setData(page, reservationDataBean);
        }
        if(itemView.getTag() != null && !TextUtils.isEmpty(itemView.getTag().toString())){// 有内容复合块
            String tag = (String)itemView.getTag();
            if(!TextUtils.isEmpty(tag)){
                String matchedTag = String.format("cell_%s_1", tag.split("_")[1]);
                TvLogHelper.error("CBoxTV","root view tag : "+tag + ", target : "+ matchedTag);
                View targetView = itemView.findViewWithTag(matchedTag);
                if (targetView instanceof MainPageView) {
                    if(targetView instanceof EightBlock){
                        ((EightBlock) targetView).setMaxDataCount(20);
                        ((EightBlock) targetView).setMenuStyle(pageStyle);
                        ((EightBlock) targetView).setTopicPosition(getAdapterPosition());
                    }
                    ((MainPageView) targetView).setMenuStyle(pageStyle);
                    ((MainPageView) targetView).setExtends(extend);
                    ((MainPageView) targetView).setAppLifeCycle(lifecycle);
                    ((MainPageView) targetView).setBlockBuilder(mBlockBuilder);
                    ((MainPageView) targetView).setData(page, reservationDataBean);
                    return true;
                }
            }
        }

        if (data == null || data.isEmpty()) {
            return false;
        }
        int size = posterItems.size();

        for (int i = 0; i < size; i++) {
            if(data.size() <= i){
                itemView.setVisibility(View.GONE);
                continue;
            }

            itemView.setVisibility(View.VISIBLE);

            ReservationData item = data.get(i);
            String layoutTag = String.format(Locale.getDefault(),"cell_%s_%d", mLayoutCode, (i+1));


            if(TextUtils.isEmpty(layoutTag)){
                continue;
            }
            PosterItem posterItem = posterItems.get(layoutTag);
            if(posterItem== null){
                continue;
            }

            posterItem.update(item, page, mLayoutCode, mPlayerUUID, getAdapterPosition(), hasTitle, pageStyle,
                lifecycle, isAttached, data);
        }


        return true;

    }

    /**
     * Binds sensor-driven automatic data in the same three steps as the other overloads. Slot i
     * receives bean i together with the full list, and false is returned when itemView is missing
     * or the list is empty.
     */
    public boolean update(SensorAutoData sensorAutoData, Page page, PageConfig pageStyle, boolean isAttached, LifecycleStoreHolder lifecycle, HashMap<?, ?> extend) {

        //处理 背景，标题
        updateBlockBackground(page);
        updateTitle(getAdapterPosition(), false, page);
        List<SensorAutoData.DataBean> data = sensorAutoData.getData();
        if(itemView == null){
            return false;
        }
        View customView = itemView.findViewWithTag("custom");
        if (customView instanceof MainPageView) {
            ((MainPageView) customView).setPageUUID(mPlayerUUID , page.getBlockId(), "");
            ((MainPageView) customView).setMenuStyle(pageStyle);
            ((MainPageView) customView).setExtends(extend);
            ((MainPageView) customView).setAppLifeCycle(lifecycle);
            ((MainPageView) customView).setBlockBuilder(mBlockBuilder);
            ((MainPageView) customView).setData(page, sensorAutoData);
        }

        if(itemView.getTag() != null && !TextUtils.isEmpty(itemView.getTag().toString())){// 有内容复合块
            String tag = (String)itemView.getTag();
            if(!TextUtils.isEmpty(tag)){
                String matchedTag = String.format("cell_%s_1", tag.split("_")[1]);
                TvLogHelper.error("CBoxTV","root view tag : "+tag + ", target : "+ matchedTag);
                View targetView = itemView.findViewWithTag(matchedTag);
                if (targetView instanceof MainPageView) {
                    if(targetView instanceof EightBlock){
                        ((EightBlock) targetView).setMaxDataCount(20);
                        ((EightBlock) targetView).setMenuStyle(pageStyle);
                        ((EightBlock) targetView).setTopicPosition(getAdapterPosition());
                    }
                    ((MainPageView) targetView).setMenuStyle(pageStyle);
                    ((MainPageView) targetView).setExtends(extend);
                    ((MainPageView) targetView).setAppLifeCycle(lifecycle);
                    ((MainPageView) targetView).setBlockBuilder(mBlockBuilder);
                    ((MainPageView) targetView).setData(page, sensorAutoData);
                    return true;
                }
            }
        }

        if (data == null || data.isEmpty()) {
            return false;
        }
        int size = posterItems.size();

        for (int i = 0; i < size; i++) {
            if(data.size() <= i){
                itemView.setVisibility(View.GONE);
                continue;
            }

            itemView.setVisibility(View.VISIBLE);

            SensorAutoData.DataBean item = data.get(i);
            String layoutTag = String.format(Locale.getDefault(),"cell_%s_%d", mLayoutCode, (i+1));


            if(TextUtils.isEmpty(layoutTag)){
                continue;
            }
            PosterItem posterItem = posterItems.get(layoutTag);
            if(posterItem== null){
                continue;
            }

            posterItem.update(item, page, mLayoutCode, mPlayerUUID, getAdapterPosition(), hasTitle, pageStyle,
                lifecycle, isAttached, data);
        }



        return true;
    }

    /**
     * Binds a list of TencentSubContent the same way. A null or empty list returns false only
     * after the custom view and any composite target have already been given it.
     */
    public boolean update(List<TencentSubContent> tencentSubContentBean, Page page, PageConfig pageStyle, boolean isAttached, LifecycleStoreHolder lifecycle, HashMap<?, ?> extend) {
        updateBlockBackground(page);
        updateTitle(getAdapterPosition(), false, page);
        if (itemView == null) {
            return false;
        }
        View customView = itemView.findViewWithTag("custom");
        if (customView instanceof MainPageView) {
            ((MainPageView) customView).setPageUUID(mPlayerUUID , page.getBlockId(), "");
            ((MainPageView) customView).setMenuStyle(pageStyle);
            ((MainPageView) customView).setExtends(extend);
            ((MainPageView) customView).setAppLifeCycle(lifecycle);
            ((MainPageView) customView).setBlockBuilder(mBlockBuilder);
            ((MainPageView) customView).setData(page, tencentSubContentBean);
        }

        if(itemView.getTag() != null && !TextUtils.isEmpty(itemView.getTag().toString())){// 有内容复合块
            String tag = (String)itemView.getTag();
            if(!TextUtils.isEmpty(tag)){
                String matchedTag = String.format("cell_%s_1", tag.split("_")[1]);
                View targetView = itemView.findViewWithTag(matchedTag);
                if (targetView instanceof MainPageView) {
                    if(targetView instanceof EightBlock){
                        ((EightBlock) targetView).setMaxDataCount(20);
                        ((EightBlock) targetView).setMenuStyle(pageStyle);
                        ((EightBlock) targetView).setTopicPosition(getAdapterPosition());
                    }
                    ((MainPageView) targetView).setMenuStyle(pageStyle);
                    ((MainPageView) targetView).setExtends(extend);
                    ((MainPageView) targetView).setAppLifeCycle(lifecycle);
                    ((MainPageView) targetView).setBlockBuilder(mBlockBuilder);
                    ((MainPageView) targetView).setData(page, tencentSubContentBean);
                    return true;
                }
            }
        }

        if (tencentSubContentBean == null || tencentSubContentBean.isEmpty()) {
            return false;
        }
        int size = posterItems.size();

        for (int i = 0; i < size; i++) {
            if(tencentSubContentBean.size() <= i){
                itemView.setVisibility(View.GONE);
                continue;
            }

            itemView.setVisibility(View.VISIBLE);

            TencentSubContent item = tencentSubContentBean.get(i);
            String layoutTag = String.format(Locale.getDefault(),"cell_%s_%d", mLayoutCode, (i+1));

            if(TextUtils.isEmpty(layoutTag)){
                continue;
            }
            PosterItem posterItem = posterItems.get(layoutTag);
            if(posterItem== null){
                continue;
            }

            TvLogHelper.debug("devtrace", "update: 11");
            posterItem.update(item, page, mLayoutCode, mPlayerUUID, getAdapterPosition(), hasTitle, pageStyle,
                lifecycle, isAttached, tencentSubContentBean);


        }


        return true;
    }
}
