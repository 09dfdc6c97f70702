/*
 * Shows a special-topic screen with an embedded player above a vertical program list, built from
 * the page model handed in through setModuleInfo. setUpUI binds the views, the list adapter and
 * the player, and parseData, run on every resume, fills the list and picks the program to play.
 * That program plays live when its video is LIVE and inside its live window. Otherwise a delayed
 * runnable re-runs parseData at the next live time, and content loaded through getContent comes
 * back in the result callbacks. Player events for completion, live end and live error all feed
 * back into parseData.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.Video;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.invoker.JumpScreenInvoker;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ScaleUtils;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.adapter.TwentyOneAdapter;
import com.renrofen.plugin.special.model.TencentModel;
import com.qihoo360.replugin.RePlugin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TwentyOneFragment extends BaseSpecialContentFragment implements AdapterListen<Program>, PlayerCallback, LiveListener,
        TencentModel.TencentContentResultListener {

    private static final String TAG = "TwentyOneFragment";

    /**
     * Returning true marks this screen as one that hosts a player.
     */
    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        // Stays null until setUpUI assigns it, so it is only valid after the layout is bound.
        return videoContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twenty_one;
    }

    @Override
    protected void onItemContentResult(String contentId, Content content, int index) {
        if (content != null) {
            Log.e(TAG, "onItemContentResult: " + content);
            if (videoPlayerView != null) {
                videoPlayerView.setSeriesInfo(GsonUtil.toJson(content));
                videoPlayerView.playSingleOrSeries(index, 0);
            }
        } else {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
        }
    }

    @Override
    public void onItemTencentContentResult(String contentId, TencentContent content, int index) {
        if (videoPlayerView != null) {
            videoPlayerView.playTencentVideo(content, index, 0, false, this);
        }
    }

    @Override
    public void onTencentProgramResult(String s, TencentProgram tencentChannel) {
        if (videoPlayerView != null) {
            videoPlayerView.playTencentProgram(tencentChannel, 0);
        }
    }

    private FrameLayout videoContainer;

    private ImageView home;

    private NewTvRecycleView recyclerView;

    @Override
    protected void setUpUI(View root) {

        playerViewRequestFocus = true;

        videoContainer = root.findViewById(R.id.video_player_rl);

        home = root.findViewById(R.id.home);

        recyclerView = root.findViewById(R.id.recycler_view);

        View arrowUp = root.findViewById(R.id.arrow_up);

        View arrowDown = root.findViewById(R.id.arrow_down);

        // Both gaps come from the 48px dimensions, converted to pixel offsets for the current
        // screen.
        int spaceHorizontal = root.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px);
        int spaceVertical = root.getContext().getResources().getDimensionPixelOffset(R.dimen.height_48px);

        recyclerView.setDirection(1, spaceHorizontal, spaceVertical);

        // The adapter gets this fragment as its listener, so item clicks reach onItemClick.
        TwentyOneAdapter adapter = new TwentyOneAdapter(recyclerView, this);

        // Turns off item animations, so setData redraws rows without animating them.
        recyclerView.setItemAnimator(null);

        recyclerView.setAlign(1);

        recyclerView.setNewTvAdapter(adapter);

        recyclerView.setAutoUpdateMargin(true);

        recyclerView.setDirIndicator(arrowUp, arrowDown);

        // Must run after videoContainer is assigned above, because getPlayerContainer returns that
        // field.
        prepareMediaPlayer();

        initListener();

    }

    private void initListener() {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the main activity of the "mainpage" plugin in a fresh task, then finishes
                // every activity in the stack so the screen cannot be returned to.
                Intent intent = RePlugin.createIntent("mainpage", "tv.newtv.cboxtv.MainActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                RePlugin.startActivity(v.getContext(), intent);
                ActivityStacks.get().finishAllActivity();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Scales the home button up while it has focus and back down when focus leaves.
        home.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ScaleUtils.getInstance().onItemGetFocus(v, false);
                } else {
                    ScaleUtils.getInstance().onItemLoseFocus(v, false);
                }
            }
        });
    }

    /**
     * Held until parseData runs, which returns early while either this or contentView is null.
     */
    private ModelResult<ArrayList<Page>> infoResult;

    /**
     * First program of the player block, read later by allPlayComplete and playLive.
     */
    private Program playProgram;

    /**
     * Reads infoResult into the list and the player. With blocks of type "0" then "1", the list
     * shows the "1" block and the player uses the first program of the "0" block. An empty player
     * block leaves the player untouched.
     */
    private void parseData() {
        if (infoResult == null || contentView == null) {
            return;
        }
        Page listPage = getListPage();
        if (listPage != null) {
            ((TwentyOneAdapter) recyclerView.getAdapter()).setData(listPage.getPrograms());
        }
        Page playerPage = getPlayerPage();
        if (playerPage == null || playerPage.getPrograms() == null || playerPage.getPrograms().size() <= 0) {
            return;
        }
        playProgram = playerPage.getPrograms().get(0);

        isTencent = isTencentVideo(playProgram);

        Video video = playProgram.getVideo();
        // Once onLiveError has set liveError, this branch is skipped on every later call, so only
        // the on-demand path below runs.
        if (!liveError && video != null && "LIVE".equals(video.getVideoType())) {
            LiveInfo liveInfo = new LiveInfo(playProgram.getTitle(), playProgram.getVideo());
            if (liveInfo.isLiveTime()) {
                playLive();
                return;
            } else {
                long nextPlayTime = liveInfo.getNextPlayTime();
                // The delay is passed to postDelayed in milliseconds. The old callback is removed
                // first, so repeated calls keep at most one pending. Outside the live window, the
                // code still falls through and loads content below.
                if (nextPlayTime > 0) {
                    MainLooper.get().removeCallbacks(playRunable);
                    MainLooper.get().postDelayed(playRunable, nextPlayTime);
                }
            }
        }

        // An empty content id shows an end hint rather than requesting content.
        if (TextUtils.isEmpty(playProgram.getContentId())) {
            if (videoPlayerView != null) {
                videoPlayerView.setHintText("播放已结束");
            }
        } else {
            getContent(playProgram.getContentId(), playProgram);
        }

    }

    /**
     * When the live start time arrives, this shows a toast and re-runs parseData, which checks the
     * live window again. It does nothing once videoPlayerView is null.
     */
    private Runnable playRunable = new Runnable() {
        @Override
        public void run() {
            if (videoPlayerView != null) {
                Toast.makeText(getContext(), "已为您切换及时播放", Toast.LENGTH_SHORT).show();
                parseData();
            }
        }
    };

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> model) {
        // Only stores the model. It is applied on the next parseData, at the latest on onResume.
        this.infoResult = model;
        Log.e(TAG, "setModuleInfo: " + model);
    }

    /**
     * First block whose type is "0", or null when there is none.
     */
    private Page getPlayerPage() {
        if (infoResult != null && infoResult.getData() != null) {
            for (Page page : infoResult.getData()) {
                if ("0".equals(page.getBlockType())) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * First block whose type is not "0", which includes blocks with a null type.
     */
    private Page getListPage() {
        if (infoResult != null && infoResult.getData() != null) {
            for (Page page : infoResult.getData()) {
                if (!("0".equals(page.getBlockType()))) {
                    return page;
                }
            }
        }
        return null;
    }

    @Override
    public void onFocusChange(View view, int position, boolean hasFocus, boolean hasCursor, Program program, List<Program> allData) {

    }

    @Override
    public void onItemClick(Program item, int position) {
        Log.e(TAG, "onItemClick: " + item.getTitle() + "," + position);
        // Navigation is driven by the item's action type, content type, content id and action URI.
        JumpScreenInvoker.activityJump(getContext(),
                item.getL_actionType(),
                item.getContentType(),
                item.getContentId(),
                item.getL_actionUri());
    }

    @Override
    protected void prepareMediaPlayer() {
        // The player is created by the superclass first, so the callback and outer control can
        // only be set after that call.
        super.prepareMediaPlayer();
        if (videoPlayerView != null) {
            videoPlayerView.setPlayerCallback(this);
            videoPlayerView.outerControl();
        }
    }

    @Override
    public void onEpisodeChange(int currentEpisode, int lastEpisode) {

    }

    @Override
    public void onPlayerClick(IVideoPlayer videoPlayer) {
        videoPlayerView.enterFullScreen(getActivity(), false);
    }

    @Override
    public void allPlayComplete(boolean isSeries, String episode, IVideoPlayer videoPlayer) {
        // For "PG" and "TX-PG" programs, parseData runs again to reload the player block. Any
        // other type just marks the player as ended.
        if (TextUtils.equals("PG", playProgram.getContentType()) ||
                TextUtils.equals("TX-PG", playProgram.getContentType())) {
            parseData();
        } else {
            videoPlayerView.setIsEnd(true);
        }
    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return PlayerCallback.super.onEpisodeChangeToEnd();
    }

    @Override
    public void programChange() {

    }

    /**
     * Case-insensitive substring test: "TX-PG" gives true, "PG" gives false, and null or empty
     * gives false.
     */
    private boolean isTencentVideo(Program program) {
        String contentType = program.getContentType();
        return !TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("tx");
    }

    private void playLive() {
        if (playProgram != null && playProgram.getVideo() != null) {
            Log.e(TAG, "playLive: " + "success");
            // Passes the program as JSON with its live URL, and this fragment receives onComplete
            // and onLiveError.
            videoPlayerView.playLive(GsonUtil.toJson(playProgram), "program",
                    playProgram.getVideo().getLiveUrl(), false, this);
        } else {
            Log.e(TAG, "playLive: " + "error");
        }
    }

    @Override
    public void onTimeChange(String currentTime, String totalTime) {

    }

    @Override
    public void onComplete() {
        // After the live stream ends, parseData falls back to on-demand content because the live
        // window has closed.
        Toast.makeText(getContext(), "及时播放已结束，为您切换为点播", Toast.LENGTH_SHORT).show();
        parseData();
    }

    private boolean liveError = false;

    @Override
    public void onLiveError(String s, String s1) {
        // The flag must be set before parseData so the live branch is bypassed and content is
        // loaded.
        liveError = true;
        parseData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-evaluates the model, so returning to the screen restarts live or
        // on-demand playback as the current time dictates.
        parseData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes any pending live-start callback so it cannot fire while the screen is not
        // visible.
        MainLooper.get().removeCallbacks(playRunable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed again on destroy, so a pending callback cannot outlive the fragment.
        MainLooper.get().removeCallbacks(playRunable);
    }
}
