/*
 * Shows an auto-hiding side menu that lists episodes and slides out of view before it dismisses
 * itself. EpisodeAdapter binds one row per episode and shows the playing icon on the selected row.
 * A row click reports the position to itemListener and then starts the slide-out. selectEpisode
 * marks an episode from outside, scrolls to it and focuses its row after a short delay. The
 * animating flag is shared by isShowing, handleKeyEvent and cancelHideTimer, so while a slide runs
 * the popup counts as hidden, ignores keys and starts no second slide.
 */
package com.renrofen.plugin.player.player.tencent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.utils.RecyclerViewUtils;
import com.renrofen.plugin.player.R;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.List;

public final class TencentLeftMenuPopupWin extends AutoHidePopup{
    public View slidingView;
    /**
     * Set from an animator's start callback to its end callback; while it is true, the popup
     * reports itself as not showing and drops key events.
     */
    public boolean animating = false;

    public Context context;
    public View anchorView;

    @Override
    public boolean isShowing() {
        // The popup counts as hidden while any slide animation is running, even though the window
        // is still attached.
        return super.isShowing() && !animating;
    }
    public ValueChangeListener itemListener;
    public EpisodeAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Marks the episode as selected and rebinds all rows, scrolling to it first when it is off
     * screen. After 50 ms it focuses the row, giving the scroll time to lay out the view. If no
     * view is bound by then, focus stays where it is.
     */
    public final void selectEpisode(final int position) {
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
        if (!RecyclerViewUtils.isPositionVisible(recyclerView, position)) {
            recyclerView.scrollToPosition(position);
            adapter.notifyItemChanged(position);
        }
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(recyclerView.getLayoutManager().findViewByPosition(position) != null){
                    (recyclerView.getLayoutManager()
                            .findViewByPosition(position)).requestFocus();
                    adapter.notifyItemChanged(position);
                }
            }
        } , 50);
    }

    /**
     * Episode rows, using the position as the stable id; the playing icon is visible only on the
     * row whose position equals selectedIndex.
     */
    public final class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

        public EpisodeAdapter(List<TencentSubContent> episodes, int current) {
            this.episodes = episodes;
            this.selectedIndex = current;
            setHasStableIds(true);
        }

        public List<TencentSubContent> episodes;
        /**
         * Row that shows the playing icon; written by selectEpisode and by row clicks, each of
         * which then rebinds all rows.
         */
        int selectedIndex = 0;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EpisodeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_eposide, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final EpisodeViewHolder holder, final int position) {
            final EpisodeViewHolder viewHolder = holder;
            TencentSubContent episode = episodes.get(position);
            // Null or empty titles bind as empty text, so a recycled row never keeps an earlier
            // title.
            if(!TextUtils.isEmpty(episode.title)){
                (viewHolder).titleView.setText(episode.title);
            }else{
                (viewHolder).titleView.setText("");
            }

            // Focused rows get the menu background, brighter text and a selected title; rows that
            // lose focus clear the background and dim the text.
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        viewHolder.itemView.setBackgroundResource(R.drawable.tencent_left_menu_bg);
                        viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                        viewHolder.titleView.setSelected(true);
                    }else{
                        viewHolder.itemView.setBackgroundResource(0);
                        viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
                        viewHolder.titleView.setSelected(false);
                    }
                }
            });
            // Reports the clicked position before moving the playing icon, then calls
            // cancelHideTimer, which in this class starts the slide-out that dismisses the popup.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(itemListener != null){
                        itemListener.onValueChanged(position);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    cancelHideTimer();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            if (selectedIndex == position) {
                viewHolder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playingIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null episode list counts as empty.
            return episodes != null ? episodes.size() : 0;
        }

        final class EpisodeViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView playingIcon;

            public EpisodeViewHolder(View itemView) {
                super(itemView);
                playingIcon = (ImageView) itemView.findViewById(R.id.iv_playing);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        super.handleKeyEvent(event);
        if (getContentView() != null && !animating) {
            Log.e("TencentLeftMenuPopupWin", "dispatchKeyEvent: " + event.getAction());
            return getContentView().dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public void cancelHideTimer() {
        super.cancelHideTimer();
        if(!animating){
            slideView(slidingView, 0, context.getResources().getDimensionPixelOffset(R.dimen._width_516px), true);
        }
    }

    /**
     * Animates translationX from startX to stopX over 400 ms. With dismiss set, the end callback
     * also dismisses the popup and sets the player view manager's showing view to 0.
     */
    public void slideView(final View view, final int startX, final int stopX, final boolean dismiss) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", startX, stopX);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cleared before dismiss runs, so isShowing reports the real window state
                // afterwards.
                animating = false;
                if (dismiss) {
                    TencentLeftMenuPopupWin.this.dismiss();
                    NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        animator.start();
    }
}
