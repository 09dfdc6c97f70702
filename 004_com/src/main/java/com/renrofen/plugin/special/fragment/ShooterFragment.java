/*
 * Shows a video player beside a vertical list of programs and plays whichever program the user
 * picks. A click on an item picks a content source from the program's content type, records it in
 * mContentSource and calls getContent; the onItem…Result callbacks store what comes back and start
 * the matching playback path. dispatchKeyEvent moves D-pad focus among topView, the player and the
 * list. When playback ends, the next item is selected, wrapping to the first, and a login observer
 * replays the current source at the saved index and position.
 */
package com.renrofen.plugin.special.fragment;

import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.special.model.MaiduiduiModel;
import com.renrofen.plugin.special.tencentcommon.BadgeImageUtils;
import com.renrofen.plugin.special.views.custom.CurrentPlayImageViewWorldCup;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the list adapter's listener, the player's callback and the receiver of content lookups,
 * so all playback state flows through these shared fields and the base-class fields
 * mContentSource, mPlayIndex and mPlayPosition.
 */
public class ShooterFragment extends BaseSpecialContentFragment
        implements PlayerCallback, AdapterListen<Program>, MaiduiduiModel.MaiduiduiContentResultListener {

    private TopView topView;
    private NewTvRecycleView recycleView;
    /**
     * Only the first page of this result is ever shown; any other pages are ignored by
     * refreshList.
     */
    private ModelResult<ArrayList<Page>> pageResult;
    private View upArrow, downArrow;
    private FrameLayout playerContainer;
    /**
     * Refreshed on every key-down so the D-pad rules act on the view that held focus before the
     * key.
     */
    private View focusedView;
    /**
     * Set by item clicks, reset to 0 when the list wraps, and reported to the base class through
     * getVideoPlayIndex.
     */
    private int selectedIndex = 0;
    private Content content;
    private TencentContent tencentContent;
    private MaiduiduiContent maiduiduiContent;

    private Boolean enabledFlag = true;

    private int pendingIndex = 0;
    /**
     * Counts item clicks; the first click is not uploaded to SensorDetailViewLog and only later
     * clicks are.
     */
    private int clickCount = 0;

    /**
     * beginChange runs before the source switch so the player is told a new program is coming. The
     * source is chosen by substring on the lower-cased type, "tx" tested first: a type such as
     * "TX_VIDEO" gives 1, one containing "mdd" gives 2, and empty or anything else gives 0. A type
     * containing both substrings gets 1.
     */
    private void playProgram(Program program) {
        if (videoPlayerView != null && program != null) {
            videoPlayerView.beginChange();

            String l_contentType = program.getL_contentType();
            if (!TextUtils.isEmpty(l_contentType) && l_contentType.toLowerCase().contains("tx")) {
                mContentSource = 1;
            } else if (!TextUtils.isEmpty(l_contentType) && l_contentType.toLowerCase().contains("mdd")) {
                mContentSource = 2;
            } else {
                mContentSource = 0;
            }

            getContent(program.getL_id(), program);
        }
    }

    /**
     * Called from both setUpUI and setModuleInfo, since the data and the view can arrive in either
     * order; whichever comes second finds both present and fills the list, and any missing piece
     * just returns.
     */
    private void refreshList() {
        if (pageResult == null ||
                pageResult.getData() == null ||
                pageResult.getData().isEmpty() ||
                recycleView == null ||
                recycleView.getAdapter() == null)
            return;
        Page block1 = pageResult.getData().get(0);
        if (block1 == null) return;
        List<Program> programList = block1.getPrograms();
        if (programList == null) return;
        // The focus index is worked out from the list before the adapter is reset, then reapplied
        // after notifyDataSetChanged so the selection survives the refresh.
        int indexByFocus = getIndexByFocus(programList);
        ((ShooterAdapter) recycleView.getAdapter()).setPrograms(programList).notifyDataSetChanged();
        recycleView.setSelectedIndex(indexByFocus);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shooter_layout;
    }

    @Override
    protected void setUpUI(View contentView) {
        playerViewRequestFocus = true;
        recycleView = (NewTvRecycleView) contentView.findViewById(R.id.shooter_recycle);
        upArrow = contentView.findViewById(R.id.shooter_up);
        downArrow = contentView.findViewById(R.id.shooter_down);
        playerContainer = (FrameLayout) contentView.findViewById(R.id.video_player_rl);
        topView = (TopView) contentView.findViewById(R.id.top_view);
        // The arrows stay hidden until the list takes focus; setDirIndicator(upArrow, downArrow)
        // attaches them and setDirIndicator(null, null) detaches them.
        upArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);
        int width = contentView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px);
        int height = contentView.getContext().getResources().getDimensionPixelOffset(R.dimen.height_48px);
        recycleView.setDirection(1, width, height);
        ShooterAdapter adapter = new ShooterAdapter(recycleView, this);
        // With no item animator, notifyDataSetChanged redraws items without change animations.
        recycleView.setItemAnimator(null);
        recycleView.setAlign(2);
        recycleView.setNewTvAdapter(adapter);
        recycleView.setAutoUpdateMargin(true);
        recycleView.setDirIndicator(null, null);
        // The player is prepared and focused before the list is filled, so initial focus lands on
        // the player rather than a list item.
        prepareMediaPlayer();
        if (videoPlayerView != null) {
            videoPlayerView.requestFocus();
        }
        refreshList();
        setTopPosLayoutShow(topView, pageResult);
    }

    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        if (videoPlayerView != null) {
            videoPlayerView.setPlayerCallback(this);
            videoPlayerView.outerControl();
            videoPlayerView.registerScreenListener(new ScreenListener() {
                @Override
                public void enterFullScreen() {
                }

                @Override
                public void exitFullScreen(boolean forward) {
                }
            });

            // Re-preparing resumes source 1 or 2 from the stored content at the saved index and
            // position; for source 0 nothing further is started here.
            if (mContentSource == 1 && tencentContent != null) {
                videoPlayerView.playTencentVideo(tencentContent, mPlayIndex, mPlayPosition, false, this);
                return;
            }

            if (mContentSource == 2 && maiduiduiContent != null) {
                videoPlayerView.playMaiduiduiVideo(maiduiduiContent, mPlayIndex, mPlayPosition, false, this);
                return;
            }
        }
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfo) {
        // Stores the new module data and refreshes the list at once, which works even if the view
        // is not built yet because refreshList checks for it.
        pageResult = moduleInfo;
        refreshList();
    }

    @Override
    public void onPlayerClick(ProgramPlayer programPlayer) {
        // A click on the small player opens full screen in the current activity.
        programPlayer.enterFullScreen(getActivity(), false);
    }

    /**
     * Only key-down events are routed here; up events and unhandled keys go to the superclass.
     * Codes pass through the SystemConfig key mapper first, so remapped remote keys compare
     * against the standard D-pad constants.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getContentView() != null) {
                focusedView = getContentView().findFocus();
            }
            int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
            // Left is always consumed: inside topView focus moves left or stays put at the edge;
            // from anywhere else focus returns to the player and the list arrows are detached.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (null != topView && topView.hasFocus()) {
                    FocusFinder focusFinder = FocusFinder.getInstance();
                    /* 获得下一焦点控件*/
                    View nextFocus = focusFinder.findNextFocus(topView, topView.findFocus(), View.FOCUS_LEFT);
                    if (null != nextFocus) {
                        nextFocus.requestFocus();
                    }
                    return true;
                }
                if (recycleView != null) {
                    recycleView.setDirIndicator(null, null);
                }
                if (focusedView instanceof VideoPlayerView) {
                    return true;
                }
                if (videoPlayerView != null) {
                    videoPlayerView.requestFocus();
                }
                return true;
            }
            // Up from the player goes to topView, and up inside topView is swallowed; up inside
            // the list is left to the superclass so the list can scroll.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (focusedView instanceof VideoPlayerView) {
                    if (null != topView) {
                        topView.requestFocus();
                        if (recycleView != null) {
                            recycleView.setDirIndicator(null, null);
                        }
                    }
                    return true;
                }
                if (null != topView && topView.hasFocus()) {
                    if (recycleView != null) {
                        recycleView.setDirIndicator(null, null);
                    }
                    return true;
                }
            }
            // Right is always consumed: from the player it enters the list with arrows shown, and
            // inside topView it moves right or, at the right edge, jumps into the list.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (focusedView instanceof VideoPlayerView) {
                    if (null != recycleView) {
                        recycleView.requestDefaultFocus();
                        recycleView.setDirIndicator(upArrow, downArrow);
                        return true;
                    }
                }
                if (null != topView && topView.hasFocus()) {
                    FocusFinder focusFinder = FocusFinder.getInstance();
                    /* 获得下一焦点控件*/
                    View nextFocus = focusFinder.findNextFocus(topView, topView.findFocus(), View.FOCUS_RIGHT);
                    if (null == nextFocus) {
                        if (recycleView != null) {
                            recycleView.requestDefaultFocus();
                            recycleView.setDirIndicator(upArrow, downArrow);
                            return true;
                        }
                    } else {
                        nextFocus.requestFocus();
                    }
                }
                return true;
            }
            // Down from topView returns to the player, down on the player is swallowed, and down
            // in the list falls through to the superclass.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (null != topView && topView.hasFocus()) {
                    if (videoPlayerView != null) {
                        videoPlayerView.requestFocus();
                        if (recycleView != null) {
                            recycleView.setDirIndicator(null, null);
                        }
                        return true;
                    }
                }
                if (focusedView instanceof VideoPlayerView) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getVideoPlayIndex() {
        return selectedIndex;
    }

    /**
     * Clearing these lets the delayed scroll in allPlayComplete see a null list and do nothing
     * after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        recycleView = null;
        pageResult = null;
        focusedView = null;
    }

    /**
     * Advances to the next list item when a program finishes. With 5 items and item 4 selected,
     * nextIndex is 5, which is not below 5, so selectedIndex, mPlayIndex and the list selection
     * all reset to 0.
     */
    @Override
    public void allPlayComplete(boolean isFinish, String message, ProgramPlayer player) {
        if (recycleView == null || recycleView.getAdapter() == null) {
            return;
        }
        ShooterAdapter adapter = (ShooterAdapter) recycleView.getAdapter();
        int nextIndex = adapter.getSelectedIndex() + 1;
        if (nextIndex < adapter.getItemCount()) {
            recycleView.setSelectedIndex(nextIndex);
        } else if (nextIndex >= adapter.getItemCount()) {
            selectedIndex = 0;
            mPlayIndex = 0;
            recycleView.setSelectedIndex(0);
            // The scroll waits 300 ms and reads selectedIndex when it runs, so a click made during
            // the wait decides where the list scrolls.
            recycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recycleView != null) {
                        recycleView.scrollToPosition(selectedIndex);
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onEpisodeChange(int index, int episode) {
        // Keeps the episode index so later replays after login or programChange resume the same
        // episode.
        mPlayIndex = index;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The observer is built and registered only once, so repeated onResume calls do not add
        // duplicate observers.
        if (mLoginObserver == null) {
            mLoginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {
                    if (videoPlayerView != null) {
                        setPlayIndex(videoPlayerView.getIndex());
                        setPlayPosition(videoPlayerView.getCurrentPosition());
                        if (mContentSource == 0 && content != null) {
                            videoPlayerView.setSeriesInfo(content);
                            videoPlayerView.playSingleOrSeries(mPlayIndex, mPlayPosition);
                        } else if (mContentSource == 1 && tencentContent != null) {
                            videoPlayerView.playTencentVideo(tencentContent, mPlayIndex, mPlayPosition, false, ShooterFragment.this);
                        } else if (mContentSource == 2 && maiduiduiContent != null) {
                            videoPlayerView.playMaiduiduiVideo(maiduiduiContent, mPlayIndex, mPlayPosition, false, ShooterFragment.this);
                        }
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
                                if (videoPlayerView != null) {

                                    if (mContentSource == 0 && content != null) {
                                        videoPlayerView.setSeriesInfo(content);
                                        videoPlayerView.playSingleOrSeries(mPlayIndex, mPlayPosition);
                                    } else if (mContentSource == 1 && tencentContent != null) {
                                        videoPlayerView.playTencentVideo(tencentContent, mPlayIndex, mPlayPosition, false, ShooterFragment.this);
                                    } else if (mContentSource == 2 && maiduiduiContent != null) {
                                        videoPlayerView.playMaiduiduiVideo(maiduiduiContent, mPlayIndex, mPlayPosition, false, ShooterFragment.this);
                                    }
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

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    public boolean isTencent() {
        return mContentSource == 1;
    }

    @Override
    public void onTencentProgramResult(String id, TencentProgram item) {

    }

    @Override
    public void onItemTencentContentResult(String id, TencentContent t, int playIndex, int position) {
        if (t != null) {

            this.tencentContent = t;

            if (videoPlayerView != null) {
                videoPlayerView.playTencentVideo(t, playIndex, position, false, this);
            }
        }
    }

    @Override
    public void onItemMaiduiduiContentResult(String id, MaiduiduiContent t, int playIndex) {
        if (t != null) {

            this.maiduiduiContent = t;

            if (videoPlayerView != null) {
                videoPlayerView.playMaiduiduiVideo(t, playIndex, 0, false, this);
            }
        }
    }

    @Override
    public void onItemContentResult(String realID, @Nullable Content t, int playIndex, int position) {
        if (t != null) {
            this.content = t;
            TvLogHelper.error("info", t.toString());
            if (videoPlayerView != null) {
                videoPlayerView.setSeriesInfo(t);
                videoPlayerView.playSingleOrSeries(playIndex, position);
            }
        }
    }

    @Override
    public void programChange() {
        videoPlayerView.setSeriesInfo(content);
        videoPlayerView.playSingleOrSeries(mPlayIndex, 0);
    }

    @Override
    public void onFocusChange(View view, int pos, boolean hasFocus, boolean isViewHolder, Program item, List<Program> items) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(view);
        } else {
            FocusScaleAnimator.getInstance().resetView(view);
        }
    }

    @Override
    public void onItemClick(Program item, int pos) {
        selectedIndex = pos;
        if (clickCount > 0) {
            SensorDetailViewLog.uploadSpecialSubjectClickWithId(getContext(), item, String.valueOf(pos +1));
        }
        clickCount++;
        playProgram(item);
    }

    /**
     * The list is set from outside through setPrograms; a null list gives zero items, and
     * getProgramAt returns null for null or out-of-range positions.
     */
    private static class ShooterAdapter extends NewTvAdapter<Program, ShooterItemViewHolder> {


        private List<Program> programs;

        ShooterAdapter(RecyclerView recyclerView, AdapterListen<Program> adapterListen) {
            super(recyclerView, adapterListen, true);
        }

        /**
         * Returns the adapter so the caller can chain notifyDataSetChanged.
         */
        ShooterAdapter setPrograms(List<Program> programs) {
            this.programs = programs;
            return this;
        }

        private Program getProgramAt(int pos) {
            if (programs != null &&
                    pos >= 0 &&
                    programs.size() > pos) {
                return programs.get(pos);
            }
            return null;
        }

        @Override
        public List<Program> getData() {
            return this.programs;
        }

        @Override
        protected int getFocusDrawableID() {
            return R.drawable.player_bg_hasfocus;
        }

        @Override
        public int getItemCount() {
            return programs != null ? programs.size() : 0;
        }

        @Override
        protected int getItemFocusID() {
            return R.id.focus_layout;
        }

        @Override
        protected ShooterItemViewHolder createViewHolder(int viewType, ViewGroup parent) {
            return new ShooterItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.shooter_item_layout, parent, false));
        }

        @Override
        protected void onBind(Program item, ShooterItemViewHolder holder, boolean isSelect) {
            int pos = holder.getAdapterPosition();
            if (item != null) {
                BadgeImageUtils.setDarkBadge(holder.corner, item.getVipFlag());
                holder.poster.setCurrentPlay(isSelect, false);
                ImageLoader.loadImage(
                        new IImageLoader.Builder(holder.poster, AppContext.getContext5(), item.getImg()).setHasCorner(true)
                );
            }
        }

        @Override
        public ShooterItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            ShooterItemViewHolder shooterItemViewHolder = new ShooterItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.shooter_item_layout, parent, false));
            return shooterItemViewHolder;
        }
    }

    /**
     * Holds the poster, which also shows the current-play marker, and the corner badge view of one
     * list item.
     */
    private static class ShooterItemViewHolder extends NewTvViewHolder {

        CurrentPlayImageViewWorldCup poster;
        ImageView corner;

        ShooterItemViewHolder(View itemView) {
            super(itemView);
            poster = (CurrentPlayImageViewWorldCup) itemView.findViewById(R.id.shooter_poster);
            corner = (ImageView) itemView.findViewById(R.id.corner);
        }

        /**
         * Focus comes before the click so the item is already focused, and scaled by
         * onFocusChange, when its click handler runs.
         */
        void activate() {
            itemView.requestFocus();
            itemView.performClick();
        }

    }
}
