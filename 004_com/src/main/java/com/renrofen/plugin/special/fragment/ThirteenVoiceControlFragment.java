/*
 * Plays a special page's programs one after another in one embedded player, wrapping from the last
 * program back to the first, and moves between episodes or programs when "next" or "pre" voice
 * broadcasts arrive. The program list comes from setModuleInfo, and the starting program is chosen
 * there and in setUpUI. Each program's content is fetched through getContent and cached by l_id in
 * one of three maps, one per source. Playback starts in the on...ContentResult callbacks, either
 * once automatically or when playCurrentProgram has set waitingForContent. onResume registers the
 * voice receiver and resumes from cached content, and onDestroy unregisters it.
 */
package com.renrofen.plugin.special.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.HaiErBroadcastBean;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.special.model.MaiduiduiModel;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

/**
 * Special page that plays its programs in a loop and reacts to "pre"/"next" voice commands.
 */

public class ThirteenVoiceControlFragment extends BaseSpecialContentFragment
        implements PlayerCallback, MaiduiduiModel.MaiduiduiContentResultListener, IPlayProgramsCallBackEvent {
    private static final String TAG = "ThirteenVoiceControlF";

    private FrameLayout playerContainer;
    /**
     * Stays null until setModuleInfo receives data; while it is null, setUpUI returns without
     * building anything.
     */
    private ModelResult<ArrayList<Page>> pageResult;
    /**
     * Programs of the first page, in play order; currentIndex points into this list and wraps in
     * both directions.
     */
    private List<Program> programs = new ArrayList<>();
    /**
     * The three caches are keyed by program l_id and filled by the result callbacks.
     * playCurrentProgram, playByIndex and onResume read them to avoid fetching again.
     */
    private Map<String, Content> contents = new HashMap<>();
    private Map<String, TencentContent> tencentContents = new HashMap<>();
    private Map<String, MaiduiduiContent> maiduiduiContents = new HashMap<>();
    private int currentIndex;
    /**
     * Set by the first result for the current program that has episodes. Later results are then
     * only cached and do not restart playback.
     */
    private boolean autoPlayed = false;
    private View.OnFocusChangeListener focusListener;
    /**
     * Set when playCurrentProgram had to fetch content; the matching result callback clears it and
     * starts that program at episode 0.
     */
    private boolean waitingForContent = false;
    /**
     * Non-null while registered, so repeated resumes do not register a second receiver.
     */
    private BroadcastReceiver asrReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newspecial_layout2;
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> s) {
        this.pageResult = s;
        if(s != null) {
            programs = s.getData().get(0).getPrograms();
            // When several programs have defaultFocus 1, the last one wins. When none has it,
            // currentIndex keeps its current value, which starts at 0.
            for(int i = 0;i<programs.size();i++){
                if(programs.get(i).getDefaultFocus() == 1){
                    currentIndex = i;
                }
            }
        }
    }

    @Override
    protected boolean isForbidResumePlay() {
        return true;
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    protected void setUpUI(View rootView) {
        if(pageResult == null) return;
        // A non-empty defaultFocusId overrides the defaultFocus flag, again with the last match
        // winning. For example, with l_ids A, B, C and defaultFocusId "B", currentIndex becomes 1.
        if (!TextUtils.isEmpty(defaultFocusId)) {
            for (int i = 0; i < programs.size(); i++) {
                Program p = programs.get(i);
                if (p.getL_id().equals(defaultFocusId)) {
                    currentIndex = i;
                }
            }
        }
        if (programs != null && currentIndex >= 0 && currentIndex < programs.size()) {
            // This call only prefetches; the first automatic play happens in the content result
            // callback.
            ensureContentLoaded(programs.get(currentIndex));
        }
        // The container is looked up before prepareMediaPlayer runs, so from then on
        // getPlayerContainer no longer returns null.
        playerContainer = (FrameLayout)rootView.findViewById(R.id.video_player_rl);
        prepareMediaPlayer();
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        if (videoPlayerView != null) {
            videoPlayerView.setFromFullScreen();
            videoPlayerView.registerHaiErBroadcast();
            videoPlayerView.setVideoPlayNext(true);
            videoPlayerView.addListener(this);
        }
        NoOpPlayerControl.getInstance().releasePlayer(getContext());
        bindPlayerListeners();
    }

    private void bindPlayerListeners() {
        if (videoPlayerView == null) {
            return;
        }

        // The listener is created once and reused, so each prepareMediaPlayer call adds the same
        // instance.
        if (focusListener == null) {
            focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            };
        }
        videoPlayerView.addOnFocusChangeListener(focusListener);
        videoPlayerView.setPlayerCallback(this);
    }

    /**
     * `type` is an episode index: it is recorded through setPlayIndex and passed to
     * checkAndAddHistory. Playback begins only when that check calls playSeriesFromResult with the
     * index and position it supplies. Any exception is printed and swallowed, so a failure leaves
     * the player as it was.
     */
    private void playContentAt(final Content content, final int type) {
        try {
            if (videoPlayerView != null) {
                setPlayIndex(type);
                videoPlayerView.beginChange();
                videoPlayerView.setSeriesInfo(content);
                videoPlayerView.setMonitorUUID(content.getContentUUID());
                videoPlayerView.outerControl();
                UserCenterService.INSTANCE.checkAndAddHistory(content, type, false, this::playSeriesFromResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playContentFromStart(Content content) {
        playContentAt(content, 0);
    }

    /**
     * Called only from playContentAt's callback, which runs after the null check on
     * videoPlayerView.
     */
    private void playSeriesFromResult(int indexCID, int position) {
        videoPlayerView.playSingleOrSeries(indexCID, position);
    }

    /**
     * The lambda captures content because the callback supplies only an index and a position.
     */
    private void playMaiduiduiAt(MaiduiduiContent content, int indexCID) {
        if (videoPlayerView != null) {
            setPlayIndex(indexCID);
            videoPlayerView.outerControl();
            UserCenterService.INSTANCE.checkAndAddMaidui(content, indexCID, false,
                    (indexId, position) -> playMaiduiduiFromResult(content, indexId, position));
        }
    }

    private void playTencentAt(TencentContent content,int indexCID) {
        if (videoPlayerView != null) {
            setPlayIndex(indexCID);
            videoPlayerView.outerControl();
            UserCenterService.INSTANCE.checkAndAddTencent(content, indexCID, false,
                    (indexId, position) -> playTencentFromResult(content, indexId, position));
        }
    }

    private void playTencentFromStart(TencentContent content) {
        playTencentAt(content, 0);
    }

    private void playMaiduiduiFromStart(MaiduiduiContent content) {
        playMaiduiduiAt(content, 0);
    }

    private void playTencentFromResult(TencentContent content, int indexId, int position) {
        videoPlayerView.playTencentVideo(content, indexId, position, false, this);
    }

    private void playMaiduiduiFromResult(MaiduiduiContent content, int indexId, int position) {
        videoPlayerView.playMaiduiduiVideo(content, indexId, position, false, this);
    }

    // 1 = Tencent, 2 = Maiduidui, 0 = own CMS content
    private int resolveContentSource() {
        // Matching is a case-insensitive substring test, and "tx" is checked first. So "TX-12"
        // gives 1, "Mdd-7" gives 2, and anything else gives 0. If currentIndex is out of range,
        // the previous mContentSource is returned unchanged.
        if (programs != null && programs.size() > currentIndex) {
            String contentType = programs.get(currentIndex).getL_contentType();
            if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("tx")) {
                mContentSource = 1;
            } else if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("mdd")) {
                mContentSource = 2;
            } else {
                mContentSource = 0;
            }
        }
        return mContentSource;
    }

    /**
     * A cached program always starts at episode 0 through the ...FromStart methods. Otherwise the
     * content is fetched and waitingForContent makes the result callback start it.
     */
    private void playCurrentProgram() {
        String lid = programs.get(currentIndex).getL_id();
        int source = resolveContentSource();
        if (source == 1) {
            TencentContent tc = tencentContents.get(lid);
            if (tc != null) {
                playTencentFromStart(tc);
            } else {
                waitingForContent = true;
                getContent(lid, programs.get(currentIndex));
            }
        } else if (source == 2) {
            MaiduiduiContent md = maiduiduiContents.get(lid);
            if (md != null) {
                playMaiduiduiFromStart(md);
            } else {
                waitingForContent = true;
                getContent(lid, programs.get(currentIndex));
            }
        } else {
            Content c = contents.get(lid);
            if (c != null) {
                playContentFromStart(c);
            } else {
                waitingForContent = true;
                getContent(lid, programs.get(currentIndex));
            }
        }
    }

    @Override
    public void onItemMaiduiduiContentResult(String id, @Nullable MaiduiduiContent content, int index) {
        if (content != null) {
            maiduiduiContents.put(id, content);
            if (!autoPlayed && TextUtils.equals(id, programs.get(currentIndex).getL_id()) && content.subData != null && content.subData.size() > 0) {
                autoPlayed = true;
                int targetIndex = index;
                if (!TextUtils.isEmpty(mPlayId)) {
                    for (int i = 0, size = content.subData.size(); i < size; i++) {
                        if (TextUtils.equals(content.subData.get(i).programId, mPlayId)) {
                            targetIndex = i;
                            break;
                        }
                    }
                }
                playMaiduiduiAt(content, targetIndex);
            }
            // The id check drops results for a program the user has already moved past, so only
            // the program playCurrentProgram asked for is started.
            if (waitingForContent && TextUtils.equals(id, programs.get(currentIndex).getL_id())) {
                waitingForContent = false;
                playMaiduiduiFromStart(content);
            }
        }
    }

    @Override
    public void onItemTencentContentResult(String id, @Nullable TencentContent content, int index, int size) {
        if (content != null) {
            tencentContents.put(id, content);
            if (!autoPlayed && TextUtils.equals(id, programs.get(currentIndex).getL_id()) && content.subData != null && content.subData.size() > 0) {
                autoPlayed = true;
                int targetIndex = index;
                if (!TextUtils.isEmpty(mPlayId)) {
                    for (int i = 0, len = content.subData.size(); i < len; i++) {
                        if (TextUtils.equals(content.subData.get(i).programId, mPlayId)) {
                            targetIndex = i;
                            break;
                        }
                    }
                }
                playTencentAt(content, targetIndex);
            }
            if (waitingForContent && TextUtils.equals(id, programs.get(currentIndex).getL_id())) {
                waitingForContent = false;
                playTencentFromStart(content);
            }
        }
    }

    @Override
    protected void onItemContentResult(String id, @Nullable Content content, int index, int size) {
        if (content != null) {
            contents.put(id, content);
            if (!autoPlayed && TextUtils.equals(id, programs.get(currentIndex).getL_id()) && content.getData() != null && content.getData().size() > 0) {
                autoPlayed = true;
                int targetIndex = index;
                if (!TextUtils.isEmpty(mPlayId)) {
                    for (int i = 0; i < content.getData().size(); i++) {
                        if (TextUtils.equals(content.getData().get(i).getContentID(), mPlayId)) {
                            targetIndex = i;
                            break;
                        }
                    }
                }
                playContentAt(content, targetIndex);
            }
            if (waitingForContent && TextUtils.equals(id, programs.get(currentIndex).getL_id())) {
                waitingForContent = false;
                playContentFromStart(content);
            }
        }
    }

    // Listens for voice commands ("pre" / "next") sent by the TV's speech recognition
    private void registerAsrReceiver() {
        if (asrReceiver == null && getContext() != null) {
            asrReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent intent) {
                    // The "asrdata" extra is JSON holding the command in its data field.
                    HaiErBroadcastBean data = JsonUtil.fromJson(intent.getStringExtra("asrdata"), HaiErBroadcastBean.class);
                    // Unparseable or empty payloads are ignored, and so is any command other than
                    // "next" or "pre".
                    if (data == null || TextUtils.isEmpty(data.data)) return;
                    switch (data.data) {
                        case "next":
                            playNext();
                            break;
                        case "pre":
                            playPrevious();
                            break;
                    }
                }
            };
            getContext().registerReceiver(asrReceiver, createIntentFilter());
        }
    }

    /**
     * Matches "TX-" or "MDD-" exactly as written, and only fetches content that is not yet cached.
     * Playing is left to the result callbacks.
     */
    private void ensureContentLoaded(Program program) {
        String lid = program.getL_id();
        if (!TextUtils.isEmpty(program.getL_contentType()) && program.getL_contentType().contains("TX-")) {
            TencentContent tc = tencentContents.get(lid);
            if (tc == null) {
                getContent(lid, program);
            }
        } else if (!TextUtils.isEmpty(program.getL_contentType()) && program.getL_contentType().contains("MDD-")) {
            MaiduiduiContent md = maiduiduiContents.get(lid);
            if (md == null) {
                getContent(lid, program);
            }
        } else {
            Content c = contents.get(lid);
            if (c == null) {
                getContent(lid, program);
            }
        }
    }

    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.haier.tv.other.asrcommand");
        return filter;
    }

    /**
     * Steps back from mPlayIndex. From episode 0 this gives -1, which playByIndex turns into a
     * move to the previous program.
     */
    private void playPrevious() {
        String lid = programs.get(currentIndex).getL_id();
        int nextIndex = mPlayIndex - 1;
        playByIndex(lid, nextIndex);
    }

    /**
     * Steps forward from mPlayIndex. If a program has 5 episodes and mPlayIndex is 4, index 5 is
     * out of range, so playByIndex moves on to the next program.
     */
    private void playNext() {
        String lid = programs.get(currentIndex).getL_id();
        int nextIndex = mPlayIndex + 1;
        playByIndex(lid, nextIndex);
    }

    /**
     * A negative index moves to the previous program, wrapping around: with 4 programs and
     * currentIndex 0, it becomes 3, and that program starts at episode 0. Otherwise an index
     * inside the cached episode list plays that episode. An index past the end, or content not yet
     * cached, falls through to allPlayComplete, which advances to the next program.
     */
    private void playByIndex(String lid, int index) {
        if (index < 0) {
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = programs.size() - 1;
            }
            playCurrentProgram();
            return;
        }
        int source = resolveContentSource();
        if (source == 1) {
            TencentContent tc = tencentContents.get(lid);
            if (tc != null && tc.subData != null && tc.subData.size() > index) {
                playTencentAt(tc, index);
                return;
            }
            allPlayComplete(false, "", null);
        } else if (source == 2) {
            MaiduiduiContent md = maiduiduiContents.get(lid);
            if (md != null && md.subData != null && md.subData.size() > index) {
                playMaiduiduiAt(md, index);
                return;
            }
            allPlayComplete(false, "", null);
        } else {
            Content c = contents.get(lid);
            if (c != null && c.getData() != null && c.getData().size() > index) {
                playContentAt(c, index);
                return;
            }
            allPlayComplete(false, "", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field lets a later registerAsrReceiver create and register a fresh
        // receiver.
        if (asrReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(asrReceiver);
            asrReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When lifeCircle is 2, both receiver registration and resumed playback are skipped.
        if(lifeCircle == 2){
            return;
        }
        registerAsrReceiver();
        // Resumes the current program from the cache, checking Tencent, then Maiduidui, then own
        // content. Tencent and Maiduidui content go straight to the player with mPlayIndex and
        // mPlayPosition. Own content goes through playContentAt and its history check, and that
        // call passes only mPlayIndex. If nothing is cached yet, nothing is played here.
        if(programs != null && programs.get(currentIndex) != null) {
            String lid = programs.get(currentIndex).getL_id();
            if (!TextUtils.isEmpty(lid) && tencentContents.containsKey(lid)) {
                TencentContent tc = tencentContents.get(lid);
                if (tc != null) {
                    videoPlayerView.playTencentVideo(tc,
                            mPlayIndex,
                            mPlayPosition, false, this);
                }
            } else if (!TextUtils.isEmpty(lid) && maiduiduiContents.containsKey(lid)) {
                MaiduiduiContent md = maiduiduiContents.get(lid);
                if (md != null) {
                    videoPlayerView.playMaiduiduiVideo(md,
                            mPlayIndex,
                            mPlayPosition, false, this);
                }
            } else if (!TextUtils.isEmpty(lid) && contents.containsKey(lid)) {
                Content c = contents.get(lid);
                playContentAt(c, mPlayIndex);
            }
        }
    }

    @Override
    public void allPlayComplete(boolean lastVideoCom, String providerid, ProgramPlayer programPlayer) {
        // The index advances and wraps: with 3 programs, index 2 becomes 3 and then 0. With an
        // empty list, the modulo by zero throws ArithmeticException.
        currentIndex++;
        currentIndex %= programs.size();
        playCurrentProgram();
    }

    @Override
    public void onPlayerClick(ProgramPlayer player) {
        // Opens full screen over the activity currently on top of ActivityStacks.
        player.enterFullScreen(ActivityStacks.get().getCurrentActivity(),false);
    }

    @Override
    public void onNext(SubContent s, int i, boolean haveNext) {
        // Only reaching the end of a program's episode list moves playback to the next program.
        if (!haveNext) {
            allPlayComplete(false, "", null);
        }
    }

    @Override
    public void onEpisodeChange(int index, int cIndex) {
        // Records the player's new episode through setPlayIndex, the same call the play...At
        // methods make before starting playback.
        setPlayIndex(index);
    }

    @Override
    public void onTencentProgramResult(String lid, TencentProgram program) {

    }

    @Override
    public void programChange() {

    }
}
