/*
 * A page block that shows a vertical list of up to 15 programs beside a poster, plus a login-state
 * view fed by the page's first program. setData splits the page's programs: index 0 goes to the
 * login view, and the programs from index 1 onward fill the list. Moving the selection in the list
 * pushes that program to the poster. When the poster reports that its current item is complete,
 * the list selection moves to the next row and wraps at the end. A global focus listener runs the
 * poster's auto-change only while focus is visible and outside the list. Most MainPageView hooks
 * simply forward to MainPageEvents.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.ReservationDataBean;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;

import java.util.HashMap;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.Destroyable;
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents;
import tv.newtv.cboxtv.cms.mainPage.MainPageView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.focus.FocusHelper;
import tv.newtv.plugin.mainpage.R;

public class EightySevenBlock extends FrameLayout implements Destroyable,
    MainPageView,CellListener, LifecycleObserver {
    /**
     * Runs on every focus move in the window, registered on attach and removed on detach or
     * destroy. Auto-change is cancelled whenever the list holds focus or FocusHelper reports focus
     * as not visible.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener =
        new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Both destroy() and onDestroy() can leave fields null, so the listener bails out
                // instead of touching them.
                if (null==mRecycleView || null==mPosterView) return;
                if (!FocusHelper.isFocusVisible(mRecycleView)) {
                    mPosterView.cancelAutoChange();
                } else {
                    if (mRecycleView.hasFocus()) {
                        mPosterView.cancelAutoChange();
                    } else {
                        mPosterView.startAutoChange();
                    }
                }
            }
        };
    private View mRightContainer;
    private MRecycleView mRecycleView;
    private LoginStateView mLoginStateView;
    private Page mPage;
    private PageConfig mMenuConfig;
    private IBlockBuilder mBlockBuilder;
    private Adapter mAdapter;
    private Lifecycle mLifeCycle;
    private View posterContainer;
    private PosterView mPosterView;
    /**
     * Last holder whose program was pushed to the poster, used to skip repeated selection
     * callbacks for the same row.
     */
    private VHolder selectedHolder;

    /**
     * Called from every constructor; builds the view tree and wires the list, the poster, its
     * container and the login view together.
     */
    private void initialized(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_87_view, this, true);
        mRightContainer = findViewById(R.id.right_container);
        mRecycleView = (MRecycleView) findViewById(R.id.list_container);
        mRecycleView.setAlignMode(1);
        // Confirming a list row clicks the poster, which forwards to mPosterView.onClick through
        // the listener set below.
        mAdapter = new Adapter(new MRecycleView.AdapterListener<Program, VHolder>() {
            @Override
            public void onItemSelected(Program data, VHolder holder) {
                mPosterView.performClick();
            }

            @Override
            public void onSelectedChange(@Nullable Program data, @Nullable VHolder holder) {
                // Only for lists longer than four rows: the first row calls setItemVisible(4, 4),
                // the last row calls setItemVisible(count - 5, 4), and both turn off clipping to
                // padding. With 15 rows the last row gives (10, 4). Any middle row restores
                // clipping and clears that visible list.
                if (mAdapter!=null && mAdapter.getItemCount()>4) {
                    if (holder.getAdapterPosition() == 0) {
                        mRecycleView.setClipToPadding(false);
                        mAdapter.setItemVisible(mRecycleView, 4,
                            4);
                    } else if (holder.getAdapterPosition() == mAdapter.getItemCount() - 1) {
                        mRecycleView.setClipToPadding(false);
                        mAdapter.setItemVisible(mRecycleView, mAdapter.getItemCount() - 5,
                            4);
                    } else {
                        mRecycleView.setClipToPadding(true);
                        mAdapter.clearVisibleList(mRecycleView);
                    }
                }
                // The position is relative to the shown sub-list, so row 0 holds the page's
                // program 1. The last argument is whether the list lacks focus at that moment.
                if (mPosterView!=null && selectedHolder != holder) {
                    selectedHolder = holder;
                    mPosterView.setData(mPage, data, holder.getAdapterPosition(), mBlockBuilder,
                        !mRecycleView.hasFocus());
                }
            }

            @Override
            public void onFocusChange(@Nullable Program data, VHolder holder, boolean hasFocus) {
            }
        }, 1);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(),
            LinearLayoutManager.VERTICAL, false));
        mRecycleView.setAdapter(mAdapter);
        if (mPage != null) {
            mAdapter.update(mPage.getPrograms());
        }
        mLoginStateView = (LoginStateView)findViewById(R.id.login_state);
        mLoginStateView.setCellListener(this);

        mPosterView = findViewWithTag("block_poster");
        if (mMenuConfig != null) mPosterView.setMenuStyle(
            mMenuConfig.getMenuStyle(),
            mMenuConfig.getFocusLocation(),
            mMenuConfig.getPageFocusEdge(),
            mMenuConfig.getBlockFocusEdge());
        // The poster and its container both route clicks to mPosterView.onClick, so a row confirm
        // and a container click take the same path.
        mPosterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosterView.onClick(v);
            }
        });
        posterContainer = findViewWithTag("block_poster_container");
        posterContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosterView.onClick(v);
            }
        });
        // The container, not the poster, is the focus target returned by getFirstFocusView, so its
        // focus changes are forwarded to the poster.
        posterContainer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mPosterView.onFocusChange(hasFocus);
            }
        });

        mPosterView.setCompleteListener(new PosterView.CurrentComplete() {
            @Override
            public void onCurrentComplete(int index) {
                // Wraps to the first row past the end: with 15 rows, index 14 gives 15 > 14, so 0.
                // Setting the selection then fires onSelectedChange, which loads that program into
                // the poster and keeps the cycle going.
                int nextIndex = index + 1;
                if(nextIndex > mAdapter.getItemCount() - 1){
                    nextIndex = 0;
                }
                mRecycleView.setSelectedIndex(nextIndex);
            }
        });

        mPosterView.setScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {

            }

            @Override
            public void exitFullScreen(boolean toHalfScreen) {
                // If the list kept focus during full screen, focus is re-requested on it and on
                // its default row. The list is made focusable only for that request and then
                // non-focusable again.
                if(mRecycleView.hasFocus()){
                    mRecycleView.setFocusable(true);
                    mRecycleView.requestFocus();
                    mRecycleView.requestDefaultFocus();
                    mRecycleView.setFocusable(false);
                }
            }
        });

    }

    /**
     * Returns null for a null list or an offset past the end. The length is min(size - offset,
     * maxLength): a size of 20 with offset 1 and max 15 gives subList(1, 16), 15 items; a size of
     * 1 gives an empty list. The result is a List.subList view backed by the page's list.
     */
    @Nullable
    private <T> List<T> subList(List<T> dataList, int offset, int maxLength) {
        if (null == dataList || dataList.size() < offset) return null;
        final int length = dataList.size() - offset < maxLength ?
            (dataList.size() - offset) : maxLength;
        int toIndex = offset + length;
        if (dataList.size() < toIndex) {
            toIndex = dataList.size() - offset;
        }
        return dataList.subList(offset, toIndex);
    }

    /**
     * A row holding a title and an optional subtitle; getFocusId hands the row's focus_layout id
     * to the base holder.
     */
    private static class VHolder extends MRecycleView.AbsViewHolder {
        private TextView titleView;
        private TextView subTitleView;

        VHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title_text);
            this.subTitleView = itemView.findViewById(R.id.sub_title_text);
        }

        @Override
        protected int getFocusId() {
            return R.id.focus_layout;
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * selectedIndex records the last selected row seen during binding and is returned as the
     * default index, so default focus goes back to that row.
     */
    private static class Adapter extends MRecycleView.Adapter<Program,
        VHolder> {
        @Nullable
        private List<Program> mPrograms;
        private int selectedIndex = 0;

        public Adapter(@NonNull MRecycleView.AdapterListener<Program,
            VHolder> listener, int layoutId) {
            super(listener, layoutId);
        }

        @Nullable
        @Override
        protected List<Program> getData() {
            return this.mPrograms;
        }

        @Override
        protected int getDefaultIndex() {
            return this.selectedIndex;
        }

        /**
         * Stores the given list reference as-is and rebinds every row.
         */
        void update(List<Program> programs) {
            this.mPrograms = programs;
            notifyDataSetChanged();
        }

        @Override
        public void bindViewHolder(@NonNull VHolder holder, int position, @Nullable Program
            item) {
            // The selected row scrolls its title as a marquee, while other rows end in an
            // ellipsis; the selected row's position also becomes the default index.
            boolean hasSelect = holder.isSelected();
            if (!hasSelect) {
                holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
            holder.itemView.setSelected(hasSelect);
            if(hasSelect){
                selectedIndex = holder.getAdapterPosition();
            }
            // A null item keeps the selection styling but leaves the previous texts in place.
            if (null == item) return;
            if (null != holder.titleView) {
                holder.titleView.setText(item.getTitle());
                String title = item.getSubTitle();
                // An empty or null subtitle removes the subtitle view from layout with GONE
                // instead of leaving a blank line.
                if (TextUtils.isEmpty(title)) {
                    holder.subTitleView.setVisibility(View.GONE);
                } else {
                    holder.subTitleView.setVisibility(View.VISIBLE);
                    holder.subTitleView.setText(title);
                }
            }
        }

        @NonNull
        @Override
        protected VHolder buildViewHolder(@NonNull ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.login_item_layout, parent, false);
            VHolder vHolder = new VHolder(view);
            return vHolder;

        }

        /**
         * TextView marquee only runs while the view is selected, so focus toggles the selected
         * state of both texts.
         */
        @Override
        public void onItemFocusChange(VHolder holder, boolean hasFocus) {
            super.onItemFocusChange(holder, hasFocus);
            holder.titleView.setSelected(hasFocus);
            holder.subTitleView.setSelected(hasFocus);
        }
    }

    public EightySevenBlock(Context context) {
        this(context, null);
    }

    public EightySevenBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EightySevenBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * Registers this block with the owner's lifecycle so that onDestroy runs on ON_DESTROY; the
     * holder must be non-null.
     */
    @Override
    public void setAppLifeCycle(LifecycleStoreHolder holder) {
        mLifeCycle = holder.getLifecycleOwner().getLifecycle();
        mLifeCycle.addObserver(this);
    }

    @Override
    public void setPageUUID(String uuid, String pageId, String blockId) {
        // Only the uuid is used; pageId and blockId are ignored here.
        mPosterView.setPageUUID(uuid);
    }

    @Override
    public void setData(Page page) {
        mPage = page;
        // Pages with no programs leave the list and poster as they were. A page with exactly one
        // program gets an empty list and no poster data, but still feeds the login view.
        if (null != page && page.getPrograms() != null && page.getPrograms().size() > 0) {
            List<Program> programs = page.getPrograms();
            mAdapter.update(subList(programs, 1, 15));
            // the first program feeds the login state, the poster starts with the second
            if (programs.size() > 1) {
                // Position 0 matches the list's first row, which shows this same program.
                mPosterView.setData(page, page.getPrograms().get(1), 0, mBlockBuilder,
                    !mRecycleView.hasFocus());
            }
            if (mLoginStateView!=null) {
                mLoginStateView.setLastBlockData(page.getPrograms().get(0));
            }
        }
    }

    /**
     * Applies the config to the poster at once, so config must be non-null whenever the poster
     * exists.
     */
    @Override
    public void setMenuStyle(PageConfig config) {
        mMenuConfig = config;
        if (mPosterView != null) {
            mPosterView.setMenuStyle(
                mMenuConfig.getMenuStyle(),
                mMenuConfig.getFocusLocation(),
                mMenuConfig.getPageFocusEdge(),
                mMenuConfig.getBlockFocusEdge());
        }
    }

    @Override
    public void setBlockBuilder(IBlockBuilder builder) {
        this.mBlockBuilder = builder;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
    }

    /**
     * Lifecycle teardown clears the references and unregisters from the lifecycle; the poster is
     * destroyed only by destroy(). It relies on setAppLifeCycle having set mLifeCycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (onGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
            onGlobalFocusChangeListener = null;
        }
        mPage = null;
        if (mLoginStateView!=null) {
            mLoginStateView.destroy();
            mLoginStateView = null;
        }
        mMenuConfig = null;
        mBlockBuilder = null;
        mAdapter = null;
        selectedHolder = null;
        mLifeCycle.removeObserver(this);
        mLifeCycle = null;
    }

    /**
     * Shares the listener and login-view teardown with onDestroy; both null what they release, so
     * calling both in either order does not repeat it.
     */
    @Override
    public void destroy() {
        if (onGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
            onGlobalFocusChangeListener = null;
        }
        if (mLoginStateView!=null) {
            mLoginStateView.destroy();
            mLoginStateView = null;
        }
        if(mPosterView!=null){
            mPosterView.destroy();
            mPosterView = null;
        }
    }

    /**
     * Reached through LoginStateView's CellListener; needs setData and setBlockBuilder to have run
     * first, since both fields are dereferenced.
     */
    @Override
    public void processOpenCell(Program cell) {
        mBlockBuilder.processOpenCell(mPage.getBlockTitle(), cell);
    }


    /**
     * The poster container is the block's entry point for focus.
     */
    @Override
    public View getFirstFocusView() {
        return posterContainer;
    }

    @Override
    public boolean requestDefaultFocus() {
        if (mRecycleView != null) {
            return mRecycleView.requestDefaultFocus();
        }
        return false;
    }

    /**
     * Keys are first mapped through the system key mapper, and only ACTION_DOWN is handled;
     * returning true consumes the key. DOWN from outside the block pulls focus onto the poster
     * container. RIGHT from the container jumps to the list's default row. RIGHT inside the list
     * is swallowed so focus stays in the block. LEFT is swallowed whenever neither the list nor
     * the container holds focus.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyMapper(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(posterContainer.hasFocus()){
                        return false;
                    }
                    if(!hasFocus()){
                        posterContainer.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(posterContainer!=null && posterContainer.hasFocus()){
                        if(mRecycleView!=null){
                            mRecycleView.requestDefaultFocus();
                            return true;
                        }
                        return false;
                    }
                    if(mRecycleView!=null && mRecycleView.hasFocus()){
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(!mRecycleView.hasFocus() && !posterContainer.hasFocus()){
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * This and the hooks below forward to MainPageEvents with this block as the first argument and
     * add no logic of their own.
     */
    @Override
    public boolean isPageReady() {
        return !MainPageEvents.isDataLoading(this);
    }

    @Override
    public boolean isAllowShakeRight() {
        return MainPageEvents.isShakeEnabled(this);
    }

    /**
     * Returns MainPageEvents.getDefaultIndex for this block as the top margin space.
     */
    @Override
    public int getTopMarginSpace() {
        return MainPageEvents.getDefaultIndex(this);
    }

    @Override
    public void setData(SensorAutoData sensorAutoData) {
        MainPageEvents.reportSensorData(this, sensorAutoData);
    }

    @Override
    public void setData(Page page, SensorAutoData sensorAutoData) {
        MainPageEvents.reportSensorAuto(this, page, sensorAutoData);
    }

    @Override
    public void setData(Page page, List sensorDataList) {
        MainPageEvents.reportPageBlocks(this, page, sensorDataList);
    }

    @Override
    public void setData(Page page, AutoBlock autoBlock) {
        MainPageEvents.reportAutoBlock(this, page, autoBlock);
    }

    @Override
    public void setData(Page page, AutoSuggest autoSuggest) {
        MainPageEvents.reportAutoSuggest(this, page, autoSuggest);
    }

    @Override
    public void setData(Page page, AutoThemeSuggest autoThemeSuggest) {
        MainPageEvents.reportAutoThemeSuggest(this, page, autoThemeSuggest);
    }

    @Override
    public void setData(Page page, ReservationDataBean reservationDataBeanList) {
        MainPageEvents.reportReservation(this, page, reservationDataBeanList);
    }

    @Override
    public void setPageData(Page page, List programs) {
        MainPageEvents.reportPagePrograms(this, page, programs);
    }

    @Override
    public void setItemClickListener(MainPageView.ItemClickListener clickListener) {
        MainPageEvents.bindItemClickListener(this, clickListener);
    }

    @Override
    public void setExtends(HashMap extendsMap) {
        MainPageEvents.applyExtends(this, extendsMap);
    }
}
