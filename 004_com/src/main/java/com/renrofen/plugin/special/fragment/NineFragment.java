/*
 * Shows a horizontal poster strip under a titled player, built on BaseFragment. bindViewHolder
 * marks the adapter's selected row as the one playing. handleKeyEvent keeps focus on the player
 * for every arrow except down, which jumps to the playing item.
 */
package com.renrofen.plugin.special.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.callback.ScreenListener;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.plugin.mainpage.R;

public class NineFragment extends BaseFragment {

    private TextView titleView;
    private FrameLayout playerContainer;

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nine;
    }

    /**
     * Called from onViewCreated before setupAdapter, so adapter is still null here; the
     * full-screen listener uses it only later. The title comes from the page result's subtitle.
     */
    @Override
    protected void initViews(int position, View view) {
        titleView = (TextView) view.findViewById(R.id.tv_programa_title);
        titleView.setText(pageResult.getSubTitle());
        recyclerView = (AiyaRecyclerView) view.findViewById(R.id.shooter_recycle);
        // Uses align mode 4 and shows only the right-hand direction indicator.
        recyclerView.setAlign(4);
        recyclerView.setDirIndicator(null, view.findViewById(R.id.right_direction));
        int itemOffset = getResources().getDimensionPixelOffset(R.dimen.width_18px);
        // Item spacing goes in the second setSpace argument, as twice the width_18px offset
        // negated.
        recyclerView.setSpace(0, -2 * itemOffset);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        playerContainer = (FrameLayout) view.findViewById(R.id.video_player_rl);
        // setupPlayer must run before videoPlayer is used in the lines below.
        setupPlayer();
        videoPlayer.setPlayerCallback(this);
        videoPlayer.registerScreenListener(new ScreenListener() {
            @Override
            public void exitFullScreen(boolean isFull) {
                // When leaving full screen, scrolls the strip back to the playing row, which
                // allPlayComplete may have advanced in the meantime.
                recyclerView.scrollToPosition(adapter.getSelectedPosition());
            }

            @Override
            public void enterFullScreen() {

            }
        });
    }


    @Override
    public ProgramViewHolder createViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ProgramViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fragment_nine_item, viewGroup, false));
    }

    @Override
    public void bindViewHolder(@NonNull final ProgramViewHolder holder, final int position) {
        // Every rebind after notifyDataSetChanged redraws the marks, so only the selected row
        // shows as current play.
        Program program = programs.get(position);
        int paddingOffset = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_4px);
        ImageLoader.loadImage(new IImageLoader.Builder(holder.poster, getContext(), program.getImg()).setHasCorner(true));
        if (adapter.getSelectedPosition() == position) {
            holder.poster.setCurrentPlay(true, false);
        } else {
            holder.poster.setCurrentPlay(false, false);
        }
    }

    /**
     * Returns false when there is no content view. On key down, DOWN is consumed whatever has
     * focus, and when the player has focus it moves focus to the playing item. LEFT, RIGHT and UP
     * are swallowed while the player has focus, so focus stays there. Every other case goes to the
     * base handler.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if(getContentView() == null){
            return false;
        }
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            View focusView = getContentView().findFocus();
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(focusView instanceof VideoPlayerView ){
                        focusItem(adapter.getSelectedPosition());
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(focusView instanceof VideoPlayerView){
                        return true;
                    }
                    break;
            }
        }
        return super.handleKeyEvent(event);

    }
}
