/*
 * Drives a details screen for a collection of program sets, with a left list of sets, a right list
 * of episodes, a player, a favorite toggle and analytics reporting. init picks a loading path by
 * type: "CS" loads one Content and uses PsStrategy, "TX-CS" issues two CMS requests (header and
 * set list) and uses TxPsStrategy, and any other type gets NullStrategy. Each path resolves
 * leftPosition from playId and calls leftAdapterFocusChange, which gets the focused set's episodes
 * from the strategy, locally or remotely, and passes them to setRightData. The first right list
 * shown starts playback once, guarded by isInit. Whether content or tencentCsPs is non-null
 * decides which branch most later methods take, and view is cleared by onActivityDestroy.
 */
package com.renrofen.plugin.details.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.ExchangeDataUtil;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.details.bean.TencentCs;
import com.renrofen.plugin.details.bean.TencentCsPs;
import com.renrofen.plugin.details.bean.TencentCsPsData;
import com.renrofen.plugin.details.strategy.CallBack;
import com.renrofen.plugin.details.strategy.DataStrategy;
import com.renrofen.plugin.details.strategy.NullStrategy;
import com.renrofen.plugin.details.strategy.PsStrategy;
import com.renrofen.plugin.details.strategy.TxPsStrategy;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.view.ProgramCollectionDetailsView;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.pub.Router;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

/**
 * 节目集内节目合集
 */
public class ProgramCollectionDetailsPresenter {
    /**
     * Placed between the video type and the video class when the second title line is built.
     */
    private static final String SEPARATION = "·";
    private static final String TAG = "ProgramCollectionDetail";
    /**
     * Set to null by onActivityDestroy; async callbacks and public entry points check it before
     * touching the UI so late replies are dropped.
     */
    private ProgramCollectionDetailsView view;

    /**
     * Left-list item to preselect, matched against CS content ids or TX seriessub ids once the
     * list arrives.
     */
    private String playId;

    /**
     * Index into whichever left list is loaded (content.getData() on CS, tencentCsPs.getData() on
     * TX-CS); stays at its previous value, 0 at first, when playId matches nothing.
     */
    public int leftPosition;

    /**
     * Episode index last passed to playVideo or onEpisodeChange; onActivityResume replays it.
     */
    public int playIndex;

    /**
     * Chosen once in init; every data lookup, remote fetch and playback call goes through it.
     */
    private DataStrategy strategy;

    /**
     * Keyed by the type string so repeated requests for one type reuse a single strategy instance.
     */
    private Map<String, DataStrategy> strategyMap = new HashMap<>();

    private Context context;
    /**
     * Assigned only on the CS path after a successful load; on TX-CS it stays null, which is what
     * sends later branches to tencentCsPs.
     */
    private Content content;
    /**
     * Left-list data on the TX-CS path, parsed from the CMS reply.
     */
    private TencentCsPs tencentCsPs;
    /**
     * TX header reply, kept so getContent() can build a Content for favorites when content is
     * null.
     */
    private TencentCs tencentCs;

    private String contentId;
    private String contentType;
    private TopView topView;
    /**
     * Episode id to start on; setRightData matches it against right-list ids to pick the autoplay
     * index.
     */
    private String mCpId;
    /**
     * Passed through to every strategy.getRemoteData call.
     */
    private long mToken;

    // 最近一次请求的 id
    private String requestId;

    /**
     * Guards setRightData so autoplay, play content and the page-view upload happen only for the
     * first right list that has episodes.
     */
    private boolean isInit = false;
    /**
     * Header Content used for the top view and analytics; on TX-CS it is the reduced copy built by
     * exChangeData.
     */
    private Content sensorContent;

    public ProgramCollectionDetailsPresenter(ProgramCollectionDetailsView view) {
        this.view = view;
    }

