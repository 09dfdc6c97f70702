/*
 * A screen that shows a video player in a frame above a horizontal row of program posters and
 * steers D-pad focus between the two. setUpUI finds the views, configures the row and prepares the
 * player. onBindViewHolder draws each poster and marks the adapter's selected position as playing.
 * dispatchKeyEvent keeps focus on the player except for Down, which moves it to the selected
 * poster.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.special.Plugin;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.views.AiyaRecyclerView;

public class NineFragment extends BaseFragment {

    /**
     * Holds the player container; it stays null until setUpUI runs, so getPlayerContainer returns
     * null before then.
     */
    private FrameLayout videoPlayerFl;
    private TextView tvProgramaTitle;

    @Override
    protected ViewGroup getPlayerContainer() {
        return videoPlayerFl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nine;
    }

    @Override
    protected void setUpUI(int index, final View view) {
        tvProgramaTitle = (TextView) view.findViewById(R.id.tv_programa_title);
        tvProgramaTitle.setText(modelResult.getSubTitle());
        recyclerView = (AiyaRecyclerView) view.findViewById(R.id.shooter_recycle);
        recyclerView.setAlign(4);
        // Only a right-side direction indicator is given; the left one is null.
        recyclerView.setDirIndicator(null, view.findViewById(R.id.right_direction));
        int gap = getResources().getDimensionPixelOffset(R.dimen.width_18px);
        // Negative spacing of twice the gap, so neighbouring posters overlap; a gap of 18 px gives
        // -36.
        recyclerView.setSpace(0, - 2 * gap);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Assigned before prepareMediaPlayer, so getPlayerContainer returns this frame from here
        // on.
        videoPlayerFl = (FrameLayout) view.findViewById(R.id.video_player_rl);
        prepareMediaPlayer();
        videoPlayerView.setPlayerCallback(this);
        videoPlayerView.registerScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {

            }

            @Override
            public void exitFullScreen(boolean flag) {
                // After leaving full screen, the row scrolls back so the selected poster is
                // visible again.
                recyclerView.scrollToPosition(adapter.getSelectPosition());
            }

        });
    }

    @Override
    public NineFragment.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, since the RecyclerView adds the item
        // itself.
        return new NineFragment.Holder(LayoutInflater.from(getContext()).inflate(R.layout
                .fragment_nine_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NineFragment.Holder holder, int position) {
        Program item = datas.get(position);
        Context appContext = holder.itemView.getContext();
        appContext.getResources().getDimensionPixelOffset(R.dimen.width_4px);
        ImageLoader.loadDrawable(
                holder.poster, Plugin.getPlugin().getContext(), item.getImg(), 0, 0, true, null );
        // Both branches set the state because holders are recycled, and a reused holder could
        // still show an earlier playing mark.
        if (adapter.getSelectPosition() == position){
            holder.poster.setIsPlaying(true,false);
        } else {
            holder.poster.setIsPlaying(false,false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no content view yet, the key is reported as unhandled.
        if (getContentView() == null){
            return false;
        }
        // Only key presses are handled here; key releases always go to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusView = getContentView().findFocus();
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down is always consumed; from the player it moves focus to the selected item
                    if (focusView instanceof VideoPlayerView) {
                        recyclerViewRequestFocus(adapter.getSelectPosition());
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // While the player has focus these keys are consumed so focus stays on it;
                    // otherwise they fall through to the base class.
                    if (focusView instanceof VideoPlayerView) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
