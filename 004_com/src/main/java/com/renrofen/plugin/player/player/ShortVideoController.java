/*
 * Drives short-video playback over a list of Program or ShortData items, or a single Program
 * carrying a short video, and routes each item by its content type. play records the list, index
 * and callback, pulls ids and titles from the item, stops the view, then dispatches. CP and PG go
 * through NormalVodChecker, TX-CP and TX-PG hand a ShortVideoControl to the view, and "ad" plays
 * an ad struct. Key presses, item clicks, move and playNext all reach play through playIndex.
 * requestShortDetail, checkTencentVid and playTencent form the Tencent path: detail lookup, an
 * optional entitlement check, then playback.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.renrofen.ContentConverter;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SensorDoubleData;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.ShortDetail;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.playback.PlayErrorMessages;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.PreloadListener;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.preload.PreloadHelper;
import com.renrofen.plugin.player.player.tencent.PlaylistSource;
import com.renrofen.plugin.player.player.tencent.ShortVideoControl;
import com.renrofen.plugin.player.player.tencent.ShortVodPlaySource;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.paylive.vodcheck.NormalVodChecker;
import com.renrofen.plugin.player.player.paylive.vodcheck.TencentVodChecker;
import com.renrofen.plugin.player.player.paylive.vodcheck.VodCheckListener;
import com.renrofen.plugin.player.player.paylive.vodcheck.VodChecker;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ShortVideoController implements KeyListener, PlaylistSource, PreloadListener {


    private final static String LOG_TAG = "ShortVideoVod";

    //当前播放索引
    private int playIndex;
    //播放的数据集
    private Object contentList;
    public PlayerCallback callback;

    private NewTVLauncherPlayerView playerView;
    private Context context;

    /**
     * Converted form of contentList returned by getData. It is rebuilt when play sees a new list
     * object or when refreshSubContents sees the list grow.
     */
    private List<TencentSubContent> subContents;
    /**
     * The list object subContents was last built from. It is compared by identity, so a new list
     * object triggers a rebuild even if its items match.
     */
    private Object lastSource;

    /**
     * Last index handed to preload, so the same next item is not preloaded twice in a row.
     */
    private int preloadIndex;

    //点播鉴权
    private VodChecker vodChecker;
    /**
     * Created lazily in checkTencentVid and reused for every later Tencent check.
     */
    private VodChecker tencentChecker;
    //是否配置了vip检测
    private boolean checkEnabled;
    //当前是否为试看模式
    private boolean trySee;

    /**
     * Pending short-detail request. A new request cancels the previous one, so only the latest
     * response drives playback.
     */
    private Executor detailTask;

    /**
     * The raw item being played, either a list element or a SensorShortVideo. It is attached to
     * every VideoDataStruct through setShortData.
     */
    private Object currentItem;

    public ShortVideoController(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
        this.context = playerView.getContext();
        playerView.addKeyListener(this);
    }

    @Override
    public int getPlayIndex() {
        return playIndex;
    }

    @Override
    public void setAutoNext(boolean autoNext) {
        // DO NOTHING
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are handled only when the view's configured play type is 8, the same value play
        // passes to updatePlayStatus. Otherwise they pass through.
        if (getPlayType() != 8) {
            return false;
        }

        switch (SystemConfig.getKeyMapperInstance().mapKeyCode(event)) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Acting only on ACTION_UP while consuming both down and up events means one press
                // moves exactly one item.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (playIndex == 0) {
                        //首个
                        ToastUtil.createToast(context, "已经到顶啦", Toast.LENGTH_SHORT).show();
                    }
                    // At the first item the toast shows and move(-1) then does nothing, because
                    // position -1 fails its bounds check.
                    move(-1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    move(1);
                }
                return true;
        }

        return false;
    }


    private int getPlayType() {
        // Returns -1 when there is no view or config, so keys are not handled then.
        return playerView == null || playerView.getDefaultConfig() == null ? -1 : playerView.getDefaultConfig().playType;
    }

    @Override
    public Object getContent() {
        return contentList;
    }


    @Override
    public List<TencentSubContent> getData() {
        refreshSubContents();
        return subContents;
    }

    private void refreshSubContents() {
        int fullLength = subContents != null ? subContents.size() : 0;
        // Rebuilds only when the list has grown past the converted size, for example 10 converted
        // entries and a list now holding 12. The element at playIndex picks the converter for the
        // whole list.
        if (contentList instanceof List && ((List) contentList).size() > fullLength) {
            //需要重新拼装
            List list = (List) contentList;
            Object object = list.get(playIndex);
            if (object instanceof Program) {
                subContents = ContentConverter.programListToSubContents(list);
            }
            if (object instanceof ShortData) {
                subContents = ContentConverter.shortDataListToSubContents(list);
            }
        }
    }

    @Override
    public void onItemClick3(View view, int position) {
        playIndex(position, true);
    }

    /**
     * 跳转指定集
     *
     * @param index 索引
     */
    private void playIndex(int index, boolean touch) {
        // Requires contentList to be a non-empty List. The modulo wraps the position, so position
        // 7 in a 5-item list plays index 2. The callback hears of the change before play starts.
        int realIndex = index % ((List) contentList).size();
        if (callback != null) {
            callback.onEpisodeChange(realIndex, 0, touch);
        }
        play(contentList, realIndex, callback);
    }

    private void checkVod(String programId, String cContentId) {
        TvLogHelper.e(LOG_TAG, "checkVod: " + programId + "," + cContentId);

        // The checker is built once. Its listener reads currentItem when the result arrives, not
        // when the check starts.
        if (vodChecker == null) {
            vodChecker = new NormalVodChecker(context, new VodCheckListener() {
                @Override
                public void onVodchkResult(VideoDataStruct videoData, String responseJson) {
                    if (playerView == null) {
                        return;
                    }

                    // When setTrySeeData returns true, the result is not played here.
                    if (playerView.setTrySeeData(videoData)) {
                        return;
                    }
                    videoData.setShortVideo(true);
                    videoData.setShortData(currentItem);

                    playerView.play(videoData);

                }

                @Override
                public void onError(@NotNull Context context, @Nullable String code, @Nullable String message) {

                }

                @Override
                public void onChkError(String errorCode, String errorMessage) {
                    //鉴权失败
                    if (playerView != null) {
                        playerView.onChkError(errorCode, errorMessage);
                    }
                }

                @Override
                public void tip(@NotNull Context context, @NotNull String message) {

                }
            });
        }
        // vodChecker is built once with the same listener, so later calls only pass new ids and
        // the current checkEnabled.
        vodChecker.checkVod(programId, cContentId, false, checkEnabled, false);
    }


    private void reportPlayerError(@Nullable String code, @Nullable String message, @Nullable Throwable ex) {
        if (playerView != null) {
            // Sends the error to the view, then logs it together with the optional throwable.
            playerView.onChkError(code, message);
        }
        TvLogHelper.logException(LOG_TAG, "playerError(" + code + "," + message + ")", ex);
    }

    public void cancelRequests() {
        // Each handle is null-checked, so this can be called before any request has been made.
        if (vodChecker != null) {
            vodChecker.stop();
        }
        if (tencentChecker != null) {
            tencentChecker.stop();
        }
        if (detailTask != null) {
            detailTask.cancel();
        }
    }

    private Object getItemAt(int index) {
        // Returns null when contentList is not a List or the index is beyond its size. preload
        // relies on this at the end of the list.
        if (contentList instanceof List && ((List) contentList).size() > index) {
            return ((List) contentList).get(index);
        }
        return null;
    }

    @Override
    public void preload() {
        // Targets the item right after the current one. Playing index 3 preloads 4, and a second
        // call while still at 3 returns early.
        int preloadIndex = playIndex + 1;
        if (this.preloadIndex == preloadIndex) {
            return;
        }

        this.preloadIndex = preloadIndex;

        Object object = getItemAt(preloadIndex);

        if (object instanceof ShortData) {
            ShortData data = (ShortData) object;
            //预加载只对腾讯生效
            if (TextUtils.equals("TX-CP", data.getContentType())
                    || TextUtils.equals("TX-PG", data.getContentType())) {
                // The definition comes from stored config, with "auto" as the default, and the
                // same value is logged on success.
                String definition = StorageManager.getConfig().getString("definition", "auto");
                PreloadHelper.preloadVideo(data.getVid(), definition, 0, -1, new PreloadHelper.PreloadCallback() {
                    @Override
                    public void onPreloadSuccess() {
                        TvLogHelper.e(LOG_TAG, "预加载开启成功," + "清晰度:" + definition);
                    }

                    @Override
                    public void onPreloadError() {
                        TvLogHelper.e(LOG_TAG, "预加载失败");
                    }
                });
            }
        }
    }

    public Object getShortData() {
        return currentItem;
    }

    public void requestShortDetail(String programId, DefinitionConfig definitionConfig) {
        if (detailTask != null) {
            detailTask.cancel();
        }
        detailTask = CmsRequests.getShortDetail(programId, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long requestTimeMills) {
                TvLogHelper.e(LOG_TAG, "onCmsResult: " + data);
                try {
                    Type type = new TypeToken<ModelResult<ShortDetail>>() {
                    }.getType();
                    // TypeToken keeps the generic type, so the JSON parses into
                    // ModelResult<ShortDetail>.
                    ModelResult<ShortDetail> result = (ModelResult<ShortDetail>) JsonUtil.fromJsonType(data, type);

                    // A null parse result is reported as error 2008.
                    if (result == null) {
                        reportPlayerError("2008", "视频内容获取为空", null);
                        return;
                    }

                    if (!result.isOk()) {
                        //服务返回错误信息
                        reportPlayerError(result.getErrorCode(), result.getErrorMessage(), null);
                        return;
                    }

                    if (result.getData() != null) {
                        ShortDetail shortDetail = result.getData();
                        // A cInjectId of "1" sets injected and goes through the Tencent
                        // entitlement check. Any other value plays the vid directly.
                        if ("1".equals(shortDetail.cInjectId)) {
                            injected = true;
                            checkTencentVid(shortDetail.vid, shortDetail.coverId, definitionConfig);
                        } else {
                            playTencent(shortDetail.vid, shortDetail.coverId, null, definitionConfig);
                        }
                    } else {
                        reportPlayerError("1004", PlayErrorMessages.getPlayErrorMessage("1004"), null);
                    }

                } catch (Exception e) {
                    // Any exception from parsing or dispatch is reported as 2008 together with the
                    // throwable.
                    e.printStackTrace();
                    reportPlayerError("2008", "exception", e);
                }
            }

            @Override
            public void onCmsError(long errorCode, @Nullable String errorMessage, @Nullable String errorDescription) {
                if (playerView != null) {
                    // Passes errorMessage as the code and errorDescription as the message. The
                    // numeric errorCode is not forwarded.
                    playerView.onChkError(errorMessage, errorDescription);
                }
            }

        });
    }

    //是否为元素包试看内容检测
    private boolean injected;

    public boolean isPlayingTrySee() {
        return trySee;
    }

    public boolean isInjected() {
        return injected;
    }

    public void play(Object data, int index, PlayerCallback callback) {
        TvLogHelper.e(LOG_TAG, "play: index" + index + "data:" + data);
        //暂存附加数据
        contentList = data;
        playIndex = index;
        this.callback = callback;

        String contentType = "";
        String programName = "";
        String programSetId = "";
        String focusUUID = "";
        String cId = "";
        // Each new item starts outside try-see mode. playAd sets it back to true.
        trySee = false;

        if (contentList instanceof List) {
            List items = (List) contentList;
            if (items.size() > index) {
                Object item = items.get(index);
                if (item instanceof Program) {
                    // The identity check keeps the converted list across index changes within the
                    // same list object.
                    if (lastSource != contentList) {
                        subContents = ContentConverter.programListToSubContents(items);
                        lastSource = contentList;
                    }
                    Program program = (Program) item;
                    contentType = program.getMaSubCPType();
                    focusUUID = program.getFocusUuid();
                    cId = program.getL_focusId();
                    programName = program.getFocusTitle();
                }

                if (item instanceof ShortData) {
                    if (lastSource != contentList) {
                        subContents = ContentConverter.shortDataListToSubContents(items);
                        lastSource = contentList;
                    }

                    ShortData shortData = (ShortData) item;
                    contentType = shortData.getContentType();
                    focusUUID = shortData.getContentUUID();
                    programSetId = shortData.getProgramSetId();
                    cId = shortData.getContentId();
                    programName = shortData.getTitle();
                    // vid and coverId are kept for playCurrent and checkTencentVid. Program items
                    // leave both unchanged.
                    vid = shortData.getVid();
                    coverId = shortData.getCoverList();
                    SensorIntelligentItemLog.cacheCurrentSubstance(context, item, false);
                }

                this.currentItem = item;

                // The ad cache gets the played item as its sub-content, with the content binding
                // cleared.
                AdCache adCache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(context);
                if (adCache != null) {
                    adCache.bindContent(null);
                    adCache.bindSubContent(item);
                }
            }
        } else if (contentList instanceof Program) {
            // currentItem, vid and coverId change only when the Program carries a short video.
            // Otherwise they keep the previous item's values.
            Program program = (Program) contentList;
            SensorDoubleData.SensorShortVideo sensorShortVideo = program.getShortVideo();
            if (sensorShortVideo != null) {
                this.currentItem = sensorShortVideo;
                contentType = sensorShortVideo.getContentType();
                cId = sensorShortVideo.getProgramId();
                programName = sensorShortVideo.getTitle();
                vid = sensorShortVideo.getVId();
                coverId = sensorShortVideo.getCoverList();
                SensorIntelligentItemLog.cacheCurrentSubstance(context, sensorShortVideo, false);
            }
        }

        // The previous playback is stopped before the new title and status are shown.
        playerView.stop();
        playerView.setSeekBarProgramName(programName);
        playerView.updatePlayStatus(8, index, 0, programName);

        // Cleared before dispatch. A later requestShortDetail may set it again.
        injected = false;

        // For CP or PG Program items, programSetId is still empty when it reaches checkVod.
        if (TextUtils.equals("CP", contentType) || TextUtils.equals("PG", contentType)) {
            //点播鉴权流程
            checkVod(focusUUID, programSetId);
        } else if (TextUtils.equals("TX-CP", contentType)) {
            //腾讯单视频
            playerView.setPlayTask(new ShortVideoControl(playerView, this, contentList, index, cId, contentType));
        } else if (TextUtils.equals("TX-PG", contentType)) {
            //腾讯剧集视频
            playerView.setPlayTask(new ShortVideoControl(playerView, this, contentList, index, cId, contentType));
        } else if (TextUtils.equals("ad", contentType)) {
            //广告
            playAd();
        } else {
            //不支持的
            TvLogHelper.e(LOG_TAG, "unSupported program type=" + contentType);
        }
    }

    public void playAd() {
        if (playerView == null) {
            TvLogHelper.e(LOG_TAG, "playTencentProgram: playerView == null");
            return;
        }
        // Marks try-see mode. play clears it for the next item.
        trySee = true;

        VideoDataStruct videoDataStruct = new VideoDataStruct();
        videoDataStruct.setPlayType(0);
        // Unlike playTencent, the data source is 0 and no vid is set. Only the current item
        // travels with the struct.
        videoDataStruct.setDataSource(0);
        videoDataStruct.setShortVideo(true);
        videoDataStruct.setShortData(currentItem);

        // Clears any try-see data the view holds before the ad plays.
        playerView.setTrySeeData(null);
        playerView.play(videoDataStruct);
    }


    //腾讯点播检测
    private String vid;
    private String coverId;
    /**
     * Stored by checkTencentVid so the checker callback can pass it to playTencent.
     */
    private DefinitionConfig definition;

    public void playCurrent(DefinitionConfig definition) {
        // Replays the vid and coverId last stored by play or checkTencentVid, using the given
        // definition.
        playTencent(vid, coverId, null, definition);
    }

    public void playTencent(String vid, String coverId, VideoDataStruct videoData, DefinitionConfig definitionConfig) {
        if (playerView == null) {
            TvLogHelper.e(LOG_TAG, "playTencentProgram: playerView == null");
            return;
        }
        // With no struct a fresh one is made. A struct from the checker is reused and has these
        // fields overwritten.
        if (videoData == null) {
            videoData = new VideoDataStruct();
        }
        videoData.setPlayType(0);
        videoData.setDataSource(1);
        videoData.setTencentVid(vid);
        videoData.setTencentCid(coverId);
        videoData.setDefinitionConfig(definitionConfig);
        videoData.setShortVideo(true);
        videoData.setShortData(currentItem);

        playerView.play(videoData);
    }

    private void checkTencentVid(String vid, String coverId, DefinitionConfig definitionConfig) {
        if (tencentChecker == null) {
            tencentChecker = new TencentVodChecker(context, new VodCheckListener() {
                @Override
                public void onVodchkResult(VideoDataStruct videoData, String responseJson) {
                    if (playerView.setTrySeeData(videoData)) {
                        return;
                    }
                    // Reads the fields rather than the call's arguments, so a newer
                    // checkTencentVid call made before the result arrives changes what is played.
                    playTencent(ShortVideoController.this.vid, ShortVideoController.this.coverId, videoData, ShortVideoController.this.definition);
                }

                @Override
                public void onError(@NotNull Context context, @Nullable String code, @Nullable String message) {
                    if (playerView != null) {
                        playerView.onChkError(code, message);
                    }
                }

                @Override
                public void onChkError(String errorCode, String errorMessage) {
                    if (playerView != null) {
                        playerView.onChkError(errorCode, errorMessage);
                    }
                }

                @Override
                public void tip(@NotNull Context context, @NotNull String message) {

                }
            });
        }

        TvLogHelper.e(LOG_TAG, "vid:" + vid + "check: " + coverId);

        // Stored before the check starts so the result callback reads these values.
        this.vid = vid;
        this.coverId = coverId;
        this.definition = definitionConfig;


        tencentChecker.checkVod(vid, coverId, false, checkEnabled, false);
    }

    public void setCheckEnabled(boolean enabled) {
        this.checkEnabled = enabled;
    }

    //播放下一个
    public void playNext() {
        // Unlike the modulo in playIndex, this stops at the end. With 5 items and playIndex 4,
        // index 5 is out of range and allComplete is called.
        int realIndex = playIndex + 1;
        if (contentList instanceof List && ((List) contentList).size() > realIndex) {
            playIndex(realIndex, false);
        } else {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
            }
        }
    }

    public void setTencentTask() {
        // Replaces the view's play task with a ShortVodPlaySource at the current list and index.
        ShortVodPlaySource tencentPlaySource = new ShortVodPlaySource(playerView, this, contentList, playIndex);
        playerView.setPlayTask(tencentPlaySource);
    }

    public void move(int offset) {
        int position = playIndex + offset;
        // Bounds are checked here, so the modulo in playIndex never wraps a move. move(1) at the
        // last item does nothing.
        if (position >= 0 && contentList instanceof List && ((List) contentList).size() > position) {
            playIndex(position, true);
        }
    }
}
