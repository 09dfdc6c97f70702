/*
 * Runs a TV special-topic screen with a left list of pages (tabs), a right list holding the
 * programs of one page, and an embedded player. setModuleInfo must store the pages before setUpUI,
 * or setUpUI returns early and builds nothing. setUpUI picks the starting tab and program, builds
 * both adapters, prepares the player, wires the listeners and starts the selected program.
 * dispatchKeyEvent then moves focus between the two lists and the player, wrapping at the ends,
 * while allPlayComplete moves playback on to the next tab. Content results record in
 * mContentSource which of the two sources played, so the login observer can replay the same kind.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.PlayerCallbackDefaults;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.special.WrapContentLinearLayoutManager;
import com.renrofen.plugin.special.adapter.LabelLeftAdapter;
import com.renrofen.plugin.special.adapter.LabelRightAdapter;
import com.renrofen.plugin.details.views.FocusRecyclerView;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.KeepFocusUtil;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * 标签模板
 */
public class SpecialLabelFragment extends BaseSpecialContentFragment implements PlayerCallback {

    private final static String TAG =SpecialLabelFragment.class.getSimpleName();

    /**
     * In setUpUI, a starting tab index of 8 or more is scrolled to directly; smaller indexes are
     * left to the list's first layout.
     */
    private static final int SCROLL_THRESHOLD = 8;

    /**
     * The view fields stay null until setUpUI finds them, so the key and callback code relies on
     * setUpUI having run.
     */
    private TopView topView;
    private FocusRecyclerView labelRecycler;
    private FocusRecyclerView programRecycler;
    private TextView programTitle;
    private FrameLayout playerContainer;

    private WrapContentLinearLayoutManager labelLayoutManager;
    private WrapContentLinearLayoutManager programLayoutManager;
    /**
     * Created once and reused, so repeated bindPlayerCallback calls add the same instance.
     */
    private View.OnFocusChangeListener focusChangeListener;

    /**
     * A non-null value here is what lets setUpUI build the screen.
     */
    private ModelResult<ArrayList<Page>> moduleResult;
    /**
     * Replaced by moduleInfo.getData(), which may be null; the page lookups below check for null
     * before indexing.
     */
    private List<Page> pages = new ArrayList<>();
    private LabelLeftAdapter leftAdapter;
    private LabelRightAdapter rightAdapter;
    /**
     * Index of the tab whose programs the right list shows. It can differ from
     * leftAdapter.getCurrentPosition(), which marks the tab of the playing program.
     */
    private int leftPosition;
    /**
     * Latest content results, kept so the login observer can restart playback with them.
     */
    private Content content;
    private TencentContent tencentContent;