    /**
     * playIdB wins over playIdA when non-empty. type must not be null, because a switch on a null
     * String throws NullPointerException.
     */
    public void init(Context context, String contentId, String type, String playIdA, String playIdB, String mCpId, TopView topView) {
        this.mCpId = mCpId;
        Log.e(TAG, "init: " + contentId + "," + type + "," + playIdA);
        this.context = context;
        this.contentId = contentId;
        this.contentType = type;
        playId = TextUtils.isEmpty(playIdB) ? playIdA : playIdB;
        this.topView = topView;
        this.contentType = type;
        switch (type) {
            case "CS":
                // 节目集内节目合集
                getContent(contentId);
                // The result handler of getContent calls leftAdapterFocusChange, which
                // dereferences strategy, so strategy has to be set before that reply is handled.
                strategy = getDataStrategy("PS");
                break;
            case "TX-CS":
                // 节目集内节目合集
                getTencentContent(contentId);
                // Header and set list are independent requests and either may complete first; each
                // handles its own part of the screen.
                getTencentSubContent(contentId);
                // TxPsStrategy is built with the view's player callback, so view must be non-null
                // here.
                strategy = getDataStrategy("TX-PS");
                break;
            default:
                strategy = getDataStrategy("");
                break;
        }
        getCollectState();

    }

    /**
     * Local mirror of the server favorite state; collectClick chooses add or remove from it, so it
     * must follow each successful call.
     */
    private boolean isCollect = false;


