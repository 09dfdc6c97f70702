/*
 * A horizontal episode row that builds its child views only on the first onResult call. Each
 * onResult sets the row title from a type code and rebinds the list only when the new list is not
 * equal to the last one. currentIndex holds the playing item and is applied as the list's selected
 * index after every rebind. As the adapter listener, the view enlarges focused items and forwards
 * clicks to an ItemFilter. interruptKeyEvent first pulls focus into the list and then passes keys
 * on to it.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Alternate;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.views.custom.CurrentPlayImageView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * EpisodeHorizontalRecycleView
 * <p>
 * 用于选集模式下横向排列的视图
 * 1.Ta的节目
 * 2.Ta主持的CCTV+栏目
 * 3.节目合集
 * * 如果数据不相同则刷新
 */
public class EpisodeHorizontalRecycleView<T> extends RelativeLayout
        implements ContentPlugin
        , AdapterListen<T> {

    /**
     * These type codes pick the title in setTitleByType, and any other value gives the generic
     * list title.
     */
    public static final int TYPE_PERSON_HOST_LV = 0;
    public static final int TYPE_PERSON_RELATION_LV = 1;
    public static final int TYPE_PROGRAM_SERICE_LV = 2;
    public static final int TYPE_ALTERNATE_LIST = 3;

    private NewTvRecycleView mRecycleView;
    private TextView mTitleText;
    /**
     * Click callback set by setOnItemClick and cleared by destroy, so clicks after destroy are
     * dropped.
     */
    private ItemFilter<T> onItemClick;
    /**
     * The last list that was bound, compared with equals in onResult so that equal data is not
     * bound a second time.
     */
    private List<T> mResult;
    /**
     * Read only when the adapter is first created in onResult, so setItemLayout has no effect
     * after the first bind.
     */
    private int mLayout = R.layout.item_land_layout;
    private String mContentUUID;
    /**
     * Remembered even before the list exists, so that onResult can apply it after each rebind.
     */
    private int currentIndex = 0;


    public EpisodeHorizontalRecycleView(Context context) {
        this(context, null);
    }

    public EpisodeHorizontalRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeHorizontalRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        // No layout is inflated here; onResult inflates it on first use.
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean autoAlign() {
        return false;
    }

    @Override
    public View getFocusTarget() {
        return ContentPluginUtils.defaultFocusTarget(this);
    }

    @Override
    public void destroy() {
        // With mResult null, the next onResult always rebinds, even if the list is the same.
        onItemClick = null;
        mResult = null;
    }

    @Override
    public String getContentUUID() {
        return mContentUUID;
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // Before the first onResult there is no list, so the key is left unhandled.
        if (mRecycleView == null) {
            return false;
        }
        // If the list lacks focus, this key only moves focus to the list's default item and is
        // consumed there, so that key press does not also move within the list.
        if (!mRecycleView.hasFocus() && mRecycleView.requestDefaultFocus()) {
            return true;
        }
        // Once the list holds focus, it handles the key itself.
        return mRecycleView != null && mRecycleView.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(View view, int adapterPosition, boolean hasFocus, boolean isSelected, T data, List<T> dataList) {
        // The focused item is enlarged and the item losing focus is reset, through the shared
        // animator instance.
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(view);
        } else {
            FocusScaleAnimator.getInstance().resetView(view);
        }
    }

    @Override
    public void onItemClick(T data, int adapterPosition) {
        if (onItemClick != null) {
            onItemClick.accept(adapterPosition, data);
        }
    }

    public void onResult(int type, List<T> results) {
        // No children means the layout was never inflated, because initialize attaches it to this
        // view.
        if (getChildCount() == 0) {
            initialize(getContext());
        }

        if (mTitleText != null) {
            // The title is refreshed on every call, even when the list is unchanged.
            mTitleText.setText(setTitleByType(type));
        }
        // List.equals compares elements in order, so a new list with the same items skips the
        // rebind and keeps the current scroll and selection.
        if (mResult == null || !mResult.equals(results)) {
            mResult = results;
            if (mRecycleView == null) {
                return;
            }
            RecyclerView.Adapter adapter = mRecycleView.getAdapter();
            if (adapter == null) {
                // The adapter is made once, with updateItemOnSelected false and the current
                // mLayout; later calls reuse it and only swap its data.
                EpisodeAdapter<T> episodeAdapter = new EpisodeAdapter<>(mRecycleView, this, false, mLayout);
                mRecycleView.setNewTvAdapter(episodeAdapter);
                episodeAdapter.setData(results).notifyDataSetChanged();
            } else {
                ((EpisodeAdapter<T>) adapter).setData(results).notifyDataSetChanged();
            }
            // The playing marker is reapplied after new data. For example, setCurrentPlay(3)
            // before any data only stores 3, and the marker lands on item 3 here.
            mRecycleView.setSelectedIndex(currentIndex);
        }
    }

    public void setContentUUID(String uuid) {
        mContentUUID = uuid;
    }

    public void setCurrentPlay(int index) {
        // The same index is ignored, so repeated calls with the playing index do nothing.
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        // Before inflation the index is only stored; onResult applies it later.
        if (mRecycleView != null) {
            mRecycleView.setSelectedIndex(index);
        }
    }

    public void setItemLayout(int layout) {
        mLayout = layout;
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        ContentPluginUtils.setVisibleChangeListener(this, listener);
    }


    public void setOnItemClick(ItemFilter<T> onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Only returns the title text for a type and changes nothing.
     */
    public String setTitleByType(int type) {
        String titleText = "";
        switch (type) {
            case TYPE_PERSON_HOST_LV:
                titleText = "TA 的节目";
                break;
            case TYPE_PERSON_RELATION_LV:
                titleText = "TA 主持的CCTV+栏目";
                break;
            case TYPE_PROGRAM_SERICE_LV:
                titleText = "节目合集";
                break;
            case TYPE_ALTERNATE_LIST:
                titleText = "节目单";
                break;
            default:
                titleText = "详情列表";
                break;
        }
        return titleText;
    }

    private void initialize(Context context) {
        // attachToRoot is true, so the children join this view directly, which is the condition
        // onResult checks.
        LayoutInflater.from(context)
                .inflate(R.layout.episode_horizontal_recycle_view, this, true);
        mTitleText = (TextView) findViewById(R.id.id_title);
        mRecycleView = (NewTvRecycleView) findViewById(R.id.recycle_view);
        // The gap comes from a width dimension and the edge from a height dimension, and both are
        // passed to setDirection unchanged.
        int gap = context.getResources().getDimensionPixelOffset(R.dimen.width_48px);
        int edge = context.getResources().getDimensionPixelOffset(R.dimen.height_48px);
        // The left and right indicator views from the inflated layout are given to the list.
        mRecycleView.setDirIndicator(findViewById(R.id.dir_left), findViewById(R.id.dir_right));
        mRecycleView.setAlign(1);
        mRecycleView.setDirection(0, gap, edge);
    }

    /**
     * Keeps the very list passed to setData and returns it from getData.
     */
    private static class EpisodeAdapter<T> extends NewTvAdapter<T, ItemViewHolder> {
        private List<T> data;
        private int itemLayoutId;

        EpisodeAdapter(RecyclerView mRecyclerView, AdapterListen<T> itemListen, boolean updateItemOnSelected, int layoutId) {
            super(mRecyclerView, itemListen, updateItemOnSelected);
            // Automatic focus requests and selection updates are off, so selection moves only
            // through setSelectedIndex from the outer view.
            setAutoRequestFocus(false);
            setAutoUpdateSelect(false);
            itemLayoutId = layoutId;
        }

        @Override
        public List<T> getData() {
            return data;
        }

        @Override
        protected int getFocusDrawableID() {
            return R.drawable.poster_default_high_light;
        }

        @Override
        protected int getItemFocusID() {
            return R.id.focus_layout;
        }

        @Override
        protected ItemViewHolder createViewHolder(int viewType, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(itemLayoutId, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        protected void onBind(T data, ItemViewHolder holder, boolean isSelect) {
            holder.bindData(data, isSelect);
        }

        /**
         * Returns this so callers can chain notifyDataSetChanged.
         */
        EpisodeAdapter<T> setData(List<T> data) {
            this.data = data;
            return this;
        }
    }

    /**
     * Child views are found by tag, so any layout given to setItemLayout must carry these tags;
     * missing ones stay null and their steps are skipped.
     */
    private static class ItemViewHolder extends NewTvViewHolder {
        private ImageView poster;
        private View iconView;
        private TextView titleView;

        ItemViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewWithTag("tag_poster");
            iconView = itemView.findViewWithTag("tag_icon");
            titleView = (TextView) itemView.findViewWithTag("tag_poster_title");
        }

        <T> void bindData(T data, boolean isSelect) {
            // Selection marks the playing item.
            itemView.setSelected(isSelect);
            if (titleView != null) {
                // Clears the title's selected state on each bind so the marquee runs only after
                // onFocusChange selects it.
                titleView.setSelected(false);
            }
            // The playing indicator is shown only when the poster is a CurrentPlayImageView.
            if (poster instanceof CurrentPlayImageView) {
                ((CurrentPlayImageView) poster).setIsPlaying(isSelect);
            }
            if (iconView != null) {
                // The play icon uses the active drawable and is visible only on the selected item;
                // other items keep it invisible.
                iconView.setBackgroundResource(isSelect ? R.drawable.cell_focus_play_v2 : R.drawable.cell_focus_play_default_v2);
                iconView.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
            }
            // Only Alternate items get a poster and a title; other data types receive only the
            // selection state.
            if (data instanceof Alternate) {
                if (poster != null) {
                    // The same drawable serves as placeholder while loading and as the error
                    // image.
                    ImageLoader.loadImage(
                            new IImageLoader.Builder<android.graphics.drawable.Drawable>(poster, poster.getContext(), ((Alternate) data).getHImage())
                                    .setHasCorner(true)
                                    .setPlaceHolder(R.drawable.block_poster_folder)
                                    .setErrorHolder(R.drawable.block_poster_folder)
                    );
                }
                if (titleView != null) {
                    titleView.setText(((Alternate) data).getTitle());
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);
            if (titleView != null) {
                if (hasFocus) {
                    // A TextView marquee scrolls only while the view is selected, so focus both
                    // switches the ellipsis mode and selects the title.
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
                titleView.setSelected(hasFocus);
            }
        }
    }
}