    /**
     * 判断两个对象是否相等。
     * @param oa the first object.
     * @param ob the second object.
     * @return return true if the two object equal or false when not equal.
     */
    private boolean isEqual(Object oa, Object ob) {
        // True for the same reference or when oa.equals(ob); two nulls are equal, but null against
        // non-null is not.
        if (oa == ob || (oa != null && oa.equals(ob))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the index of the first page whose block id equals the focus parameter's tab id,
     * skipping null pages. For block ids [a, b, c] and tab id "b" it returns 1. A missing
     * parameter, an empty tab id, no pages or no match all give 0.
     */
    private int findTabPageIndex() {
        if (pageFocusParam == null) {
            return 0;
        }
        if (TextUtils.isEmpty(pageFocusParam.getTabId())) {
            return 0;
        }

        if (null == this.pages || this.pages.size() == 0) {
            return 0;
        }

        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) == null) {
                continue;
            }

            if (TextUtils.equals(pages.get(i).getBlockId(), pageFocusParam.getTabId())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the index of the first non-null program flagged with defaultFocus 1 in the given
     * page. Any out-of-range index, null page or empty list falls back to 0.
     */
    private int findDefaultProgramIndex(int leftPosition) {
        if (null == pages || pages.size() == 0) {
            return 0;
        }

        if (leftPosition >= pages.size() || leftPosition < 0) {
            return 0;
        }

        if (pages.get(leftPosition) == null) {
            return 0;
        }

        List<Program> programs = pages.get(leftPosition).getPrograms();

        if (programs == null || programs.size() == 0) {
            return 0;
        }

        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i) == null) {
                continue;
            }

            if (programs.get(i).getDefaultFocus() == 1) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Bad input gets a fresh empty list, but a valid page returns its own program list, which may
     * itself be null.
     */
    private List<Program> getProgramsForPage(int pageIndex) {
        List<Program> programs = new ArrayList<>();
        if (null == pages || pages.size() == 0) {
            return programs;
        }

        if (pageIndex >= pages.size() || pageIndex < 0) {
            return programs;
        }

        if (pages.get(pageIndex) == null) {
            return programs;
        }

        return pages.get(pageIndex).getPrograms();
    }

    /**
     * Needs both adapters and programRecycler to exist, so setUpUI calls it only after building
     * them.
     */
    private void bindAdapterListeners() {
        // 左侧列表选中回调
        leftAdapter.setTabListener(new LabelLeftAdapter.OnTabSelectListener() {

            @Override
            public void onPageSelected(Page page, int position) {
                if (leftAdapter == null || rightAdapter == null) {
                    return;
                }

                // While the right list holds focus (hasMore set true), left-side selections leave
                // the right list's contents alone.
                if (rightAdapter.hasMore()) {
                    return;
                }
                // 切换到对应列表
                rightAdapter.setPrograms(page.getPrograms());

                TvLogHelper.error(TAG,
                        "leftList onFocusChangeListener leftPosition=" + leftPosition +
                                "::right list focusPosition=" + rightAdapter.getFocusPosition() +
                                "::right list playPosition=" + rightAdapter.getSelectedPosition());

                // Re-selecting the tab already in leftPosition keeps the right list's focus
                // position. Selecting the playing tab focuses the playing program. Any other tab
                // starts at 0. For example, with leftPosition 2 and tab 4 playing, selecting 4
                // gives the selected position, while selecting 5 gives 0.
                int pos = 0;
                if (leftPosition == position) {
                    pos = rightAdapter.getFocusPosition();
                } else if (position == leftAdapter.getCurrentPosition()) {
                    pos = rightAdapter.getSelectedPosition();
                }

                rightAdapter.setFocusPosition(pos);
                // Updated only after the comparison above, so that comparison sees the previous
                // tab.
                leftPosition = position;
            }

            @Override
            public void onClick(int position) {
                // Clicking a tab sends focus to the right list: to the playing program when the
                // tab is the playing one, otherwise to item 0.
                int currentPosition = 0;
                if (leftAdapter != null && leftAdapter.getCurrentPosition() == position) {
                    if (rightAdapter != null) {
                        currentPosition = rightAdapter.getSelectedPosition();
                    }
                }
                if (!isPositionVisible(programRecycler, currentPosition)) { //正在播放的不可见，则滚动
                    programRecycler.scrollToPosition(currentPosition);
                }
                // Set before the delayed focus request so onPageSelected ignores left-side
                // selections from then on.
                rightAdapter.setHasMore(true);
                focusItemAtPosition(programLayoutManager, currentPosition);
            }
        });

        // 右侧列表选中回调
        rightAdapter.setItemClickListener((tab, program, position) -> {
            onProgramClick(tab, program, position);
        });

        //滚动停止时刷新右侧数据，滚动中则暂缓更新
        programRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rightAdapter != null) {
                    rightAdapter.applyPendingPrograms();
                }
                if (rightAdapter != null) {
                    rightAdapter.setPendingUpdate(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
    }


    /**
     * Loads content for the adapter's selected program and shows its title; does nothing when no
     * program is selected.
     */
    private void showCurrentProgram() {
        Program program = rightAdapter.getSelectedProgram();
        if (null != program) {
            getContent(program.getL_id(), program);
            programTitle.setVisibility(View.VISIBLE);
            programTitle.setText(program.getTitle());
        }
    }

    /**
     * Registers this fragment as the player callback, so completion and episode events arrive
     * here. It is a no-op while videoPlayerView is null.
     */
    private void bindPlayerCallback() {
        if (videoPlayerView == null) {
            return;
        }
        if (focusChangeListener == null) {
            focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            };
        }
        videoPlayerView.addOnFocusChangeListener(focusChangeListener);
        videoPlayerView.setPlayerCallback(this);
    }

    /**
     * True only for a LinearLayoutManager whose first and last visible positions enclose the
     * position, both inclusive. Any other layout manager reports false, which makes callers
     * scroll.
     */
    private boolean isPositionVisible(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = llm.findLastVisibleItemPosition();
            if (firstVisibleItemPosition <= position && position <= lastVisibleItemPosition) {
                return true;
            }
        }
        return false;
    }

