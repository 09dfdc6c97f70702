/*
 * Plays the first program of the first page passed to setModuleInfo, switching between live and
 * on-demand playback. parseData is the central step: it shows the program's image and title and
 * starts a live stream if the program is a LIVE video within its live time. Otherwise it requests
 * the program's content by id, and for a LIVE video whose start lies ahead it also schedules
 * playRunable for that start. The content reply goes through onContentResult and
 * onItemContentResult into playVideo, which reads watch history from DbUtils before starting the
 * player. Playback end, live errors, the completion dialog and onResume all lead back into
 * parseData or playVideo, steered by the shared fields content, index, replay, isTencent and
 * isLiveError.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.ProgramPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.Video;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.DbUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.utils.ScaleUtils;
import com.renrofen.plugin.special.tencentcommon.TencentContentConverter;
import com.renrofen.plugin.special.views.TimeDialog;
import com.qihoo360.replugin.RePlugin;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * The fragment is its own live and player listener, so stream errors, episode changes and
 * end-of-play events from videoPlayerView come back into its fields.
 */
public class BallPlayerFragment extends BaseSpecialContentFragment implements
        LiveListener,
        PlayerCallback {

    private FrameLayout mVideoPlayerFocus;
    private ImageView mImageView;
    private TextView textTitle;
    /**
     * Only the first Page and that page's first Program are ever read from this result, in
     * parseData.
     */
    private ModelResult<ArrayList<Page>> mInfoResult;
    private Program mProgram;
    /**
     * Set by parseData from the program's content type; both playVideo methods use it to decide
     * whether content is converted to a TencentContent.
     */
    private boolean isTencent;
    private boolean mIsLive = false;
    private ImageView home;

    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        // playVideo repeats outerControl before every non-Tencent play.
        videoPlayerView.outerControl();
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    public boolean isTencent() {
        return isTencent;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return mVideoPlayerFocus;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ball_player_layout;
    }

    @Override
    protected void onItemContentResult(String uuid, Content content, int index, int position) {
        // Stored so onResume and programChange can play the same item again later.
        this.content = content;
        this.index = index;
        playVideo(content, index);
    }

    @Override
    protected void setUpUI(View view) {
        home = view.findViewById(R.id.home);
        mVideoPlayerFocus = view.findViewById(R.id.video_player_focus);
        mVideoPlayerFocus.setActivated(true);
        textTitle = view.findViewById(R.id.id_title);
        mImageView = view.findViewById(R.id.image);
        textTitle = view.findViewById(R.id.id_title);
        // The player is prepared first because the callback and focus calls that follow act on
        // videoPlayerView.
        prepareMediaPlayer();
        videoPlayerView.setPlayerCallback(this);
        videoPlayerView.requestFocus();
        initListener();
    }

    private void initListener() {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent devIntent = RePlugin.createIntent("mainpage", "tv.newtv.cboxtv.MainActivity");
                //下面这句设置清空前面的界面
                devIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                RePlugin.startActivity(v.getContext(), devIntent);
                // After starting the main activity of the "mainpage" plugin, every activity
                // tracked by ActivityStacks is finished.
                ActivityStacks.get().finishAllActivity();
            }
        });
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

    protected View getVideoPlayer() {
        return videoPlayerView;
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> infoResult) {
        mInfoResult = infoResult;
    }

    private boolean isTencentVideo(Program program) {
        String contentType = program.getContentType();
        // The match is case-insensitive and anywhere in the type, so "TX_VOD" counts as Tencent; a
        // null or empty type does not.
        return !TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("tx");
    }

    @Override
    public void onEpisodeChange(int index, int point) {
        // The point argument is dropped, so a later playVideo(content, index) takes the position
        // from stored history.
        this.index = index;
    }

    @Override
    public void onPlayerClick(ProgramPlayer iVideoPlayer) {
        iVideoPlayer.enterFullScreen(getActivity(), false);
    }

    @Override
    public void allPlayComplete(boolean isReal, String contentUUID, ProgramPlayer iVideoPlayer) {
        // With replay set, the next playVideo starts item 0 at position 0 instead of reading
        // history; parseData then reloads the program.
        replay = true;
        parseData();
    }

    @Override
    public void programChange() {
        playVideo(content, index);
    }

    private void parseData() {
        if (mInfoResult == null || mInfoResult.getData() == null || mInfoResult.getData().size() < 1 || getContentView() == null) {
            return;
        }
        Page page = mInfoResult.getData().get(0);
        if (page.getPrograms() == null || page.getPrograms().size() < 1) {
            return;
        }
        // Later programs on the page are ignored.
        mProgram = page.getPrograms().get(0);
        isTencent = isTencentVideo(mProgram);
        //设置图片
        if (mImageView != null) {
            ImageLoader.loadDrawable(mImageView, RePlugin.getPluginContext(), mProgram.getImg(), 0, 0, false, null);
        }
        if (!TextUtils.isEmpty(mProgram.getTitle())) {
            textTitle.setText(mProgram.getTitle());
        }
        Video video = mProgram.getVideo();
        // Once isLiveError is set, this branch is skipped, so a failed stream falls back to
        // on-demand content instead of retrying live.
        if (!isLiveError && video != null && "LIVE".equals(video.getVideoType())) {
            LiveInfo liveInfo = new LiveInfo(mProgram.getTitle(), mProgram.getVideo());
            if (liveInfo.isLiveTime()) {
                mIsLive = true;
                Log.d("TAG", "1");
                playLive();
                return;
            } else {
                // Milliseconds until the live start. A start 60000 ms ahead schedules playRunable
                // one minute out; a start already past gives zero or less and nothing is
                // scheduled.
                long time = liveInfo.getStartTimeMills() - System.currentTimeMillis();
                Log.e(TAG, "parseData: " + time);
                if (time > 0) {
                    // Removing first keeps at most one pending playRunable when parseData runs
                    // repeatedly.
                    MainLooper.get().removeCallbacks(playRunable);
                    MainLooper.get().postDelayed(playRunable, time);
                }
            }
        }
        Log.e(TAG, "parseData: 1");
        // Reached when the program is not live, not yet live, or live has failed; on-demand
        // content plays even while a live start is pending.
        mIsLive = false;
        if (!TextUtils.isEmpty(mProgram.getContentId())) {
            // The reply arrives in onContentResult, which accepts it only for this content id.
            getContent(mProgram.getContentId(), mProgram);
        } else if (videoPlayerView != null) {
            videoPlayerView.setHintText("播放已结束");
        }
    }

    private void playLive() {
        Log.e(TAG, "playLive: ");
        if (mProgram == null || mProgram.getVideo() == null) {
            Log.d(TAG, "4");
            return;
        }
        // The program goes to the player as JSON, with its live URL as the stream and this
        // fragment as listener, so failures reach onLiveError.
        videoPlayerView.playLive(GsonUtil.toJson(mProgram), "program", mProgram.getVideo().getLiveUrl(), false, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 500 ms after resuming, stored content plays again at its index; without it, parseData
        // loads from the module info.
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                execPlayer();
                if (content != null) {
                    playVideo(content, index);
                } else {
                    parseData();
                }
            }
        }, 500);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending live start. It is scheduled again only if onResume reaches parseData,
        // which happens when no content is stored.
        MainLooper.get().removeCallbacks(playRunable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // playRunable and the three-argument playVideo both check this field for null, so they do
        // nothing if they run after destruction.
        videoPlayerView = null;
        MainLooper.get().removeCallbacks(playRunable);
    }

    protected boolean isLiveVideo() {
        return mIsLive;
    }

    public void tip(@NonNull Context context, @NonNull String s) {

    }

    public void onError(@NonNull Context context, @NonNull String s, @Nullable String s1) {

    }

    @Override
    public void onTimeChange(String allTime, String timeLeft) {
        if (videoPlayerView != null) {
        }
    }

    @Override
    public void onComplete() {
        TimeDialog.showBuilder(getContext(), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parseData();
            }
        }, null);
    }

    /**
     * Set only in onLiveError and never cleared in this class, so live playback is not attempted
     * again for this fragment.
     */
    private boolean isLiveError = false;

    @Override
    public void onLiveError(String code, String msg) {
        Log.e(TAG, "onLiveError: ");
        isLiveError = true;
        parseData();
    }

    /**
     * Posted by parseData for the live start time; it reruns parseData so the live check is made
     * again, then shows a toast.
     */
    private Runnable playRunable = new Runnable() {
        @Override
        public void run() {
            if (videoPlayerView != null) {
                parseData();
                Toast.makeText(getContext(), "已为您切换及时播放", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private Content content;
    private int index;
    private boolean replay = false;
    private static final String TAG = "BallPlayerFragment";

    private void playVideo(Content data, int index) {
        Log.e(TAG, "playVideo: ");
        if (data == null || data.getData() == null) {
            return;
        }
        // replay is used once: item 0 starts at position 0, and the index argument and history are
        // ignored.
        if (replay) {
            replay = false;
            playVideo(data, 0, 0);
        } else {
            TencentContent tx = null;
            if (isTencent) {
                tx = TencentContentConverter.toTencentContent(data);
            }
            final TencentContent finalTx = tx;
            final Content content = data;
            // The history callback supplies the stored episode index and position, which replace
            // the requested index.
            DbUtils.CallBack callBack = new DbUtils.CallBack() {
                @Override
                public void callBack(int index, int point) {
                    playVideo(content, index, point);
                }
            };
            if (finalTx != null) {
                // Tencent content is looked up in history by its converted form, other content by
                // the Content itself.
                DbUtils.getHistory(tx, index, callBack);
            } else {
                DbUtils.getHistory(data, index, callBack);
            }
        }
    }

    private void playVideo(Content data, int index, int point) {
        TencentContent tx = null;
        // The conversion is repeated here because the replay path reaches this method without
        // converting.
        if (isTencent) {
            tx = TencentContentConverter.toTencentContent(data);
        }
        if(videoPlayerView!=null){
            videoPlayerView.beginChange();
            if (tx == null) {
                videoPlayerView.outerControl();
                // Non-Tencent content goes to the player as series info, tagged with its content
                // UUID, then plays at the given episode and position.
                videoPlayerView.setSeriesInfo(data);
                videoPlayerView.setMonitorUUID(data.getContentUUID());
                videoPlayerView.playSingleOrSeries(index, point);
            } else {
                // Tencent content plays through the player's Tencent path, with this fragment as
                // listener.
                videoPlayerView.playTencentVideo(tx, index, point, false, this);
            }
        }else if(videoPlayerView!=null){
            videoPlayerView.showProgramError();
        }
    }


    @Override
    public void onContentResult(@NonNull String uuid, @Nullable Content data) {
        // Results for any uuid other than the program's content id are ignored, so a late reply for another content
        // cannot replace what is playing.
        if (data != null && data.getData() != null && data.getData().size() != 0 && mProgram != null && TextUtils.equals(mProgram.getContentId(), uuid)) {
            List<SubContent> datas = data.getData();
            ArrayList<SubContent> playList = new ArrayList<>();
            // For OPEN_VIDEO the playlist is cut down to the single item matching mFocusId, or the
            // first item when there is no focus id or no item matches it.
            if ("OPEN_VIDEO".equals(mProgram.getL_actionType())) {
                if (!TextUtils.isEmpty(mProgram.getL_focusId())) {
                    for (SubContent datum : datas) {
                        if (TextUtils.equals(datum.getContentID(), mProgram.getL_focusId())) {
                            playList.add(datum);
                            break;
                        }
                    }
                }
                if (playList.isEmpty()) {
                    playList.add(datas.get(0));
                }
                data.setData(playList);
            }
            //普通STZB，肯定播放第0个
            onItemContentResult(uuid, data, 0, 0);
        }
    }
}
