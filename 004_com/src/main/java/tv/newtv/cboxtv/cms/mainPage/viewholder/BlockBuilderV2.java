/*
 * Turns CMS page records into list rows: it maps each Page to an integer view type, creates a
 * holder for that type, then fills the holder with the page. Adapter code is expected to call
 * getItemViewType first, then onCreateViewHolder or onCreateListViewHolder with the returned
 * number, and finally build. The view types below 9999 come from special block types or from the
 * number in the layout code. The title flag from showFirstLineTitle is stored on the builder and
 * passed into every holder update. The view-model store and the adapter bridge given to the
 * constructor are handed to the views that need them.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cboxtv.plugin.search.view.SearchEditView;
import com.renrofen.cms.bean.Page;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;
import com.renrofen.plugin.usercenter.view.FunctionLayout;
import com.renrofen.plugin.usercenter.view.MineHeadView;

import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.view.BottomBarView;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.plugin.mainpage.R;

/**
 * 构造类
 */
public class BlockBuilderV2 extends BaseBlockBuilderV2 {
    public static final String TAG = "BlockBuilderV2";
    private boolean showFirstTitle = false;
    /**
     * View-type code for the search row, returned for block type "search" and matched again in
     * onCreateViewHolder.
     */
    private final static int SPECIAL_LAYOUT_BEGIN = 600;
    /**
     * Base for auto-data view types: getItemViewType adds the block id, so block id 5 gives 10004,
     * and onCreateViewHolder treats anything above 9999 as an auto block.
     */
    private final static int AUTO_LAYOUT_HEADER_BEGIN = 9999;

    private final static int SPECIAL_LAYOUT_USER_CENTER_HEAD = 888;
    private final static int SPECIAL_LAYOUT_USER_CENTER_HISTORY = 800;
    private final static int MINE_FIRST_SCENE = 666;
    private final static int MINE_SECOND_SCENE = 777;
    private final static int SPECIAL_LAYOUT_USER_CENTER_COLLECT = 900;
    private final static int SPECIAL_LAYOUT_USER_CENTER_ATTENTION = 902;
    private final static int SPECIAL_LAYOUT_USER_CENTER_SUBSCRIBE = 901;
    private final static int SPECIAL_BOTTOM_SPACE = 903;
    private final static int RESERVATION_BLOCK = 692;






    public int postion = 0;

    private AdapterBridge mAdapterBridge;

    /**
     * The adapter bridge may be null and is passed on as is to BottomBarView; the view-model store
     * is later given to holder.update and to AutoBlockTypeV2.
     */
    public BlockBuilderV2(Context context, LifecycleStoreHolder viewModelStore, @Nullable AdapterBridge adapterBridge) {
        super(context);
        mViewModelStore = viewModelStore;
        mAdapterBridge = adapterBridge;
    }

    private LifecycleStoreHolder mViewModelStore;


    @Override
    public AdapterBridge getAdapterBridge() {
        return mAdapterBridge;
    }

    @Override
    public void destroy(){
        super.destroy();
    }

    @Override
    public int getItemViewType(int position, Page mItem) {
        try {
            if (mItem != null) {
                if ("search".equals(mItem.getBlockType())) {
                    return SPECIAL_LAYOUT_BEGIN;
                } else if ("center_head".equals(mItem.getBlockType())) {
                    return SPECIAL_LAYOUT_USER_CENTER_HEAD;
                } else if (TextUtils.equals("9", mItem.getBlockType())) {//历史
                    return SPECIAL_LAYOUT_USER_CENTER_HISTORY;
                }else if (TextUtils.equals("12",mItem.getBlockType())) {//收藏
                    return SPECIAL_LAYOUT_USER_CENTER_COLLECT;
                }else if (TextUtils.equals("14",mItem.getBlockType())) {//关注
                    return SPECIAL_LAYOUT_USER_CENTER_ATTENTION;
                }else if (TextUtils.equals("15",mItem.getBlockType())) {//追剧
                    return SPECIAL_LAYOUT_USER_CENTER_SUBSCRIBE;
                }else if (TextUtils.equals("BOTTOM_SPACE",mItem.getBlockType())) {
                    return SPECIAL_BOTTOM_SPACE;
                } else {
                    boolean autoData = ModuleLayoutManager.isSupportAutoData(mItem.getLayoutCode(), mItem.getBlockType());
                    String code = mItem.getLayoutCode();
                    if (TextUtils.isEmpty(code)) {
                        // An empty layout code is treated as layout_008, so such blocks get view
                        // type 8 unless a scene value applies.
                        code = "layout_008";
                    }
                    // The digits after the first underscore become the number, so "layout_021"
                    // gives 21. A code without an underscore is parsed whole, fails, and ends in
                    // the catch with -1.
                    int layoutNumber = Integer.parseInt(code.substring(code.indexOf("_") + 1));


                    //我的模块区做单独判断
                    if (TextUtils.equals(code,"layout_008")){
                      // Scene "1" and scene "2" on layout_008 get their own view types, which
                      // onCreateViewHolder turns into MineHeadView and FunctionLayout.
                      if (TextUtils.equals("1",mItem.isScene())){
                          return MINE_FIRST_SCENE;
                      }else if(TextUtils.equals("2",mItem.isScene())){
                          return MINE_SECOND_SCENE;
                      }
                    }

                    if (TextUtils.equals(code,"layout_198") || TextUtils.equals(code,"layout_199")) {
                        int value = layoutNumber;
                        // Style "1" multiplies the number by ten, so layout_198 gives 1980 instead
                        // of 198, which keeps the two styles in separate view types.
                        if (TextUtils.equals(mItem.getLayoutStyle(), "1")) {
                            value *= 10;
                        }
                        return value;
                    } else if (autoData) {
                        // A block id that is not numeric throws here and ends in the catch, giving
                        // -1.
                        return AUTO_LAYOUT_HEADER_BEGIN + Integer.parseInt(mItem.getBlockId());
                    } else if (!TextUtils.isEmpty(code)) {
                        return layoutNumber;
                    }
                }
            }
        } catch (Exception e) {
            TvLogHelper.error(e);
        }
        return -1;
    }

