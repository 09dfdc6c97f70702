/*
 * Auto-plays a program's video preview inside a FrameLayout once its video container is fully on
 * screen. setProgram starts a RequestFactory request, and the callback stores the loaded object
 * and its type string. The handler's message 1 calls playContent and message 2 releases the
 * player. Attaching, scrolling and window focus changes recheck full visibility and post or cancel
 * those messages, so playContent plays only while the view is attached, fully shown and loaded.
 * The player view is created lazily inside the container and torn down on detach, when the view is
 * scrolled partly out, or when focus is lost.
 */
package com.renrofen.plugin.special.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.factory.RequestFactory;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player2.VideoPlayerFactory;

import java.util.List;

public class VideoPlayerLayout extends FrameLayout implements PlayerCallback, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Delay in milliseconds before message 1 starts playback; scrolling partly out of view within
     * this time removes the pending message.
     */
    private static final int DELAY_MS = 3000;

    /**
     * Taken from the program in setProgram; playContent starts at the sub-item whose id equals it,
     * or at index 0 when none matches.
     */
    private String focusId;

    private VideoPlayerView player = null;

    /**
     * The loaded payload and its type string are set together by onDataLoaded, and dataType
     * decides which cast playContent applies to data.
     */
    private Object data = null;
    private String dataType = null;
    private boolean attached = false;
    /**
     * True only when the container's whole measured area is on screen, as judged by
     * isCompleteShow, not merely when the view is shown.
     */
    private boolean visible = false;
    /**
     * The last program passed to setProgram, also used to drop responses that belong to a program
     * replaced since.
     */
    private Program program = null;

    /**
     * Null until setVideoContainer is called; ensurePlayer and releasePlayer fall back to this
     * layout when it is unset.
     */
    private ViewGroup container = null; // 点播视频的容器 like Window

    public VideoPlayerLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public VideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Compares the container's visible on-screen rectangle with its measured size; for example, a
     * 400x300 container with only 400x250 visible returns false. It is also false when this layout
     * is not shown, no container is set, or no part of the container is visible.
     */
    private boolean isCompleteShow() {
        if (!isShown()) {
            return false;
        }
        if (container == null) {
            return false;
        }
        Rect r = new Rect();
        if (!container.getGlobalVisibleRect(r)) {
            return false;
        }
        TvLogHelper.debug("VideoPlayerLayout", "isCompleteShow: " + r.toString() + " " +container.getMeasuredWidth()+" "+
            container.getMeasuredHeight());
        return r.right - r.left >= container.getMeasuredWidth() && r.bottom - r.top >= container.getMeasuredHeight();
    }

    /**
     * Keeps the result only for code "0" with a non-empty type, so a failed load leaves the
     * earlier data in place. When already fully visible it schedules play after DELAY_MS;
     * otherwise a later scroll or focus change schedules it.
     */
    private void onDataLoaded(String code, String message, Object data, String type) {
        if ("0".equals(code) && !TextUtils.isEmpty(type)) {
            this.data = data;
            this.dataType = type;
            if (visible) {
                handler.sendEmptyMessageDelayed(1, DELAY_MS);
            }
        }
    }

    /**
     * Creates the player only once and fills the container with match-parent params (-1, -1),
     * registering this layout as its callback. It detaches the player from any existing parent
     * first, because a view can have only one parent.
     */
    private void ensurePlayer() {
        if (player == null) {
            player = VideoPlayerFactory.createView(this, getContext(), false);
            LayoutParams params = new LayoutParams(-1, -1);
            player.setFocusable(true);
            player.setClickable(true);
            player.setLayoutParams(params);
            player.setPlayerCallback(this);
            ViewParent parent = player.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(player);
            }
            if (container == null) {
                container = this;
            }
            container.addView(player, params);
        }
    }

    /**
     * Releases and destroys the player, removes it from the container and clears the field, so the
     * next playContent builds a fresh one; it does nothing when no player exists.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player.destroy();
            if (container == null) {
                container = this;
            }
            container.removeView(player);
            player = null;
        }
    }

    /**
     * Returns early unless attached, fully visible and loaded. For each list type the start index
     * is the last sub-item whose id equals focusId, so a focusId matching the third entry starts
     * playback at index 2, and an empty focusId gives 0. An unrecognised type cancels any pending
     * play and posts a release instead.
     */
    private void playContent() {
        if (!attached) {
            return;
        }
        if (!visible) {
            return;
        }
        if (TextUtils.isEmpty(dataType) || data == null) {
            return;
        }
        //播放前确保播放器已创建
        ensurePlayer();
        int index = 0;
        switch (dataType) {
            case "TencentPs":
                TencentPs ps = (TencentPs) data;
                TencentContent d = ps.data;
                if (d != null) {
                    List<TencentSubContent> subData = d.subData;

                    if (subData != null && !TextUtils.isEmpty(focusId)) {
                        for (TencentSubContent c : subData) {
                            if (TextUtils.equals(c.programId, focusId)) {
                                index = subData.indexOf(c);
                            }
                        }
                    }
                    player.playTencentVideo(ps.data, index, 0, false, this);
                }
                break;
            case "TencentProgram":
                TencentProgram p = (TencentProgram) data;
                if (player != null) {
                    player.playTencentProgram(p, 0);
                }
                break;
            case "TencentContent":
                TencentContent content = (TencentContent) data;
                List<TencentSubContent> subData = content.subData;
                if (subData != null && !TextUtils.isEmpty(focusId)) {
                    for (TencentSubContent c : subData) {
                        if (TextUtils.equals(c.programId, focusId)) {
                            index = subData.indexOf(c);
                        }
                    }
                }
                player.playTencentVideo((TencentContent) data, index, 0, false, this);
                break;
            case "Content":
                Content c = (Content) data;
                List<SubContent> contentDataData = c.getData();
                if (contentDataData != null && !TextUtils.isEmpty(focusId)) {
                    for (SubContent cc : contentDataData) {
                        if (TextUtils.equals(cc.getContentID(), focusId)) {
                            index = contentDataData.indexOf(cc);
                        }
                    }
                }
                player.setSeriesInfo((Content) data);
                player.playSingleOrSeries(index, 0);
                break;
            default:
                handler.removeMessages(1);
                handler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * When the whole list has finished, leaves full screen and shows an end-of-playback hint in
     * the player.
     */
    @Override
    public void allPlayComplete(boolean b, String s, ProgramPlayer programPlayer) {
        if (player != null) {
            player.exitFullScreen();
            player.setHintText("全部播放结束");
        }
    }

    /**
     * Visibility is computed before attached is set, so playContent can run at once, with no
     * DELAY_MS, when data arrived before attachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        visible = isCompleteShow();
        attached = true;
        getViewTreeObserver().addOnScrollChangedListener(this);
        playContent();
    }

    /**
     * A click on the player opens full screen in the activity currently on top of ActivityStacks.
     */
    @Override
    public void onPlayerClick(ProgramPlayer programPlayer) {
        if (player != null) {
            player.enterFullScreen(ActivityStacks.get().getCurrentActivity());
        }
    }

    @Override
    public void programChange() {

    }

    @Override
    public void onEpisodeChange(int episodeType, int videoType) {

    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return false;
    }

    /**
     * Removes the scroll listener and every pending message, so no play or release runs after
     * detach, then releases the player directly.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(this);
        attached = false;
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    /**
     * Bound to the looper of the thread that builds this view; posting through it lets a delayed
     * play be cancelled with removeMessages(1).
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    playContent();
                    break;
                case 2:
                    releasePlayer();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Acts only when full visibility flips. Becoming fully visible with data loaded schedules play
     * after DELAY_MS, while becoming partly hidden cancels a pending play and posts a release.
     */
    @Override
    public void onScrollChanged() {
        boolean isFullShow = isCompleteShow();
        if (isFullShow == visible) return;
        visible = isFullShow;
        if (visible) {
            if (data == null || TextUtils.isEmpty(dataType)) {
                return;
            }
            handler.sendEmptyMessageDelayed(1, DELAY_MS);
        } else {
            handler.removeMessages(1);
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * Losing focus cancels pending plays and releases the player at once, so the posted message 2
     * then finds no player. Regaining focus while fully visible and loaded, with no player yet,
     * posts play with no delay.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(2);
            releasePlayer();
        } else {
            visible = isCompleteShow();
            if (visible) {
                if (player != null || data == null || TextUtils.isEmpty(dataType)) {
                    return;
                }
                //获取到焦点了
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }
    }

    /**
     * Ignores the same program instance; otherwise it records its focus id and requests its
     * content. The callback checks the current program, so a late response for a replaced program
     * is dropped.
     */
    public void setProgram(Program program) {
        if (this.program == program) return;
        this.program = program;
        focusId = program.getL_focusId();
        RequestFactory factory = new RequestFactory(program, (code, message, data, type) -> {
            if (this.program != program) return;
            onDataLoaded(code,message,data,type);
        });
        factory.request();
    }

    /**
     * The player is added to whichever container is set when ensurePlayer runs, and removed from
     * the one set when releasePlayer runs.
     */
    public void setVideoContainer(ViewGroup container){
        this.container = container;
    }
}
