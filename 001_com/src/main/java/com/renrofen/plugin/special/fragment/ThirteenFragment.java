/*
 * Drives a two-column special-topic page with an embedded video player. The left column lists the
 * programs of the first page in the module info, the right column lists the episodes of the
 * focused program, and the player shows the program at leftPosition. setModuleInfo must run before
 * setUpUI, or setUpUI returns without binding views. Episode lists arrive asynchronously through
 * onItemContentResult or onItemTencentContentResult and are cached by program id; the right list
 * is only filled when mRightMenu's tag still holds that id. D-pad handling moves focus between the
 * columns and the player and keeps the scroll arrows in step.
 */
package com.renrofen.plugin.special.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.IVideoPlayer;
import com.renrofen.UserCenter;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.WrapContentLinearLayoutManager;
import com.renrofen.plugin.special.adapter.FocusBaseAdapter;
import com.renrofen.plugin.special.adapter.ThirteenLeftAdapter;
import com.renrofen.plugin.special.adapter.ThirteenRightAdapter;
import com.renrofen.plugin.special.doubleList.view.FocusRecyclerView;
import com.renrofen.plugin.special.model.TencentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PlayerCallback so the player reports episode changes, clicks and completion back
 * here; the TencentModel listener receives the TX- episode lists.
 */
public class ThirteenFragment extends BaseSpecialContentFragment implements PlayerCallback, TencentModel.TencentContentResultListener {
    private static final String TAG = "ThirteenFragment";

    private WrapContentLinearLayoutManager mLeftManager, mRightManager;
    private FocusRecyclerView mLeftMenu, mRightMenu;
    private ImageView mRightUp, mRightDown, mLeftUp, mLeftDown;
    private FrameLayout mFocusViewVideo;

    private TextView  mVideoPlayerTitle;
    private ViewGroup  mTitleContainer;

    /**
     * Programs for the left column, replaced in setModuleInfo by the first page's program list;
     * leftPosition indexes into it.
     */
    private List<Program> mLeftData = new ArrayList<>();
    private ModelResult<ArrayList<Page>> mModuleInfoResult;

    private ThirteenLeftAdapter leftAdapter;
    private ThirteenRightAdapter rightAdapter;

    /**
     * Episode lists of non-TX programs keyed by program L_id, so refocusing, clicking or advancing
     * to a program already loaded skips getContent.
     */
    private Map<String, Content> cacheData = new HashMap<>();

    /**
     * Same cache as cacheData but for TencentContent results; onItemTencentContentResult never
     * stores null here.
     */
    private Map<String, TencentContent> tencentCacheData = new HashMap<>();

    /**
     * Becomes true once the program at leftPosition has delivered a non-empty episode list and
     * autoplay has started, so later results only fill the right list and never restart playback.
     */
    private boolean isInit = false;
    /**
     * Index in mLeftData of the program being played, as opposed to the row that merely has focus;
     * set from defaultFocus, focusId, an episode click or the wrap-around in allPlayComplete.
     */
    private int leftPosition;
    /**
     * Set by allPlayComplete when the next program is not cached yet; the next matching result
     * consumes it and starts playback instead of only listing episodes.
     */
    private boolean playNextPrograms = false;

    /**
     * Lists with at most this many items show no scroll arrows; also the row index from which
     * setUpUI scrolls the left list to the initial program.
     */
    private static final int VISIBLE_SIZE = 8;
    /**
     * Threshold compared with the first visible item's getTop() in arrow; an item whose top is
     * below it is treated as scrolled out.
     */
    private static final int FIRST_REVISE = -10;
    /**
     * Threshold compared with the last visible item's getTop() in arrow; an item whose top is
     * beyond it is treated as not yet visible.
     */
    private static final int LAST_REVISE = 950;

