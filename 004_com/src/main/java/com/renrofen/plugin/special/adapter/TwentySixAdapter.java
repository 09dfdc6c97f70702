/*
 * Lays out a special-topic page from Program items, where each item's location value picks one of
 * three layouts and any other value gets an empty FrameLayout. The adapter keeps the list and
 * click listener and hands the listener to every view holder it creates. Each holder finds its
 * views by tag, so any of its view fields can be null for a layout without that view. Layouts 2
 * and 3 watch global focus while attached so their action button is focusable only while the item
 * holds focus.
 */
package com.renrofen.plugin.special.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Program;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.views.VideoPlayerLayout;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.plugin.mainpage.R;

public class TwentySixAdapter extends NewTvAdapter<Program, TwentySixAdapter.TwentySixViewHolder> {
    private AdapterListen<Program> listener;
    private List<Program> data;
    /**
     * Set on the first bind of row 0 that has an action button and never cleared, so that focus
     * request happens once per adapter.
     */
    private boolean focusRequested = false;

    public TwentySixAdapter(RecyclerView recyclerView, AdapterListen<Program> adapterListen,
                            boolean pagingEnable) {
        // The base class gets a null listener; clicks are wired inside each holder using the
        // listener kept here.
        super(recyclerView, null, pagingEnable);
        this.listener = adapterListen;
    }

    @Override
    protected int getFocusDrawableID() {
        return 0;
    }

    @Override
    protected int getItemFocusID() {
        return 0;
    }

