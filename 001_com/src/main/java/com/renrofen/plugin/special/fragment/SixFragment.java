/*
 * Shows a vertical list of program posters next to a player area, and marks the poster at the
 * adapter's selected position as playing. setUpUI hides both direction indicators, sets a negative
 * list spacing and a vertical layout manager, and stores the player container. It then calls
 * prepareMediaPlayer and registers this fragment as the player callback. Key handling keeps D-pad
 * focus on the player, except Right, which sends focus back to the selected list item.
 */
package com.renrofen.plugin.special.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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

public class SixFragment extends BaseFragment {


    /**
     * Stays null until setUpUI runs, so getPlayerContainer returns null before then.
     */
    private FrameLayout videoPlayerFl;


    @Override
    protected ViewGroup getPlayerContainer() {
        return videoPlayerFl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_six;
    }

    @Override
    protected void setUpUI(int index, View view) {
        recyclerView = (AiyaRecyclerView) view.findViewById(R.id.shooter_recycle);
        View mShooterUp = view.findViewById(R.id.shooter_up);
        View mShooterDown = view.findViewById(R.id.shooter_down);
        mShooterUp.setVisibility(View.GONE);
        mShooterDown.setVisibility(View.GONE);

        int space = view.getContext().getResources().getDimensionPixelOffset(R.dimen.width_18px);
        // The first spacing value is twice the dimension, negated: if the dimension resolves to 18
        // pixels, this calls setSpace(-36, 0).
        recyclerView.setSpace(-2 * space, 0);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setDirIndicator(mShooterUp,mShooterDown);

        videoPlayerFl = (FrameLayout) view.findViewById(R.id.video_player_rl);

        prepareMediaPlayer();
        // videoPlayerView must be non-null by this point, or this call throws.
        videoPlayerView.setPlayerCallback(this);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.fragment_six_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Program program = datas.get(position);
        ImageLoader.loadDrawable(holder.poster, Plugin.getPlugin().getContext(), program.getImg(), 0, 0, true, null);

        // Both branches set the state because holders are reused, and a recycled poster would
        // otherwise keep a stale playing mark.
        if (adapter.getSelectPosition() == position) {
            holder.poster.setIsPlaying(true, false);
        } else {
            holder.poster.setIsPlaying(false, false);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Without a content view there is no focus to check, so the event is reported as not
        // handled.
        if (getContentView() == null) {
            return false;
        }

        // Only key-down is examined; key-up and other actions go straight to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusView = getContentView().findFocus();

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Up, Down and Left are consumed while the player has focus, so focus cannot
                    // leave it in those directions.
                    if (focusView instanceof VideoPlayerView) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (focusView instanceof VideoPlayerView) {
                        // Right moves focus from the player to the list row at the current
                        // selection and consumes the key.
                        recyclerViewRequestFocus(adapter.getSelectPosition());
                        return true;
                    }
                    break;
            }

        }

        return super.dispatchKeyEvent(event);
    }
}
