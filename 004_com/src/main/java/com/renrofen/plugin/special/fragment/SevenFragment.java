/*
 * Shows a horizontal strip of overlapping posters beside the player, built on BaseFragment. Remote
 * keys move focus between the player and the strip. DOWN from the player goes to the playing item
 * and RIGHT goes to the last focused item. LEFT from the first item goes back to the player.
 */
package com.renrofen.plugin.special.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

public class SevenFragment extends BaseFragment {

    private FrameLayout playerContainer;

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_seven;
    }

    /**
     * Only the down indicator is used; it is hidden but still given to setDirIndicator. Align mode
     * 1 is used, and the item animator is removed.
     */
    @Override
    protected void initViews(int position, View view) {
        recyclerView = (AiyaRecyclerView) view.findViewById(R.id.shooter_recycle);
        View down = view.findViewById(R.id.shooter_down);
        down.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAlign(1);
        recyclerView.setDirIndicator(null, down);
        int itemOffset = view.getContext().getResources().getDimensionPixelOffset(R.dimen.width_10px);
        // Item spacing goes in the second setSpace argument, as the width_10px offset negated.
        recyclerView.setSpace(0, -1 * itemOffset);
        recyclerView.setItemAnimator(null);

        playerContainer = (FrameLayout) view.findViewById(R.id.video_player_rl);
        setupPlayer();
        videoPlayer.setPlayerCallback(this);
        // Unlike Nine and Six, this also calls outerControl on the player.
        videoPlayer.outerControl();
    }

    /**
     * The negative left margin shifts each item width_18px to the left, so neighbouring posters
     * overlap by that amount. The cast relies on the inflated params being
     * RecyclerView.LayoutParams, since the item is inflated against the RecyclerView parent.
     */
    @Override
    public ProgramViewHolder createViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_seven_item, viewGroup, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
        int margin = -v.getContext().getResources().getDimensionPixelOffset(R.dimen.width_18px);
        params.leftMargin = margin;
        v.setLayoutParams(params);
        return new ProgramViewHolder(v);
    }

    @Override
    public void bindViewHolder(@NonNull final ProgramViewHolder holder, final int position) {
        Program program = programs.get(position);
        // A null entry gets no image load and no current-play update, so the holder keeps what it
        // showed before.
        if (program != null) {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.poster, AppContext.getContext(), program.getImg()).setHasCorner(true));

            if (position == adapter.getSelectedPosition()) {
                holder.poster.setCurrentPlay(true, false);
            } else {
                holder.poster.setCurrentPlay(false, false);
            }
        }
    }

    /**
     * Unlike Nine and Six, this returns true when there is no content view, so the key is
     * consumed.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if(getContentView() == null){
            return true;
        }
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            View focusView = getContentView().findFocus();
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(focusView instanceof VideoPlayerView ){
                        focusItem(adapter.getSelectedPosition());
                        return true;
                    }
                    break;
                // When the last focused row is 0 and focus sits inside a list item, LEFT moves
                // focus to the player. Otherwise LEFT goes to the base handler.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    {
                        if(adapter != null){
                            if(adapter.getFocusedPosition() == 0 && focusView != null
                                    && recyclerView.findContainingItemView(focusView) != null){
                                videoPlayer.requestFocus();
                                return true;
                            }
                        }
                    }
                    return super.handleKeyEvent(event);
                // RIGHT from the player uses focusedPosition rather than the playing row, so focus
                // returns to where the user left the strip. That position is 0 before any row has
                // had focus.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(focusView instanceof VideoPlayerView){
                        focusItem(adapter.getFocusedPosition());
                        return true;
                    }
                    break;
            }
        }

        return super.handleKeyEvent(event);
    }
}
