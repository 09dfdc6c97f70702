/*
 * Full-screen popup that slides a panel in from the right and hosts a player view showing a list
 * of sub-contents. init inflates the layout and must run before show, setListener or
 * selectPosition, because those use the player view it creates. show and gone animate translationX
 * between a fixed offset and 0; the animator listener keeps the animating flag, which blocks key
 * forwarding and makes isShowing report false. The outward slide ends by dismissing the window and
 * resetting the launcher manager's showing view.
 */
package com.renrofen.plugin.player.player.tencent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.renrofen.ItemFocusListener;
import com.renrofen.cboxtv.R;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.v2.view.CCTVSpecialPlayerView;
import com.renrofen.utils.ScreenUtils2;

import java.util.List;

public class TencentLeftMenuPopup extends AutoDismissPopupWindow {

    private static final String TAG = "TencentLeftMenuPopupWin";
    private View contentView;
    private View anchorView;
    private Context context;
    private CCTVSpecialPlayerView playerView;
    private List<TencentSubContent> subContents;
    private int selectedIndex;
    private ItemFocusListener listener;
    /**
     * Read by key dispatch, isShowing, show and gone so a new slide does not start over one in
     * progress.
     */
    private boolean animating = false;

    /**
     * The base class sees every key first; the content view only receives it when no slide is
     * running.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        super.dispatchKeyEvent(event);
        if (getContentView() != null && !animating) {
            TvLogHelper.error(TAG, "dispatchKeyEvent: " + event.getAction());
            return getContentView().dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * The layout is inflated with a null parent because the popup window is its root.
     */
    public void init(Context context, View anchorView, List<TencentSubContent> subContents, int selectedIndex) {
        this.context = context;
        this.anchorView = anchorView;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_tencent_left, null);
        playerView = contentView.findViewById(R.id.cctv_player_view);
        setContentView(contentView);
        this.subContents = subContents;
        // Pushes the initial list straight into the player view.
        playerView.updateData(subContents);
        setWidth(ScreenUtils2.getScreenWidth());
        setHeight(ScreenUtils2.getScreenHeight());
        // A non-null background is what lets a PopupWindow react to outside touches and the back
        // key.
        setBackgroundDrawable(new BitmapDrawable());
    }


    public void release() {
        if (playerView != null) {
            playerView.release();
        }
    }

    /**
     * Slides the panel back off to the right; the window itself is dismissed when that animation
     * ends.
     */
    @Override
    public void gone() {
        super.gone();
        if (!animating) {
            slideView(contentView, 0, context.getResources().getDimensionPixelOffset(com.renrofen.user.R.dimen._width_516px), true);
        }
    }

    /**
     * Only stores the list; use updateData to refresh what the player view shows.
     */
    public void setSubContents(List<TencentSubContent> subContents) {
        this.subContents = subContents;
    }

    /**
     * Reports not showing while the animating flag is set.
     */
    @Override
    public boolean isShowing() {
        return super.isShowing() && !animating;
    }

    /**
     * Needs init first, since the player view is used without a null check.
     */
    public void setListener(ItemFocusListener listener) {
        this.listener = listener;
        playerView.setListener(listener);
    }

    public void selectPosition(int position) {
        playerView.setSelectPosition(position);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Shown at 0,0 with the full-screen size set in init, then slid from the offset to 0.
     */
    public void show() {
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        if (!animating) {
            slideView(contentView, context.getResources().getDimensionPixelOffset(com.renrofen.user.R.dimen._width_516px), 0, false);
        }
        if (playerView != null && playerView.getSplash() != null) {
            // The splash is kept unfocusable for the first 500 ms, so it cannot take focus while
            // the panel is still appearing.
            playerView.getSplash().setFocusable(false);
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerView.getSplash().setFocusable(true);
                }
            }, 500);
        }
        checkKeyEvent();
    }

    /**
     * Runs a 400 ms translationX animation; when dismiss is true the popup closes at the end.
     */
    public void slideView(View view, int startX, int toX, final boolean dismiss) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", startX, toX);
        animator.setDuration(400);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                if (dismiss) {
                    dismiss();
                    // Tells the launcher player manager that this popup no longer occupies the
                    // showing slot.
                    NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
    }

    public void updateData(List<TencentSubContent> tencentSubContents) {
        if (playerView != null) {
            playerView.updateData(tencentSubContents);
        }
    }

    /**
     * Fixed value of 5000 returned to the base class.
     */
    @Override
    public long goneTime() {
        return 5 * 1000L;
    }
}
