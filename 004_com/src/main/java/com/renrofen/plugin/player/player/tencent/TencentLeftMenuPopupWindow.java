/*
 * Shows a full-screen popup whose content is a CCTVSpecialPlayerView list of TencentSubContent
 * items. The view slides in and out horizontally over 400 ms. init must run first, because it
 * inflates the layout and assigns the player view that show, setListener and setSelectPositon use.
 * The shared animationing flag hides the popup from isShowing and stops key forwarding while a
 * slide runs. When a slide-out ends, the popup is dismissed and the manager's showing view is
 * reset to 0.
 */
package com.renrofen.plugin.player.player.tencent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.renrofen.OnItemClickListener;
import com.renrofen.cms.R;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.v2.view.CCTVSpecialPlayerView;
import com.renrofen.utils.ScreenUtils2;

import java.util.List;

public class TencentLeftMenuPopupWindow extends AutoDismissPopupWindow {
    private static final String TAG = "TencentLeftMenuPopupWin";
    private View parent;
    private Context context;
    private View rootView;
    private CCTVSpecialPlayerView cctvPlayerView;
    private List<TencentSubContent> subContents;
    private OnItemClickListener listener;
    private int showIndex;

    /**
     * Anchors at the parent's origin, then slides the content from an offset of _width_516px back
     * to 0. The slide is skipped if another animation is still running.
     */
    public void show() {
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        if(!animationing){
            startAnimator(rootView,context.getResources().getDimensionPixelOffset(R.dimen._width_516px),0,false);
        }
        // The splash loses focus for 500 ms, so it cannot take focus while the popup opens.
        if(cctvPlayerView != null && cctvPlayerView.getSplash() != null){
            cctvPlayerView.getSplash().setFocusable(false);
            cctvPlayerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cctvPlayerView.getSplash().setFocusable(true);
                }
            },500);
        }
        checkKeyEvent();
    }

    /**
     * Reports false while a slide is running, even though the window is attached during it.
     */
    @Override
    public boolean isShowing() {
        return super.isShowing() && !animationing;
    }

    public void setSelectPositon(int selectPositon){
        cctvPlayerView.setSelectPosition(selectPositon);
    }

    public void init(Context context, View parent, List<TencentSubContent> subContents, int selectIndex) {
        this.context = context;
        this.parent = parent;
        // Inflated with no parent view, so the popup's content view becomes the root of the
        // layout.
        rootView = LayoutInflater.from(context).inflate(com.renrofen.cboxtv.R.layout.layout_tencent_left, null);
        cctvPlayerView = (CCTVSpecialPlayerView) rootView.findViewById(com.renrofen.cboxtv.R.id.cctv_player_view);
        setContentView(rootView);
        this.subContents = subContents;
        cctvPlayerView.updateData(subContents);
        setWidth(ScreenUtils2.getScreenWidth());
        setHeight(ScreenUtils2.getScreenHeight());
        // Gives the popup a background drawable, which it may need to handle outside touches and
        // the back key.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * The base class always sees the event first. The content view gets it only when not
     * animating, so keys cannot move focus during a slide.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        super.dispatchKeyEvent(event);
        if (getContentView() != null && !animationing) {
            Log.e(TAG, "dispatchKeyEvent: " + event.getAction());
            return getContentView().dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Pushes the list to the view without storing it in subContents, unlike setData.
     */
    public void updateData(List<TencentSubContent> subContentList) {
        if (cctvPlayerView != null) {
            cctvPlayerView.updateData(subContentList);
        }
    }

    /**
     * Slides the content from 0 out to the 516px offset. The real dismiss happens in the
     * animation-end callback.
     */
    @Override
    public void gone() {
        super.gone();
        if(!animationing){
            startAnimator(rootView,0,context.getResources().getDimensionPixelOffset(R.dimen._width_516px),true);
        }
    }

    public void relsease(){
        if(cctvPlayerView != null){
            cctvPlayerView.release();
        }
    }

    private boolean animationing = false;

    /**
     * The isGone flag decides whether the end of the animation dismisses the popup and resets the
     * manager's showing view to 0.
     */
    public void startAnimator(final View view,int start,int end , final boolean isGone){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,"translationX",start,end);
        objectAnimator.setDuration(400);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationing = false;
                if(isGone){
                    dismiss();
                    NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
                }
            }
        });
    }

    /**
     * Only stores the list. The player view keeps what it had until updateData is called.
     */
    public void setData(List<TencentSubContent> datas){
        subContents = datas;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
        // Bridges the popup's listener to the player view through a method reference, which fails
        // if init has not yet assigned cctvPlayerView.
        cctvPlayerView.setListener(listener::onClick);
    }
}
