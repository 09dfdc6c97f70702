/*
 * A TV special-topic page that pairs an embedded player with a vertical list of programs and an
 * optional poster. refreshPage fills the list from the first Page of pageResult and picks the
 * starting row, while updatePoster shows the first program of a second Page and reports it.
 * Clicking a row goes through playProgram to getContent, and loaded content comes back to
 * onItemContentResult (mContentSource 0) or onItemTencentContentResult (mContentSource 1).
 * allPlayComplete then advances to the next row, wrapping to zero. dispatchKeyEvent moves D-pad
 * focus between list, player, poster and top bar, and the resume and login callbacks replay the
 * last content at the stored mPlayIndex and mPlayPosition.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.PageFocusParam;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.special.tencentcommon.BadgeImageUtils;
import com.renrofen.plugin.special.tencentcommon.TextViewUtil;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.sensor.SensorUtilsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.v2.widget.block.StandardPosterView;
import tv.newtv.plugin.mainpage.R;

public class SpecialTwelveFragment extends BaseSpecialContentFragment implements PlayerCallback,
        AdapterListen<Program>, ScreenListener {

    private final static String TAG = SpecialTwelveFragment.class.getSimpleName();
    /**
     * The program list. Once refreshPage has run, its adapter is a ProgramAdapter, and several
     * methods cast it to that type.
     */
    private NewTvRecycleView programList;
    /**
     * The second Page, kept so that onResume can send its poster report again.
     */
    private Page posterPage;

    /**
     * Counts onItemClick calls. The click report is sent only from the second call on, so the
     * first click is never reported.
     */
    private int clickCount = 0;
    /**
     * Module data from setModuleInfo. Index 0 holds the list programs, and index 1, if present,
     * holds the poster.
     */
    private ModelResult<ArrayList<Page>> pageResult;
    private TextView titleView;
    private TextView titleDirectionView;

    private StandardPosterView posterView;
    private FrameLayout playerContainer;
    private TopView topView;
    /**
     * The last ordinary Content. programChange sets it on the player again.
     */
    private Content currentContent;
    private boolean fullScreen;
    /**
     * Row index computed in allPlayComplete for the next program to play.
     */
    private int nextIndex;
    /**
     * The last non-null Tencent result. resumePlay, onResume and the login callbacks replay it
     * when mContentSource is 1.
     */
    private TencentContent tencentContent;
    /**
     * The Content that played last. Tencent results are converted into a Content. The login
     * callbacks use it only to check that something ordinary has played.
     */
    private Content lastContent;

    /**
     * Set in onStop so the next onResume sends the poster report once more.
     */
    private boolean pendingResume = false;

    @Override
    protected int getLayoutId() {
        return R.layout.topic_two_layout;
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    protected void setUpUI(View view) {
        playerViewRequestFocus = true;
        programList = view.findViewById(R.id.news_recycle);
        programList.setDirection(1, 0, 0);
        programList.setDirIndicator(view.findViewById(R.id.up_arrow),
                view.findViewById(R.id.down_arrow));
        programList.setAlign(2);

        playerContainer = view.findViewById(R.id.video_player_rl);
        posterView = view.findViewById(R.id.pos_layout);
        titleView = view.findViewById(R.id.title);
        titleDirectionView = view.findViewById(R.id.title_direction);
        topView = view.findViewById(R.id.top_view);
        // setModuleInfo can arrive before or after the views exist. refreshPage returns early
        // while programList is null, so calling it from both places fills the list whichever comes
        // last.
        refreshPage();
    }

    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        if (videoPlayerView != null) {
            // Registers this fragment for player callbacks and, below, for screen changes.
            // onPlayerRelease removes the screen listener again.
            videoPlayerView.setPlayerCallback(this);
            videoPlayerView.outerControl();
            videoPlayerView.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    onFullScreenChanged();
                }
            });
            videoPlayerView.registerScreenListener(this);
        }
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    protected void onItemContentResult(String videoKey, Content content, int index, int position) {
        // A null result shows a program error and leaves the stored content as it was.
        if (content != null) {
            lastContent = content;
            this.currentContent = content;
            TvLogHelper.error("SpecialTwelveFragment", content.toString());
            if (videoPlayerView != null) {
                // Series info must be set before playSingleOrSeries so the player knows what index
                // and position refer to. mContentSource is marked ordinary only when a player
                // exists.
                videoPlayerView.setSeriesInfo(content);
                videoPlayerView.playSingleOrSeries(index, position);
                mContentSource = 0;
            }
        } else {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
        }
    }


    @Override
    public void onPlayerClick(ProgramPlayer player) {
        // Clicking the small player switches it to full screen.
        player.enterFullScreen(getActivity());
    }

    /**
     * 播放指定节目
     */
    private void playProgram(Program program) {
        // Shows the row's image as the player poster while content loads. getContent is inherited,
        // and the two result callbacks in this class are where the loaded content is handled.
        if(videoPlayerView!=null){
            videoPlayerView.setPlayerPoster(program.getImg());
        }
        getContent(program.getL_id(),program);
    }


    @Override
    public void onFocusChange(View parent, int position, boolean hasFocus, boolean isActivited, Program value, List<Program> data) {
        TextView titleLine1 = parent.findViewById(R.id.news_title_line1);
        TextView titleLine2 = parent.findViewById(R.id.news_title_line2);
        TextViewUtil.setBoldText(titleLine1,hasFocus);
        TextViewUtil.setBoldText(titleLine2,hasFocus);
    }

    @Override
    public void onItemClick(Program value, int position) {
        // Null rows are ignored, so the click count does not change for them.
        if(value == null ) return;
        if (videoPlayerView != null) {
            // Tells the player a change is starting before the new content is requested.
            videoPlayerView.beginChange();
        }else{
            TvLogHelper.info(TAG,"onItemClick|videoPlayerView is null");
        }
        if(clickCount > 0){
            // position + 1 makes the reported slot one-based, so row 0 is reported as "1".
            SensorDetailViewLog.uploadSpecialSubjectClickWithId(getContext(),value,String.valueOf(position+1));
        }
        clickCount ++;
        playProgram(value);
    }

    @Override
    public void allPlayComplete(boolean isOutControl, String message, ProgramPlayer player) {
        if (programList != null && programList.getAdapter() != null) {
            ProgramAdapter adapter = (ProgramAdapter) programList.getAdapter();
            // The next row follows the selected one, wrapping to the start. With 5 rows and row 4
            // selected, nextIndex is 5, which is at least 5, so it becomes 0 and the list and
            // mPlayIndex are reset. With row 1 selected, nextIndex is 2.
            nextIndex = adapter.getSelectedIndex() + 1;
            if (nextIndex >= adapter.getItemCount()) {
                nextIndex = 0;
                mPlayIndex = 0;
                programList.reset();
            }
            programList.setSelectedIndex(nextIndex);
            // The program is read from page 0 of pageResult, the same list refreshPage gave the
            // adapter, so adapter indices line up with it.
            playProgram(pageResult.getData().get(0).getPrograms().get(nextIndex));
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key code comes from the SystemConfig key mapper rather than the raw event. Only
        // ACTION_DOWN is handled here, and every other action goes straight to super.
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyMapper(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            FocusFinder finder = FocusFinder.getInstance();
            View findNext;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the player goes to the top bar. Up from a visible, focused poster
                    // goes back to the player.
                    if (videoPlayerView != null && videoPlayerView.hasFocus()) {
                        topView.requestFocus();
                        return true;
                    }
                    if (posterView != null && posterView.getVisibility() == View.VISIBLE && posterView.hasFocus()) {
                        if (videoPlayerView != null) {
                            videoPlayerView.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the player moves to the poster only when it is visible. The key is
                    // consumed either way, so focus stays on the player when there is no poster.
                    if (videoPlayerView != null && videoPlayerView.hasFocus()) {
                        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
                            posterView.requestFocus();
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the top bar jumps to the list only when FocusFinder finds no
                    // further target to the left inside the top bar.
                    if (topView != null && topView.hasFocus()) {
                        findNext = finder.findNextFocus(topView, topView.findFocus(), View.FOCUS_LEFT);
                        if (findNext == null) {
                            if (programList != null) {
                                programList.requestDefaultFocus();
                                return true;
                            }
                        }
                    }
                    // From the player or the poster, Left moves focus to the list but does not
                    // return, so the event still reaches super afterwards.
                    if (videoPlayerView != null && videoPlayerView.hasFocus()) {
                        if (programList != null) {
                            programList.requestDefaultFocus();
                        }
                    }
                    if (posterView != null && posterView.getVisibility() == View.VISIBLE && posterView.hasFocus()) {
                        if (programList != null) {
                            programList.requestDefaultFocus();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from anywhere in the list moves focus to the player.
                    if (programList != null && programList.hasFocus()) {
                        if (videoPlayerView != null) {
                            videoPlayerView.requestFocus();
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 进入全屏
     */
    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
        // Records full-screen state and notifies onFullScreenChanged. exitFullScreen reverses
        // both.
        fullScreen = true;
        onFullScreenChanged();
    }

    /**
     * 退出全屏
     */
    @Override
    public void exitFullScreen(boolean programIsPlaying) {
        fullScreen = false;
        onFullScreenChanged();
        // After leaving full screen, the topic page is logged again as the current page, with
        // scene and page type set on the sensor target first.
        ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
        if(target !=null){
            target.putValue("scene", "special_content");
            target.putValue("currentPageType", "专题页");
            target.setPubValue(new SensorDataSdk.PubData("pageType", "专题页"));
            SensorUtilsKt.logCurrentPage(target);
        }
    }

    private void onFullScreenChanged() {

    }


    /** 从pageFocusParam 获取到要播放的index */
    public int getIndexFromPageFocusParam(List<Program> programs) {
        if (pageFocusParam == null || TextUtils.isEmpty(pageFocusParam.getSeriesId())) {
            return -1;
        }

        boolean childIdSet = !TextUtils.isEmpty(pageFocusParam.getChildId());
        if (programs != null && programs.size() > 0) {
            for (int i = 0; i < programs.size(); i++) {
                Program program = programs.get(i);
                if(childIdSet){
                    if (TextUtils.equals(program.getContentId(), pageFocusParam.getSeriesId()) && TextUtils.equals(program.getL_focusId(), pageFocusParam.getChildId())) {
                        return i;
                    }
                }else{
                    if (TextUtils.equals(program.getContentId(), pageFocusParam.getSeriesId())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onEpisodeChange(int index, int jumpMode) {
        // Stores the episode index that programChange, resumePlay and the login replays use.
        this.mPlayIndex = index;
    }

    @Override
    public void onTencentProgramResult(String rawVideoId, TencentProgram tencentProgram) {

    }

    @Override
    public void onItemTencentContentResult(String id, TencentContent tencentContent, int index, int playPosition) {
        // Marks Tencent as the source before any checks, even when the player or the content is
        // missing.
        mContentSource = 1;
        if (videoPlayerView == null) {
            TvLogHelper.info(TAG, "onItemTencentContentResult|videoPlayerView is null");
            return;
        }
        if (tencentContent != null) {
            this.tencentContent = tencentContent;
            videoPlayerView.playTencentVideo(tencentContent, index, playPosition, false, this);
            // Converted so the login replay and other Content-based code see what is playing now.
            lastContent = SensorDetailViewLog.tencentContentToContent(tencentContent);
        } else {
            // A null Tencent result is passed to the player's allComplete with a message instead
            // of being dropped here.
            videoPlayerView.allComplete(true, "数据错误，播放下个节目");
        }
    }

    @Override
    public void programChange() {
        if (videoPlayerView != null) {
            // Replays the stored ordinary content at the current episode index from position 0.
            videoPlayerView.setSeriesInfo(currentContent);
            videoPlayerView.playSingleOrSeries(mPlayIndex, 0);
        }else{
            TvLogHelper.info(TAG,"programChange|videoPlayerView is null");
        }
    }

    @Override
    public void onPlayerRelease(DefaultPlayerConfig player) {
        super.onPlayerRelease(player);
        if (videoPlayerView != null) {
            // Balances registerScreenListener from prepareMediaPlayer.
            videoPlayerView.unregisterScreenListener(this);
        }else{
            TvLogHelper.info(TAG,"onPlayerRelease|videoPlayerView is null");
        }
    }

    @Override
    protected void resumePlay() {
        super.resumePlay();
        // Only Tencent content is restarted here, at the saved index and position. Focus then goes
        // back to the selected row of the list.
        if (mContentSource == 1 && tencentContent != null && videoPlayerView != null) {
            videoPlayerView.playTencentVideo(tencentContent, mPlayIndex, mPlayPosition, false, this);
            if (programList != null) {
                ProgramAdapter adapter = (ProgramAdapter) programList.getAdapter();
                programList.requestDefaultFocus(adapter.getSelectedIndex());
            }
        }
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> pageResult) {
        this.pageResult = pageResult;
        refreshPage();
    }

    private void refreshPage() {
        // Needs both the views and at least one Page. Otherwise the call waits for the other of
        // setUpUI or setModuleInfo.
        if (pageResult == null || programList == null || pageResult.getData() == null || pageResult.getData().size() == 0)
            return;
        updatePoster();
        setTopPosLayoutShow(topView, pageResult);
        ProgramAdapter adapter = (ProgramAdapter) programList.getAdapter();
        // The adapter is created once and reused on later refreshes, which only swap its data.
        if (adapter == null) {
            adapter = new ProgramAdapter(programList, this, true, getContext());
            programList.setNewTvAdapter(adapter);
        }
        List<Program> programs = pageResult.getData().get(0).getPrograms();
        // A Page without programs leaves the adapter showing its previous data.
        if (programs == null) return;

        int defaultIndex = 0;
        for (int i = 0; i < programs.size(); i++) {
            Program program = programs.get(i);
            if (i == 0) {
                // Only the first program decides the source: a content type containing "TX-"
                // switches mContentSource to 1.
                if(!TextUtils.isEmpty(program.getL_contentType()) && program.getL_contentType().contains("TX-")){
                    mContentSource = 1;
                }
            }
            // The first row flagged defaultFocus == 1 becomes the fallback start, and the loop
            // stops there.
            if (program.getDefaultFocus() == 1) {
                defaultIndex = i;
                break;
            }
        }
        //优先使用页面焦点参数定位
        int index = getIndexFromPageFocusParam(programs);
        // Order of precedence: a page focus parameter match, then a row whose L_id equals
        // defaultFocusId, then the defaultFocus flag, then row 0.
        if (index == -1) {
            //通过内容Id (focusId)定位
            for (Program program : programs) {
                if (TextUtils.equals(program.getL_id(), defaultFocusId)) {
                    // indexOf returns the first equal element, which is the row just matched
                    // unless an earlier row is equal to it.
                    defaultIndex = programs.indexOf(program);
                    break;
                }
            }
        }else{
            defaultIndex = index;
        }
        // The selection is set before the data is swapped and the list notified, so rows bind with
        // the right selected state. The list's own selected index is then moved to match.
        adapter.setSelected(defaultIndex);
        adapter.updateData(programs, pageResult.isDisableVipCorner()).notifyDataSetChanged();
        programList.setSelectedIndex(defaultIndex);
        titleView.setText(pageResult.getSubTitle());
        titleDirectionView.setText(pageResult.getDescription());
    }

    private void updatePoster() {
        if (posterView == null) return;

        // A poster appears only when a second Page exists with at least one program. Otherwise it
        // is GONE, and the key handlers skip it through their visibility checks.
        if (pageResult != null && pageResult.getData() != null && pageResult.getData().size() > 1) {
            Page page = pageResult.getData().get(1);
            if (page != null && page.getPrograms() != null && page.getPrograms().size() > 0) {
                posterView.setVisibility(View.VISIBLE);
                posterView.setData(page.getPrograms().get(0), null);
                posterPage = page;
                reportPageSensor(page);
                return;
            }
        }
        posterView.setVisibility(View.GONE);
    }

    private void reportPageSensor(Page page) {
        // Reports the poster's first program. Values are written to the sensor target's data store
        // even when the event itself is not sent.
        Program program = page.getPrograms().get(0);
        try {
            ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
            if(target == null){
                return;
            }
            target.putValue("substanceid", program.getSubstanceid());
            target.putValue("substancename", program.getSubstancename());
            target.putValue("contentType", program.getContentType());
            target.putValue("firstLevelProgramType", program.getFirstLevelProgramType());
            target.putValue("secondLevelProgramType", program.getSecondLevelProgramType());
            target.putValue("scene", "special_content");
            target.putValue("tabTitle", "");
            target.getDataStore().put("topicID", page.getBlockId());
            target.getDataStore().put("topicName", page.getBlockTitle());
            target.getDataStore().put("masterplateid", page.getLayoutCode());
            JSONObject object = new JSONObject();
            object.put("topicID", page.getBlockId());
            object.put("topicName", page.getBlockTitle());
            object.put("topicPosition", "-1");
            object.put("tabTitle", "");
            if (page.getPrograms() != null && page.getPrograms().get(0) != null) {
                target.getDataStore().put("recommendPosition", page.getPrograms().get(0).getCellCode());
                object.put("recommendPosition", page.getPrograms().get(0).getCellCode());
            }
            object.put("actiontype", "");
            object.put("recommendTitle", "");
            object.put("subRecommendPosition", "");
            object.put("resultIdStorey", program.getResultIdStorey());
            // The contentView event is tracked only when Constant.contentViewSwitch equals "1".
            if (!TextUtils.equals("1", Constant.contentViewSwitch)) {
                return;
            }
            target.trackEvent("contentView", object);

        } catch (JSONException ignored) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // After an onStop, the next onResume sends the poster report again once. The first
        // onResume after creation does not, since updatePoster already reported.
        if (pendingResume) {
            if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
                reportPageSensor(posterPage);
            }
            pendingResume = false;
        }

        // Tencent playback restarts here only when lifeCircle is 3 and a Tencent result and a
        // player exist. Any other case only logs.
        if (lifeCircle == 3 && mContentSource == 1 && tencentContent != null && videoPlayerView != null) {
            videoPlayerView.playTencentVideo(tencentContent, mPlayIndex, mPlayPosition, false, this);
            if (programList != null) {
                ProgramAdapter adapter = (ProgramAdapter) programList.getAdapter();
                programList.requestDefaultFocus(adapter.getSelectedIndex());
            }
        }else {
            TvLogHelper.info(TAG,"onResume|tencentContent is null OR videoPlayerView is null");
        }
        // The login observer is created and registered once, however many times onResume runs.
        if (mLoginObserver == null) {
            mLoginObserver = new LoginObserver(this) {

                @Override
                public void loginSuccess() {
                    if (videoPlayerView != null) {
                        // Saves the player's index and position so the replay below resumes where
                        // playback was.
                        setPlayIndex(videoPlayerView.getIndex());
                        setPlayPosition(videoPlayerView.getCurrentPosition());
                    }
                    //用户信息变化后重新播放
                    if (topView != null) {
                        // After login, replay waits for the top bar to report changed user info.
                        // The listener then clears itself, so it fires only once.
                        topView.addInfoChangeListener(new TopView.OnUserInfoChangeListener() {
                            @Override
                            public void onUserInfoChange() {
                                if (mContentSource == 1
                                        && tencentContent != null && videoPlayerView != null) {
                                    videoPlayerView.playTencentVideo(tencentContent, mPlayIndex, mPlayPosition, false, SpecialTwelveFragment.this);
                                }

                                if (mContentSource == 0 && lastContent != null
                                        && videoPlayerView != null) {
                                    // Ordinary content replays with playSingleOrSeries alone,
                                    // relying on the series info already set on the player.
                                    videoPlayerView.playSingleOrSeries(mPlayIndex, mPlayPosition);
                                }
                                if (topView != null) {
                                    topView.addInfoChangeListener(null);
                                }
                            }
                        });
                    }
                }

                @Override
                public void checkSuccess() {
                    // A successful check replays at once at the saved index and position, with no
                    // wait for user info.
                    if (videoPlayerView != null) {
                        setPlayIndex(videoPlayerView.getIndex());
                        setPlayPosition(videoPlayerView.getCurrentPosition());
                    }
                    if (mContentSource == 1 && tencentContent != null
                            && videoPlayerView != null) {
                        videoPlayerView.playTencentVideo(tencentContent, mPlayIndex, mPlayPosition, false, SpecialTwelveFragment.this);
                    }

                    if (mContentSource == 0 &&
                            lastContent != null && videoPlayerView != null) {
                        videoPlayerView.playSingleOrSeries(mPlayIndex, mPlayPosition);
                    }
                    if (topView != null) {
                        topView.addInfoChangeListener(null);
                    }
                }
            };
            LoginUtil.addLoginObserver(mLoginObserver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        pendingResume = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of the adapter's list and context, then detaches the adapter from the list.
        if (programList != null && programList.getAdapter() != null && programList.getAdapter() instanceof ProgramAdapter) {
            ProgramAdapter adapter = (ProgramAdapter) programList.getAdapter();
            adapter.destroy();
            programList.setNewTvAdapter(null);
        }
    }

    /**
     * Views of one list row. The playing indicator starts hidden, and onBind shows it only on the
     * selected row.
     */
    private static class ProgramViewHolder extends NewTvViewHolder {
        private TextView titleLine1;
        private TextView titleLine2;
        private TextView dateText;
        private ImageView cornerImage;
        private View playingIndicator;

        ProgramViewHolder(View view) {
            super(view);
            titleLine1 = view.findViewById(R.id.news_title_line1);
            titleLine2 = view.findViewById(R.id.news_title_line2);
            dateText = view.findViewById(R.id.tv_date);

            playingIndicator = view.findViewById(R.id.isPlaying);
            playingIndicator.setVisibility(View.GONE);
            cornerImage = view.findViewById(R.id.corner);
        }
    }

    /**
     * List adapter whose data is the list given to updateData. It needs the context for dimension
     * lookups until destroy clears it.
     */
    private static class ProgramAdapter extends NewTvAdapter<Program, ProgramViewHolder> {
        private Context context;
        private List<Program> programs;
        private boolean disableVipCorner;

        /** Lets go of the list and the context when the page goes away. */
        void destroy() {
            programs = null;
            context = null;
        }

        ProgramAdapter(RecyclerView recyclerView, AdapterListen<Program> adapterListen, boolean autoFocus, Context context) {
            super(recyclerView, adapterListen, autoFocus);
            this.context = context;
        }

        /**
         * Both layout helpers assume RelativeLayout parameters and a non-null context, so they
         * must not run after destroy.
         */
        private void setWidthFromDimen(View view, int resId) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = context.getResources().getDimensionPixelSize(resId);
            view.setLayoutParams(params);
        }

        private void setTopMarginFromDimen(View view, int resId) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = context.getResources().getDimensionPixelSize(resId);
            view.setLayoutParams(params);
        }

        @Override
        protected int getFocusDrawableID() {
            // Resource ids the base adapter uses for focused and selected backgrounds, and for the
            // view that takes focus in each row.
            return R.color.color_E5E5E5;
        }

        @Override
        protected int getSelectedDrawableID() {
            return R.color.color_black_30;
        }

        @Override
        protected int getItemFocusID() {
            return R.id.relative_fou;
        }

        @Override
        protected ProgramViewHolder createViewHolder(int viewType, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_layout, parent, false);
            return new ProgramViewHolder(view);
        }

        @Override
        protected void onBind(Program data, ProgramViewHolder holder, boolean isSelected) {
            if (data != null) {
                TextView t1 = holder.titleLine1;
                TextView t2 = holder.titleLine2;
                // Splits the title over two lines, using the 420px width dimension as the limit.
                TextViewUtil.setEllipsizedText(t1, t2, data.getTitle(), holder.titleLine1.getContext().getResources().getDimensionPixelSize(R.dimen.width_420px));

                BadgeImageUtils.setBadgeWithHide(holder.cornerImage, data.getVipFlag(), disableVipCorner);

                // With an update date, the title moves up and line two narrows to 254px to leave
                // room for the date.
                if (data.getHasUpdateNewTime() == 1 && !TextUtils.isEmpty(data.getUpdateNewTime())) {
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.dateText.setText(data.getUpdateNewTime());
                    setTopMarginFromDimen(holder.titleLine1, R.dimen.height_22px);
                    setTopMarginFromDimen(holder.playingIndicator, R.dimen.height_13px);
                    setWidthFromDimen(holder.titleLine2, R.dimen.width_254px);
                } else {
                    holder.dateText.setVisibility(View.GONE);

                    // Reads line two after setEllipsizedText has filled it. A hidden or empty
                    // second line gets the larger top margins so a single line sits lower, and two
                    // lines get full width.
                    if (holder.titleLine2.getVisibility() != View.VISIBLE || TextUtils.isEmpty(holder.titleLine2.getText())) {
                        setTopMarginFromDimen(holder.titleLine1, R.dimen.height_42px);
                        setTopMarginFromDimen(holder.playingIndicator, R.dimen.height_32px);
                    } else {
                        setTopMarginFromDimen(holder.titleLine1, R.dimen.height_22px);
                        setTopMarginFromDimen(holder.playingIndicator, R.dimen.height_13px);
                        setWidthFromDimen(holder.titleLine2, R.dimen.width_420px);
                    }
                }
            }
            // Selection state is applied even when data is null, so a reused row never keeps an
            // old indicator.
            holder.playingIndicator.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.itemView.setSelected(isSelected);
            holder.itemView.setActivated(false);
            // Bold text follows focus, matching what onFocusChange does when focus moves.
            TextViewUtil.setBoldText(holder.titleLine1, holder.itemView.hasFocus());
            TextViewUtil.setBoldText(holder.titleLine2, holder.itemView.hasFocus());
        }

        @Override
        public void onViewRecycled(@NonNull ProgramViewHolder holder) {
            TvLogHelper.debug("Adapter",
                    "onViewRecycled text=" + holder.titleLine1.getText() + holder.titleLine2.getText());
            super.onViewRecycled(holder);
        }

        @Override
        public List<Program> getData() {
            return programs;
        }

        /**
         * Stores the list and VIP-corner flag without notifying the list, and returns itself so
         * the caller can chain notifyDataSetChanged.
         */
        RecyclerView.Adapter updateData(List<Program> programs, boolean disableVipCorner) {
            this.programs = programs;
            this.disableVipCorner = disableVipCorner;
            return this;
        }
    }
}
