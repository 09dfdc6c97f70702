/*
 * Drives a TV special-topic screen made of a left list of programs, a center list with the
 * episodes of the focused program, and an embedded player, with an optional poster, top bar and
 * promotion button. Focusing a left row shows that program's episodes from one of three caches
 * keyed by program id (plain Content, TX- series and MDD- series); on a cache miss it requests
 * them through the inherited getContent. The onItem…Result callbacks then filter, cache and bind
 * what comes back, and on the first matching load they choose and start the episode. Playback
 * passes through a UserCenterService history check before the player starts, and FLOW-AD items get
 * an ad request first. When a series ends or an ad fails, allPlayComplete moves on to the next
 * program in a loop. The center list's tag holds the id of the program on show and gates binding
 * of late results, while currentProgramIndex and mPlayIndex follow what plays and
 * focusedProgramIndex follows what is highlighted.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.UserCenter;
import com.renrofen.VideoPlayerView;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.MaiduiduiVipDetail;
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.ConfigBuilder;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.player.PlayerObservable;
import com.renrofen.plugin.ResultChecker;
import com.renrofen.plugin.details.presenter.MaiduiduiEpisodeFilter;
import com.renrofen.plugin.details.presenter.TencentEpisodeFilter;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.special.WrapContentLinearLayoutManager;
import com.renrofen.plugin.special.adapter.FocusBaseAdapter;
import com.renrofen.plugin.special.adapter.ThirteenLeftAdapter;
import com.renrofen.plugin.special.adapter.ThirteenRightAdapter;
import com.renrofen.plugin.special.model.MaiduiduiModel;
import com.renrofen.plugin.special.promotion.PromotionFeedbackEventUtil;
import com.renrofen.plugin.special.promotion.PromotionFeedbackEventUtil.TriggerType;
import com.renrofen.plugin.special.promotion.PromotionFeedbackPopup;
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdRequestCreator;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.IntParser;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.PromotionFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.v2.widget.block.StandardPosterView;
import tv.newtv.plugin.mainpage.R;

/**
 * Besides the base fragment's player handling, it receives player callbacks, MDD content results,
 * PlayerObservable notifications and promotion popup actions, and routes all of them into the
 * shared playback state below.
 */