    /**
     * Does the same underscore parsing as getItemViewType, but without the default code or the
     * special cases. Nothing is caught here, so a non-numeric suffix throws; an empty code gives
     * -1.
     */
    int parseItemViewType(Page mItem) {
        String code = mItem.getLayoutCode();
        if (!TextUtils.isEmpty(code)) {
            return Integer.parseInt(code.substring(code.indexOf("_") + 1));
        }
        return -1;
    }

    @Override
    public void showFirstLineTitle(boolean show) {
        showFirstTitle = show;
    }

    @Override
    public void build(Page page, UniversalViewHolderV2 holder, int position, PageConfig pageConfig, boolean isVideoView) {

        if (page == null) {
            return;
        }

        // Uses isSpecialtAutoData, not the isSupportAutoData check used when choosing the view
        // type.
        boolean autoData = ModuleLayoutManager.isSpecialtAutoData(page.getLayoutCode(), page.getBlockType());
        holder.setPage(page);
        if (TextUtils.equals("0", page.getBlockType())
                || TextUtils.equals("1", page.getBlockType())
                || TextUtils.equals("16", page.getBlockType())
                || TextUtils.equals("17", page.getBlockType())
                || TextUtils.equals("18", page.getBlockType())
                || autoData) {

            // The special flag is true for block type "1" and for any auto-data block.
            boolean special = TextUtils.equals("1", page.getBlockType());
            if (autoData) {
                special = true;
            }
            holder.itemView.setPadding(0,0,0,0);


            // Scene rows get their data before the common update; the instanceof checks skip the
            // call when the holder was made with a different view.
            if (TextUtils.equals(page.isScene(),"1") && holder.itemView instanceof MineHeadView){
                ((MineHeadView) holder.itemView).setData(page);
            }else if(TextUtils.equals(page.isScene(),"2") && holder.itemView instanceof FunctionLayout){
                ((FunctionLayout) holder.itemView).setData(page);
            }

            holder.update(page, showFirstTitle, special, pageConfig, isVideoView, mViewModelStore, null);


        } else if (TextUtils.equals("6", page.getBlockType()) || TextUtils.equals("8", page.getBlockType())) {
            // AI value "13" uses the common update with special off. Every other value assumes the
            // view is an AutoBlockTypeV2, as created for view types above 9999; any other view
            // throws ClassCastException.
            if (TextUtils.equals("13", page.isAI())) {
                holder.update(page, showFirstTitle, false, pageConfig, isVideoView, mViewModelStore, null);
            } else if (TextUtils.equals("14", page.isAI())) {//ai订阅
                ((AutoBlockTypeV2) holder.itemView).build(page, pageConfig, position, isVideoView, null);
            } else {
                ((AutoBlockTypeV2) holder.itemView).build(page, pageConfig, position, isVideoView, null);
            }
        } else if (TextUtils.equals("9", page.getBlockType()) ||
                TextUtils.equals("12", page.getBlockType()) ||
                TextUtils.equals("14", page.getBlockType()) ||
                TextUtils.equals("15", page.getBlockType())) {//历史、收藏、关注、追剧

            TvLogHelper.error(TAG,"build: "+page.getBlockType() +(holder.itemView instanceof HistoryBlockView));
            // Only HistoryBlockView rows get the page; for other views these block types bind
            // nothing beyond holder.setPage.
            if (holder.itemView instanceof HistoryBlockView){
                ((HistoryBlockView) holder.itemView).setPage(page);
            }
        }
    }

