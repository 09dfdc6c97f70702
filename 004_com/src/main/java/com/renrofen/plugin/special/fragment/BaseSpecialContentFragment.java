package com.renrofen.plugin.special.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.TvPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.SubListFilterConfigModel;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.PageFocusParam;
import com.renrofen.libs.player.ConfigBuilder;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.player2.VideoPlayerFactory;
import com.renrofen.plugin.special.model.MaiduiduiModel;
import com.renrofen.plugin.special.model.TencentModel;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import android.text.TextUtils;
import java.util.Iterator;
import java.util.List;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;

/**
 * Base of the content fragments SpecialActivity shows: inflates getLayoutId(), hands the root to
 * setUpUI and keeps the page's "action_uri" argument. The activity forwards keys and window focus.
 */
public abstract class BaseSpecialContentFragment extends Fragment {

    public static final String ARG_ACTION_URI = "action_uri";

    /** The page's "action_uri" argument; null when the fragment was started without one. */
    protected String mActionUri;

    /** The id (L_id) of the program the page opens on; none given: the first. */
    protected String defaultFocusId;

    /** The page's player, made by setupPlayer in getPlayerContainer. */
    protected TvPlayer videoPlayer;

    /** The player view a page of its own layout creates in its container (templates 17, 21). */
    protected VideoPlayerView videoPlayerView;

    /** The episode index and position (ms) the player plays or resumes at. */
    protected int mPlayIndex;
    protected int mPlayPosition;
    /** Where the playing content comes from: 0 the CMS, 1 Tencent, 2 Maiduidui. */
    protected int mContentSource;
    /** True when the player view takes the focus once it is made (prepareMediaPlayer). */
    protected boolean playerViewRequestFocus;
    /** Replays the content after a login or a user check (created on the first resume). */
    protected LoginObserver mLoginObserver;
    /** The series (and episode) the page opens on; nothing sets it in this build. */
    protected PageFocusParam pageFocusParam;
    /** The id of the episode (program) to play in a series; nothing sets it in this build. */
    protected String mPlayId;
    /** Where the page is in its life: 0 until paused, 2 paused, 3 stopped (read by onResume). */
    protected int lifeCircle;

    private TencentModel tencentModel;
    private MaiduiduiModel maiduiduiModel;

    private View contentView;
    private View.OnClickListener fullScreenOnClickPlayListener;
    /** The page's id (page_uuid, else content_uuid of the arguments). */
    protected String mPageUUid;
    /** The page's isExternalNews ("1": an outside news page, whose flow ads follow their switch). */
    protected String isExternalNews;
    private SubListFilterConfigModel subListFilterModel;

    /** True once the page's views are set up (setUpUI has run). */
    protected boolean uiReady;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mActionUri = arguments.getString(ARG_ACTION_URI);
            mPageUUid = arguments.getString("page_uuid");
            if (TextUtils.isEmpty(mPageUUid)) {
                mPageUUid = arguments.getString("content_uuid");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        contentView = root;
        setUpUI(root);
        uiReady = true;
        return root;
    }

    protected abstract int getLayoutId();

    /** Sets up the inflated page; by default the page's views are set up in onViewCreated. */
    protected void setUpUI(View root) {
        onViewCreated(root);
    }

    protected void onViewCreated(View view) {
    }

    /** The inflated page, or null before onCreateView. */
    public View getContentView() {
        return contentView;
    }

    /** Puts the page's player into getPlayerContainer (once). */
    protected void setupPlayer() {
        ViewGroup container = getPlayerContainer();
        if (container == null || videoPlayer != null) {
            return;
        }
        videoPlayer = new TvPlayer(container, container.getContext());
        if (videoPlayer.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(videoPlayer, 0, layoutParams);
        }
    }