    /**
     * Selector passed to arrow to pick the left list's manager, adapter and arrow views; RIGHT
     * picks the right list's.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * Updated only by the player's screen listener and read by checkShowPlayerTitle, which hides
     * the title while full screen.
     */
    private boolean isFullScreen;
    /**
     * Both player listeners are built once and reused, so each call to initVideoPlayerListener
     * passes the same instances to the player.
     */
    private ScreenListener videoPlayerViewScreenListener;
    private View.OnFocusChangeListener videoPlayerViewFocusChangeListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newspecial_layout;
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return mFocusViewVideo;
    }

    /**
     * Handles a non-TX episode list. If playback has not started and the result belongs to the
     * program at leftPosition, it marks the playIndex episode as playing, starts it and sets
     * arrows for that index; handleTag then stops the later branch from resetting the arrows to
     * the top. Separately, if the right list is tagged with this uuid it either plays the program
     * (pending after allPlayComplete) or shows its episodes. Example: leftPosition 2, program id
     * "a", playIndex 4, ten episodes, tag "a": plays episode 4, lists all ten, down arrow shown.
     */
    @Override
    protected void onItemContentResult(String uuid, Content contents, int playIndex) {
        cacheData.put(uuid, contents);
        boolean handleTag = false;
        ThirteenRightAdapter rightAdapter = (ThirteenRightAdapter) mRightMenu.getAdapter();
        if (!isInit && TextUtils.equals(uuid, mLeftData
                .get(leftPosition).getL_id())) {
            if (contents.getData() != null && contents.getData().size() > 0) {
                isInit = true;
                rightAdapter.setPlayContent(contents.getData().get(playIndex));
                playVideo(contents, playIndex);
                handleTag = true;
                initRightArrow(contents.getData().size(), playIndex);
            }
        }
        // The tag is the id of the program last focused on the left, so a late result for a
        // program the user has moved away from is cached but not displayed.
        if (equals(mRightMenu.getTag(), uuid)) {
            if (playNextPrograms) {
                playNextPrograms = false;
                playPrograms(contents);
            } else {
                rightAdapter.setDatas(contents.getData());
                if (!handleTag) {
                    initRightArrow(contents.getData().size(), 0);
                }
            }
        }

    }

    @Override
    public void onItemTencentContentResult(String contentId, TencentContent content, int playIndex) {
        if (content == null) {
            return;
        }
        tencentCacheData.put(contentId, content);
        boolean handleTag = false;
        ThirteenRightAdapter rightAdapter = (ThirteenRightAdapter) mRightMenu.getAdapter();
        if (!isInit && TextUtils.equals(contentId, mLeftData
                .get(leftPosition).getL_id())) {
            if (content.subData != null && content.subData.size() > 0) {
                isInit = true;
                rightAdapter.setPlayContent(content.subData.get(playIndex));
                playTencentVideo(content, playIndex);
                handleTag = true;
                initRightArrow(content.subData.size(), playIndex);
            }
        }
        if (equals(mRightMenu.getTag(), contentId)) {
            if (playNextPrograms) {
                playNextPrograms = false;
                playTencentPrograms(content);
            } else {
                setRightAdapterData(content);
                if (!handleTag) {
                    initRightArrow(content.subData.size(), 0);
                }
            }
        }
    }
    @Override
    public void onTencentProgramResult(String contentId, TencentProgram tencentProgram) {

    }

    @Override
    protected void setUpUI(View root) {
        if (mModuleInfoResult == null) {
            return;
        }
        if (!TextUtils.isEmpty(focusId)) {
            for (int i = 0; i < mLeftData.size(); i++) {
                if (mLeftData.get(i).getL_id().equals(focusId)) {
                    leftPosition = i;
                }
            }
        }
        ((TextView) (root.findViewById(R.id.fragment_newspecial_video_name)))
                .setText(mModuleInfoResult.getSubTitle());
        ((TextView) (root.findViewById(R.id.fragment_newspecial_video_title)))
                .setText(mModuleInfoResult.getDescription());

        mLeftUp = root.findViewById(R.id.fragment_newspecial_left_up);
        mLeftDown = root.findViewById(R.id.fragment_newspecial_left_down);
        mLeftMenu = root.findViewById(R.id.fragment_newspecial_left_list);
        mLeftManager = new WrapContentLinearLayoutManager(getContext());
        mLeftManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLeftMenu.setLayoutManager(mLeftManager);
        // The adapter gets leftPosition so the initially playing program is known before any focus
        // change.
        leftAdapter = new ThirteenLeftAdapter(getContext(), mLeftData, leftPosition);
        mLeftMenu.setItemAnimator(null);
        mLeftMenu.setAdapter(leftAdapter);
        if (leftPosition >= VISIBLE_SIZE) { //初始化时，如果焦点不在默认位置
            mLeftMenu.scrollToPosition(leftPosition);
        }
        initLeftArrow(mLeftData.size(), leftPosition);

        mRightUp = root.findViewById(R.id.fragment_newspecial_center_up);
        mRightDown = root.findViewById(R.id.fragment_newspecial_center_down);
        mRightMenu = root.findViewById(R.id.fragment_newspecial_center_list);
        mRightManager = new WrapContentLinearLayoutManager(getContext());
        mRightManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightAdapter = new ThirteenRightAdapter(getContext(), null);
        mRightMenu.setItemAnimator(null);
        mRightMenu.setAdapter(rightAdapter);
        mRightMenu.setLayoutManager(mRightManager);

        mTitleContainer = root.findViewById(R.id.tip_container);
        mVideoPlayerTitle = root.findViewById(R.id.fragment_newspecial_video_player_title);

        mFocusViewVideo = root.findViewById(R.id.video_player_rl);
        // prepareMediaPlayer is overridden to also attach the player listeners, so it must run
        // before anything expects focus or screen callbacks.
        prepareMediaPlayer();
        initListener();
    }

    /**
     * Wires the three interactions: left focus loads the right list, a right click plays an
     * episode, and right-list scrolling refreshes its arrows.
     */
    private void initListener() {
        leftAdapter.setFocusListener(new ThirteenLeftAdapter.OnFocusListener() {
            @Override
            public void onFocusChangeListener(Program data, int position) {
                String id = data.getL_id();
                // Tagging the right list with the focused program's id is what lets the async
                // result callbacks tell whether their data is still wanted.
                mRightMenu.setTag(id);
                // The content-type prefix picks the cache per focused program, while isTencent,
                // used by playback paths, comes only from the first program.
                if (!TextUtils.isEmpty(data.getL_contentType()) && data.getL_contentType().contains("TX-")) {
                    TencentContent content = tencentCacheData.get(id);
                    if (content != null) {
                        setRightAdapterData(content);
                        rightArrow(0);
                    } else {
                        // On a cache miss the right list is emptied and its arrows hidden until
                        // the result callback fills it.
                        rightAdapter.setDatas(null);
                        initRightArrow(0, 0);
                        getContent(id,data);
                    }
                } else {
                    Content content = cacheData.get(id);
                    if (content != null) {
                        rightAdapter.setDatas(content.getData());
                        rightArrow(0);
                    } else {
                        rightAdapter.setDatas(null);
                        initRightArrow(0, 0);
                        getContent(id,data);
                    }
                }
            }
        });

        rightAdapter.setOnClickListener(new ThirteenRightAdapter.OnClickListener() {
            @Override
            public void onClick(int position,Object subContent) {
                // Clicking an episode promotes the focused left row to the playing program; both
                // adapters are refreshed so the playing marks move, then focus goes to the player
                // and the clicked position of that program is played.
                leftAdapter.setCurrentSelect(leftAdapter.getFocusPosition());
                leftPosition = leftAdapter.getCurrentSelect();//获取正在播放的剧集
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                videoPlayerView.requestFocus();
                if(isTencent) {
                    playTencentVideo(tencentCacheData.get(mLeftData.get(leftPosition).getL_id()), position);
                }else{
                    playVideo(cacheData.get(mLeftData.get(leftPosition).getL_id()), position);
                }
            }
        });

        mRightMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops the arrows are recomputed from the settled visible range
                // with no predicted key move.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rightArrow(0);
                    if (rightAdapter != null) {
                        rightAdapter.scrollEnd();
                    }
                }
                if (rightAdapter != null) {
                    // Any state other than idle, dragging or settling, counts as scrolling for the
                    // adapter.
                    rightAdapter.setIsScrolling(!(newState == RecyclerView.SCROLL_STATE_IDLE));
                }
            }
        });
    }

    /**
     * Does nothing while videoPlayerView is null. The title overlay is re-evaluated on player
     * focus changes and on entering or leaving full screen, and setPlayerCallback routes episode
     * change, click and completion events to this fragment.
     */
    private void initVideoPlayerListener() {
        if (videoPlayerView != null) {
            if (videoPlayerViewFocusChangeListener == null) {
                videoPlayerViewFocusChangeListener = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        checkShowPlayerTitle();
                    }
                };
            }
            if (videoPlayerViewScreenListener == null) {
                videoPlayerViewScreenListener = new ScreenListener() {

                    @Override
                    public void enterFullScreen() {
                        isFullScreen = true;
                        checkShowPlayerTitle();
                    }

                    @Override
                    public void exitFullScreen(boolean b) {
                        isFullScreen = false;
                        checkShowPlayerTitle();
                    }
                };
            }
            videoPlayerView.addOnFocusChangeListener(videoPlayerViewFocusChangeListener);
            videoPlayerView.registerScreenListener(videoPlayerViewScreenListener);
            videoPlayerView.setPlayerCallback(this);
        }
    }

    @Override
    public void onPause() {
        // Sets the left adapter's ignore-focus-change flag and the playerViewRequestFocus flag;
        // onResume does not clear the adapter flag.
        super.onPause();
        leftAdapter.setIgnoreFocusChange(true);
        playerViewRequestFocus = true;
    }

    @Override
    public void onResume() {
        // Only the TX- path restarts playback here, from the cached content of the program at
        // leftPosition using the saved mPlayIndex and mPlayPosition; if that content is not cached
        // nothing is played.
        super.onResume();
        if (isTencent){
            if(mLeftData != null && mLeftData.get(leftPosition) != null){
                String id = mLeftData.get(leftPosition).getL_id();
                if(!TextUtils.isEmpty(id) && tencentCacheData.containsKey(id)){
                    TencentContent tencentContent = tencentCacheData.get(id);
                    if(tencentContent != null){
                        videoPlayerView.playTencentVideo(tencentContent, mPlayIndex, mPlayPosition,false, this);
                    }
                }
            }
        }
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfoResult) {
        mModuleInfoResult = moduleInfoResult;
        if (mModuleInfoResult != null) {
            mLeftData = mModuleInfoResult.getData().get(0).getPrograms();
            for (int i = 0; i < mLeftData.size(); i++) {
                Program program = mLeftData.get(i);
                if (i == 0 && !TextUtils.isEmpty(program.getL_contentType()) && program.getL_contentType().contains("TX-")) {
                    isTencent = true;
                }
                if (program.getDefaultFocus() == 1) {
                    leftPosition = i;
                }
            }
        }

    }

    @Override
    public void onEpisodeChange(int index, int position) {
        rightAdapter.setPlayContent(getPlayContent(index));
        if (leftAdapter.getFocusPosition() == leftAdapter.getCurrentSelect()) {
            if (!isPositionShow(mRightMenu, index)) {
                mRightMenu.scrollToPosition(index);
            }
            rightAdapter.notifyDataSetChanged();
        }
        checkShowPlayerTitle();
    }

    @Override
    public void onPlayerClick(IVideoPlayer videoPlayerView) {
        videoPlayerView.enterFullScreen(ActivityStacks.get().getCurrentActivity(), false);
    }

    @Override
    public void allPlayComplete(boolean needToFirst, String contentName, IVideoPlayer videoPlayerView) {
        leftPosition = ++leftPosition % mLeftData.size();
        leftAdapter.setCurrentSelect(leftPosition);
        String id = mLeftData.get(leftPosition).getL_id();
        if (isTencent){
            TencentContent content = tencentCacheData.get(id);
            if(content != null){
                playTencentPrograms(content);
            }else{
                mRightMenu.setTag(id);
                playNextPrograms = true;
                getContent(id,mLeftData.get(leftPosition));
            }
        }else{
            Content content = cacheData.get(id);
            if(content != null){
                playPrograms(content);
            }else{
                mRightMenu.setTag(id);
                playNextPrograms = true;
                getContent(id,mLeftData.get(leftPosition));
            }
        }
    }

    @Override
    public void programChange() {
        if (isTencent){
            playTencentVideo(tencentCacheData.get(mLeftData.get(leftPosition).getL_id()),rightAdapter.getPlayPositon());
        }else {
            playVideo(cacheData.get(mLeftData.get(leftPosition).getL_id()),rightAdapter.getPlayPositon());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getContentView() == null) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusView = getContentView().findFocus();
            int playPosition = 0;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mLeftMenu.hasFocus()) {
                        leftArrow(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    if (mRightMenu.hasFocus()) {
                        rightArrow(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    if (focusView instanceof VideoPlayerView) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mLeftMenu.hasFocus()) {
                        leftArrow(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    if (mRightMenu.hasFocus()) {
                        rightArrow(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    if (focusView instanceof VideoPlayerView) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // From the player, focus returns to the playing episode; the list is scrolled
                    // first if needed and the focus request is posted 50 ms later because
                    // findViewByPosition returns null until the scrolled rows are laid out.
                    if (focusView instanceof VideoPlayerView) {
                        playPosition = rightAdapter.getPlayPositon();
                        if (!isPositionShow(mRightMenu, playPosition)) {
                            mRightMenu.scrollToPosition(playPosition);
                            delayRightArrow();
                        }
                        final int finalPlayPosition = playPosition;
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mRightManager != null && mRightManager.findViewByPosition(finalPlayPosition) != null) {
                                    mRightManager.findViewByPosition(finalPlayPosition).requestFocus();
                                }
                            }
                        }, 50);
                        return true;
                    } else if (mLeftMenu.hasFocus()) {
                        return true;
                    } else if (mRightMenu.hasFocus()) {
                        // From the right list focus goes back to the left row last focused, not
                        // necessarily the playing program.
                        playPosition = leftAdapter.getFocusPosition();
                        if (!isPositionShow(mLeftMenu, playPosition)) {
                            mLeftMenu.scrollToPosition(playPosition);
                        }
                        final int finalPlayPosition1 = playPosition;
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mLeftManager != null && mLeftManager.findViewByPosition(finalPlayPosition1) != null) {
                                    mLeftManager.findViewByPosition(finalPlayPosition1).requestFocus();
                                }
                            }
                        }, 50);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (focusView instanceof VideoPlayerView) {
                        return true;
                    } else if (mLeftMenu.hasFocus()) {
                        // An empty right list (still loading or no episodes) has nothing to
                        // receive focus, so the key is consumed.
                        if(rightAdapter.getItemCount() == 0){
                            return true;
                        }
                        // The target episode is the playing one only when the focused left row is
                        // the playing program; otherwise the first episode. Example: leftPosition
                        // 2, playing episode 15: from row 2 focus lands on 15, from row 3 on 0.
                        int position = mLeftMenu.getChildAdapterPosition(focusView);
                        int playLeftPosition = 0;
                        if (leftPosition == position) {
                            playLeftPosition = rightAdapter.getPlayPositon();
                        }
                        if (!isPositionShow(mRightMenu, playLeftPosition)) {
                            mRightMenu.scrollToPosition(playLeftPosition);
                            delayRightArrow();
                        }
                        // Recording the left focus position here is what UP/DOWN arrow logic and a
                        // later click read as the focused program.
                        leftAdapter.setFocusPosition(position);
                        final int finalPlayPosition2 = playLeftPosition;
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mRightManager != null && mRightManager.findViewByPosition(finalPlayPosition2) != null) {
                                    mRightManager.findViewByPosition(finalPlayPosition2).requestFocus();
                                }
                            }
                        }, 50);
                        return true;
                    } else if (mRightMenu.hasFocus()) {
                        videoPlayerView.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Null-safe equality used to compare the right list's tag with a result id; two nulls count as
     * equal.
     */
    private boolean equals(Object obj1, Object obj2){
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    /**
     * Starts the first episode of a newly reached program. When the player holds focus the right
     * list is switched to that program and the left focus position follows it; otherwise the user
     * is browsing, so the right list keeps its data and is only redrawn. Assumes the content has
     * at least one episode.
     */
    private void playPrograms(Content content) {
        rightAdapter.setPlayContent(content.getData().get(0));
        mVideoPlayerTitle.setText(rightAdapter.getPlayTitle());
        if (videoPlayerView.hasFocus()) {
            leftAdapter.setFocusPosition(leftPosition);
            rightAdapter.setDatas(content.getData());
            initRightArrow(content.getData().size(), 0);
        } else {
            rightAdapter.notifyDataSetChanged();
        }
        leftAdapter.notifyDataSetChanged();
        playVideo(content, 0);
    }

    /**
     * TencentContent twin of playPrograms, using subData and setRightAdapterData.
     */
    private void playTencentPrograms(TencentContent content) {
        rightAdapter.setPlayContent(content.subData.get(0));
        mVideoPlayerTitle.setText(rightAdapter.getPlayTitle());
        if (videoPlayerView.hasFocus()) {
            leftAdapter.setFocusPosition(leftPosition);
            setRightAdapterData(content);
            initRightArrow(content.subData.size(), 0);
        } else {
            rightAdapter.notifyDataSetChanged();
        }
        leftAdapter.notifyDataSetChanged();
        playTencentVideo(content, 0);
    }

    /**
     * Passes the whole content to the player as JSON series info, then asks UserCenter for watch
     * history of this content id. The saved position is used only when the first history record's
     * playId equals the UUID of the episode at index; no record, an index beyond the list, another
     * episode or an error all start at 0. Example: record playId matching episode 3's UUID with
     * position "125000" gives playSingleOrSeries(3, 125000).
     */
    private void playVideo(final Content content, final int index) {
        if (videoPlayerView != null) {
            videoPlayerView.beginChange();
            videoPlayerView.setSeriesInfo(GsonUtil.toJson(content));
            videoPlayerView.setMonitorUUID(content.getContentUUID());
            videoPlayerView.outerControl();
            UserCenter.getHistoryState("_content_id", content.getContentID(), "", new IHisoryStatusCallback() {
                @Override
                public void getHistoryStatus(String result) {
                    Log.e(TAG, "getHistoryStatus: " + result);
                    Gson mGson = new Gson();
                    Type type = new TypeToken<List<UserCenterPageBean.Bean>>() {
                    }.getType();
                    // An empty or null history result parses to null and is treated as no history.
                    List<UserCenterPageBean.Bean> mBeans = mGson.fromJson(result, type);
                    // 没有历史记录时从头播放
                    UserCenterPageBean.Bean bean = (mBeans != null && !mBeans.isEmpty()) ? mBeans.get(0) : null;
                    if (bean != null && content.getData() != null && content.getData().size() > index) {
                        try {
                            // A non-numeric saved position makes parseInt throw; that exception
                            // is caught and logged here, and playback starts at 0.
                            if (TextUtils.equals(content.getData().get(index).getContentUUID(), bean.getPlayId())) {
                                videoPlayerView.playSingleOrSeries(index, Integer.parseInt(bean.getPlayPosition()));
                            } else {
                                videoPlayerView.playSingleOrSeries(index, 0);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            if (videoPlayerView != null) {
                                videoPlayerView.playSingleOrSeries(index, 0);
                            }
                        }
                    } else {
                        if(videoPlayerView != null){
                            videoPlayerView.playSingleOrSeries(index, 0);
                        }
                    }
                }

                @Override
                public void onError() {
                    if(videoPlayerView != null){
                        videoPlayerView.playSingleOrSeries(index, 0);
                    }
                }
            });

        }
    }

    /**
     * Same resume rule as playVideo, but history is looked up by seriessubId and matched against
     * the episode's programId, and the fragment is passed to the player as callback on every call.
     */
    private void playTencentVideo(final TencentContent content, final int index) {
        if (videoPlayerView != null) {
            videoPlayerView.outerControl();
            UserCenter.getHistoryState("_content_id", content.seriessubId, "", new IHisoryStatusCallback() {
                @Override
                public void getHistoryStatus(String result) {
                    Log.e(TAG, "getHistoryStatus: " + result);
                    Gson mGson = new Gson();
                    Type type = new TypeToken<List<UserCenterPageBean.Bean>>() {
                    }.getType();
                    List<UserCenterPageBean.Bean> mBeans = mGson.fromJson(result, type);
                    // 没有历史记录时从头播放
                    UserCenterPageBean.Bean bean = (mBeans != null && !mBeans.isEmpty()) ? mBeans.get(0) : null;
                    if (bean != null && content.subData != null && content.subData.size() > index) {
                        try {
                            if (TextUtils.equals(content.subData.get(index).programId, bean.playId)) {
                                videoPlayerView.playTencentVideo(content, index, Integer.parseInt(bean.getPlayPosition()),false, ThirteenFragment.this);
                            } else {
                                videoPlayerView.playTencentVideo(content, index, 0,false, ThirteenFragment.this);
                            }
                        } catch (Exception e) {
                            if (videoPlayerView != null) {
                                videoPlayerView.playTencentVideo(content, index, 0,false, ThirteenFragment.this);
                            }
                        }
                    } else {
                            videoPlayerView.playTencentVideo(content, index, 0,false, ThirteenFragment.this);
                    }
                }

                @Override
                public void onError() {
                    videoPlayerView.playTencentVideo(content, index, 0,false,ThirteenFragment.this);

                }
            });

        }
    }

    /**
     * The title overlay shows only while the embedded player has focus and is not full screen; any
     * other combination hides it.
     */
    private void checkShowPlayerTitle() {
        if (!isFullScreen && videoPlayerView.hasFocus()) {
            showPlayerTitle(true);
        } else {
            showPlayerTitle(false);
        }
    }

    private void showPlayerTitle(boolean isShow) {
        if (isShow) {
            mTitleContainer.setVisibility(View.VISIBLE);
            // The title is re-read from the adapter each time it is shown, so it tracks episode
            // changes reported through onEpisodeChange.
            mVideoPlayerTitle.setText(rightAdapter.getPlayTitle());
        } else {
            mTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the VIP flag before listing episodes: with cInjectId "1" a non-empty vipFlag other
     * than "0" wins; otherwise a non-empty payStatus other than "8" is used; otherwise 0. Example:
     * cInjectId "0", payStatus "3" gives 3; payStatus "8" gives 0. The chosen string must parse as
     * an int. A null data or adapter leaves the list untouched.
     */
    private void setRightAdapterData(TencentContent data) {
        if (rightAdapter != null && data != null) {
            if ("1".equals(data.cInjectId) && !TextUtils.isEmpty(data.vipFlag) && !"0".equals(data.vipFlag)) {
                rightAdapter.setVipFlag(Integer.parseInt(data.vipFlag));
            } else if (!TextUtils.isEmpty(data.payStatus) && !"8".equals(data.payStatus)) {
                rightAdapter.setVipFlag(Integer.parseInt(data.payStatus));
            } else {
                rightAdapter.setVipFlag(0);
            }
            rightAdapter.setDatas(data.subData);
        }
    }

    private void initLeftArrow(int size, int position) {
        initArrow(size, position, mLeftUp, mLeftDown);
    }

    private void initRightArrow(int size, int position) {
        initArrow(size, position, mRightUp, mRightDown);
    }

    /**
     * Sets arrows from a list size and target index before any layout exists. Example with size
     * 20: index 0 to 7 shows only down, 10 shows both, 19 shows only up; size 8 or less hides
     * both.
     */
    private void initArrow(int size, int position, ImageView up, ImageView down) {
        if (size <= VISIBLE_SIZE) {
            up.setVisibility(View.INVISIBLE);
            down.setVisibility(View.INVISIBLE);
        } else {
            if (position < VISIBLE_SIZE) {
                up.setVisibility(View.INVISIBLE);
                down.setVisibility(View.VISIBLE);
            } else if (position >= VISIBLE_SIZE && position < size - 1) {
                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.VISIBLE);
            } else {
                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Lists of up to 8 programs keep the arrows initLeftArrow set, both hidden.
     */
    private void leftArrow(int direction) {
        if (mLeftData.size() > VISIBLE_SIZE) {
            arrow(LEFT, mLeftData.size(), direction);
        }
    }

    private void delayRightArrow() {
        // Runs 50 ms after a scrollToPosition so the visible range read by arrow reflects the new
        // layout.
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                rightArrow();
            }
        }, 50);
    }

    private void rightArrow() {
        rightArrow(0);
    }

    /**
     * A direction of 0 matches no key case in arrow, so the arrows reflect the current visible
     * range without predicting a scroll.
     */
    private void rightArrow(int direction) {
        int size = rightAdapter.getItemCount();
        if (size <= VISIBLE_SIZE) {
            mRightUp.setVisibility(View.INVISIBLE);
            mRightDown.setVisibility(View.INVISIBLE);
        } else {
            arrow(RIGHT, size, direction);
        }
    }

    /**
     * Finds the first and last visible rows, dropping rows only partly on screen per FIRST_REVISE
     * and LAST_REVISE, then predicts a one-row scroll when the focused row sits at that edge.
     * Example: size 20, rows 5 to 12 visible, focus 12, DOWN gives 6 to 13, so both arrows show;
     * focus 19 with DOWN sets last to 19 and hides down.
     */
    private void arrow(int type, int size, int direction) {
        LinearLayoutManager manager;
        FocusBaseAdapter adapter;
        ImageView up, down;
        if (type == LEFT) {
            manager = mLeftManager;
            adapter = leftAdapter;
            up = mLeftUp;
            down = mLeftDown;
        } else {
            manager = mRightManager;
            adapter = rightAdapter;
            up = mRightUp;
            down = mRightDown;
        }
        int firstPosition = manager.findFirstVisibleItemPosition();
        View firstItem = manager.findViewByPosition(firstPosition);
        if ((firstItem != null) && firstItem.getTop() < FIRST_REVISE) {
            firstPosition += 1;
        }
        int lastPosition = manager.findLastVisibleItemPosition();
        View lastItem = manager.findViewByPosition(lastPosition);
        if ((lastItem != null) && lastItem.getTop() > LAST_REVISE) {
            lastPosition -= 1;
        }
        switch (direction) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (firstPosition == adapter.getFocusPosition() && firstPosition != 0) {
                    lastPosition -= 1;
                    firstPosition -= 1;
                }
                if (adapter.getFocusPosition() == 0) {
                    firstPosition = 0;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (lastPosition == adapter.getFocusPosition() && adapter.getFocusPosition() != size - 1) {
                    lastPosition += 1;
                    firstPosition += 1;
                }
                if (adapter.getFocusPosition() == size - 1) {
                    lastPosition = adapter.getFocusPosition();
                }
                break;
            default:
        }
        if (firstPosition > 0) {
            up.setVisibility(View.VISIBLE);
        } else {
            up.setVisibility(View.INVISIBLE);
        }
        if (lastPosition < size - 1) {
            down.setVisibility(View.VISIBLE);
        } else {
            down.setVisibility(View.INVISIBLE);
        }
    }

    private Object getPlayContent(int position) {
        // Looks up the episode at position within the cached content of the program at
        // leftPosition, choosing the cache by isTencent.
        Log.e(TAG, "getPlayContent: " + isTencent);
        if (isTencent) {
            TencentContent content = tencentCacheData.get(mLeftData.get(leftPosition).getL_id());
            return content.subData.get(position);
        } else {
            Content content = cacheData.get(mLeftData.get(leftPosition).getL_id());
            return content.getData().get(position);
        }
    }

    /**
     * Inclusive check against the layout manager's first and last visible rows, which count partly
     * visible rows; for any manager that is not a LinearLayoutManager it reports false, so callers
     * scroll.
     */
    private boolean isPositionShow(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            int fp = linearLayoutManager.findFirstVisibleItemPosition();
            int lp = linearLayoutManager.findLastVisibleItemPosition();
            return position >= fp && position <= lp;
        }
        return false;
    }

    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        initVideoPlayerListener();
    }

}