public class ThirteenFragment extends BaseSpecialContentFragment
        implements PlayerCallback,
        MaiduiduiModel.MaiduiduiContentResultListener, Observer,
        PromotionFeedbackPopup.PromotionFeedbackListener {

    private static final String TAG = "ThirteenFragment";
    /**
     * Page list from setModuleInfo; page 0 supplies the left programs and page 1, when present,
     * the poster.
     */
    private ModelResult<ArrayList<Page>> moduleInfo;
    private NewTvRecycleView leftList;
    private ThirteenRightAdapter rightAdapter;
    private ThirteenLeftAdapter leftAdapter;
    private NewTvRecycleView centerList;
    /**
     * Programs of the first page, shared with leftAdapter; indexes into it are guarded in most
     * readers but not all, so it must stay in step with the adapter.
     */
    private List<Program> programs = new ArrayList<>();
    /**
     * Index of the program whose episodes are playing, as opposed to focusedProgramIndex, the row
     * last focused in the left list; it is changed by item selection in the center list and by
     * allPlayComplete.
     */
    private int currentProgramIndex;
    private WrapContentLinearLayoutManager leftLayoutManager;
    private WrapContentLinearLayoutManager centerLayoutManager;
    private ImageView leftUpArrow;
    private ImageView leftDownArrow;
    private ImageView centerUpArrow;
    private ImageView centerDownArrow;
    private TextView promotionView;
    private TopView topView;
    private FrameLayout playerContainer;
    /**
     * Mirrors the player's full-screen state from screenListener, so focus is not pulled onto the
     * small-screen promotion button or player while full screen.
     */
    private boolean isFullScreen;
    private boolean isFirstLightLaunch = true;

    /**
     * Row last focused in the left list; restorePlayingContent and the VIP checks compare it with
     * currentProgramIndex to decide whether the play index should be kept.
     */
    private int focusedProgramIndex;

    /**
     * Caches keyed by Program.getL_id(); entries are filled by the result callbacks and mutated in
     * place later (VIP removal, ad attachment, episode removal).
     */
    private Map<String, Content> contentCache = new HashMap<>();
    /**
     * Program last passed to selectProgram; requestFlowAd reads its content id for the ad request.
     */
    private Program currentProgram;

    private static final int MAX_VISIBLE_ITEMS = 8;

    /**
     * Per-source episode caches for TX- and MDD- programs, keyed the same way as contentCache.
     */
    private Map<String, TencentContent> tencentContentCache = new HashMap<>();
    private Map<String, MaiduiduiContent> maiduiduiContentCache = new HashMap<>();
    /**
     * JSON snapshots of each series' episode list taken before any VIP filtering, so
     * restorePlayingContent can rebuild the full list and filter it again after the login state
     * changes.
     */
    private Map<String, String> tencentSubDataJson = new HashMap<>();
    private Map<String, String> maiduiduiSubDataJson = new HashMap<>();
    private StandardPosterView posterView;

    /**
     * Set once, when the first non-empty result for the current program arrives, so only that load
     * picks the start episode and starts playback.
     */
    private boolean firstContentLoaded = false;
    /**
     * Set by allPlayComplete when the next program is not cached; the next result whose id matches
     * the center tag then plays its first episode instead of only being shown.
     */
    private boolean pendingContentLoad = false;
    /**
     * Set when PlayerObservable reports state "1"; consumed on leaving full screen to reselect
     * mPlayIndex in the center list.
     */
    private boolean pendingSelectRestore;

    private ScreenListener screenListener;
    private View.OnFocusChangeListener focusChangeListener;
    private boolean episodeChangedToEnd;
    private Page currentPage;
    private boolean needTrackOnResume = false;
    private PromotionFeedbackPopup promotionHelper;
    private AdRequestCreator flowAdRequest;
    /**
     * Skip runnables posted by handleAdFailure, kept so onDestroy can remove those still pending.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Content id and title resolved for the current promotion item, sent with every promotion
     * tracking event and shown as the loading title when skipping.
     */
    private String promotionTrackId;
    private String promotionTrackName;
    private Object promotionData;
    /**
     * Content object and index last used for the prompt; updatePromotionPrompt compares them by
     * identity so a SHOW event is tracked once per item.
     */
    private Object lastPromptData;
    private int lastPromptIndex;

    /**
     * Returning true drops the item: items with an empty content type always go, and FLOW-AD items
     * go when the page is external news and the flow ad switch is off. Example: with external news
     * on and flow ads off, a list [episode, FLOW-AD, no type] keeps only the episode.
     */
    private final ResultChecker<SubContent> subContentFilter = (subContent, isExternalNews,
                                                                isFlowAdOpen) ->
            (TextUtils.equals(subContent.getContentType(), "FLOW-AD") && isExternalNews && !isFlowAdOpen)
                    || TextUtils.isEmpty(subContent.getContentType());

    /**
     * The same drop rule applied to TencentSubContent fields.
     */
    private final ResultChecker<TencentSubContent> tencentSubContentFilter =
            (tencentSubContent, isExternalNews, isFlowAdOpen) ->
                    (TextUtils.equals(tencentSubContent.contentType, "FLOW-AD") && isExternalNews && !isFlowAdOpen)
                            || TextUtils.isEmpty(tencentSubContent.contentType);

    /**
     * Continuation for the VIP checks; each branch of checkMaiduiduiVip and checkTencentVip calls
     * it at most once, including the early returns and the error branch, so callers can bind and
     * play inside it.
     */
    interface CompletionCallback {

        void onFinished();
    }

    /**
     * Passes -1 when the failed ad is the last item of a Content or TencentContent list, which
     * makes skipFailedAdEpisode jump to the next program; otherwise the index is passed on so the
     * next episode is tried. Example: five items with the ad at index 4 gives -1; an ad at index 2
     * gives 2.
     */
    private void handleFlowAdFailure(Object data, int index) {
        if (data instanceof Content) {
            Content content = (Content) data;
            if (content.getData() != null && content.getData().size() - 1 == index) {
                handleAdFailure(-1);
                return;
            }
        }

        if (data instanceof TencentContent) {
            TencentContent tencentContent = (TencentContent) data;
            if (tencentContent.subData != null && tencentContent.subData.size() - 1 == index) {
                handleAdFailure(-1);
                return;
            }
        }

        handleAdFailure(index);
    }

    /**
     * Lists of 8 or fewer episodes show no center arrows at all; longer lists get arrows computed
     * from the visible window, where keyCode 0 (used after a scroll ends) means no predicted move.
     */
    private void updateCenterArrows(int keyCode) {

        int totalItemCount = rightAdapter.getItemCount();
        if (totalItemCount <= 8) {
            centerUpArrow.setVisibility(View.INVISIBLE);
            centerDownArrow.setVisibility(View.INVISIBLE);
            return;
        }

        updateArrowState(1, totalItemCount, keyCode);
    }

    /**
     * Removes the trailer episodes picked by MaiduiduiEpisodeFilter once the VIP service reports
     * the logged-in user's first detail as expired, then re-points mPlayIndex at the same episode.
     * Whenever there is nothing to do (not logged in, no episodes, nothing to remove, no token)
     * the callback runs at once, and it also runs after the request fails.
     */
    private void checkMaiduiduiVip(MaiduiduiContent maiduiduiContent, CompletionCallback callback) {

        if (!UCUtils.INSTANCE.isLogined()) {
            if (callback != null) callback.onFinished();
            return;
        }

        if (maiduiduiContent == null || maiduiduiContent.subData == null || maiduiduiContent.subData
                .size() <= 0) {
            if (callback != null) callback.onFinished();
            return;
        }

        // Filtering is done before the network call so the request is skipped when no trailers
        // exist.
        List<MaiduiduiSubContent> toRemove =
                MaiduiduiEpisodeFilter.filterEpisodesByTrailer(maiduiduiContent.subData);
        if (toRemove.size() <= 0) {
            if (callback != null) callback.onFinished();
            return;
        }

        // The stored login token is sent as a Bearer credential; an empty token ends the check
        // without a request.
        String contentId = StorageManager.getEditor().getToken();
        if (TextUtils.isEmpty(contentId)) {
            if (callback != null) callback.onFinished();
            return;
        }

        CmsRequests.getMaiduiduiVipDetails("Bearer " + contentId, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String data, long resultCode) {
                MaiduiduiVipDetailWrapper wrapper = JsonUtil.fromJsonType(data,
                        new TypeToken<MaiduiduiVipDetailWrapper>() {
                        }.getType());
                // Only an error code of 0 with a non-empty response is acted on; any other reply
                // leaves the episode list unchanged and just finishes.
                if (wrapper != null && wrapper.getErrorCode() == 0
                        && wrapper.getResponse().size() > 0) {
                    MaiduiduiVipDetail detail = wrapper.getResponse().get(0);
                    if (detail.getExpireFlag()) {
                        // The playing item is captured before removal because removing shifts the
                        // indexes; an out-of-range mPlayIndex leaves it null and the index
                        // untouched.
                        MaiduiduiSubContent currentPlaySubContent = null;
                        if (mPlayIndex >= 0 && mPlayIndex < maiduiduiContent.subData.size()) {
                            currentPlaySubContent = maiduiduiContent.subData.get(mPlayIndex);
                        }

                        for (MaiduiduiSubContent subContent : toRemove) {
                            maiduiduiContent.subData.remove(subContent);
                        }

                        if (currentPlaySubContent != null) {

                            // True when the playing item survived removal; when it was removed,
                            // the loop finds the kept item with the same episode value and resets
                            // the position to 0 so that one starts from the beginning. Example:
                            // playing index 3 removed, kept item with the same episode now at
                            // index 2 gives mPlayIndex 2 and position 0.
                            boolean trySeeEnd =
                                    maiduiduiContent.subData.contains(currentPlaySubContent);
                            for (int i = 0; i < maiduiduiContent.subData.size(); i++) {
                                if (TextUtils.equals(currentPlaySubContent.episode,
                                        maiduiduiContent.subData.get(i).episode)) {
                                    mPlayIndex = i;
                                    if (!trySeeEnd) {
                                        mPlayPosition = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // Runs whether or not anything was removed, so the waiting bind or play step
                // always goes ahead.
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onCmsError(long errorCode, String msg, String errorMsg) {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * The poster is shown only when the special config enables recommendation; called from
     * setModuleInfo (before the view exists, so it returns early) and again at the end of setUpUI.
     */
    private void updatePosterVisibility() {
        if (posterView == null) return;

        if (ThirteenSpecialConfigManager.getInstance(posterView.getContext())
                .isRecommend()) {
            updatePosterView();
        } else {
            posterView.setVisibility(View.GONE);
        }
    }

    /**
     * Same gate sequence as checkMaiduiduiVip, but the membership answer comes from
     * UserCenter.checkMemberStatus for the series' coverId and cInjectId and is handled in
     * onVipLoginResult, which also calls the callback.
     */
    private void checkTencentVip(TencentContent tencentContent, CompletionCallback callback) {

        if (!UCUtils.INSTANCE.isLogined()) {
            if (callback != null) callback.onFinished();
            return;
        }

        if (tencentContent == null || tencentContent.subData == null || tencentContent.subData
                .size() <= 0) {
            if (callback != null) callback.onFinished();
            return;
        }

        List<TencentSubContent> toRemove =
                TencentEpisodeFilter.filterEpisodes(tencentContent.subData);
        if (toRemove.size() <= 0) {
            if (callback != null) callback.onFinished();
            return;
        }

        // toRemove is computed here and handed over, so onVipLoginResult removes exactly the
        // episodes found before the query.
        UserCenter.checkMemberStatus(tencentContent.coverId, tencentContent.cInjectId, (s, bundle) ->
                onVipLoginResult(tencentContent, toRemove, callback, s, bundle));
    }

    /**
     * Binds an MDD result only if the center list still shows that series; needUpdateArrow true
     * means the caller already set the arrows.
     */
    private void applyMaiduiduiResult(String s, MaiduiduiContent maiduiduiContent,
                                      boolean needUpdateArrow) {

        // Results can arrive after the user has focused another program; the tag check drops those
        // so the list is not overwritten.
        if (!isSameTag(centerList.getTag(), s)) return;

        // Clearing the flag first lets only this one result start the next program's playback.
        if (pendingContentLoad) {
            pendingContentLoad = false;
            showMaiduiduiFirstEpisode(maiduiduiContent);
        } else {
            bindMaiduiduiContent(maiduiduiContent);
            // Arrows are reset to the top of the list, matching a freshly bound list scrolled to
            // position 0.
            if (!needUpdateArrow) {
                updateRightArrows(maiduiduiContent.subData.size(), 0);
            }
        }
    }

    /**
     * Arrows from a position and a count, with 8 items treated as fitting on screen: 8 or fewer
     * hides both; position below 8 shows down only; from 8 up to count-2 shows both; the last item
     * shows up only. Example: 20 items at position 19 shows only the up arrow.
     */
    private void updateArrowVisibility(int totalItemCount, int currentPosition, ImageView upArrow,
                                       ImageView downArrow) {
        if (totalItemCount <= 8) {
            upArrow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
        } else if (currentPosition < 8) {
            upArrow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.VISIBLE);
        } else if (currentPosition >= 8 && currentPosition < totalItemCount - 1) {
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.VISIBLE);
        } else {
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the adapter's VIP mode from payStatus (empty or "8" gives 0, any other value is parsed
     * as an int) and then sets the episode list.
     */
    private void bindMaiduiduiContent(MaiduiduiContent maiduiduiContent) {
        if (rightAdapter == null || maiduiduiContent == null) return;

        if (TextUtils.isEmpty(maiduiduiContent.getPayStatus())
                || "8".equals(maiduiduiContent.getPayStatus())) {
            rightAdapter.setVipMode(0);
        } else {
            // A payStatus that is not an integer makes parseInt throw here.
            rightAdapter.setVipMode(Integer.parseInt(maiduiduiContent.getPayStatus()));
        }

        rightAdapter.setData(maiduiduiContent.subData, moduleInfo.isDisableVipCorner());
    }

    private void setLeftArrows(int totalItemCount, int currentPosition) {
        updateArrowVisibility(totalItemCount, currentPosition, leftUpArrow, leftDownArrow);
    }

    /**
     * VIP mode precedence: vipFlag when cInjectId is "1" and vipFlag is set and not "0"; otherwise
     * payStatus when set and not "8"; otherwise 0. Example: cInjectId "1", vipFlag "0", payStatus
     * "3" gives mode 3.
     */
    private void bindTencentContent(TencentContent tencentContent) {
        if (rightAdapter == null || tencentContent == null) return;

        if ("1".equals(tencentContent.cInjectId) && !TextUtils.isEmpty(tencentContent.vipFlag) &&
                !"0".equals(tencentContent.vipFlag)) {
            rightAdapter.setVipMode(Integer.parseInt(tencentContent.vipFlag));
        } else if (!TextUtils.isEmpty(tencentContent.payStatus) &&
                !"8".equals(tencentContent.payStatus)) {
            rightAdapter.setVipMode(Integer.parseInt(tencentContent.payStatus));
        } else {
            rightAdapter.setVipMode(0);
        }

        rightAdapter.setData(tencentContent.subData, moduleInfo.isDisableVipCorner());
    }

    /**
     * Wires the three interactions: focusing a left row previews that program, clicking it jumps
     * into the center list, and selecting a center item commits the program and plays the item.
     * Must run after the adapters exist, which setUpUI ensures.
     */
    private void setupListeners() {
        leftAdapter.setOnItemFocusListener(new ThirteenLeftAdapter.ItemFocusListener() {
            @Override
            public void onItemFocus(Program program, int position) {
                // Focusing the row that is already playing reopens its list at mPlayIndex; any
                // other row opens at the top.
                boolean playAndOpen = position == currentProgramIndex;
                focusedProgramIndex = position;
                selectProgram(program, playAndOpen);
            }
        });
        leftAdapter.setOnItemClickListener(new ThirteenLeftAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Program program, int position) {
                // Clicking a left row moves focus to the center item that is marked selected,
                // scrolling first when it is off screen.
                int playIndex = rightAdapter.getSelectedPosition();
                if (!isPositionVisible(centerList, playIndex)) {
                    centerList.scrollToPosition(playIndex);
                    postCenterArrowUpdate();
                }
                focusItemDelayed(centerLayoutManager, playIndex);
            }
        });

        rightAdapter.setListener(new ThirteenRightAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, Object data) {
                // Selecting an episode makes the focused left row the playing program before the
                // episode is played, so currentProgramIndex and the caches used below refer to
                // that row.
                leftAdapter.setSelectedIndex(leftAdapter.getFocusPosition());
                currentProgramIndex = leftAdapter.getSelectedIndex();
                leftAdapter.refreshData();
                rightAdapter.refreshData();
                // getSelectedIndex can be -1, in which case nothing plays; the poster comes from
                // the program and focus goes to the player before the play call.
                if (currentProgramIndex != -1 && videoPlayerView != null) {
                    videoPlayerView.setPlayerPoster(programs.get(currentProgramIndex).getImg());
                    videoPlayerView.requestFocus();

                    if (rightAdapter.isTencentList()) {
                        // 腾讯源视频播放
                        mPlayIndex = index;
                        playTencentEpisode(tencentContentCache.get(
                                programs.get(currentProgramIndex).getL_id()), index);
                    } else if (rightAdapter.isMaiduiduiList()) {
                        mPlayIndex = index;
                        playMaiduiduiEpisode(maiduiduiContentCache.get(
                                programs.get(currentProgramIndex).getL_id()), index);
                    } else {
                        // 原有逻辑，视频播放
                        mPlayIndex = index;
                        playEpisode(contentCache.get(
                                programs.get(currentProgramIndex).getL_id()), index);
                    }
                }
            }
        });

        // Center arrows are recomputed only when scrolling stops, because the visible range is
        // settled then.
        centerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateCenterArrows(0);
                    if (rightAdapter != null) {
                        rightAdapter.onScrollEnd();
                    }
                }
                if (rightAdapter != null) {
                    // The adapter is told whether the list is moving on every state change, not
                    // just at idle.
                    rightAdapter.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
    }

    /**
     * Shows the episodes of a program in the center list without starting playback; the source is
     * chosen by L_contentType containing "TX-" or "MDD-", anything else being plain Content. A
     * cache hit binds at once; a miss clears the list and calls getContent, whose result callback
     * binds later.
     */
    private void selectProgram(Program program, boolean playAndOpen) {
        currentProgram = program;
        // For content types containing "CG", the program's content id is stored as series_ad_id in
        // the sensor data store.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
        if (sensorTarget != null) {
            if (program.getContentType() != null && program.getContentType().contains("CG")) {
                sensorTarget.getDataStore().put("series_ad_id", program.getContentId());
            }
        }

        String contentUuid = program.getL_id();
        // The reference comparison returns early when the very id object from this program is
        // already the tag, so refocusing the shown row neither resets nor reloads the list.
        if (centerList.getTag() == contentUuid) {
            return;
        }
        // The tag is set before any request so the result callbacks can tell whether their data
        // still belongs on screen.
        centerList.reset();
        centerList.setTag(contentUuid);
        // Example: returning focus to the playing row with mPlayIndex 5 scrolls to 5; any other
        // row opens at 0.
        int playIndex = playAndOpen ? mPlayIndex : 0;
        if (!TextUtils.isEmpty(program.getL_contentType())
                && program.getL_contentType().contains("TX-")) {
            // On a cache miss the list is emptied and arrows hidden until
            // onItemTencentContentResult fills it.
            TencentContent tencentContent = tencentContentCache.get(contentUuid);
            if (tencentContent != null) {
                // 直接使用缓存数据
                bindTencentContent(tencentContent);

                //滚到指定position
                centerList.scrollToPosition(playIndex);
                centerList.setSelectedIndex(playIndex, 0);
                updateCenterArrows(0);
            } else {
                // 获取新数据
                rightAdapter.setData(null, false);
                updateRightArrows(0, 0);
                getContent(contentUuid, program);
            }
        } else if (!TextUtils.isEmpty(program.getL_contentType())
                && program.getL_contentType().contains("MDD-")) {
            MaiduiduiContent maiduiduiContent = maiduiduiContentCache.get(contentUuid);
            if (maiduiduiContent != null) {
                // 直接使用缓存数据
                bindMaiduiduiContent(maiduiduiContent);
                //滚到指定position
                centerList.scrollToPosition(playIndex);
                centerList.setSelectedIndex(playIndex, 0);
                updateCenterArrows(0);
            } else {
                // 获取新数据
                rightAdapter.setData(null, false);
                updateRightArrows(0, 0);
                getContent(contentUuid, program);
            }
        } else {
            Content content = contentCache.get(contentUuid);
            if (content != null) {
                rightAdapter.setData(content.getData(), moduleInfo.isDisableVipCorner());
                //滚到指定position
                centerList.scrollToPosition(playIndex);
                centerList.setSelectedIndex(playIndex, 0);
                updateCenterArrows(0);
            } else {
                // 获取新数据
                rightAdapter.setData(null, false);
                updateRightArrows(0, 0);
                getContent(contentUuid, program);
            }
        }

        // The premiere-time display follows the program's flag, where only the value 1 turns it
        // on.
        if (rightAdapter != null) {
            boolean needHasUpdateNew = program.getHasUpdateNewTime() == 1;
            rightAdapter.setShowPremiereTime(needHasUpdateNew);
        }
    }

    private void updateRightArrows(int totalItemCount, int currentPosition) {
        updateArrowVisibility(totalItemCount, currentPosition, centerUpArrow, centerDownArrow);
    }

    /**
     * TX- counterpart of applyMaiduiduiResult: a pending next-program load starts playing the
     * first episode, otherwise the list is bound and arrows reset unless the caller already set
     * them.
     */
    private void applyTencentResult(String s, TencentContent tencentContent, boolean needUpdateArrow) {

        if (!isSameTag(centerList.getTag(), s)) return;

        if (pendingContentLoad) {
            pendingContentLoad = false;
            // false means arrows are updated in playTencentPrograms' bind branch rather than
            // skipped.
            playTencentPrograms(tencentContent, false);
        } else {
            bindTencentContent(tencentContent);
            if (!needUpdateArrow) {
                updateRightArrows(tencentContent.subData.size(), 0);
            }
        }
    }

    /**
     * The top bar appears only when the special config enables the top function, and is then laid
     * out from moduleInfo.
     */
    private void updateTopView() {
        if (topView == null) return;

        if (ThirteenSpecialConfigManager.getInstance(topView.getContext())
                .isTopFunction()) {
            topView.setVisibility(View.VISIBLE);
            setTopPosLayoutShow(topView, moduleInfo);
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches focus, screen and player callbacks to the player created by prepareMediaPlayer;
     * returns early when no player exists yet.
     */
    private void setupPlayerCallbacks() {
        if (videoPlayerView == null) return;
        // Each listener is built once and reused, so every later prepareMediaPlayer registers the
        // same instances.
        if (focusChangeListener == null) {
            focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    refreshPlayerUi();
                }
            };
        }
        if (screenListener == null) {
            screenListener = new ScreenListener() {
                @Override
                public void enterFullScreen() {
                    isFullScreen = true;
                    refreshPlayerUi();
                }

                @Override
                public void exitFullScreen(boolean isFirstPlay) {
                    isFullScreen = false;
                    refreshPlayerUi();
                    // A pending select restore is applied only when full screen closes, so the
                    // center list is realigned with the episode picked while full screen.
                    if (pendingSelectRestore && centerList != null) {
                        pendingSelectRestore = false;
                        centerList.setSelectedIndex(mPlayIndex);
                    }
                    // Leaving full screen reports the current page to the sensor SDK again as the
                    // special content page.
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                    if (sensorTarget != null) {
                        sensorTarget.putValue("scene", "special_content");
                        sensorTarget.putValue("currentPageType", "专题页");
                        sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "专题页"));
                        SensorUtilsKt.logCurrentPage(sensorTarget);
                    }
                }
            };
        }
        // The fragment itself is the player callback, which delivers onEpisodeChange,
        // allPlayComplete, onFlowAdItemChange and onPlayerClick.
        videoPlayerView.addOnFocusChangeListener(focusChangeListener);
        videoPlayerView.registerScreenListener(screenListener);
        videoPlayerView.setPlayerCallback(this);
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    protected boolean isForbidResumePlay() {
        return true;
    }

    /**
     * Shows the first program of page 1 as the poster and records a content view for it; without a
     * second page or its programs the poster stays hidden. currentPage is kept so onResume can
     * track the same view again.
     */
    private void updatePosterView() {
        if (posterView == null) return;
        if (moduleInfo == null || moduleInfo.getData() == null || moduleInfo
                .getData().size() <= 1) {
            posterView.setVisibility(View.GONE);
            return;
        }

        // Index 1 is used because page 0 feeds the left program list.
        Page data = moduleInfo.getData().get(1);
        if (data == null || data.getPrograms() == null || data.getPrograms().size() <= 0) {
            posterView.setVisibility(View.GONE);
            return;
        }

        posterView.setVisibility(View.VISIBLE);
        posterView.setData(data.getPrograms().get(0), null);
        currentPage = data;
        trackContentView(data);
    }

    /**
     * True for a missing response, no flow ad spaces, or a first flow item without a file path;
     * any of these is handled as a failed ad.
     */
    private boolean isFlowAdEmpty(AdBeanV2 adBeanV2) {
        return adBeanV2 == null
                || adBeanV2.adspaces == null
                || adBeanV2.adspaces.flow == null
                || adBeanV2.adspaces.flow.isEmpty()
                || TextUtils.isEmpty(adBeanV2.adspaces.flow.get(0).filePath);
    }

    /**
     * Player callbacks are attached right after the base class prepares the player.
     */
    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        setupPlayerCallbacks();
    }

    @Override
    public boolean isOutControlReleasePlayer() {
        return true;
    }

    /**
     * Stores the pages, sets up the special config from them, copies the external-news flag into
     * the inherited field and takes page 0's programs as the left list; when moduleInfo is not
     * null it must hold at least one page.
     */
    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfo) {
        TvLogHelper.error(TAG, "setModuleInfo");
        this.moduleInfo = moduleInfo;
        // The config manager is set up first because the filters, poster and promotion checks read
        // it.
        if (getSafeContext() != null) {
            ThirteenSpecialConfigManager.getInstance(getSafeContext()).
                    initSpecialConfig(this.moduleInfo);
        }
        if (this.moduleInfo != null && this.moduleInfo.isExternalNews() != null) {
            this.isExternalNews = this.moduleInfo.isExternalNews().toString();
            TvLogHelper.error(TAG, "isExternalNews = " + this.isExternalNews);
        }

        updatePosterVisibility();

        if (this.moduleInfo != null) {
            programs = this.moduleInfo.getData().get(0).getPrograms();
        }
    }

    /**
     * Turns on promotion support in the player's default config.
     */
    @Override
    protected ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder() {
            @Override
            public void onCreateConfig(DefaultPlayerConfig config) {
                config.usePromotion = true;
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newspecial_layout;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    /**
     * Builds both lists and the player; returns early when setModuleInfo has not supplied pages.
     * Order matters: adapters exist before selectProgram loads the first program, the player
     * container is found before prepareMediaPlayer uses getPlayerContainer, and listeners attach
     * afterwards.
     */
    @Override
    protected void setUpUI(View view) {
        // Set before the early return, so the base class is asked to focus the player even when
        // nothing else is built.
        playerViewRequestFocus = true;
        if (moduleInfo == null) {
            return;
        }

        // The start program comes from getIndexByFocus over the programs, which can lie outside
        // the list; selectProgram below runs only for a valid index.
        currentProgramIndex = getIndexByFocus(programs);

        TextView titleText = view.findViewById(R.id.fragment_newspecial_video_name);
        titleText.setText(moduleInfo.getSubTitle());
        TextView titleTool = view.findViewById(R.id.fragment_newspecial_video_title);
        titleTool.setText(moduleInfo.getDescription());

        promotionView = view.findViewById(R.id.tv_promotion);
        // Clicking the promotion button opens the feedback popup and records a click event.
        promotionView.setOnClickListener(v -> {
            initPromotionHelper();
            trackPromotionEvent(TriggerType.CLICK);
        });

        leftUpArrow = view.findViewById(R.id.fragment_newspecial_left_up);
        leftDownArrow = view.findViewById(R.id.fragment_newspecial_left_down);

        leftList = view.findViewById(R.id.fragment_newspecial_left_list);
        topView = view.<TopView>findViewById(R.id.top_view);
        leftLayoutManager = new WrapContentLinearLayoutManager(getContext());
        leftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        leftList.setDirection(1);
        leftList.setAlign(2);
        leftList.setLayoutManager(leftLayoutManager);
        leftAdapter = new ThirteenLeftAdapter(getContext(), programs, currentProgramIndex,
                moduleInfo.isDisableVipCorner());
        leftList.setItemAnimator(null);
        leftList.setAdapter(leftAdapter);
        // Scrolls only when the start row sits past the first 8 rows.
        if (currentProgramIndex >= 8) {
            leftList.scrollToPosition(currentProgramIndex);
        }

        // Left arrows are set once from the start index; later updates come from key presses and
        // delayed updates after scrolling.
        setLeftArrows(programs.size(), currentProgramIndex);

        centerUpArrow = view.findViewById(R.id.fragment_newspecial_center_up);
        centerDownArrow = view.findViewById(R.id.fragment_newspecial_center_down);

        centerList = view.findViewById(R.id.fragment_newspecial_center_list);
        posterView = view.findViewById(R.id.pos_layout);
        centerLayoutManager = new WrapContentLinearLayoutManager(getContext());

        centerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        centerList.setDirection(1);
        centerList.setAlign(2);
        // The center adapter starts empty; selectProgram fills it from the cache or the loaded
        // result.
        rightAdapter = new ThirteenRightAdapter<>(getContext(), null);
        centerList.setItemAnimator(null);
        centerList.setAdapter(rightAdapter);
        centerList.setLayoutManager(centerLayoutManager);
        centerList.setMustHasParent(true);

        // Loading the start program here triggers getContent, whose result runs the first-load
        // path that starts playback.
        if (programs != null) {
            if (currentProgramIndex >= 0 && currentProgramIndex < programs.size()) {
                focusedProgramIndex = currentProgramIndex;
                Program currentProgram = programs.get(focusedProgramIndex);
                selectProgram(currentProgram, true);
            }
        }

        // Must be assigned before prepareMediaPlayer, which places the player into this container.
        playerContainer = view.findViewById(R.id.video_player_rl);
        prepareMediaPlayer();

        updateTopView();

        setupListeners();

        // The earlier call in setModuleInfo ran before posterView existed, so the poster is
        // evaluated here.
        updatePosterVisibility();
    }

    /**
     * Replays the center list's selected item for the current program from the cache matching the
     * adapter's list type.
     */
    @Override
    public void programChange() {
        if (rightAdapter != null) {
            if (rightAdapter.isTencentList()) {
                playTencentEpisode(tencentContentCache.get(
                        programs.get(currentProgramIndex).getL_id()),
                        rightAdapter.getSelectedPosition());
            } else if (rightAdapter.isMaiduiduiList()) {
                playMaiduiduiEpisode(maiduiduiContentCache.get(
                        programs.get(currentProgramIndex).getL_id()),
                        rightAdapter.getSelectedPosition());
            } else {
                playEpisode(contentCache.get(programs.get(currentProgramIndex).getL_id()),
                        rightAdapter.getSelectedPosition());
            }
        }
    }

    /**
     * Left arrows are left as set by setLeftArrows when 8 or fewer programs exist.
     */
    private void updateLeftArrows(int keyCode) {
        if (programs.size() <= 8) {
            return;
        }

        updateArrowState(0, programs.size(), keyCode);
    }

    /**
     * Resumes the current program from whichever cache holds its id, checked in the order TX-,
     * MDD-, Content. TX- and MDD- series go straight to the player at mPlayIndex and
     * mPlayPosition, while Content goes through playEpisode and its history check; an id in no
     * cache plays nothing.
     */
    private void playSelectedProgram() {
        if (programs != null && currentProgramIndex >= 0 && currentProgramIndex < programs.size()) {
            Program program = programs.get(currentProgramIndex);
            if (program != null) {
                String contentUuid = programs.get(currentProgramIndex).getL_id();
                if (!TextUtils.isEmpty(contentUuid) && tencentContentCache.containsKey(
                        contentUuid)) {

                    TencentContent tencentContent = tencentContentCache.get(contentUuid);
                    if (tencentContent != null) {
                        // Passing mPlayPosition resumes inside the episode instead of from the
                        // start.
                        videoPlayerView.playTencentVideo(tencentContent, mPlayIndex, mPlayPosition,
                                false, this);
                        updatePromotionPrompt(tencentContent, mPlayIndex);
                    }
                } else if (!TextUtils.isEmpty(contentUuid) && maiduiduiContentCache.containsKey(
                        contentUuid)) {

                    MaiduiduiContent maiduiduiContent = maiduiduiContentCache.get(contentUuid);
                    if (maiduiduiContent != null) {
                        videoPlayerView.playMaiduiduiVideo(maiduiduiContent, mPlayIndex,
                                mPlayPosition, false, this);
                        updatePromotionPrompt(maiduiduiContent, mPlayIndex);
                    }
                } else if (!TextUtils.isEmpty(contentUuid) && contentCache.containsKey(
                        contentUuid)) {
                    playEpisode(contentCache.get(contentUuid), mPlayIndex);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Re-sends the poster content view after a stop, then, unless the inherited lifeCircle is 2,
     * resumes the current program and registers the login observer once and the PlayerObservable
     * observer.
     */
    @Override
    public void onResume() {

        super.onResume();
        // needTrackOnResume is set in onStop, so the poster view is counted once per return to the
        // page.
        if (needTrackOnResume) {
            if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
                trackContentView(currentPage);
            }
            needTrackOnResume = false;
        }

        // On this path the page keeps its state: playback is not restarted, the player is not
        // forced to take focus, and the left list may take focus again.
        if (lifeCircle == 2) {
            playerViewRequestFocus = false;
            //return to current page,focus on current position
            if (leftAdapter != null) {
                leftAdapter.setSuppressFocus(false);
            }

            return;
        }

        playSelectedProgram();

        // The login observer is created once for the fragment's lifetime and captures the player's
        // index and position before any replay.
        if (mLoginObserver == null) {
            mLoginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {
                    if (videoPlayerView != null) {
                        // Saving index and position first lets restorePlayingContent and
                        // playSelectedProgram resume where the player was.
                        setPlayIndex(videoPlayerView.getIndex());
                        setPlayPosition(videoPlayerView.getCurrentPosition());
                    }

                    // restorePlayingContent rebuilds and filters TX- or MDD- lists again; when it
                    // returns false the current program is simply resumed.
                    if (!restorePlayingContent()) {
                        playSelectedProgram();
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
                                if (!restorePlayingContent()) {
                                    playSelectedProgram();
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

        // Paired with deleteObserver in onStop, so promotion state changes are handled only while
        // the page is visible.
        PlayerObservable.getInstance().addObserver(this);
    }

    /**
     * Arms the poster content-view tracking for the next resume and stops listening for promotion
     * state.
     */
    @Override
    public void onStop() {

        super.onStop();
        needTrackOnResume = true;
        PlayerObservable.getInstance().deleteObserver(this);
    }

    /**
     * The 50 ms delay lets the list finish the scroll before visible positions are read.
     */
    private void postLeftArrowUpdate() {
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLeftArrows(0);
            }
        }, 50);
    }

    /**
     * Result handler for plain Content: filters, caches, and either runs the first-load start
     * (once, for the current program) or binds the list when the center tag still names this id; a
     * null result changes nothing.
     */
    @Override
    protected void onItemContentResult(String id, @Nullable Content content,
                                       int index, int fromWhere) {
        if (content == null) return;

        // Filtering runs before caching, so every later lookup sees the filtered list with
        // renumbered FLOW-AD ids.
        content.setData(filterSubContents(content.getData(), subContentFilter));

        //重新定义下不是推广的position
        if (ThirteenSpecialConfigManager.getInstance(getContext())
                .isPromotionExpired()) {

            PromotionFilter.indexOfSubContent(content, 0);
        }

        TvLogHelper.error(TAG, "onItemContentResult: uuid = " + id);
        // Cached regardless of which program is on screen, so focusing that program later binds
        // without a request.
        contentCache.put(id, content);

        ThirteenRightAdapter adapter = (ThirteenRightAdapter) centerList.getAdapter();
        if (adapter != null) {
            adapter.setRecyclerView(centerList);
        }

        // 处理初次加载的逻辑

        boolean isFirstLoad = false;
        // Only the first non-empty result for the program at currentProgramIndex starts playback;
        // later results, or ones for other programs, only bind.
        if (!firstContentLoaded && TextUtils.equals(id, programs.get(currentProgramIndex).getL_id())
                && content.getData() != null && content.getData().size() > 0) {
            isFirstLoad = true;

            firstContentLoaded = true;
            mPlayIndex = index;
            // mPlayId, when set, overrides the supplied index with the position of the item having
            // that content id; with no match the supplied index is kept.
            if (!TextUtils.isEmpty(mPlayId)) {
                int totalCount = content.getData().size();
                for (int i = 0; i < totalCount; i++) {
                    if (TextUtils.equals(content.getData().get(i).getContentID(), mPlayId)) {
                        mPlayIndex = i;
                        break;
                    }
                }
            }

            // Clamp example: an index of 7 for a 5-item list falls back to 0.
            if (mPlayIndex < 0 || mPlayIndex >= content.getData().size()) {
                mPlayIndex = 0;
            }

            if (adapter != null) {
                adapter.setSelectedItem(content.getData().get(mPlayIndex));
            }

            centerList.scrollToPosition(mPlayIndex);
            centerList.setSelectedIndex(mPlayIndex, 0);

            // 延迟播放
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 300 ms delay lets the list lay out the selection first; mPlayIndex is
                    // read when the runnable runs, not when it is posted.
                    playEpisode(content, mPlayIndex);
                }
            }, 300);

            // 更新右侧箭头
            updateRightArrows(content.getData().size(), mPlayIndex);
        }

        // Also runs after a first load, where it rebinds the same data; isFirstLoad keeps the
        // arrows just set for mPlayIndex.
        if (isSameTag(centerList.getTag(), id)) {
            if (pendingContentLoad) {
                pendingContentLoad = false;
                showFirstContent(content);
            } else {
                if (adapter != null) {
                    adapter.setData(content.getData(), moduleInfo.isDisableVipCorner());
                }
                // Non-first binds start at the top, so arrows are computed for position 0.
                if (!isFirstLoad) {
                    updateRightArrows(content.getData().size(), 0);
                }
            }
        }
    }

    /**
     * TX- result handler: filters, caches and snapshots the list, then runs the VIP check and only
     * afterwards either the first-load start or a plain bind.
     */
    @Override
    public void onItemTencentContentResult(String seriesSubId,
                                           @Nullable TencentContent tencentContent,
                                           int index, int fromWhere) {
        if (tencentContent == null) return;

        // The filtered list replaces subData in place on the received object.
        tencentContent.subData =
                filterSubContents(tencentContent.subData, tencentSubContentFilter);

        //重新定义下不是推广的position
        if (ThirteenSpecialConfigManager.getInstance(getContext())
                .isPromotionExpired()) {

            PromotionFilter.indexOfTencentSubContent(tencentContent, 0);
        }

        TvLogHelper.error(TAG, "onItemTencentContentResult: contentId = " + seriesSubId);
        tencentContentCache.put(seriesSubId, tencentContent);
        // The snapshot is taken after filtering but before VIP removal, so restorePlayingContent
        // can bring back removed episodes and check again.
        tencentSubDataJson.put(seriesSubId, JsonUtil.toJson(tencentContent.subData));

        ThirteenRightAdapter adapter = (ThirteenRightAdapter) centerList.getAdapter();

        // 处理初次加载的逻辑
        if (!firstContentLoaded && TextUtils.equals(seriesSubId,
                programs.get(currentProgramIndex).getL_id())
                && tencentContent.subData != null && tencentContent.subData.size() > 0) {
            // Marked before the asynchronous VIP check, so a second result arriving meanwhile
            // cannot start playback again.
            firstContentLoaded = true;
            mPlayIndex = index;
            // The adapter reference is captured now and used when the check completes.
            checkTencentVip(tencentContent, () -> applyTencentFirstLoad(tencentContent, adapter
                    , seriesSubId));
            return;
        }

        // Non-first results still pass the VIP check before binding, so trailers are removed
        // before they are shown.
        checkTencentVip(tencentContent, () -> applyTencentCallback(seriesSubId, tencentContent));
    }

    /**
     * MDD result handler: no type filter is applied, and the first-load index comes from the
     * fromWhere argument.
     */
    @Override
    public void onItemMaiduiduiContentResult(String seriesId,
                                             @Nullable MaiduiduiContent content,
                                             int fromWhere) {
        if (content == null) return;

        // The JSON snapshot is taken before checkMaiduiduiVip can remove trailer episodes.
        maiduiduiContentCache.put(seriesId, content);
        maiduiduiSubDataJson.put(seriesId, JsonUtil.toJson(content.subData));

        ThirteenRightAdapter adapter = (ThirteenRightAdapter) centerList.getAdapter();

        // 处理初次加载的逻辑
        if (!firstContentLoaded && TextUtils.equals(seriesId,
                programs.get(currentProgramIndex).getL_id())) {
            if (content.subData != null && content.subData.size() > 0) {
                firstContentLoaded = true;
                // The third argument doubles as the starting episode index for the first load.
                mPlayIndex = fromWhere;

                checkMaiduiduiVip(content, () -> applyMaiduiduiFirstLoad(content, adapter,
                        seriesId));
                return;
            }
        }

        checkMaiduiduiVip(content, () -> applyMaiduiduiCallback(seriesId, content));
    }

    @Override
    public void onTencentProgramResult(String seriesId, TencentProgram tencentProgram) {

    }

    /**
     * Plays the first episode of an MDD series when moving on to it; an empty list stops here
     * without playing.
     */
    private void showMaiduiduiFirstEpisode(MaiduiduiContent content) {
        if (content.subData == null || content.subData.isEmpty()) {
            TvLogHelper.error(TAG, "showMaiduiduiFirstEpisode: subData is null or empty");
            return;
        }
        rightAdapter.setSelectedItem(content.subData.get(0));

        // The list is rebound and scrolled only while the player has focus; otherwise it just
        // refreshes so focus on a list is not disturbed.
        if (videoPlayerView != null && videoPlayerView.hasFocus()) {
            leftAdapter.setFocusPosition(currentProgramIndex);
            centerList.scrollToPosition(0);
            centerList.setSelectedIndex(0);

            bindMaiduiduiContent(content);
            updateRightArrows(content.subData.size(), 0);
        } else {
            rightAdapter.refreshData();
        }

        leftAdapter.refreshData();
        playMaiduiduiEpisode(content, 0);
    }

    /**
     * Starts the first item of a plain Content series when moving on to it; a FLOW-AD first item
     * requests its ad, and the ad path plays it.
     */
    private void showFirstContent(Content content) {
        if (content.getData() != null && content.getData().size() > 0) {
            rightAdapter.setSelectedItem(content.getData().get(0));
        }

        // When either list is missing or focused, only a refresh is done, to keep the user's focus
        // and scroll; the rebind happens only while focus is elsewhere.
        if ((leftList == null || leftList.hasFocus()) || (centerList == null
                || centerList.hasFocus())) {
            rightAdapter.refreshData();
        } else {
            leftAdapter.setFocusPosition(currentProgramIndex);
            centerList.scrollToPosition(0);
            centerList.setSelectedIndex(0);

            rightAdapter.setData(content.getData(), moduleInfo.isDisableVipCorner());
            updateRightArrows(content.getData().size(), 0);
        }

        leftAdapter.refreshData();
        // An empty list reaches playEpisode with index 0.
        if (content.getData() != null && content.getData().size() > 0
                && TextUtils.equals(content.getData().get(0).getContentType(),
                "FLOW-AD")) {
            requestFlowAd(content, 0);
        } else {
            playEpisode(content, 0);
        }
    }

    /**
     * Base resume first, then the current program restarts from the saved index and position.
     */
    @Override
    protected void resumePlay() {
        super.resumePlay();
        playSelectedProgram();
    }

    /**
     * Routes D-pad focus among the top bar, promotion button, player, poster and both lists, and
     * updates the scroll arrows before the list moves. Returning true consumes the key; unhandled
     * keys go to the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TvLogHelper.error(TAG, "Fragment dispatchKeyEvent");

        // Keys are mapped through the system key mapper before the switch, so remote-specific
        // codes arrive as D-pad codes.
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyMapper(event);
        View fragmentView = getContentView();
        if (fragmentView == null) {
            return false;
        }

        // Held keys are thinned out: repeats 1 to 4 are consumed and ignored, while 5, 10 and so
        // on pass, which slows auto-repeat scrolling.
        if (event.getRepeatCount() > 0 && (event.getRepeatCount() % 5 != 0)) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The focused view is read once and used by every case below.
            View focusedView = getContentView().findFocus();
            switch (keyCode) {
                // UP: arrows are predicted first; then poster to player, player to promotion
                // button when visible, promotion button to top bar, player to top bar, and the top
                // edge consumes the key.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (leftList != null && leftList.hasFocus()) {
                        updateLeftArrows(keyCode);
                    }

                    if (centerList != null && centerList.hasFocus()) {
                        updateCenterArrows(keyCode);
                    }

                    if (posterView != null && posterView.getVisibility() == View.VISIBLE
                            && posterView.hasFocus()) {
                        if (videoPlayerView != null) {
                            videoPlayerView.requestFocus();
                            return true;
                        }
                    }

                    // The promotion button sits above the player, so it is tried before the top
                    // bar and logs a focus event.
                    if (videoPlayerView != null && videoPlayerView.hasFocus()) {
                        if (promotionView != null && promotionView.getVisibility() == View.VISIBLE) {
                            promotionView.requestFocus();
                            trackPromotionEvent(TriggerType.FOCUS);
                            return true;
                        }
                    }

                    if (promotionView != null && promotionView.hasFocus()) {
                        //上移到topview
                        if (topView != null && topView.getVisibility() == View.VISIBLE) {
                            topView.requestFocus();
                        }
                        return true;
                    }

                    // Reached when no visible promotion button caught the key; focus stays put
                    // when the top bar is hidden.
                    if (focusedView instanceof VideoPlayerView) {
                        if (topView != null && topView.getVisibility() == View.VISIBLE) {
                            topView.requestFocus();
                        }
                        return true;
                    }

                    // Consumed so focus cannot leave the top bar upward.
                    if ((topView != null) && topView.hasFocus()) {
                        return true;
                    }
                    break;
                // DOWN: promotion button back to player, poster as the bottom edge, and player
                // down to the poster when shown.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (leftList != null && leftList.hasFocus()) {
                        updateLeftArrows(keyCode);
                    }

                    if (centerList != null && centerList.hasFocus()) {
                        updateCenterArrows(keyCode);
                    }

                    if (promotionView != null && promotionView.hasFocus()) {
                        if (videoPlayerView != null) {
                            videoPlayerView.requestFocus();
                            return true;
                        }
                    }

                    // Nothing lies below the poster, so the key is consumed.
                    if (posterView != null && posterView.hasFocus()) {
                        return true;
                    }

                    // The key is consumed even when no poster is visible, keeping focus on the
                    // player.
                    if (focusedView instanceof VideoPlayerView) {
                        if (posterView != null && posterView.getVisibility() == View.VISIBLE
                                && !posterView.hasFocus()) {
                            posterView.requestFocus();
                        }
                        return true;
                    }
                    break;
                // RIGHT: the player is the right edge, the left list enters the center list, the
                // center list goes to the player, and the top bar's last item stops there.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (focusedView instanceof VideoPlayerView) {
                        return true;
                    }

                    if (leftList != null && leftList.hasFocus()) {
                        // An empty center list would have no target, so focus stays in the left
                        // list.
                        if (rightAdapter.getItemCount() == 0) {
                            return true;
                        }

                        // Manual focus runs only when requestDefaultFocus returns false.
                        if (centerList != null && !centerList.requestDefaultFocus()) {
                            int leftIndex = leftList.getChildAdapterPosition(focusedView);
                            // Entering from the playing program lands on its selected episode; any
                            // other program lands on item 0.
                            int playIndex = currentProgramIndex == leftIndex ?
                                    rightAdapter.getSelectedPosition() : 0;
                            if (!isPositionVisible(centerList, playIndex)) {
                                centerList.scrollToPosition(playIndex);
                                postCenterArrowUpdate();
                            }
                            leftAdapter.setFocusPosition(leftIndex);
                            focusItemDelayed(centerLayoutManager, playIndex);
                        }
                        return true;
                    }

                    // The player sits to the right of the center list.
                    if (centerList != null && centerList.hasFocus()) {
                        if (videoPlayerView != null) {
                            videoPlayerView.requestFocus();
                            return true;
                        }
                    }

                    // When FocusFinder finds no further item to the right inside the top bar, the
                    // key is consumed so focus does not jump away.
                    if (topView != null && topView.hasFocus()) {
                        View nextFocus = FocusFinder.getInstance()
                                .findNextFocus(topView, topView.findFocus(), View.FOCUS_RIGHT);
                        if (nextFocus == null) {
                            return true;
                        }
                    }
                    break;
                // LEFT from the lists or top bar is handled in the first block; LEFT from the
                // player, poster or promotion button returns to the center list's selected item.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!(focusedView instanceof VideoPlayerView)
                            && !posterView.hasFocus()
                            && (promotionView == null || !promotionView.hasFocus())) {

                        // The left list is the left edge.
                        if (leftList != null && leftList.hasFocus()) {
                            return true;
                        }

                        // The row kept as the left adapter's focus position is restored, scrolling
                        // it into view first.
                        if (centerList != null && centerList.hasFocus()) {
                            int leftIndex = leftAdapter.getFocusPosition();
                            if (!isPositionVisible(leftList, leftIndex)) {
                                leftList.scrollToPosition(leftIndex);
                                postLeftArrowUpdate();
                            }
                            focusItemDelayed(leftLayoutManager, leftIndex);
                            return true;
                        }

                        // At the top bar's left end, focus drops to the center list's selected
                        // item.
                        if (topView != null && topView.hasFocus()) {
                            View nextFocus = FocusFinder.getInstance()
                                    .findNextFocus(topView, topView.findFocus(), View.FOCUS_LEFT);
                            if (nextFocus == null) {
                                int playIndex = rightAdapter.getSelectedPosition();
                                if (!isPositionVisible(centerList, playIndex)) {
                                    centerList.scrollToPosition(playIndex);
                                    postCenterArrowUpdate();
                                }
                                focusItemDelayed(centerLayoutManager, playIndex);
                                return true;
                            }
                        }
                        break;
                    }

                    // 从播放器、海报或推广按钮左移时回到剧集列表
                    if (centerList != null && !centerList.requestDefaultFocus()) {
                        // The key is consumed whether or not default focus handled it.
                        int playIndex = rightAdapter.getSelectedPosition();
                        if (!isPositionVisible(centerList, playIndex)) {
                            centerList.scrollToPosition(playIndex);
                            postCenterArrowUpdate();
                        }
                        focusItemDelayed(centerLayoutManager, playIndex);
                    }
                    return true;
            }
        }
        // Keys not consumed above, and all key-up events, go to the base class.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Focus is requested 50 ms later so a preceding scrollToPosition has laid out the row; if the
     * row still has no view, focus does not move.
     */
    private void focusItemDelayed(RecyclerView.LayoutManager layoutManager, int position) {
        MainThreadPoster.getInstance().postDelayed(() -> {
            if (layoutManager != null) {
                View itemView = layoutManager.findViewByPosition(position);
                if (itemView != null) {
                    itemView.requestFocus();
                }
            }
        }, 50);
    }

    /**
     * Returns 1 for types containing "tx", 2 for "mdd", 0 otherwise, matched case-insensitively,
     * and stores the result in mContentSource. When currentProgramIndex is past the list end, the
     * previous mContentSource is returned unchanged.
     */
    private int getContentSourceType() {
        if (programs != null
                && programs.size() > currentProgramIndex) {

            String type = programs.get(currentProgramIndex).getL_contentType();
            if (!TextUtils.isEmpty(type) && type.toLowerCase().contains("tx")) {
                mContentSource = 1;
            } else if (!TextUtils.isEmpty(type) && type.toLowerCase().contains("mdd")) {
                mContentSource = 2;
            } else {
                mContentSource = 0;
            }
        }
        return mContentSource;
    }

    /**
     * Same 50 ms delay as the left-side update, so visible positions are read after the scroll.
     */
    private void postCenterArrowUpdate() {
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetCenterArrows();
            }
        }, 50);
    }

    private void resetCenterArrows() {
        updateCenterArrows(0);
    }

    /**
     * Plays a plain Content item: selects it in the center list, hands the series to the player,
     * then lets UserCenterService.checkAndAddHistory decide the final index and position, which
     * arrive in playSingleOrSeries. Exceptions thrown here are printed and skipped.
     */
    private void playEpisode(Content playData, int index) {
        try {
            if (videoPlayerView != null) {
                centerList.scrollToPosition(index);
                centerList.setSelectedIndex(index);

                // The series and monitor id are set before the history check, so the player holds
                // the series when playSingleOrSeries runs.
                videoPlayerView.beginChange();
                videoPlayerView.setSeriesInfo(playData);
                videoPlayerView.setMonitorUUID(playData.getContentUUID());
                videoPlayerView.outerControl();

                UserCenterService.INSTANCE.checkAndAddHistory(playData, index, false, ((index1, position) -> playSingleOrSeries(playData, index1, position)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshRightAdapter() {
        if (rightAdapter != null) {
            rightAdapter.refreshData();
        }
    }

    private void refreshPlayerUi() {

    }

    /**
     * Starts the first episode of a TX- series when moving on to it; an empty series is logged and
     * skipped. The false argument keeps the arrow update in the bind branch.
     */
    private void playTencentPrograms(TencentContent tencentContent, boolean needUpdateArrow) {
        if (tencentContent == null || tencentContent.subData == null
                || tencentContent.subData.isEmpty()) {
            TvLogHelper.error(TAG, "playTencentPrograms: content or subData is null or empty");
            return;
        }

        // 更新右侧适配器
        rightAdapter.setSelectedItem(tencentContent.subData.get(0));

        // 根据焦点状态更新数据
        if ((leftList == null || leftList.hasFocus())
                || (centerList == null || centerList.hasFocus())) {
            // Same focus rule as showFirstContent: a focused or missing list only refreshes,
            // otherwise the list is rebound at the top.
            rightAdapter.refreshData();
        } else {
            leftAdapter.setFocusPosition(currentProgramIndex);
            centerList.scrollToPosition(0);
            centerList.setSelectedIndex(0);

            bindTencentContent(tencentContent);
            updateRightArrows(tencentContent.subData.size(), 0);
        }

        leftAdapter.refreshData();

        // 播放视频
        if (tencentContent.subData != null
                && TextUtils.equals(tencentContent.subData.get(0).contentType, "FLOW-AD")) {
            // A FLOW-AD first item is filled by requestFlowAd, whose applyFlowAd plays it
            // afterwards.
            requestFlowAd(tencentContent, 0);
        } else {
            playTencentEpisode(tencentContent, 0);
        }
    }

    /**
     * Plays an MDD item through checkAndAddMaidui, whose callback gives the index and position for
     * playMaiduiduiVideo.
     */
    private void playMaiduiduiEpisode(MaiduiduiContent maiduiduiContent, int index) {
        if (videoPlayerView != null) {
            centerList.scrollToPosition(index);
            centerList.setSelectedIndex(index);

            videoPlayerView.outerControl();

            UserCenterService.INSTANCE.checkAndAddMaidui(maiduiduiContent, index, false, (index1, position) -> playMaiduiduiVideo(maiduiduiContent, index1, position));
        }
    }

    /**
     * Starts the item and refreshes the promotion prompt for it.
     */
    private void playMaiduiduiVideo(MaiduiduiContent maiduiduiContent, int index, int position) {
        videoPlayerView
                .playMaiduiduiVideo(maiduiduiContent, index, position, false, this);
        updatePromotionPrompt(maiduiduiContent, index);
    }

    /**
     * A FLOW-AD item without an ad requests one first; applyFlowAd then attaches the ad and calls
     * back here, and the non-null ad sends it to the history check and playTencentVideo.
     * Exceptions, including a bad index, are logged and skipped.
     */
    private void playTencentEpisode(TencentContent tencentContent, int index) {
        if (tencentContent == null) {
            return;
        }
        try {
            if (tencentContent.subData != null && TextUtils.equals("FLOW-AD",
                    tencentContent.subData.get(index).contentType)
                    && tencentContent.subData.get(index).ad == null) {
                requestFlowAd(tencentContent, index);
            } else if (videoPlayerView != null) {
                centerList.scrollToPosition(index);
                centerList.setSelectedIndex(index);
            
                videoPlayerView.outerControl();
            
                UserCenterService.INSTANCE.checkAndAddTencent(tencentContent, index, false, (index1, position) -> playTencentVideo(tencentContent, index1, position));
            }
        } catch (Exception e) {
            TvLogHelper.error(TAG, "playTencentVideo: " + e.getMessage());
        }
    }

    /**
     * Starts the item after the history check and updates the promotion prompt.
     */
    private void playTencentVideo(TencentContent tencentContent, int index, int position) {
        if (videoPlayerView != null) {
            videoPlayerView.playTencentVideo(tencentContent, index, position, false,
                    this);
            updatePromotionPrompt(tencentContent, index);
        }
    }

    /**
     * Player's episode change: the pair (0, -1) is treated as the end of the series and moves on
     * to the next program; any other index becomes mPlayIndex, is highlighted, and refreshes the
     * prompt.
     */
    @Override
    public void onEpisodeChange(int episodeIndex, int result) {
        TvLogHelper.error(TAG, "onEpisodeChange index = " + episodeIndex + " position = " + result);
        if (episodeIndex == 0 && result == -1) {
            episodeChangedToEnd = true;
            allPlayComplete(false, "", null);
            return;
        }

        episodeChangedToEnd = false;
        mPlayIndex = episodeIndex;
        if (rightAdapter != null) {
            // getPlayContent returns null for an out-of-range index, which the adapter receives as
            // the selected item.
            rightAdapter.setSelectedItem(getPlayContent(mPlayIndex));
        }

        updatePromotionPrompt(getCurrentPlayContent(), episodeIndex);

        // The center list follows the player only when the left list's focus is on the playing
        // program, and only scrolls when the center list lacks focus, so browsing is not
        // interrupted.
        int leftSelectedPos = leftAdapter.getFocusPosition();
        int currentPlayPos = leftAdapter.getSelectedIndex();
        if (leftSelectedPos == currentPlayPos) {
            if (centerList != null && !centerList.hasFocus()) {
                centerList.scrollToPosition(episodeIndex);
                centerList.setSelectedIndex(episodeIndex);
            }
            rightAdapter.refreshData();
        }

        refreshPlayerUi();
    }

    /**
     * Rebuilds the promotion button for the item now playing: dismisses any popup, resolves the
     * promotion item and tracking fields, and shows the button only for a promotion item with
     * button text. A SHOW event is tracked once per content object and index.
     */
    private void updatePromotionPrompt(Object playContent, int index) {
        boolean needTrackFeedShow = true;
        boolean isUpdateFocus = false;
        // Read before the popup is dismissed, because dismissing can change focus; when the button
        // or popup list had focus, focus moves to the player.
        if (promotionView != null && promotionView.hasFocus()
                || (promotionHelper != null && promotionHelper.isListFocused())) {
            isUpdateFocus = true;
        }

        releasePromotionHelper();

        // Identity comparison: the same content object at the same index counts as a repeat, even
        // after the list was changed.
        if (lastPromptData == playContent && lastPromptIndex == index) {
            needTrackFeedShow = false;
        } else {
            lastPromptData = playContent;
            lastPromptIndex = index;
        }

        TvLogHelper.error(TAG, "updatePromptBtn needTrackFeedShow=" + needTrackFeedShow +
                "isUpdateFocus=" + isUpdateFocus);
        if (isUpdateFocus && videoPlayerView != null) {
            videoPlayerView.requestFocus();
        }

        // Tracking id and title are refreshed even when the button is hidden, because skip and
        // feedback paths read them.
        promotionData = getSafeContext() != null
                ?
                ThirteenSpecialConfigManager.getInstance(getSafeContext()).
                        resolveSubContent(playContent, index) :
                null;
        promotionTrackId = PromotionFeedbackEventUtil.INSTANCE
                .getContentId(promotionData);
        promotionTrackName = PromotionFeedbackEventUtil.INSTANCE
                .getTitle3(promotionData);
        if (promotionView == null) {
            return;
        }
        // Without pages, context or content there is no promotion, so the button hides.
        if (moduleInfo == null || getSafeContext() == null || playContent == null) {
            promotionView.setVisibility(View.GONE);
            return;
        }

        boolean isPromotion = ThirteenSpecialConfigManager.getInstance(getSafeContext()).
                isPromotionSubContent(playContent, index);
        String txt = ThirteenSpecialConfigManager.getInstance(getSafeContext()).
                getButtonTxt();
        // Both conditions are needed; an empty button text hides the button even for a promotion
        // item.
        if (!TextUtils.isEmpty(txt) && isPromotion) {
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(txt);
            if (needTrackFeedShow)
                trackPromotionEvent(TriggerType.SHOW);
        } else {
            promotionView.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is built once and anchored to the promotion button, then shown with the
     * height_320px and width_49px dimension resources.
     */
    private void initPromotionHelper() {
        if (promotionView == null) {
            return;
        }
        if (promotionHelper == null) {
            promotionHelper = new PromotionFeedbackPopup(promotionView, this);
        }

        promotionHelper.showAt(
                promotionView.getResources().getDimensionPixelOffset(R.dimen.height_320px),
                promotionView.getResources().getDimensionPixelOffset(R.dimen.width_49px));
    }

    /**
     * Moves to the episode the player reports after a flow ad, once the index fits the current
     * program's cached list; an index past the end moves on to the next program instead.
     */
    @Override
    public void onFlowAdItemChange(int index) {

        boolean isIndexValid = true;
        if (getContentSourceType() == 1) {

            TencentContent tencentContent =
                    tencentContentCache.get(programs.get(currentProgramIndex).getL_id());
            if (tencentContent == null || tencentContent.subData == null ||
                    index >= tencentContent.subData.size()) {
                isIndexValid = false;
            }
        } else if (getContentSourceType() == 2) {
            MaiduiduiContent maiduiduiContent =
                    maiduiduiContentCache.get(programs.get(currentProgramIndex).getL_id());
            if (maiduiduiContent == null || maiduiduiContent.subData == null ||
                    index >= maiduiduiContent.subData.size()) {
                isIndexValid = false;
            }
        } else {
            Content content = contentCache.get(programs.get(currentProgramIndex).getL_id());
            if (content == null || content.getData() == null ||
                    index >= content.getData().size()) {
                isIndexValid = false;
            }
        }

        TvLogHelper.debug(TAG, "onFlowAdItemChange isIndexValid = " + isIndexValid +
                " ,nextIndex = " + index);

        // The selection is updated first, then the loading screen shows promotionTrackName, then
        // programChange plays the selected item.
        if (isIndexValid) {
            onEpisodeChange(index, 0);
            if (videoPlayerView != null) {
                videoPlayerView.setLoadingBackground(index, 0,
                        promotionTrackName);
            }
            programChange();
        } else {
            allPlayComplete(false, "", null);
        }
    }

    /**
     * Ad slot index sent with the flow ad request: Content items parse getSort with IntParser,
     * TencentSubContent returns its sort, and any other type gives 0.
     */
    private int getFlowAdSort(Object currentContent, int currentIndex) {
        int sort = 0;
        if (currentContent instanceof Content) {
            Content content = (Content) currentContent;
            if (content.getData() != null && content.getData().get(currentIndex) != null) {
                sort = IntParser.parseInt(content.getData().get(currentIndex).getSort());
            }
        } else if (currentContent instanceof TencentContent) {
            TencentContent content = (TencentContent) currentContent;
            if (content.subData != null && content.subData.get(currentIndex) != null) {
                sort = content.subData.get(currentIndex).getSort();
            }
        }

        return sort;
    }

    /**
     * Cached content object of the current program for its source type, or null when the index is
     * out of range or nothing is cached.
     */
    private Object getCurrentPlayContent() {
        TvLogHelper.error(TAG, "getCurrentPlayContent: " + getContentSourceType());
        if (programs != null
                && programs.size() > currentProgramIndex
                && programs.get(currentProgramIndex) != null) {
            String ucontentNumber = programs.get(currentProgramIndex).getL_id();
            int type = getContentSourceType();
            if (type == 1) {
                return tencentContentCache.get(ucontentNumber);
            } else if (type == 2) {
                return maiduiduiContentCache.get(ucontentNumber);
            }
            return contentCache.get(ucontentNumber);
        }

        return null;
    }

    /**
     * Item at itemIndex of the current program's cached list, or null when the index or list is
     * missing.
     */
    private Object getPlayContent(int itemIndex) {
        TvLogHelper.error(TAG, "getPlayContent: " + getContentSourceType());
        if (getContentSourceType() == 1) {
            TencentContent tencentContent = tencentContentCache.get(
                    programs.get(currentProgramIndex).getL_id());
            if (tencentContent != null && itemIndex >= 0
                    && tencentContent.subData != null
                    && tencentContent.subData.size() > itemIndex) {
                return tencentContent.subData.get(itemIndex);
            }
        } else if (getContentSourceType() == 2) {
            MaiduiduiContent maiduiduiContent = maiduiduiContentCache.get(
                    programs.get(currentProgramIndex).getL_id());
            if (maiduiduiContent != null && itemIndex >= 0
                    && maiduiduiContent.subData != null
                    && maiduiduiContent.subData.size() > itemIndex) {
                return maiduiduiContent.subData.get(itemIndex);
            }
        } else {
            Content content = contentCache.get(programs.get(currentProgramIndex).getL_id());
            if (content != null && itemIndex >= 0
                    && content.getData() != null
                    && content.getData().size() > itemIndex
                    && content != null) {
                return content.getData().get(itemIndex);
            }
        }

        return null;
    }

    /**
     * Calls PromotionFilter with index 0 on every cached Content and TencentContent; MDD entries
     * are not visited.
     */
    private void clearPlayedCache() {

        for (Content content : contentCache.values()) {
            PromotionFilter.indexOfSubContent(content, 0);
        }

        for (TencentContent content : tencentContentCache.values()) {
            PromotionFilter.indexOfTencentSubContent(content, 0);
        }
    }

    /**
     * Moves on to the next program in a loop and starts its first episode, from cache when present
     * or after loading. An out-of-range index is reset to 0 first, so the next program is 1.
     */
    @Override
    public void allPlayComplete(boolean showFullScreenTip, String title, ProgramPlayer player) {

        if (programs == null || programs.isEmpty()) {
            TvLogHelper.error(TAG, "allPlayComplete: mLeftData is null or empty");
            return;
        }

        // 重置当前播放索引
        if (currentProgramIndex < 0 || currentProgramIndex >= programs.size()) {
            currentProgramIndex = 0;
        }

        // 获取下一个节目索引
        currentProgramIndex = (currentProgramIndex + 1) % programs.size();
        // Example: with 5 programs, finishing program 4 wraps to 0.
        leftAdapter.setSelectedIndex(currentProgramIndex);

        // 获取下一个节目
        mPlayIndex = 0;
        // The source type is read after the index changes, so it describes the new program.
        String nexContentUuid = programs.get(currentProgramIndex).getL_id();
        int sourceType = getContentSourceType();
        if (sourceType == 1) {
            TencentContent tencentContent = tencentContentCache.get(nexContentUuid);
            if (tencentContent != null) {
                playTencentPrograms(tencentContent, true);
            } else {
                // Tag and pending flag are set before the request, so its result is shown and its
                // first episode played.
                centerList.setTag(nexContentUuid);
                pendingContentLoad = true;
                getContent(nexContentUuid, programs.get(currentProgramIndex));
            }
        } else if (sourceType == 2) {
            MaiduiduiContent maiduiduiContent = maiduiduiContentCache.get(nexContentUuid);
            if (maiduiduiContent != null) {
                showMaiduiduiFirstEpisode(maiduiduiContent);
            } else {
                centerList.setTag(nexContentUuid);
                pendingContentLoad = true;
                getContent(nexContentUuid, programs.get(currentProgramIndex));
            }
        } else {
            Content content = contentCache.get(nexContentUuid);
            if (content != null) {
                showFirstContent(content);
            } else {
                centerList.setTag(nexContentUuid);
                pendingContentLoad = true;
                getContent(nexContentUuid, programs.get(currentProgramIndex));
            }
        }
    }

    /**
     * Clicking the small player opens full screen on the current activity.
     */
    @Override
    public void onPlayerClick(ProgramPlayer programPlayer) {
        programPlayer.enterFullScreen(
                ActivityStacks.get().getCurrentActivity(), false);
    }

    /**
     * After feedback the player takes focus back only outside full screen.
     */
    @Override
    public void onFeedbackSubmitted() {
        if (videoPlayerView != null && !isFullScreen) {
            videoPlayerView.requestFocus();
        }
    }

    /**
     * Equality that treats two nulls as equal and works on any tag object.
     */
    private boolean isSameTag(Object lastTag, Object currentTag) {
        return lastTag == currentTag || (lastTag != null && lastTag.equals(currentTag));
    }

    /**
     * Handles a failed flow ad: for a non-negative index the player stops and shows the loading
     * background, and after 1000 ms the failed item is skipped; -1 instead moves to the next
     * program. Errors in the logging or UI calls are logged and the skip is dropped.
     */
    private void handleAdFailure(int errorType) {
        try {
            TvLogHelper.debug(TAG, "广告获取失败，执行自动跳过逻辑 playTitle" +
                    rightAdapter.getSelectedTitle() + " ,mCurrentPlaySubContentTitle = " +
                    promotionTrackName + " ,index = " + errorType);
            if (rightAdapter != null && errorType >= 0) {
                if (videoPlayerView != null) {
                    videoPlayerView.stop(false);
                    videoPlayerView.setLoadingBackground(errorType, 0
                            , rightAdapter.getSelectedTitle());
                }
            }
            // The runnable is saved so onDestroy can cancel it if the fragment goes away within
            // the second.
            Runnable r = () -> skipFailedAdEpisode(errorType);

            pendingRunnables.add(r);
            MainThreadPoster.getInstance().postDelayed(r, 1000);
        } catch (Exception e) {
            TvLogHelper.error(TAG, "handleAdFailure: " + e.getMessage());
        }
    }

    /**
     * Removes the playing episode from the current series and plays the item that moves into its
     * index; running past the end moves to the next program. Only TX- series and plain Content
     * lists are handled here.
     */
    private void removeCurrentEpisode() {
        // 根据contentNumber映射到contentCache
        if (programs != null
                && programs.size() > currentProgramIndex && currentProgramIndex >= 0) {
            Program program = programs.get(currentProgramIndex);
            String ucontentNumber = program.getL_id();
            if (!TextUtils.isEmpty(program.getL_contentType())
                    && program.getL_contentType().contains("TX-")) {
                TencentContent tencentContent = tencentContentCache.get(ucontentNumber);
                if (tencentContent != null && tencentContent.subData != null) {
                    // Removal by index shifts later items down, so mPlayIndex now points at what
                    // followed. Example: removing index 2 of 4 leaves 3 items, and index 2 plays
                    // the old fourth item.
                    tencentContent.subData.remove(mPlayIndex);
                    // When the removed item was last, the size equals the index, which counts as
                    // the end.
                    if (!checkEndOfList(tencentContent.subData, mPlayIndex,
                            false)) {
                        if (rightAdapter != null && mPlayIndex < tencentContent.subData.size()) {
                            rightAdapter.setSelectedItem(tencentContent.subData.get(mPlayIndex));
                            rightAdapter.notifyDataSetChanged();
                        }
                        playTencentEpisode(tencentContent, mPlayIndex);
                    }
                }
            } else {
                Content content = contentCache.get(ucontentNumber);
                if (content != null && content.getData() != null) {
                    content.getData().remove(mPlayIndex);
                    if (!checkEndOfList(content.getData(), mPlayIndex,
                            false)) {
                        if (rightAdapter != null && mPlayIndex < content.getData().size()) {
                            rightAdapter.setSelectedItem(content.getData().get(mPlayIndex));
                            rightAdapter.notifyDataSetChanged();
                        }
                        playEpisode(content, mPlayIndex);
                    }
                }
            }
        }
    }

    /**
     * Advances past the promotion items: PromotionFilter gives the index to play from mPlayIndex,
     * the end check moves on when none remain, and the played-promotion cache is cleared after a
     * successful start.
     */
    private void playNextEpisode() {
        // 根据contentNumber映射到contentCache
        if (programs != null
                && programs.size() > currentProgramIndex && currentProgramIndex >= 0) {
            Program program = programs.get(currentProgramIndex);
            String ucontentNumber = program.getL_id();
            if (!TextUtils.isEmpty(program.getL_contentType())
                    && program.getL_contentType().contains("TX-")) {
                TencentContent tencentContent = tencentContentCache.get(ucontentNumber);
                // tencentContent can be null here; the null check comes after this call.
                int index =
                        PromotionFilter.indexOfTencentSubContent(tencentContent, mPlayIndex);
                if (tencentContent != null
                        && !checkEndOfList(tencentContent.subData, index,
                        true)) {
                    if (rightAdapter != null && mPlayIndex < tencentContent.subData.size()) {
                        rightAdapter.setSelectedItem(tencentContent.subData.get(mPlayIndex));
                        rightAdapter.notifyDataSetChanged();
                    }
                    playTencentEpisode(tencentContent, index);
                    clearPlayedCache();
                }
            } else {
                Content content = contentCache.get(ucontentNumber);
                int index = PromotionFilter.indexOfSubContent(content, mPlayIndex);

                if (content != null
                        && !checkEndOfList(content.getData(), index, true)) {
                    if (rightAdapter != null && mPlayIndex < content.getData().size()) {
                        rightAdapter.setSelectedItem(content.getData().get(mPlayIndex));
                        rightAdapter.notifyDataSetChanged();
                    }
                    playEpisode(content, index);
                    clearPlayedCache();
                }
            }
        }
    }

    /**
     * True when index is at or past the list size, in which case the next program starts; isRemove
     * also clears the promotion cache first. A null list never counts as the end. Example: size 3,
     * index 3 gives true.
     */
    private boolean checkEndOfList(List list, int index, boolean isRemove) {
        boolean reachEnd = false;
        if (list != null) {
            reachEnd = list.size() <= index;
            if (reachEnd) {
                if (isRemove) {
                    clearPlayedCache();
                }
                allPlayComplete(false, "", null);
            }
        }
        return reachEnd;
    }

    /**
     * Popup action that skips the promotion items: plays the next real item, records the promotion
     * stop time and refreshes the list.
     */
    @Override
    public void onActionFour() {
        TvLogHelper.error(TAG, "removeAllAndPlayRealVideo");
        playNextEpisode();

        ThirteenSpecialConfigManager.getInstance(getContext()).
                setPromotionStopTime();
        refreshRightAdapter();
    }

    @Override
    public void onDefaultAction() {
        TvLogHelper.error(TAG, "resumePlayVideo");
    }

    /**
     * Popup action that drops the current item and plays what follows.
     */
    @Override
    public void onActionThree() {
        TvLogHelper.error(TAG, "removeCurrentAndPlayNextVideo");
        //remove current episode and play next episode
        removeCurrentEpisode();
    }

    /**
     * Dismisses the popup but keeps the instance for reuse; onDestroy drops it.
     */
    private void releasePromotionHelper() {
        if (promotionHelper != null) {
            promotionHelper.dismissPopup();
        }
    }

    /**
     * Releases the popup, the pending flow ad request, the queued skip runnables and the special
     * config manager's state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePromotionHelper();
        promotionHelper = null;
        if (flowAdRequest != null) {
            flowAdRequest.send();
            flowAdRequest = null;
        }

        // Removes every skip runnable, run or not, then clears the list.
        for (Runnable runnable : pendingRunnables) {
            MainThreadPoster.getInstance().removeCallback(runnable);
        }
        pendingRunnables.clear();

        if (getSafeContext() != null) {
            ThirteenSpecialConfigManager.getInstance(getSafeContext()).
                    destroy();
        }
    }

    /**
     * PromotionObservable messages: state "2" clears the promotion cache and records the stop
     * time, state "1" marks the selection to be restored when full screen closes; other states and
     * other messages are ignored.
     */
    @Override
    public void update(Observable observable, Object argData) {
        if (argData instanceof PlayerObservable.PromotionData) {
            PlayerObservable.PromotionData lightVersionData =
                    (PlayerObservable.PromotionData) argData;
            if ("2".equals(lightVersionData.getState())) {
                clearPlayedCache();
                ThirteenSpecialConfigManager.getInstance(getContext()).
                        setPromotionStopTime();
                refreshRightAdapter();
            } else if ("1".equals(lightVersionData.getState())) {
                //需要跳转到当前选中集，拉起浮层后关闭浮层时使用
                pendingSelectRestore = true;
                refreshRightAdapter();
            }
        }
    }

    /**
     * Falls back to the current activity when the fragment is detached, so late callbacks can
     * still reach the config manager.
     */
    public Context getSafeContext() {
        if (getContext() != null) {
            return getContext();
        }
        return ActivityStacks.get().getCurrentActivity();
    }

    /**
     * Callback of the history check; when it returns the playing index with a saved position, the
     * saved position wins. Example: mPlayIndex 3, mPlayPosition 120000, callback (3, 0) plays
     * index 3 from 120000.
     */
    private void playSingleOrSeries(Content playData, int index, int position) {
        if (videoPlayerView != null) {
            if (index == mPlayIndex && mPlayPosition > 0 && position != mPlayPosition) {
                position = mPlayPosition;
            }
            videoPlayerView.playSingleOrSeries(index, position);
            updatePromotionPrompt(playData, mPlayIndex);
        }
    }

    /**
     * Asks the ad service for a flow ad for the item at currentIndex and, on success, attaches it
     * and replays the item; an empty response or an error goes to handleFlowAdFailure. Any earlier
     * request object is sent before it is replaced.
     */
    private void requestFlowAd(Object currentContent, int currentIndex) {
        if (currentContent == null) {
            return;
        }
        try {
            // The slot index sent as putIndex is the item's sort value, not its list position.
            int sort = getFlowAdSort(currentContent, currentIndex);
            TvLogHelper.debug(TAG, "currentIndex = " + currentIndex);
            if (flowAdRequest != null) {
                flowAdRequest.send();
            }
            flowAdRequest = AdDispatcher.createRequest()
                    .setAdType("flow")
                    .setPageId(mPageUUid)
                    .setContentId(currentProgram.getContentId())
                    .putIndex(sort)
                    .setPosition("0")
                    .put("source", "2")
                    .build()
                    .request(new AdResultListener() {
                        @Override
                        public void onAdResult(String adData) {
                            TvLogHelper.debug(TAG, "onAdResult: " + adData);
                            // A reply arriving after the fragment left its activity is ignored.
                            if (getActivity() == null || isRemoving() || isDetached()) {
                                return;
                            }
                            AdBeanV2 adBeanV2 = JsonUtil.fromJson(adData, AdBeanV2.class);
                            // Only the first flow ad in the response is used.
                            if (isFlowAdEmpty(adBeanV2)) {
                                handleFlowAdFailure(currentContent, currentIndex);
                                return;
                            }
                            AdBeanV2.AdspacesItem ad = adBeanV2.adspaces.flow.get(0);
                            //播放广告
                            applyFlowAd(currentContent, currentIndex, ad);
                        }

                        @Override
                        public void onAdError(String code, String desc) {
                            TvLogHelper.error(TAG, "Ad Error: " + code + " desc: " + desc);
                            handleFlowAdFailure(currentContent, currentIndex);
                        }
                    });
        } catch (Exception e) {
            TvLogHelper.error(TAG, "getFlowAd e = " + e.getMessage());
        }
    }

    /**
     * Moves past a failed ad item: -1 means no item follows, so the next program starts; otherwise
     * index+1 is played when it fits the current program's cached list. Example: an ad at 2 in a
     * 5-item list plays 3; an ad at 4 would have come in as -1.
     */
    private void skipFailedAdEpisode(int index) {
        if (index == -1) {
            allPlayComplete(false, "", null);
        } else {
            boolean isIndexValid = true;
            int nextIndex = index + 1;
            if (getContentSourceType() == 1) {

                TencentContent tencentContent =
                        tencentContentCache.get(programs.get(currentProgramIndex).getL_id());
                if (tencentContent == null || tencentContent.subData == null ||
                        nextIndex >= tencentContent.subData.size()) {
                    isIndexValid = false;
                }
            } else if (getContentSourceType() == 2) {
                MaiduiduiContent maiduiduiContent =
                        maiduiduiContentCache.get(programs.get(currentProgramIndex).getL_id());
                if (maiduiduiContent == null || maiduiduiContent.subData == null ||
                        nextIndex >= maiduiduiContent.subData.size()) {
                    isIndexValid = false;
                }
            } else {
                Content content = contentCache.get(programs.get(currentProgramIndex).getL_id());
                if (content == null || content.getData() == null ||
                        nextIndex >= content.getData().size()) {
                    isIndexValid = false;
                }
            }

            TvLogHelper.debug(TAG, "handleAdFailure isIndexValid = " + isIndexValid +
                    " ,nextIndex = " + nextIndex);

            // Same advance sequence as onFlowAdItemChange: select, show loading with the promotion
            // title, play.
            if (isIndexValid) {
                onEpisodeChange(nextIndex, 0);
                if (videoPlayerView != null) {
                    videoPlayerView.setLoadingBackground(nextIndex, 0,
                            promotionTrackName);
                }
                programChange();
            } else {
                allPlayComplete(false, "", null);
            }
        }
    }

    /**
     * True when the position lies within the first and last visible items of a
     * LinearLayoutManager; any other manager returns false, so callers scroll.
     */
    private boolean isPositionVisible(final RecyclerView recyclerView, final int position) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition =
                        linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                return firstVisibleItemPosition <= position
                        && position <= lastVisibleItemPosition;
            }
        }
        return false;
    }

    /**
     * Attaches the fetched ad to the FLOW-AD item, stores the content in its cache under its own
     * id, and plays the item; an index outside the list does nothing.
     */
    private void applyFlowAd(Object currentContent, int currentIndex, AdBeanV2.AdspacesItem ad) {
        if (currentContent instanceof Content) {
            Content content = (Content) currentContent;
            if (content.getData() != null && (currentIndex >= 0)
                    && (currentIndex < content.getData().size())) {
                SubContent subContent = content.getData().get(currentIndex);
                if ("FLOW-AD".equals(subContent.getContentType())) {
                    subContent.setAd(ad);
                }
                // The entry is keyed by the content's own id, while selectProgram reads the cache
                // by the program's L_id.
                contentCache.put(content.getContentID(), content);

                playEpisode(content, currentIndex);
            }

        } else if (currentContent instanceof TencentContent) {
            TencentContent tencentContent = (TencentContent) currentContent;
            if (tencentContent.subData != null && (currentIndex >= 0)
                    && (currentIndex < tencentContent.subData.size())) {
                TencentSubContent tecentSubContent = tencentContent.subData.get(currentIndex);
                if ("FLOW-AD".equals(tecentSubContent.contentType)) {
                    tecentSubContent.setAd(ad);
                }
                tencentContentCache.put(tencentContent.seriessubId, tencentContent);

                playTencentEpisode(tencentContent, currentIndex);
            }
        }
    }

    /**
     * First-load start for a TX- series after the VIP check: mPlayId, when matched against
     * programId, overrides mPlayIndex, which is then clamped, selected and played 300 ms later.
     * The list bind follows through applyTencentResult with arrows already set.
     */
    private void applyTencentFirstLoad(TencentContent tencentContent, ThirteenRightAdapter adapter,
                                       String seriesSubId) {
        // 确定播放索引
        if (!TextUtils.isEmpty(mPlayId)) {
            int totalCount = tencentContent.subData.size();
            for (int i = 0; i < totalCount; i++) {
                if (TextUtils.equals(tencentContent.subData.get(i).programId, mPlayId)) {
                    mPlayIndex = i;
                    break;
                }
            }
        }

        if (mPlayIndex < 0 || mPlayIndex >= tencentContent.subData.size()) {
            mPlayIndex = 0;
        }

        adapter.setSelectedItem(tencentContent.subData.get(mPlayIndex));

        centerList.scrollToPosition(mPlayIndex);
        centerList.setSelectedIndex(mPlayIndex, 0);

        // 延迟播放
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                playTencentEpisode(tencentContent, mPlayIndex);
            }
        }, 300);

        updateRightArrows(tencentContent.subData.size(), mPlayIndex);
        // Passing true keeps the arrows computed for mPlayIndex.
        applyTencentResult(seriesSubId, tencentContent, true);
    }

    private void applyTencentCallback(String seriesSubId, TencentContent tencentContent) {
        applyTencentResult(seriesSubId, tencentContent, false);
    }

    /**
     * MDD counterpart of applyTencentFirstLoad, with the same mPlayId match, clamp, 300 ms delayed
     * play and bind.
     */
    private void applyMaiduiduiFirstLoad(MaiduiduiContent maiduiduiContent,
                                         ThirteenRightAdapter adapter, String seriesId) {
        if (!TextUtils.isEmpty(mPlayId)) {
            int totalCount = maiduiduiContent.subData.size();
            for (int i = 0; i < totalCount; i++) {
                if (TextUtils.equals(maiduiduiContent.subData.get(i).programId, mPlayId)) {
                    mPlayIndex = i;
                    break;
                }
            }
        }

        if (mPlayIndex < 0 || mPlayIndex >= maiduiduiContent.subData.size()) {
            mPlayIndex = 0;
        }

        adapter.setSelectedItem(maiduiduiContent.subData.get(mPlayIndex));

        centerList.scrollToPosition(mPlayIndex);
        centerList.setSelectedIndex(mPlayIndex, 0);

        // 延迟播放
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                playMaiduiduiEpisode(maiduiduiContent, mPlayIndex);
            }
        }, 300);
        updateRightArrows(maiduiduiContent.subData.size(), mPlayIndex);
        applyMaiduiduiResult(seriesId, maiduiduiContent, true);
    }

    private void applyMaiduiduiCallback(String seriesId, MaiduiduiContent maiduiduiContent) {
        applyMaiduiduiResult(seriesId, maiduiduiContent, false);
    }

    /**
     * Keeps the items the rule does not reject and renumbers kept FLOW-AD items 1, 2, 3…, written
     * into the content id or vid. Example: [A, FLOW-AD, B, FLOW-AD] with both ads kept gives ids
     * "1" and "2". A null list returns null.
     */
    private <T> List<T> filterSubContents(List<T> subData, ResultChecker<T> rule) {
        if (subData == null) return null;

        List<T> filterData = new ArrayList<>();
        boolean isFlowAdOpen =
                ThirteenSpecialConfigManager.getInstance(getContext()).isNewsfeedAd();
        boolean isExternalNews =
                ThirteenSpecialConfigManager.getInstance(getContext()).isExternalNews();
        // The counter advances only for kept FLOW-AD items, so numbering has no gaps.
        int playId = 1;
        for (T subContent : subData) {
            // Both switches are read once per call, so one list is filtered with consistent
            // settings.
            if (!rule.check(subContent, isExternalNews, isFlowAdOpen)) {
                if (subContent instanceof SubContent
                        && TextUtils.equals(((SubContent) subContent).getContentType(), "FLOW-AD")) {
                    ((SubContent) subContent).setContentID(String.valueOf(playId));
                    playId++;
                } else if (subContent instanceof TencentSubContent
                        && TextUtils.equals(((TencentSubContent) subContent).contentType,
                        "FLOW-AD")) {
                    ((TencentSubContent) subContent).vid = String.valueOf(playId);
                    playId++;
                }

                filterData.add(subContent);
            }
        }

        TvLogHelper.debug(TAG,
                "originalData size = " + subData.size() + "  filtered size = "
                        + filterData.size()
                        + "  isFlowAdOpen = " + isFlowAdOpen + "  isExternalNews = "
                        + isExternalNews);

        return filterData;
    }

    private boolean isFirstLightLaunchAd() {
        if (!SystemConfig.getCenter().isFullVersion() && isFirstLightLaunch) {
            TvLogHelper.error(TAG, "handleAdFailure 轻量版第一次启动，并且广告没有配置内容");
            isFirstLightLaunch = false;
            return true;
        }
        return false;
    }

    /**
     * Button events carry "1|" plus the button text as entrance, along with the current tracking
     * id and title.
     */
    private void trackPromotionEvent(TriggerType type) {
        if (promotionView == null) {
            return;
        }
        PromotionFeedbackEventUtil.INSTANCE.trackFeedbackEvent(getSafeContext(),
                false, type, "1|" +
                        promotionView.getText(), promotionTrackId, promotionTrackName);
    }

    /**
     * Keeps the button's selected state in step with the popup's visibility.
     */
    @Override
    public void onVisibilityChanged(boolean isSelected) {
        if (promotionView != null) {
            promotionView.setSelected(isSelected);
        }
    }

    /**
     * Popup events carry "2|" plus the popup's entrance and report whether the player is full
     * screen.
     */
    @Override
    public void onFeedbackTriggered(@NonNull TriggerType type, String entrance) {
        PromotionFeedbackEventUtil.INSTANCE.trackFeedbackEvent(getSafeContext(),
                videoPlayerView.isFullScreen(), type, "2|" + entrance, promotionTrackId,
                promotionTrackName);
    }

    /**
     * When focus leaves the popup list, it returns to the visible promotion button outside full
     * screen and a focus event is logged.
     */
    @Override
    public void onFocusEscaped() {
        if (promotionView != null && promotionView.getVisibility() == View.VISIBLE && !isFullScreen) {
            promotionView.requestFocus();
            trackPromotionEvent(TriggerType.FOCUS);
        }
    }

    /**
     * Writes the page's first program into the sensor store and sends a contentView event; the
     * page must have at least one program.
     */
    private void trackContentView(Page data) {
        final Program program = data.getPrograms().get(0);
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
            if (sensorTarget != null) {
                sensorTarget.putValue("substanceid", program.getSubstanceid());
                sensorTarget.putValue("substancename", program.getSubstancename());
                sensorTarget.putValue("contentType", program.getContentType());
                sensorTarget.putValue("firstLevelProgramType",
                        program.getFirstLevelProgramType());
                sensorTarget.putValue("secondLevelProgramType",
                        program.getSecondLevelProgramType());
                sensorTarget.putValue("scene", "special_content");
                sensorTarget.putValue("tabTitle", "");
                sensorTarget.getDataStore().put("topicID", data.getBlockId());
                sensorTarget.getDataStore().put("topicName", data.getBlockTitle());
                sensorTarget.getDataStore().put("masterplateid", data.getLayoutCode());

                JSONObject contentViewObj = new JSONObject();
                contentViewObj.put("topicID", data.getBlockId());
                contentViewObj.put("topicName", data.getBlockTitle());
                contentViewObj.put("topicPosition", "-1");
                contentViewObj.put("tabTitle", "");
                if (data.getPrograms() != null && data.getPrograms().get(0) != null) {
                    sensorTarget.getDataStore().put("recommendPosition",
                            data.getPrograms().get(0).getCellCode());
                    contentViewObj.put("recommendPosition",
                            data.getPrograms().get(0).getCellCode());
                }
                contentViewObj.put("actiontype", "");
                contentViewObj.put("recommendTitle", "");
                contentViewObj.put("subRecommendPosition", "");
                contentViewObj.put("resultIdStorey", program.getResultIdStorey());
                // The event is sent only when Constant.contentViewSwitch is "1", though the store
                // values above are always written.
                if (!TextUtils.equals("1", Constant.contentViewSwitch)) {
                    return;
                }
                sensorTarget.trackEvent("contentView", contentViewObj);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Shows arrows from the visible window, shifted by one where the key press will scroll; type 0
     * selects the left list, anything else the center list. Example: window 5..12 in 20 items with
     * focus on 5 and UP gives 4..11, so both arrows show.
     */
    private void updateArrowState(int type, int count, int keyCode) {
        LinearLayoutManager layoutManager;
        FocusBaseAdapter focusAdapter;
        ImageView upArrow;
        ImageView downArrow;
        if (type == 0) {
            layoutManager = leftLayoutManager;
            focusAdapter = leftAdapter;
            upArrow = leftUpArrow;
            downArrow = leftDownArrow;
        } else {
            layoutManager = centerLayoutManager;
            focusAdapter = rightAdapter;
            upArrow = centerUpArrow;
            downArrow = centerDownArrow;
        }

        // A first item whose top is above -10 px is mostly scrolled off and is not counted as
        // visible.
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstVisiblePos);
        if (firstView != null && firstView.getTop() < -10) {
            firstVisiblePos += 1;
        }

        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        View lastView = layoutManager.findViewByPosition(lastVisiblePos);
        // A last item whose top is below 950 px is treated as not yet visible.
        if (lastView != null && lastView.getTop() > 950) {
            lastVisiblePos -= 1;
        }

        switch (keyCode) {
            // Moving up from the first visible row will scroll one row; from row 0 the up arrow is
            // always hidden.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (firstVisiblePos == focusAdapter.getFocusPosition()
                        && firstVisiblePos != 0) {
                    firstVisiblePos -= 1;
                    lastVisiblePos -= 1;
                }
                if (focusAdapter.getFocusPosition() == 0) {
                    firstVisiblePos = 0;
                }
                break;
            // Moving down from the last visible row will scroll one row, unless that row is the
            // final item, which hides the down arrow.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (lastVisiblePos == focusAdapter.getFocusPosition()
                        && focusAdapter.getFocusPosition() != (count - 1)) {
                    firstVisiblePos += 1;
                    lastVisiblePos += 1;
                }
                if (focusAdapter.getFocusPosition() == (count - 1)) {
                    lastVisiblePos = focusAdapter.getFocusPosition();
                }
                break;
        }

        // Up shows while anything lies above the window, down while anything lies below.
        if (firstVisiblePos > 0) {
            upArrow.setVisibility(View.VISIBLE);
        } else {
            upArrow.setVisibility(View.INVISIBLE);
        }

        if (lastVisiblePos < (count - 1)) {
            downArrow.setVisibility(View.VISIBLE);
        } else {
            downArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the focused TX- or MDD- series from its pre-VIP JSON snapshot, checks VIP again,
     * then binds and resumes. Returns true once the asynchronous restore has started; false for
     * plain Content, a missing snapshot or an empty list, so the caller resumes directly.
     */
    private boolean restorePlayingContent() {
        if (programs == null || focusedProgramIndex < 0 ||
                focusedProgramIndex >= programs.size()) {
            return false;
        }

        Program focusProgram = programs.get(focusedProgramIndex);
        if (focusProgram == null) {
            return false;
        }

        String seriesId = focusProgram.getL_id();
        // The list is reset and tagged even when false is returned later.
        centerList.reset();
        centerList.setTag(seriesId);

        // Only the playing program keeps its episode index; other programs start at 0.
        int playIndex = focusedProgramIndex == currentProgramIndex ? mPlayIndex : 0;
        if (!TextUtils.isEmpty(focusProgram.getL_contentType()) && focusProgram.getL_contentType()
                .contains("TX-")) {
            if (tencentContentCache != null) {
                TencentContent content = tencentContentCache.get(seriesId);
                if (content != null && tencentSubDataJson != null
                        && !TextUtils.isEmpty(tencentSubDataJson.get(seriesId))) {
                    // Parsing gives new item objects, so the list replaced here does not share
                    // items with the earlier subData.
                    List<TencentSubContent> subList =
                            JsonUtil.fromJsonType(tencentSubDataJson.get(seriesId),
                                    new TypeToken<ArrayList<TencentSubContent>>() {
                                    }.getType());
                    if (subList != null && subList.size() > 0) {
                        content.subData = subList;
                        checkTencentVip(content,
                                () -> bindTencentEpisode(content, playIndex));
                        return true;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(focusProgram.getL_contentType()) && focusProgram.getL_contentType()
                .contains("MDD-")) {
            if (maiduiduiContentCache != null) {
                MaiduiduiContent maiduiduiContent = maiduiduiContentCache.get(seriesId);
                if (maiduiduiContent != null && maiduiduiSubDataJson != null
                        && !TextUtils.isEmpty(maiduiduiSubDataJson.get(seriesId))) {
                    List<MaiduiduiSubContent> subList =
                            JsonUtil.fromJsonType(maiduiduiSubDataJson.get(seriesId),
                                    new TypeToken<ArrayList<MaiduiduiSubContent>>() {
                                    }.getType());
                    if (subList != null && subList.size() > 0) {
                        maiduiduiContent.subData = subList;
                        checkMaiduiduiVip(maiduiduiContent,
                                () -> bindMaiduiduiEpisode(maiduiduiContent, playIndex));
                        return true;
                    }
                }
            }
        }
        // Plain Content programs are not restored here.
        return false;
    }

    /**
     * Binds the restored TX- list at playIndex and resumes the current program; the selected item
     * is set only when the focused program is the one playing.
     */
    private void bindTencentEpisode(TencentContent tencentContent, int playIndex) {
        if (focusedProgramIndex == currentProgramIndex) {
            rightAdapter.setSelectedItem(tencentContent.subData.get(playIndex));
        }
        rightAdapter.setData(tencentContent.subData, moduleInfo.isDisableVipCorner());
        centerList.scrollToPosition(playIndex);
        centerList.setSelectedIndex(playIndex, 0);
        rightAdapter.refreshData();

        // playSelectedProgram plays currentProgramIndex, which can differ from the program just
        // bound.
        playSelectedProgram();
    }

    private void bindMaiduiduiEpisode(MaiduiduiContent maiduiduiContent, int playIndex) {
        if (focusedProgramIndex == currentProgramIndex) {
            rightAdapter.setSelectedItem(maiduiduiContent.subData.get(playIndex));
        }
        rightAdapter.setData(maiduiduiContent.subData, moduleInfo.isDisableVipCorner());
        centerList.scrollToPosition(playIndex);
        centerList.setSelectedIndex(playIndex, 0);
        rightAdapter.refreshData();

        playSelectedProgram();
    }

    /**
     * Completes checkTencentVip: only "member_open_good" removes the episodes; mPlayIndex is
     * remapped by originalEpisode only when the focused program is the playing one. Any other
     * answer leaves the list as is, and the callback runs in every case.
     */
    private void onVipLoginResult(TencentContent tencentContent,
                                  List<TencentSubContent> toRemove, CompletionCallback callback,
                                  String s, Bundle bundle) {

        if (!TextUtils.isEmpty(s) && s.equals("member_open_good")) {
            TencentSubContent currentPlaySubContent = null;
            if (mPlayIndex >= 0 && mPlayIndex < tencentContent.subData.size()) {
                currentPlaySubContent = tencentContent.subData.get(mPlayIndex);
            }

            for (TencentSubContent subContent : toRemove) {
                tencentContent.subData.remove(subContent);
            }

            //是当前播放中才修改index
            if (focusedProgramIndex == currentProgramIndex && currentPlaySubContent != null) {
                // As in checkMaiduiduiVip, a removed playing item is replaced by the kept one with
                // the same originalEpisode, starting from position 0.
                boolean trySeeEnd =
                        tencentContent.subData.contains(currentPlaySubContent);
                for (int i = 0; i < tencentContent.subData.size(); i++) {
                    if (TextUtils.equals(currentPlaySubContent.originalEpisode,
                            tencentContent.subData.get(i).originalEpisode)) {
                        mPlayIndex = i;
                        if (!trySeeEnd) {
                            mPlayPosition = 0;
                        }
                        break;
                    }
                }
            }
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

}