    /**
     * The leftPosition parameter shadows the field; the field is written as this.leftPosition.
     */
    private void onProgramClick(int leftPosition, Program program, int rightPosition) {
        videoPlayerView.requestFocus();

        if (leftAdapter != null && this.leftPosition == leftAdapter.getCurrentPosition() && rightAdapter != null && rightPosition == leftPosition) {
            return;
        }
        // 设置当前选中频道
        if (leftAdapter != null) {
            // Marks the tab in the field leftPosition as the playing tab, which allPlayComplete
            // and onPageSelected then read.
            leftAdapter.setCurrentPosition(this.leftPosition);
        }

        // The tab number is reported 1-based, so index 0 is sent as "1".
        SensorDetailViewLog.uploadSpecialSubjectClickWithId(getContext(), program, String.valueOf(leftPosition + 1));

        getContent(program.getL_id(), program);
        programTitle.setText(program.getTitle());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_label;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfo) {
        this.moduleResult = moduleInfo;
        if (moduleInfo != null) {
            this.pages = moduleInfo.getData();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KeepFocusUtil.keepActivityFocus(getActivity());
    }

    @Override
    public void onEpisodeChange(int episodeIndex, int totalEpisode) {
        // Stored in mPlayIndex, which the play helpers compare against and the login observer
        // replays.
        this.mPlayIndex = episodeIndex;
    }

    @Override
    protected void prepareMediaPlayer() {
        // The callback is bound after the base preparation, so that videoPlayerView can already
        // exist.
        super.prepareMediaPlayer();
        // 绑定播放器回调事件
        bindPlayerCallback();
    }

    @Override
    protected void setUpUI(View rootView) {
        // Set before the null check, so it takes effect even when setUpUI builds nothing.
        playerViewRequestFocus = true;
        if (moduleResult == null) {
            return;
        }
        programTitle = (TextView) rootView.findViewById(R.id.program_title);
        topView = rootView.findViewById(R.id.top_view);
        labelRecycler = (FocusRecyclerView) rootView.findViewById(R.id.recycle_label);
        labelLayoutManager = new WrapContentLinearLayoutManager(getContext());
        labelLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        labelRecycler.setLayoutManager(labelLayoutManager);

        leftPosition = findTabPageIndex();
        TvLogHelper.error(TAG, "init leftFocusPosition=" + leftPosition);

        // The left adapter gets the starting tab both as its current position and as its focus
        // position.
        leftAdapter = new LabelLeftAdapter(getContext(), pages, leftPosition);
        leftAdapter.setFocusPosition(leftPosition);
        // Item animators are removed from both lists, so list updates are not animated.
        labelRecycler.setItemAnimator(null);
        labelRecycler.setAdapter(leftAdapter);
        //选中项位置较靠后时直接滚动到该位置
        if (leftPosition >= SCROLL_THRESHOLD) {
            labelRecycler.scrollToPosition(leftPosition);
        }
        setTopPosLayoutShow(topView, moduleResult);
        programRecycler = (FocusRecyclerView) rootView.findViewById(R.id.recycle_program);
        programLayoutManager = new WrapContentLinearLayoutManager(getContext());
        programLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        int rFocusPosition = findDefaultProgramIndex(leftPosition);
        TvLogHelper.error(TAG, "init rightFocusPosition=" + rFocusPosition);
        // The right list starts with the programs of the starting tab, focused on its default
        // program.
        rightAdapter = new LabelRightAdapter(getContext(), getProgramsForPage(leftPosition), rFocusPosition);
        rightAdapter.setFocusPosition(rFocusPosition);
        programRecycler.setItemAnimator(null);
        programRecycler.setAdapter(rightAdapter);

        programRecycler.setLayoutManager(programLayoutManager);

        // Looked up before prepareMediaPlayer, so getPlayerContainer no longer returns null from
        // here on.
        playerContainer = (FrameLayout) rootView.findViewById(R.id.video_container);

        // 准备播放器
        prepareMediaPlayer();

        // Listeners are bound after both adapters exist; showCurrentProgram then starts the
        // initial program.
        bindAdapterListeners();

        // 显示当前节目
        showCurrentProgram();
    }

    @Override
    protected boolean isSupportAllPlayListForFocus() {
        return true;
    }

    @Override
    public void onPlayerClick(ProgramPlayer programPlayer) {
        // A click on the player switches it to full screen in the current activity.
        programPlayer.enterFullScreen(ActivityStacks.get().getCurrentActivity(), false);
    }

    /**
     * 播放完成后切换到左侧下一个标签（最后一个时回到第一个），并播放其选中的节目
     *
     * @param complete 是否播放完成
     * @param reason   播放结束时的原因
     * @param player   当前播放器
     */
    @Override
    public void allPlayComplete(boolean complete, String reason, ProgramPlayer player) {
        // Stops early on missing adapters, when selectNext reports false, or when the current tab
        // index is out of range.
        if (null == leftAdapter || null == rightAdapter) {
            return;
        }

        if (!rightAdapter.selectNext()) {
            return;
        }

        int currPage = leftAdapter.getCurrentPosition();

        if (null == pages || pages.size() <= 0) {
            return;
        }

        if (currPage < 0 || currPage >= pages.size()) {
            return;
        }

        //播放到最后一个标签时回到第一个
        if (currPage == pages.size() - 1) {
            currPage = 0;
        } else {
            currPage++;
        }

        //若指向节目包为空数据，则直接return，不再继续往下执行
        if (currPage >= pages.size() || pages.get(currPage) == null) {
            return;
        }

        List<Program> allPrograms = pages.get(currPage).getPrograms();
        // A next tab with no programs stops here without changing any state.
        if (null == allPrograms || allPrograms.size() <= 0) {
            return;
        }
        // The order matters: the new tab is marked as playing, its programs are loaded and the
        // first one selected, and only then is that selection read and played.
        leftAdapter.setCurrentPosition(currPage);
        rightAdapter.setAllPrograms(pages.get(currPage).getPrograms());
        rightAdapter.selectFirst();
        Program currProgram = rightAdapter.getSelectedProgram();
        if (null != currProgram) {
            loadProgramContent(currProgram);
        }
    }

    private void loadProgramContent(Program program) {
        getContent(program.getL_id(), program);
        programTitle.setText(program.getTitle());
    }

    /**
     * 按键分发：处理左右两个列表与播放器之间的焦点移动
     *
     * <p>
     * false: 则不拦截系统默认事件
     *
     * @param event 事件
     * @return true: 则拦截系统默认事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Keys are mapped through the key mapper before comparison. Only ACTION_DOWN events get
        // the focus handling below; all other actions go straight to the base class.
        if (getContentView() == null) {
            return false;
        }
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);

        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        // The focused view decides which branch applies: the player, or a list item whose parent
        // list reports hasFocus.
        View view = getContentView().findFocus();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:

                // 左侧最后一项时回到第一项
                if (labelRecycler.hasFocus() && leftAdapter.getFocusPosition() == leftAdapter.getItemCount() - 1) {
                    programTitle.requestFocus();
                    labelRecycler.scrollToPosition(0);
                    focusItemAtPosition(labelLayoutManager, 0);
                    return true;
                }
                // 右侧最后一项时切换到下一个标签的第一项
                if (rightAdapter.hasMore() && rightAdapter.getFocusPosition() == rightAdapter.getItemCount() - 1) {
                    programTitle.requestFocus();
                    if (leftPosition ==  pages.size() - 1) {
                        leftPosition = 0;
                    } else {
                        leftPosition++;
                    }
                    if (!isPositionVisible(labelRecycler, leftPosition)) { //不可见则滚动
                        labelRecycler.scrollToPosition(leftPosition);
                    }
                    leftAdapter.setFocusPosition(leftPosition);
                    leftAdapter.notifyDataSetChanged();
                    // Stopping the scroll and clearing the pending flag make setPrograms apply at
                    // once, rather than waiting for the scroll listener's idle callback.
                    programRecycler.stopScroll();
                    rightAdapter.setPendingUpdate(false);
                    rightAdapter.setPrograms(pages.get(leftPosition).getPrograms());
                    rightAdapter.setFocusPosition(0);
                    programLayoutManager.scrollToPosition(0);
                    focusItemAtPosition(programLayoutManager, 0);
                    return true;
                }
                // Down is swallowed while the player has focus.
                if (view instanceof VideoPlayerView) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:

                // 左侧第一项时跳到最后一项
                if (labelRecycler.hasFocus() && leftAdapter.getFocusPosition() == 0) {
                    programTitle.requestFocus();
                    labelRecycler.scrollToPosition(leftAdapter.getItemCount() - 1);
                    focusItemAtPosition(labelLayoutManager, leftAdapter.getItemCount() - 1);
                    return true;
                }
                // 右侧第一项时切换到上一个标签的最后一项
                if (programRecycler.hasFocus() && rightAdapter.getFocusPosition() == 0) {
                    programTitle.requestFocus();
                    if (leftPosition == 0) {
                        leftPosition = pages.size() - 1;
                    } else {
                        leftPosition--;
                    }
                    if (!isPositionVisible(labelRecycler, leftPosition)) { //不可见则滚动
                        labelRecycler.scrollToPosition(leftPosition);
                    }
                    leftAdapter.setFocusPosition(leftPosition);
                    leftAdapter.notifyDataSetChanged();
                    programRecycler.stopScroll();
                    rightAdapter.setPendingUpdate(false); //重置数据
                    rightAdapter.setPrograms(pages.get(leftPosition).getPrograms());
                    // The focus and scroll positions are read after setPrograms, so they match the
                    // new tab's item count.
                    rightAdapter.setFocusPosition(rightAdapter.getItemCount() - 1);
                    programLayoutManager.scrollToPosition(rightAdapter.getItemCount() - 1);
                    focusItemAtPosition(programLayoutManager, rightAdapter.getItemCount() - 1);
                    return true;
                }
                // Up is swallowed while the top view has focus.
                if (topView != null && topView.hasFocus()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:

                // Left from the player returns focus to the right list's remembered focus
                // position, scrolling first if that item is off screen.
                if (view instanceof VideoPlayerView) {

                    // 获取右侧焦点
                    int position = rightAdapter.getFocusPosition();
                    if (!isPositionVisible(programRecycler, position)) { //不可见则滚动
                        programRecycler.scrollToPosition(position);
                    }
                    rightAdapter.setHasMore(true);
                    focusItemAtPosition(programLayoutManager, position);
                    return true;
                } else if (labelRecycler.hasFocus()) {  // 左侧列表屏蔽左键
                    // Left is swallowed inside the left list.
                    return true;
                } else if (programRecycler.hasFocus()) { // 右侧列表切换到左侧
                    int position = leftAdapter.getFocusPosition();
                    if (!isPositionVisible(labelRecycler, position)) { //不可见则滚动
                        labelRecycler.scrollToPosition(position);
                    }
                    leftAdapter.setSelectionHidden(true);
                    rightAdapter.setHasMore(false);
                    focusItemAtPosition(labelLayoutManager, position);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                // Right is swallowed on the player.
                if (view instanceof VideoPlayerView) { // 播放器屏蔽右键
                    return true;
                } else if (labelRecycler.hasFocus()) { // 左侧列表切换到右侧
                    // When the right list is empty, the key is consumed so focus stays on the
                    // left.
                    if (rightAdapter.getItemCount() == 0) {
                        return true;
                    }
                    // The focused tab's adapter position becomes the left focus position before
                    // focus moves to the right list.
                    int position = labelRecycler.getChildAdapterPosition(view);
                    int frontPosition = rightAdapter.getFocusPosition();
                    if (!isPositionVisible(programRecycler, frontPosition)) { //不可见则滚动
                        programRecycler.scrollToPosition(frontPosition);
                    }
                    leftAdapter.setFocusPosition(position);
                    leftAdapter.setSelectionHidden(false);
                    rightAdapter.setHasMore(true);
                    focusItemAtPosition(programLayoutManager, frontPosition);
                    return true;
                } else if (programRecycler.hasFocus()) { // 右侧列表切换到播放器
                    // Right from the right list moves focus to the player and clears hasMore.
                    videoPlayerView.requestFocus();
                    rightAdapter.setHasMore(false);
                    return true;
                }

                break;
            default:
                break;
        }
        // Every key not consumed above, including unmatched branches, goes to the base class.
        boolean handled = super.dispatchKeyEvent(event);
        return handled;
    }

    /**
     * 延迟 50ms 后让指定位置的条目获取焦点
     *
     * @param layoutManager 列表的布局管理器
     * @param position      条目位置
     */
    private void focusItemAtPosition(
            final RecyclerView.LayoutManager layoutManager,
            final int position) {
        // The request runs 50 ms later on the main thread. If the item at the position is not laid
        // out by then, findViewByPosition returns null and focus does not move.
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager != null) {
                    View itemView = layoutManager.findViewByPosition(position);
                    if (itemView != null) {
                        itemView.requestFocus();
                    }
                }
            }
        }, 50);
    }

    @Override
    public void onFastChange(String fastType, int time) {
        // These callbacks forward to PlayerCallbackDefaults, which keeps the interface's default
        // behavior.
        PlayerCallbackDefaults.$default$onFastChange(this, fastType, time);
    }

    @Override
    public boolean isOutControlComplete() {
        return PlayerCallbackDefaults.$default$isOutControlComplete(this);
    }

    @Override
    public boolean isOutControlReleasePlayer() {
        return PlayerCallbackDefaults.$default$isOutControlReleasePlayer(this);
    }

    @Override
    public void programChange() {
    }

    @Override
    public void onLordMaticChange(int position) {
        PlayerCallbackDefaults.$default$onLordMaticChange(this, position);
    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return PlayerCallbackDefaults.$default$onEpisodeChangeToEnd(this);
    }

    @Override
    public void onFlowAdItemChange(int index) {
        PlayerCallbackDefaults.$default$onFlowAdItemChange(this, index);
    }

    @Override
    public void trySeeEnd(boolean finishActivity, boolean completionRecord) {
        PlayerCallbackDefaults.$default$trySeeEnd(this, finishActivity, completionRecord);
    }

    @Override
    public void onEpisodeChange(int i, int t1, boolean b) {
        PlayerCallbackDefaults.$default$onEpisodeChange(this, i, t1, b);
    }

    @Override
    public boolean hasPlayer() {
        // Reports that this screen has a player.
        return true;
    }

    @Override
    protected void onItemContentResult(String id, Content content, int playIndex, int playPosition) {
        // The content is kept and played; source 0 tells the login observer to replay it through
        // requestContent.
        this.content = content;

        TvLogHelper.error(TAG, "onItemContentResult playIndex=" + playIndex);
        requestContent(content, playIndex);
        mContentSource = 0;
    }

    @Override
    public void onItemTencentContentResult(String channelId, TencentContent tencentContent, int playIndex, int playPosition) {
        // Source 1 tells the login observer to replay this through requestTencentContent.
        this.tencentContent = tencentContent;

        TvLogHelper.error(TAG, "onItemTencentContentResult playIndex=" + playIndex);
        requestTencentContent(tencentContent, playIndex);
        mContentSource = 1;
    }

    @Override
    public void onTencentProgramResult(String programId, TencentProgram tencentProgram) {

        // A null program result shows the player's error state instead of playing.
        if (tencentProgram != null) {
            requestTencentProgram(tencentProgram);
        } else {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
        }
        mContentSource = 1;
    }


    private void requestContent(Content content, int episodeIndex) {
        try {
            if (videoPlayerView == null) {
                return;
            }
            // The player is given the series and its UUID, and switched to outer control, before
            // the user center service reports the episode and position to play. Any exception is
            // printed and dropped.
            videoPlayerView.beginChange();
            videoPlayerView.setSeriesInfo(content);
            videoPlayerView.setMonitorUUID(content.getContentUUID());
            videoPlayerView.outerControl();
            UserCenterService.INSTANCE.checkAndAddContent(content, episodeIndex, false, (episodeIndex2, playPosition) -> {
                playSeriesOrSingle(episodeIndex2, playPosition);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSeriesOrSingle(int episodeIndex, int playPosition) {
        if (videoPlayerView == null) {
            return;
        }
        // A saved position wins only for the same episode. With mPlayIndex 2 and mPlayPosition
        // 30000, a callback of (2, 0) plays from 30000, while (3, 0) plays from 0.
        if (episodeIndex == mPlayIndex && mPlayPosition > 0 && playPosition != mPlayPosition) {
            playPosition = mPlayPosition;
        }
        videoPlayerView.playSingleOrSeries(episodeIndex, playPosition);
    }


    private void requestTencentContent(TencentContent tencentContent, int episodeIndex) {
        if (videoPlayerView == null) {
            return;
        }
        // The player is switched to outer control before the user center service reports which
        // episode and position to play.
        videoPlayerView.outerControl();
        UserCenterService.INSTANCE.checkAndAddTencent(tencentContent, episodeIndex, false, (index, position) -> {
            playTencentContent(tencentContent, index, position);
        });
    }


    private void playTencentContent(TencentContent tencentContent, int episodeIndex, int playPosition) {
        if (videoPlayerView == null) {
            return;
        }
        // Uses the same rule for keeping a saved position as playSeriesOrSingle.
        if (episodeIndex == mPlayIndex && mPlayPosition > 0 && playPosition != mPlayPosition) {
            playPosition = mPlayPosition;
        }
        videoPlayerView.playTencentVideo(tencentContent, episodeIndex, playPosition, false, this);
    }

    private void requestTencentProgram(TencentProgram tencentProgram) {
        // The program id is passed to the user center service, whose callback starts playback with
        // the index and position it reports.
        UserCenterService.INSTANCE.checkAndAddProgram(tencentProgram.data.programId, (index, position) -> {
            playTencentProgram(tencentProgram, index, position);
        });
    }

    private void playTencentProgram(TencentProgram tencentProgram, int episodeIndex, int playPosition) {
        if (videoPlayerView == null) {
            return;
        }
        // Only the reported position is used here; the program itself selects what plays.
        videoPlayerView.playTencentProgram(tencentProgram, playPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For the Tencent source, resuming reloads the selected program's content.
        if (isTencent()) {
            Program program = rightAdapter.getSelectedProgram();
            if (program != null) {
                getContent(program.getL_id(), program);
            }
        }
        // The observer is created and registered only once, then reused on later resumes.
        if (mLoginObserver == null) {
            mLoginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {

                    // The player's current episode and position are saved first, so that the
                    // replay resumes where it was.
                    if (videoPlayerView != null) {
                        setPlayIndex(videoPlayerView.getIndex());
                        setPlayPosition(videoPlayerView.getCurrentPosition());
                    }

                    // Replays only the source recorded by the last content result, then removes
                    // the top view listener.
                    if (mContentSource == 1 && tencentContent != null) {
                        requestTencentContent(tencentContent, mPlayIndex);
                    }
                    if (mContentSource == 0 && content != null) {
                        requestContent(content, mPlayIndex);
                    }
                    if (topView != null) {
                        topView.addInfoChangeListener(null);
                    }
                }

                @Override
                public void loginSuccess() {
                    if (videoPlayerView != null) {
                        setPlayIndex(videoPlayerView.getIndex());
                        setPlayPosition(videoPlayerView.getCurrentPosition());
                    }
                    if (topView != null) {
                        topView.addInfoChangeListener(new TopView.OnUserInfoChangeListener() {
                            @Override
                            public void onUserInfoChange() {
                                if (mContentSource == 1 && tencentContent != null) {
                                    requestTencentContent(tencentContent, mPlayIndex);
                                }
                                if (mContentSource == 0 && content != null) {
                                    requestContent(content, mPlayIndex);
                                }
                                if (topView != null) {
                                    topView.addInfoChangeListener(null);
                                }
                            }
                        });
                    }

                }
            };
            LoginUtil.addLoginObserver(mLoginObserver);
        }

    }

}
