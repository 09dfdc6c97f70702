/*
 * Root container of the player that stacks two full-size PlayerBaseView layers: a black layer for
 * the player's video view and a layer above it for the operation UI. Callers get the layers to add
 * children, clear each layer on its own, and use show to toggle the whole stack at once. Every
 * constructor path runs initViews, so both layers exist as soon as the view is built.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dradelor.sdk.support.player.manager.log.PLog;

/**
 * 播放器主视图，控制播放器主view与操作UI View的显示与隐藏
 */
public class PlayerRootView extends PlayerBaseFrameLayout {

    private PlayerBaseView playerParentView;// 添加播放器视图的容器View
    private PlayerBaseView playerUIParentView; // 添加UI视图的容器view

    public PlayerRootView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        playerParentView = new PlayerBaseView(getContext());
        playerParentView.setBackgroundColor(Color.BLACK);
        playerParentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added first so it draws beneath the UI layer; FrameLayout draws children in add order,
        // so swapping these calls would cover the UI with the black player layer.
        addView(playerParentView);

        playerUIParentView = new PlayerBaseView(getContext());
        playerUIParentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(playerUIParentView);
    }

    /**
     * @return 获得播放器主要视图的父视图
     */
    public ViewGroup getPlayerParentView() {
        return playerParentView;
    }

    public ViewGroup getPlayerUIParentView() {
        return playerUIParentView;
    }


    public void removePlayerUIView() {
        playerUIParentView.removeAllViews();
    }

    public void removePlayerView() {
        playerParentView.removeAllViews();
    }




    /**
     * 显示或隐藏播放器视图
     */
    public void show(boolean visible)
    {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e("PlayerManager", this+ "#----show--->>>>>" + visible);
        }
        // Only the first child of the player layer gets its own visibility set, alongside both
        // layers and this view; any further children follow only through their parent's
        // visibility, and the child is null when the layer is empty.
        View view =playerParentView.getChildAt(0);
        if (visible)
        {
            playerParentView.setVisibility(View.VISIBLE);
            playerUIParentView.setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
            if(view!=null){
                view.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            playerParentView.setVisibility(View.GONE);
            playerUIParentView.setVisibility(View.GONE);
            // GONE rather than INVISIBLE, so the hidden root takes no space in its parent's
            // layout.
            this.setVisibility(View.GONE);
            if(view!=null){
                view.setVisibility(View.GONE);
            }
        }
    }


    public PlayerRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

}