    @Override
    public UniversalViewHolderV2 onCreateListViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutFile;
        // Types 4 and 8 use fixed list layouts. Other types are looked up, and an unknown type
        // (-1) falls back to the type 8 list layout.
        if (viewType == 4) {
            layoutFile = R.layout.layout_module_4_list_v2;
        } else if (viewType == 8) {
            layoutFile = R.layout.layout_module_8_list_v2;
        } else {
            layoutFile = ModuleLayoutManager.getInstance().getLayoutResFileByViewType(viewType);
        }
        if (layoutFile == -1) {
            layoutFile = R.layout.layout_module_8_list_v2;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutFile, parent, false);
        // Turning off clipping lets child views draw outside the row bounds.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipChildren(false);
            ((ViewGroup) view).setClipToPadding(false);
        }
        // playerUUID comes from the base builder; setting it after holders exist does not reach
        // those holders.
        UniversalViewHolderV2 viewHolder = new UniversalViewHolderV2(view, this, viewType, playerUUID);
        if (viewHolder.itemView != null) {
            View imageView = viewHolder.itemView.findViewById(R.id.refresh_btn);
            View item = viewHolder.itemView.findViewById(R.id.layout_list);
            // Wires the row's refresh button into the EightBlock list, but only when both views
            // exist in the inflated layout.
            if (imageView != null && item instanceof EightBlock) {
                ((EightBlock) item).setRefreshBtn(imageView);
            }
        }
        return viewHolder;
    }

    @Override
    public UniversalViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TvLogHelper.error(TAG,"onCreateViewHolder viewType="+viewType);
        UniversalViewHolderV2 holder = null;
        // View types of zero or below, including the -1 from getItemViewType, fall through and
        // return a null holder.
        if (viewType > 0) {
            if (viewType == SPECIAL_LAYOUT_BEGIN) {
                SearchEditView searchView = new SearchEditView(getContext());
                holder = new UniversalViewHolderV2(searchView);
            } else if (viewType == SPECIAL_LAYOUT_USER_CENTER_HISTORY) {
                //历史
                HistoryBlockView historyBlockView = new HistoryBlockView("OPEN_HISTORY", parent.getContext(), this);
                holder = new UniversalViewHolderV2(historyBlockView);
            } else if (viewType == SPECIAL_LAYOUT_USER_CENTER_COLLECT) {
                //收藏
                HistoryBlockView historyBlockView = new HistoryBlockView("OPEN_COLLECTION", parent.getContext(), this);
                holder = new UniversalViewHolderV2(historyBlockView);
            } else if (viewType > 9999) {
                AutoBlockTypeV2 searchView = new AutoBlockTypeV2(parent.getContext(), mViewModelStore, this);
                holder = new UniversalViewHolderV2(searchView);
            } else if (viewType == SPECIAL_BOTTOM_SPACE) {
                BottomBarView bottomBarView = new BottomBarView(parent.getContext(), mAdapterBridge );
                holder = new UniversalViewHolderV2(bottomBarView );
            } else if (viewType == MINE_FIRST_SCENE) {
                MineHeadView bottomBarView = new MineHeadView(parent.getContext());
                holder = new UniversalViewHolderV2(bottomBarView );
            } else if (viewType == MINE_SECOND_SCENE) {
                FunctionLayout functionLayout = new FunctionLayout(parent.getContext());
                holder = new UniversalViewHolderV2(functionLayout );
            }
            else {
                // Types without their own branch, such as 888, 901 and 902, get a layout looked up
                // by number. An unknown layout or a failed inflation yields an empty FrameLayout
                // row.
                try {
                    int layoutFile = ModuleLayoutManager.getInstance().getLayoutResFileByViewType(viewType);
                    if (layoutFile != -1) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(layoutFile, parent, false);
                        if (view instanceof ViewGroup) {
                            ((ViewGroup) view).setClipChildren(false);
                            ((ViewGroup) view).setClipToPadding(false);
                        }
                        holder = new UniversalViewHolderV2(view, this, viewType, playerUUID);
                    } else {
                        holder = new UniversalViewHolderV2(new FrameLayout(parent.getContext()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder = new UniversalViewHolderV2(new FrameLayout(parent.getContext()));
                }
            }

        }
        return holder;
    }
}
