/*
 * Shows a video player beside a horizontal row of program posters and moves D-pad focus between
 * the two. setUpUI sets up the row and the player container, then readies the base class's player.
 * onCreateViewHolder and onBindViewHolder fill the row from datas and mark the adapter's selected
 * item as playing. dispatchKeyEvent handles a few player-to-row focus moves and passes every other
 * key to the base class.
 */
package com.renrofen.plugin.special.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.plugin.special.Plugin;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.views.AiyaRecyclerView;

public class SevenFragment extends BaseFragment {

    private FrameLayout videoPlayerFl;

    @Override
    protected ViewGroup getPlayerContainer() {
        return videoPlayerFl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_seven;
    }

    @Override
    protected void setUpUI(int position, View contentView) {
        recyclerView = (AiyaRecyclerView) contentView.findViewById(R.id.shooter_recycle);
        View downView = contentView.findViewById(R.id.shooter_down);
        // The down indicator is hidden, but it is still handed to the row as its direction
        // indicator.
        downView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAlign(1);
        recyclerView.setDirIndicator(null, downView);
        // The dimension is negated, so a width_10px of 10 pixels is passed to setSpace as -10.
        int itemSpacing = -contentView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_10px);
        recyclerView.setSpace(0, itemSpacing);
        // With no item animator, rebinding a poster when the selection changes updates it without
        // a change animation.
        recyclerView.setItemAnimator(null);

        videoPlayerFl = (FrameLayout) contentView.findViewById(R.id.video_player_rl);
        prepareMediaPlayer();
        videoPlayerView.setPlayerCallback(this);
        videoPlayerView.outerControl();

    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_seven_item, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // A negative left margin pulls each item left, so an 18 pixel dimension shifts every
        // poster 18 pixels over its neighbour.
        int itemSpacing = -view.getContext().getResources().getDimensionPixelOffset(R.dimen.width_18px);
        layoutParams.leftMargin = itemSpacing;
        view.setLayoutParams(layoutParams);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Program element = datas.get(position);
        if (element != null) {
            ImageLoader.loadDrawable(holder.poster, Plugin.getPlugin().getContext(), element.getImg(), 0, 0, true, null);
            // Holders are recycled, so the playing flag is set explicitly in both branches and
            // only the selected position shows it.
            if (position == adapter.getSelectPosition()) {
                holder.poster.setIsPlaying(true, false);
            } else {
                holder.poster.setIsPlaying(false, false);
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without a content view, every key event is consumed here and never reaches the base
        // class.
        if (getContentView() != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View focus = getContentView().findFocus();
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (focus instanceof VideoPlayerView) {
                            // Right from the player returns to the item that last had focus in the
                            // row.
                            recyclerViewRequestFocus(adapter.getFocusPosition());
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT://左
                        // Left jumps to the player only when focus sits inside a row item and the
                        // focused item is the first one.
                        if (adapter != null && adapter.getFocusPosition() == 0 && focus != null
                                && recyclerView.findContainingItemView(focus) != null) {
                            videoPlayerView.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN://下
                        if (focus instanceof VideoPlayerView) {
                            // Down from the player goes to the selected item rather than the last
                            // focused one.
                            recyclerViewRequestFocus(adapter.getSelectPosition());
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
            return super.dispatchKeyEvent(event);
        }
        return true;
    }
}
