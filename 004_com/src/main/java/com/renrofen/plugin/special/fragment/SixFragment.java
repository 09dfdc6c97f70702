/*
 * Shows a vertical poster list beside the player, built on BaseFragment. bindViewHolder marks the
 * adapter's selected row as the one playing. RIGHT from the player moves focus to that row, and
 * the other arrows are swallowed while the player has focus.
 */
package com.renrofen.plugin.special.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Program;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

public class SixFragment extends BaseFragment {

    private FrameLayout playerContainer;

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_six;
    }

    /**
     * The up and down indicators are both hidden but still given to setDirIndicator. Because the
     * list is vertical, the negative spacing goes in the first setSpace argument, as twice the
     * width_18px offset.
     */
    @Override
    protected void initViews(int position, View view) {
        recyclerView = (AiyaRecyclerView) view.findViewById(R.id.shooter_recycle);
        View up = view.findViewById(R.id.shooter_up);
        View down = view.findViewById(R.id.shooter_down);
        up.setVisibility(View.GONE);
        down.setVisibility(View.GONE);
        int itemOffset = view.getContext().getResources().getDimensionPixelOffset(R.dimen.width_18px);

        recyclerView.setSpace(-2 * itemOffset, 0);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setDirIndicator(up, down);

        playerContainer = (FrameLayout) view.findViewById(R.id.video_player_rl);
        setupPlayer();
        // Only the callback is set here; outerControl is not called, unlike SevenFragment.
        videoPlayer.setPlayerCallback(this);
    }

    @Override
    public ProgramViewHolder createViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ProgramViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fragment_six_item, viewGroup, false));
    }

    @Override
    public void bindViewHolder(@NonNull final ProgramViewHolder holder, final int position) {
        // Rebinding after notifyDataSetChanged leaves the current-play mark only on the selected
        // row.
        Program program = programs.get(position);
        ImageLoader.loadImage(
                new IImageLoader.Builder(holder.poster, AppContext.getContext(), program.getImg())
                .setHasCorner(true));
        if (adapter.getSelectedPosition() == position) {
            holder.poster.setCurrentPlay(true, false);
        } else {
            holder.poster.setCurrentPlay(false, false);
        }
    }

    /**
     * Returns false when there is no content view. On key down, RIGHT from the player focuses the
     * playing row and consumes the key. UP, DOWN and LEFT are consumed while the player has focus.
     * Every other case goes to the base handler.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if(getContentView() == null){
            return false;
        }
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            View focusView = getContentView().findFocus();
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(focusView instanceof VideoPlayerView ){
                        focusItem(adapter.getSelectedPosition());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(focusView instanceof VideoPlayerView){
                        return true;
                    }
                    break;
            }
        }
        return super.handleKeyEvent(event);
    }
}