    /**
     * Loads the content of a program of the page and hands it to playContent (null when it could
     * not be loaded) and onItemContentResult.
     */
    protected void requestContent(final String contentId, final Program program) {
        CmsRequests.getContent(contentId, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                ModelResult<Content> res = JsonUtil.fromJsonType(result,
                        new TypeToken<ModelResult<Content>>() {
                        }.getType());
                Content content = res != null && res.isOk() ? res.getData() : null;
                onContentResult(contentId, content);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                onContentResult(contentId, null);
            }
        });
    }

    /** The content a program's request brought (null when it could not be loaded), by its id. */
    public void onContentResult(String channelName, Content content) {
        deliverContent(channelName, content);
    }

    /** Told the content once its promotion episodes are taken out. */
    public interface ContentFilterCallback {
        void onFiltered(Content content);
    }

    /**
     * Asks whether the content's type filters out e-commerce (promotion) episodes; when it does,
     * they are taken out of the content's list. The callback then gets the content (while the
     * page is added).
     */
    protected void filterECommerceIfNeeded(final Content content, final ContentFilterCallback callback) {
        if (subListFilterModel == null) {
            subListFilterModel = new SubListFilterConfigModel();
        }
        subListFilterModel.getSubListFilterConfig(content.getContentType(), isFilterEC -> {
            if (Integer.valueOf(1).equals(isFilterEC) && content.getData() != null) {
                Iterator<SubContent> iterator = content.getData().iterator();
                while (iterator.hasNext()) {
                    if ("1".equals(iterator.next().isPromotion())) {
                        iterator.remove();
                    }
                }
            }
            if (isAdded() && callback != null) {
                callback.onFiltered(content);
            }
            return null;
        });
    }

    /**
     * After a filter the episode to play may be gone: an index past the list starts over at the
     * first episode (from its start when resetPosition is set).
     */
    protected void resetFocusIfSubContentFiltered(List<SubContent> data, boolean resetPosition) {
        if (data == null || mPlayIndex >= data.size()) {
            mPlayIndex = 0;
            if (resetPosition) {
                mPlayPosition = 0;
            }
        }
    }

    /** True when the page handles its player's clicks itself (setFullScreenOnClickPlayListener). */
    protected boolean needOverridePlayerClick() {
        return false;
    }

    /** The listener a click on the page's player goes to, set on the player once it is made. */
    protected void setFullScreenOnClickPlayListener(View.OnClickListener listener) {
        fullScreenOnClickPlayListener = listener;
        if (videoPlayerView != null && needOverridePlayerClick()) {
            videoPlayerView.setOnClickListener(listener);
        }
    }

    /** Forgets the player's last play command, so the next play starts from the page's state. */
    protected void clearPlayCommandCache() {
        if (videoPlayerView != null) {
            videoPlayerView.clearPlayCommandCache();
        }
    }

    /** Makes the page's player again when it was released (or never made). */
    protected void execPlayer() {
        if (videoPlayerView != null && videoPlayerView.isReleased()) {
            ViewGroup parent = (ViewGroup) videoPlayerView.getParent();
            if (parent != null) {
                parent.removeView(videoPlayerView);
            }
            videoPlayerView = null;
        }
        prepareMediaPlayer();
    }

    private void deliverContent(String contentId, Content content) {
        if (!isAdded()) {
            return;
        }
        if (shouldAutoPlay()) {
            playContent(contentId, content, 0);
        }
        onItemContentResult(contentId, content, 0, 0);
    }

    /** Plays the content of a program the page asked for (requestContent). */
    protected void playContent(String contentId, Content content, int album) {
    }

    /** Whether a loaded program plays at once. */
    public boolean shouldAutoPlay() {
        return false;
    }

    /** The page's modules (setModuleInfo). */
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
    }

    /** Keys the page takes itself; true when it consumed the key. */
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /** The view group the fragment's player plays in, or null when it has none. */
    protected abstract ViewGroup getPlayerContainer();

    /** Result of a content request made for one item of the page. */
    protected void onItemContentResult(String id, Content content, int index, int position) {
    }

    /** The page's CMS modules, handed over once the fragment is created. */
    public void setModuleInfo(ModelResult<ArrayList<Page>> result) {
        onPageResult(result);
    }

    public boolean hasPlayer() {
        return false;
    }

    /** Returns true when the fragment consumed the key. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleKeyEvent(event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Called when the page's player goes full screen. The base page has no player of its own
     * (hasPlayer is false), so there is nothing to enlarge here; subclasses add their handling.
     */
    public void enterFullScreen() {
    }

    /** Adapter position of the page's first block (the list's top). */
    protected int realFirstPosition = 0;

    /**
     * The top bar's ad window shows only when the page asks for its ad ("1".equals(isAd)).
     */
    protected void setTopPosLayoutShow(TopView topView, ModelResult<?> result) {
        if (topView != null && (result == null || !"1".equals(result.isAd()))) {
            topView.setAdNull();
        }
    }

    /**
     * Brings the block at position into the list and focuses it; smooth scrolls to it, else jumps.
     */
    protected void requestFocusByPosition(final RecyclerView recyclerView, final int position, boolean smooth) {
        if (recyclerView == null || recyclerView.getAdapter() == null
                || position < 0 || position >= recyclerView.getAdapter().getItemCount()) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        if (smooth) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        rv.removeOnScrollListener(this);
                        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
                        if (h != null) {
                            h.itemView.requestFocus();
                        }
                    }
                }
            });
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
        recyclerView.post(() -> {
            RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(position);
            if (h != null) {
                h.itemView.requestFocus();
            }
        });
    }

    public void setPlayIndex(int index) {
        mPlayIndex = index;
    }

    public void setPlayPosition(int position) {
        mPlayPosition = position;
    }

    /** The index of the list the player plays; the page's own selection by default. */
    protected int getVideoPlayIndex() {
        return mPlayIndex;
    }

    public boolean isTencent() {
        return false;
    }

    /**
     * Makes the page's player view in getPlayerContainer (once), focused when
     * playerViewRequestFocus is set.
     */
    protected void prepareMediaPlayer() {
        ViewGroup container = getPlayerContainer();
        if (container == null || videoPlayerView != null) {
            return;
        }
        ConfigBuilder configBuilder = getConfigBuilder();
        videoPlayerView = configBuilder != null
                ? VideoPlayerFactory.create(configBuilder, container, container.getContext())
                : VideoPlayerFactory.createWithFocus(container, container.getContext());
        if (videoPlayerView.getParent() == null) {
            container.addView(videoPlayerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (playerViewRequestFocus) {
            videoPlayerView.requestFocus();
        }
        if (fullScreenOnClickPlayListener != null && needOverridePlayerClick()) {
            videoPlayerView.setOnClickListener(fullScreenOnClickPlayListener);
        }
    }

    /** How the page's player is configured when it is made; null for the default player. */
    protected ConfigBuilder getConfigBuilder() {
        return null;
    }

    /** The index of the program the page opens on (defaultFocusId); 0 when none matches. */
    protected int getIndexByFocus(List<Program> programs) {
        if (programs != null && !TextUtils.isEmpty(defaultFocusId)) {
            for (int i = 0; i < programs.size(); i++) {
                Program program = programs.get(i);
                if (program != null && TextUtils.equals(defaultFocusId, program.getL_id())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Loads a program's content by its type: Tencent ("tx") and Maiduidui ("mdd") series come back
     * to onItemTencentContentResult / onItemMaiduiduiContentResult, the rest to
     * onItemContentResult (requestContent).
     */
    protected void getContent(String contentId, Program program) {
        String type = program != null ? program.getL_contentType() : null;
        if (!TextUtils.isEmpty(type) && type.toLowerCase().contains("tx")) {
            if (tencentModel == null) {
                tencentModel = new TencentModel(new TencentModel.TencentContentResultListener() {
                    @Override
                    public void onTencentProgramResult(String id, @Nullable TencentProgram tencentProgram) {
                        if (isAdded()) {
                            BaseSpecialContentFragment.this.onTencentProgramResult(id, tencentProgram);
                        }
                    }

                    @Override
                    public void onItemTencentContentResult(String id, @Nullable TencentContent content, int position, boolean isFocus) {
                        if (isAdded()) {
                            BaseSpecialContentFragment.this.onItemTencentContentResult(id, content, position, 0);
                        }
                    }
                });
            }
            tencentModel.getTencentPs(contentId, program, isSupportAllPlayListForFocus(), null);
        } else if (!TextUtils.isEmpty(type) && type.toLowerCase().contains("mdd")) {
            if (maiduiduiModel == null) {
                maiduiduiModel = new MaiduiduiModel((id, content, position) -> {
                    if (isAdded()) {
                        onItemMaiduiduiContentResult(id, content, position);
                    }
                });
            }
            maiduiduiModel.getMaiduiduiPs(contentId, program);
        } else {
            requestContent(contentId, program);
        }
    }

    /** True when a Tencent series' focus id is looked for in all its episode lists. */
    protected boolean isSupportAllPlayListForFocus() {
        return false;
    }

    public void onTencentProgramResult(String id, TencentProgram program) {
    }

    public void onItemTencentContentResult(String id, TencentContent content, int playIndex, int position) {
    }

    public void onItemMaiduiduiContentResult(String id, MaiduiduiContent content, int playIndex) {
    }

    @Override
    public void onPause() {
        super.onPause();
        lifeCircle = 2;
    }

    @Override
    public void onStop() {
        super.onStop();
        lifeCircle = 3;
    }

    /** Told when the page's player is released. */
    public void onPlayerRelease(DefaultPlayerConfig player) {
    }

    /** True when the page does its own replay and resumePlay is not to run. */
    protected boolean isForbidResumePlay() {
        return false;
    }

    /** Replays the page's content when it comes back; the pages add their own replay. */
    protected void resumePlay() {
    }
}