    @Override
    protected TwentySixAdapter.TwentySixViewHolder createViewHolder(int i, ViewGroup parent) {
        View view;
        // For example location 2 inflates special_26_2_item_layout, while 0 (returned for a null
        // item) or an unlisted value gets a bare FrameLayout with no tagged views, so binding it
        // shows nothing.
        switch (i) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.special_26_1_item_layout, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.special_26_2_item_layout, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.special_26_3_item_layout, parent, false);
                break;
            default:
                view = new FrameLayout(parent.getContext());
                break;
        }
        return new TwentySixViewHolder(view, i, listener);
    }

    @Override
    public int getItemViewType(int position) {
        Program p = getItemData(position);
        return p != null ? p.getLocation() : 0;
    }

    @Nullable
    @Override
    public Program getItemData(int position) {
        // Negative positions, positions past the end and any position while data is null all give
        // null instead of throwing.
        if (data != null && data.size() > position && position >= 0) {
            return data.get(position);
        }
        return null;
    }

    @Override
    protected void onBind(@Nullable Program item, TwentySixViewHolder holder, boolean isSelected) {
        if (holder != null) {
            holder.bind(item);
            // Gives the page its initial focus on the first row; later rebinds of row 0 do not
            // pull focus back.
            if (holder.getAdapterPosition() == 0 && !focusRequested && holder.actionButton != null) {
                /* 处理一下初始时焦点的获取问题 */
                focusRequested = true;
                holder.actionButton.requestFocus();
            }
        }
    }

    /**
     * Attach and detach are paired so a holder listens for global focus only while its view is in
     * the window.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull TwentySixViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.registerFocusListener();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TwentySixViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unregisterFocusListener();
    }

    /**
     * Holders created earlier keep the listener captured in their constructor, so their action
     * buttons still report clicks.
     */
    public void release() {
        listener = null;
        data = null;
    }

    @Override
    public List<Program> getData() {
        return data;
    }

    /**
     * Stores the list without notifying the RecyclerView, so the caller must trigger the refresh.
     */
    public void setData(List<Program> programs) {
        this.data = programs;
    }

    /**
     * 专题页面的 ViewHolder，适用于 {@link TwentySixAdapter}
     */
    static class TwentySixViewHolder extends NewTvViewHolder
            implements ViewTreeObserver.OnGlobalFocusChangeListener {

        private int viewType;
        private Program program;

        private TextView title;
        private TextView subTitle;
        private View actionButton;
        private ImageView poster;
        private View posterFocus;
        private TextView description;
        private ScrollView scrollView;

        /**
         * Shared by all three text views, so whichever one lays out last decides: a 400px
         * description in a 300px scroll view makes it focusable, but a later 40px title layout
         * sets it back to false.
         */
        private final View.OnLayoutChangeListener textLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                /* 文字高度不小于滚动容器高度时设置 ScrollView 可获取焦点 */
                scrollView.setFocusable(
                        v.getMeasuredHeight() >= scrollView.getMeasuredHeight());
            }
        };

        public TwentySixViewHolder(View itemView,
                                   int type,
                                   AdapterListen<Program> listener) {
            super(itemView);
            this.viewType = type;
            title = itemView.findViewWithTag("title");
            subTitle = itemView.findViewWithTag("sub_title");
            actionButton = itemView.findViewWithTag("action_btn");
            poster = itemView.findViewWithTag("poster");
            description = itemView.findViewWithTag("description");
            posterFocus = itemView.findViewWithTag("poster_focus");
            scrollView = itemView.findViewWithTag("scroll");

            if (actionButton != null) {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the program from the latest bind and the position at click time,
                        // not values from construction.
                        listener.onItemClick(program, getAdapterPosition());
                    }
                });
            }
            if (posterFocus != null) {
                posterFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is logged before the jump; both use the program from the
                        // latest bind.
                        SensorDetailViewLog.uploadSpecialSubjectClick(itemView.getContext(), program);
                        JumpScreenUtils.jump(program);
                    }
                });
            }
        }

        /**
         * The program is stored before the null check, so click handlers see null after a null
         * bind.
         */
        public void bind(Program p) {
            program = p;
            if (program != null) {
                bindText(title, p.getTitle());
                bindText(subTitle, p.getSubTitle());
                bindText(description, p.getDescription());
                loadPoster(poster, p.getImg());
                if (actionButton != null) {
                    // Only the exact action type OPEN_VIPCENTER gets the VIP background; any other
                    // value, null included, gets the play background.
                    if ("OPEN_VIPCENTER".equals(p.getTxtActionType())) {
                        actionButton.setBackgroundResource(R.drawable.special_26_open_vip_selector);
                    } else {
                        actionButton.setBackgroundResource(R.drawable.special_26_pley_selector);
                    }
                }
                // A VideoPlayerLayout root is given its video_container and the program on every
                // bind.
                if (itemView instanceof VideoPlayerLayout) {
                    ((VideoPlayerLayout) itemView)
                            .setVideoContainer((ViewGroup) itemView.findViewById(R.id.video_container));
                    ((VideoPlayerLayout) itemView).setProgram(p);
                }
            }
        }

        public void loadPoster(ImageView target, String url) {
            // Skipping leaves whatever image the recycled view last showed; FIT_XY stretches the
            // image to the view bounds.
            if (target == null
                    || TextUtils.isEmpty(url)) {
                return;
            }

            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(target, target.getContext(), url)
                    .setScaleType(ImageView.ScaleType.FIT_XY));

        }

        private boolean needsFocusListener() {
            return viewType == 2 || viewType == 3;
        }

        public void registerFocusListener() {
            if (!needsFocusListener()) {
                return;
            }
            itemView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }

        public void unregisterFocusListener() {
            if (!needsFocusListener()) {
                return;
            }
            itemView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }

        /**
         * 绑定文字，当 {@link TextView} 的高度不小于{@link ScrollView }高度时，ScrollView 可获取焦点以滚动文字。
         *
         * @param textView {@link TextView}
         * @param str      文字
         */
        public void bindText(TextView textView, String str) {
            if (textView == null) {
                return;
            }
            // Removing before adding keeps a single copy of the listener when a recycled view is
            // bound again.
            textView.removeOnLayoutChangeListener(textLayoutListener);
            textView.addOnLayoutChangeListener(textLayoutListener);
            textView.setText(str);
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Runs on any focus change in the window; while focus is outside this item the button
            // is not focusable, so focus moving in cannot land on it directly.
            actionButton.setFocusable(itemView.hasFocus());
        }
    }

}