    /**
     * A reply of "exist" means already collected; the second argument to setCollectBackground is 2
     * for collected and 1 for not. On failure it is only logged, leaving isCollect false so the
     * next click tries to add.
     */
    private void getCollectState() {
        UserCenterService.INSTANCE.getCollectionState(contentId, contentType, new UCCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                if ("exist".equals(s)) {
                    isCollect = true;
                    if (view != null) {
                        view.setCollectBackground(R.drawable.details_collect_selector, 2);
                    }
                } else {
                    isCollect = false;
                    if (view != null) {
                        view.setCollectBackground(R.drawable.no_collect_selector, 1);
                    }
                }
            }

            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                LogUtils.e(TAG, "查询是否收藏报错，" + resultBean.toString());
            }
        });
    }

    // 节目集内节目合集
    private void getContent(String id) {
        // Loads the CS header plus its left list in one Content; only onContentResult and onError
        // act, and onSubContentResult is ignored.
        new ContentContract.ContentPresenter(context, new ContentContract.View() {
            @Override
            public void onContentResult(String contentId, Content content) {
                Log.e(TAG, "onContentResult: " + contentId);

                if (view == null) {
                    return;
                }
                Log.e(TAG, "getContent---onContentResult: " + contentId);
                if (content != null) {
                    topView.setData(content);
                    sensorContent = content;
                    Log.e(TAG, "onContentResult: " + content.getTitle());
                    Log.e(TAG, "onContentResult: " + (content.getData() != null ? content.getData().size() : 0));
                    // The first item whose id equals playId sets leftPosition; with no match or
                    // empty playId the previous index is kept.
                    if (!TextUtils.isEmpty(playId)) {
                        if (content.getData() != null) {
                            for (int i = 0; i < content.getData().size(); i++) {
                                if (TextUtils.equals(content.getData().get(i).getContentID(), playId)) {
                                    leftPosition = i;
                                    break;
                                }
                            }
                        }
                    }
                    view.setLeftSelect(leftPosition);
                    view.setLeftData(content.getData());
                    view.setTitle1(content.getTitle());
                    view.setDescription(content.getDescription());
                    view.setTitle2(
                            CBoxTextUtils.join(new String[]{content.getVideoType(), content.getVideoClass()}, SEPARATION)
                    );
                    view.updateBackGround(content.getBackgroundImg(),
                            content.getTags(),
                            content.getVideoType(),
                            content.getVideoClass());
                    ProgramCollectionDetailsPresenter.this.content = content;
                    // The size check covers an empty or null list, so focus and the right list are
                    // only requested for an existing item; e.g. 3 items with leftPosition 0
                    // focuses the first and loads its episodes.
                    if (content.getData() != null && content.getData().size() > leftPosition) {
                        leftAdapterFocusChange(content.getData().get(leftPosition));
                        view.setLeftAdapterFocusPosition(leftPosition);
                    }
                }
            }

            @Override
            public void onSubContentResult(String contentId, ArrayList<SubContent> subContent) {
            }

            @Override
            public void onError(Context context, String errorCode, String message) {
                // The server message is toasted only when the callback context is an Activity, and
                // error code "1003" also finishes that Activity.
                if (context != null && context instanceof Activity) {
                    ToastUtil.showToast(context.getApplicationContext(), message);
                    if (TextUtils.equals(errorCode, "1003")) {
                        ((Activity) context).finish();
                    }
                }
            }
        }).getContent(id, true);
    }

    /**
     * Parses the reply with Gson into TencentCs and stores it even on error. A present data block
     * fills the header; otherwise a non-"0" errorCode is toasted and "1003" closes the Activity.
     */
    private void getTencentContent(String id) {
        CmsRequests.getTencentCs(id, new CmsResultCallback() {
            @Override
            public void onCmsResult(String data, long requestTime) {
                if (view == null) {
                    return;
                }
                Log.e(TAG, "getTencentContent---onCmsResult: " + data);
                tencentCs = GsonUtil.fromjson(data, TencentCs.class);
                if (tencentCs != null && tencentCs.data != null) {
                    TencentCsContent tencentTvSetHomeInfo = tencentCs.data;

                    exChangeData(tencentTvSetHomeInfo);
                    view.setTitle1(tencentTvSetHomeInfo.title);
                    view.setDescription(tencentTvSetHomeInfo.description);
                    view.setTitle2(
                            CBoxTextUtils.join(new String[]{
                                    tencentTvSetHomeInfo.typeName,
                                    tencentTvSetHomeInfo.subType
                            }, SEPARATION)
                    );
                    view.updateBackGround(tencentTvSetHomeInfo.bgImage,
                            "",
                            tencentTvSetHomeInfo.typeName,
                            tencentTvSetHomeInfo.subType);
                } else if (tencentCs != null && !TextUtils.equals(tencentCs.errorCode, "0")) {
                    if (context != null && context instanceof Activity) {
                        ToastUtil.showToast(context.getApplicationContext(), tencentCs.errorMessage);
                        if (TextUtils.equals(tencentCs.errorCode, "1003")) {
                            ((Activity) context).finish();
                        }
                    }
                }
            }

            @Override
            public void onCmsError(long requestTime, String code, String msg) {
                Log.e(TAG, "onCmsError: " + code);
            }
        });
    }

    /**
     * Copies six header fields into a new Content so the top view and analytics can use the CS
     * shape. It is not stored in this.content, so the TX-CS path still branches on tencentCsPs
     * everywhere else.
     */
    private void exChangeData(TencentCsContent tencentContent) {
        Content content = new Content();
        content.setContentID(tencentContent.collectionId);
        content.setContentUUID(tencentContent.columnId);
        content.setContentType(tencentContent.contentType);
        content.setTitle(tencentContent.title);
        content.setVideoType(tencentContent.typeName);
        content.setVideoClass(tencentContent.subType);

        sensorContent = content;
        topView.setData(content);
    }

    /**
     * Same selection flow as the CS path, but items are matched by getSeriessubId and the list
     * comes from TencentCsPs.
     */
    private void getTencentSubContent(String id) {
        CmsRequests.getTencentCsPs(id, new CmsResultCallback() {
            @Override
            public void onCmsResult(String data, long requestTime) {
                if (view == null) {
                    return;
                }
                Log.e(TAG, "getTencentSubContent---onCmsResult: " + data);
                tencentCsPs = GsonUtil.fromjson(data, TencentCsPs.class);
                if (tencentCsPs != null) {
                    if (!TextUtils.isEmpty(playId)) {
                        if (tencentCsPs.getData() != null) {
                            for (int i = 0; i < tencentCsPs.getData().size(); i++) {
                                if (TextUtils.equals(tencentCsPs.getData().get(i).getSeriessubId(), playId)) {
                                    leftPosition = i;
                                    break;
                                }
                            }
                        }
                    }
                    view.setLeftSelect(leftPosition);
                    view.setLeftData(tencentCsPs.getData());
                    if (tencentCsPs.getData() != null && tencentCsPs.getData().size() > leftPosition) {
                        leftAdapterFocusChange(tencentCsPs.getData().get(leftPosition));
                        view.setLeftAdapterFocusPosition(leftPosition);
                    }
                }
            }

            @Override
            public void onCmsError(long requestTime, String code, String msg) {
                Log.e(TAG, "onCmsError: " + code);
            }
        });
    }

    /**
     * 左侧列表焦点变化,更新右侧列表
     *
     * @param object SubContent 或者 TencentCsPsData
     */

    public void leftAdapterFocusChange(Object object) {
        if (view == null) {
            return;
        }
        String id = "";
        if (object instanceof SubContent) {
            id = ((SubContent) object).getContentID();
        } else if (object instanceof TencentCsPsData) {
            id = ((TencentCsPsData) object).getSeriessubId();
        }
        // 若本地获取不到则远程请求后更新右侧列表
        Object data = strategy.getData(id);
        Log.e(TAG, "leftAdapterFocusChange: " + id + "," + (data != null));
        // Clearing first keeps the previous set's episodes off screen while the fetch is pending.
        if (data == null) {
            view.setRightData(null);
            requestId = id;
            String finalId = id;
            strategy.getRemoteData(mToken, id, new CallBack() {
                @Override
                public void onSuccess(String id, Object data) {
                    Log.e(TAG, "onSuccess: " + finalId);
                    if (TextUtils.equals(requestId, id)) {
                        setRightData(finalId);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } else {
            setRightData(id);
        }

    }

    /**
     * 设置右侧列表
     *
     * @param id 节目集 id
     */
    public void setRightData(String id) {
        if (view == null) {
            return;
        }
        Log.e(TAG, "setRightData: " + id);
        Object data = strategy.getData(id);
        int isPlay = 0;
        if (data instanceof TencentContent) {
            TencentContent tx = (TencentContent) data;
            setRightVipFlag(tx);
            List<TencentSubContent> subData = tx.subData;
            if (subData == null || subData.size() <= 0) {
                Log.d(TAG, "setRightData1: subData is null...");
                return;
            }
            for (int i = 0; i < subData.size(); i++) {
                if (TextUtils.equals(subData.get(i).programId, mCpId)) {
                    isPlay = i;
                }
            }
        } else if (data instanceof Content) {
            List<SubContent> subData = ((Content) data).getData();
            if (subData == null || subData.size() <= 0) {
                Log.d(TAG, "setRightData2: subData is null...");
                return;
            }
            for (int i = 0; i < subData.size(); i++) {
                if (TextUtils.equals(subData.get(i).getContentID(), mCpId)) {
                    isPlay = i;
                }
            }

        }
        view.setRightData(strategy.getSubData(id));
        // Runs once per presenter: later focus changes only refresh the right list and do not
        // restart playback.
        if (!isInit) {
            Log.e(TAG, "setRightData isInit: " + isInit);
            isInit = true;
            playVideo(isPlay);
            view.setPlayContent(strategy.getPlayContent(id, isPlay));
            uploadDetailPageView();
        }
    }

    /**
     * With cInjectId "1" a non-empty vipFlag other than "0" is used. Otherwise payStatus decides:
     * empty or "8" gives 0, else its number, e.g. cInjectId "1", vipFlag "0", payStatus "3" gives
     * 3. Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    private void setRightVipFlag(TencentContent content) {
        if (view == null) {
            return;
        }
        if (content == null) {
            return;
        }
        if ("1".equals(content.cInjectId)) {
            if (!TextUtils.isEmpty(content.vipFlag) && !"0".equals(content.vipFlag)) {
                view.setVipFlag(Integer.parseInt(content.vipFlag));
                return;
            }
        }
        if (TextUtils.isEmpty(content.payStatus) || "8".equals(content.payStatus)) {
            view.setVipFlag(0);
        } else {
            view.setVipFlag(Integer.parseInt(content.payStatus));
        }
    }

    /**
     * Creates strategies lazily; any type other than "PS" or "TX-PS", including "", gets a
     * NullStrategy cached under its own key.
     */
    private DataStrategy getDataStrategy(String type) {
        DataStrategy dataStrategy = strategyMap.get(type);
        if (dataStrategy != null) {
            return dataStrategy;
        }
        switch (type) {
            case "PS":
                dataStrategy = new PsStrategy();
                strategyMap.put(type, dataStrategy);
                break;
            case "TX-PS":
                dataStrategy = new TxPsStrategy(view.getPlayerCallback());
                strategyMap.put(type, dataStrategy);
                break;
            default:
                dataStrategy = new NullStrategy();
                strategyMap.put(type, dataStrategy);
        }
        return dataStrategy;
    }

    /**
     * Click path: same as playVideo but also reports the item click to analytics.
     */
    public void rightAdapterOnClick(int playIndex) {
        playVideo(playIndex, true);
    }

    private void playVideo(int playIndex) {
        playVideo(playIndex, false);
    }

    /**
     * CS is tried first when content and its list are loaded, using the focused set's content id;
     * otherwise the TX list is used and the set id and title are written to the sensor target. Any
     * exception from the lookups or playback is printed and swallowed.
     */
    private void playVideo(int playIndex, boolean isClick) {
        if (view == null) {
            return;
        }
        try {
            ISensorTarget sensor = SensorDataSdk.getSensorTarget(context);
            this.playIndex = playIndex;
            if (content != null && content.getData() != null) {
                strategy.playVideo(view.getVideoPlayerView(), content.getData().get(leftPosition).getContentID(), playIndex, 0);
                if (isClick) {
                    uploadSensorClick(playIndex, "newtv");
                }
            } else if (tencentCsPs != null) {
                strategy.playVideo(view.getVideoPlayerView(), tencentCsPs.getData().get(leftPosition).getSeriessubId(), playIndex, 0);
                if (sensor != null) {
                    sensor.putValue("programSetID", tencentCsPs.getData().get(leftPosition).getSeriessubId());
                    sensor.putValue("programSetName", tencentCsPs.getData().get(leftPosition).getTitle());
                }
                if (isClick) {
                    uploadSensorClick(playIndex, "tx");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转
     */
    public void jump() {
        String contentType = "";
        String contentId = "";
        if (content != null && content.getData() != null && content.getData().size() > leftPosition) {
            contentId = content.getData().get(leftPosition).getContentID();
            contentType = "PS";
        } else if (tencentCsPs != null && tencentCsPs.getData() != null && tencentCsPs.getData().size() > leftPosition) {
            contentId = tencentCsPs.getData().get(leftPosition).getSeriessubId();
            contentType = "TX-PS";
        }
        sensor("", "查看节目集", "按钮", "",
                sensorContent != null ? sensorContent.getVideoType() : "",
                sensorContent != null ? sensorContent.getVideoClass() : "",
                sensorContent != null ? sensorContent.getContentType() : "");
        Router.activityJump(context, "OPEN_DETAILS", contentType, contentId, "");
    }

    /**
     * Toggles by the local flag rather than asking the server again.
     */
    public void collectClick() {
        if (isCollect) {
            removeCollect();
        } else {
            addCollect();
        }
    }


    /**
     * Works on getContent(), so it works on TX-CS too once the header has arrived; nothing happens
     * when neither header is loaded.
     */
    private void removeCollect() {
        Content content = getContent();
        if (content == null) {
            return;
        }
        if (content != null) {
            UserCenterService.INSTANCE.deleteCollection(content, new UCCallback() {
                @Override
                public void onSuccess(@Nullable String s) {
                    if (view == null) {
                        return;
                    }
                    // The icon is switched only if the flag still says collected, so a repeated
                    // success does not redraw.
                    if (isCollect) {
                        view.setCollectBackground(R.drawable.no_collect_selector, 1);
                        isCollect = false;
                    }
                    Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    sensor("", "取消收藏", "按钮", "",
                            sensorContent != null ? sensorContent.getVideoType() : "",
                            sensorContent != null ? sensorContent.getVideoClass() : "",
                            sensorContent != null ? sensorContent.getContentType() : "");

                }

                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, "取消收藏失败:" + resultBean.toString());
                }
            });
        }
    }

    /**
     * isCollect is set before the view check, so the flag stays correct even if the reply arrives
     * after onActivityDestroy.
     */
    private void addCollect() {
        Content content = getContent();
        if (content == null) {
            return;
        }
        UserCenterService.INSTANCE.addCollection(content, 0, new UCCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                isCollect = true;
                sensor("", "收藏", "按钮", "",
                        sensorContent != null ? sensorContent.getVideoType() : "",
                        sensorContent != null ? sensorContent.getVideoClass() : "",
                        sensorContent != null ? sensorContent.getContentType() : "");
                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                if (view != null) {
                    view.setCollectBackground(R.drawable.details_collect_selector, 2);
                }


            }

            @Override
            public void onFailed(@org.jetbrains.annotations.NotNull ResultBean resultBean) {
                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, "收藏失败:" + resultBean.toString());
            }
        });
    }

    /**
     * Prefers the loaded CS content; else converts the TX header data; returns null when neither
     * reply has a usable header.
     */
    @Nullable
    private Content getContent() {
        Content content = this.content;
        if (content == null) {
            if (tencentCs != null && tencentCs.data != null) {
                content = ExchangeDataUtil.exchangeTencentCsToContent(tencentCs.data);
            }
        }
        return content;
    }

    /**
     * Replays playIndex through the non-click path, so no click event is sent, then reports the
     * page view again.
     */
    public void onActivityResume() {
        // 重新进入 重新播放
        playVideo(playIndex);
        uploadDetailPageView();
    }

    /**
     * Pending callbacks see the null view and return without touching the UI.
     */
    public void onActivityDestroy() {
        view = null;
    }

    /**
     * Storing position as playIndex makes a later resume restart at this episode.
     */
    public void onEpisodeChange(int position, int index) {
        playIndex = position;
        if (view != null) {
            view.setPlayContent(strategy.getPlayContent(getContentId(), position));
        }
    }

    /**
     * Id of the focused left item from whichever list is loaded, or "" when neither is.
     */
    private String getContentId() {
        String id = "";
        if (content != null) {
            id = content.getData().get(leftPosition).getContentID();
        } else if (tencentCsPs != null) {
            id = tencentCsPs.getData().get(leftPosition).getSeriessubId();
        }
        return id;
    }

    /**
     * Left-list size used to detect the last set; 0 when nothing is loaded.
     */
    private int getProgramCollectionSize() {
        int size = 0;
        if (content != null) {
            size = content.getData().size();
        } else if (tencentCsPs != null) {
            size = tencentCsPs.getData().size();
        }
        return size;
    }

    /**
     * 全部播放完毕
     */
    public void allPlayComplete() {
        if (view == null) {
            return;
        }
        if (leftPosition >= getProgramCollectionSize() - 1) {
            // 最后一集播放完毕,
            view.playEnd();

        } else {
            int size = getProgramCollectionSize();
            if (size > 0) {
                // In this branch leftPosition is below size - 1, so the modulo never wraps and the
                // result is simply leftPosition + 1.
                leftPosition = ++leftPosition % size;
            }
            String contentId = getContentId();
            Object data = strategy.getData(contentId);
            if (data != null) {
                play(contentId);
            } else {
                // 没有数据, 重新请求数据,播放
                requestId = contentId;
                // Same stale-reply check as leftAdapterFocusChange: a reply is played only if no
                // newer request has replaced requestId.
                strategy.getRemoteData(mToken, contentId, new CallBack() {
                    @Override
                    public void onSuccess(String id, Object data) {
                        if (TextUtils.equals(requestId, id)) {
                            play(id);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
    }

    /**
     * Always starts the new set at episode 0. When the right list has focus only that adapter
     * refreshes, keeping the user's place; otherwise left focus moves to the new set and the right
     * list is rebuilt.
     */
    private void play(String contentId) {
        if (view == null) {
            return;
        }
        view.setPlayContent(strategy.getPlayContent(contentId, 0));
        if (view.recyclerViewHasFocus()) {
            view.notifyRightAdapter();
        } else {
            view.setLeftAdapterFocusPosition(leftPosition);
            setRightData(contentId);
        }
        view.notifyLeftAdapter();
        playVideo(0);

    }

    /**
     * Next index is the player's current position + 1; with 5 episodes at position 4, index 5 is
     * past the end, so it moves to the next set and reselects leftPosition on the left.
     */
    public void playNext() {
        if (view == null) {
            return;
        }
        int playPositon = view.getPlayPositon();
        playPositon++;
        List subData = strategy.getSubData(getContentId());
        boolean next = subData == null || subData.size() <= playPositon;
        Log.e(TAG, "playNext: " + playPositon + "," + next);
        if (next) {
            // 最后一集播放完毕,
            allPlayComplete();
            view.setLeftSelect(leftPosition);
        } else {
            view.setPlayContent(strategy.getPlayContent(getContentId(), playPositon));
            view.notifyRightAdapter();
            playVideo(playPositon);
        }
    }


    /**
     * Reports a header-button click using sensorContent, action and type; an exception from the
     * upload is printed and not passed to the caller.
     */
    private void sensor(String event, String action, String type,
                        String videoSetName, String firstLevelType, String secondLevelType,
                        String contentTypeName) {
        try {
            SensorDetailViewLog.upLoadHeadViewButtonClick(context, sensorContent, action, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs both a sensor target and sensorContent, so nothing is sent before a header has loaded.
     * The ids and titles come from the header; the type names depend on the path.
     */
    private void uploadDetailPageView() {
        ISensorTarget sensor = SensorDataSdk.getSensorTarget(context);
        if (sensor != null && sensorContent != null) {
            sensor.putValue("programThemeID", contentId);
            sensor.putValue("programThemeName", sensorContent.getTitle() == null ? "" : sensorContent.getTitle());
            sensor.putValue("original_firstLevelProgramType", sensorContent.getVideoType());
            sensor.putValue("original_secondLevelProgramType", sensorContent.getVideoClass());
            sensor.putValue("original_substanceid", sensorContent.getContentID());
            sensor.putValue("original_substancename", sensorContent.getTitle());
            sensor.putValue("original_contentType", sensorContent.getContentType());
            sensor.putValue("programThemeID", contentId);
            sensor.putValue("programThemeID", contentId);
            String firstLevelType = "";
            String secondLevelType = "";
            // For "CS" the type names come from sensorContent's list indexed by leftPosition. For
            // "TX-CS" they come from tencentCsPs indexed by leftPosition. Each index is
            // bounds-checked and falls back to "".
            if (TextUtils.equals(contentType, "CS") && sensorContent != null &&
                    sensorContent.getData() != null && sensorContent.getData().size() > leftPosition && leftPosition >= 0 && sensorContent.getData().get(leftPosition) != null) {
                firstLevelType = ((SubContent) sensorContent.getData().get(leftPosition)).getTypeName();
                secondLevelType = ((SubContent) sensorContent.getData().get(leftPosition)).getSubType();
            } else if (TextUtils.equals(contentType, "TX-CS") && tencentCsPs != null && tencentCsPs.getData() != null &&
                    tencentCsPs.getData().size() > leftPosition && leftPosition >= 0) {
                firstLevelType = tencentCsPs.getData().get(leftPosition).getTypeName();
                secondLevelType = tencentCsPs.getData().get(leftPosition).getSubType();
            }
            SensorDetailViewLog.upLoadDetailPageView(context, sensorContent.getContentID(), sensorContent.getTitle(),
                    sensorContent.getContentType(), firstLevelType, secondLevelType, TAG, "1");
        }
    }

    /**
     * position is 0-based and is reported as position + 1, so the first episode is sent as "1".
     * The TX path converts the episode to SubContent so both paths use the same upload call; any
     * exception is printed and swallowed.
     */
    private void uploadSensorClick(int position, String type) {
        try {
            if (TextUtils.equals(type, "newtv")) {
                Object data = strategy.getData(content.getData().get(leftPosition).getContentID());
                if (data instanceof Content && ((Content) data).getData() != null
                        && ((Content) data).getData().size() > 0) {
                    SubContent subContent = ((Content) data).getData().get(position);
                    SensorDetailViewLog
                            .upLoadDetailItemButtonClick(context, sensorContent, subContent, String.valueOf(position + 1), "");
                }
            } else {
                Object data = strategy.getData(tencentCsPs.getData().get(leftPosition).getSeriessubId());
                if (data instanceof TencentContent && ((TencentContent) data).subData != null) {
                    TencentSubContent subContent = ((TencentContent) data).subData.get(position);
                    SensorDetailViewLog.exchangeTencentContentToContent((TencentContent) data);
                    SubContent oneSubData = SensorDetailViewLog.exchangeTencentSubContentToSubContent(subContent);
                    SensorDetailViewLog
                            .upLoadDetailItemButtonClick(context, sensorContent, oneSubData, String.valueOf(position + 1), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
