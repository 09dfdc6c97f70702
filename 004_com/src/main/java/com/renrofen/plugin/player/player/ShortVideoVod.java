/*
 * Plays a list of short videos in a player view, picks a playback path for each item, and moves
 * through the list with up/down keys, the popup or end of playback. play() stores the list and
 * position and rebuilds the Tencent sub-content list (returned by getData) only when a different
 * list object arrives. It then reads the item's fields and routes by content type: "CP" and "PG"
 * go to a VOD check presenter, while "TX-CP" fetches a short detail from the CMS and either checks
 * it with a Tencent presenter or plays it directly. Both presenters are created on first use and
 * reused, and their callbacks give the player a struct marked as a short video unless trial data
 * is shown. Every navigation path goes through playIndex, which notifies the callback and calls
 * play again.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.renrofen.ExchangeDataUtil;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.ShortDetail;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.player.contract.VodContract;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.BottomPopupData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registers itself with the player view as a key listener in the constructor, so up/down presses
 * reach dispatchKeyEvent.
 */
public class ShortVideoVod implements KeyListener, BottomPopupData {

    private static final String TAG = "ShortVideoVod";

    private Context context;
    private NewTVLauncherPlayerView playerView;
    /**
     * The last list that was converted, compared by reference: passing a new list object converts
     * again even with the same contents, while passing the same object again reuses the earlier
     * conversion.
     */
    private Object tempObject;
    private List<TencentSubContent> tencentSubContents;
    private VodContract.Presenter mVodPresenter;
    private VodContract.Presenter mTencentVodPresenter;
    /**
     * Ids from the latest Tencent check; the reused presenter callback reads these fields instead
     * of values captured when the presenter was built.
     */
    private String vid;
    private String coverId;
    private Object data;
    private int index;

    /**
     * The item at the current index, attached to each play struct as short data; it keeps its old
     * value when play gets no usable item.
     */
    private Object playData;

    public ShortVideoVod(NewTVLauncherPlayerView mPlayerView) {
        this.playerView = mPlayerView;
        this.context = mPlayerView.getContext();
        playerView.addKeyListener(this);
    }

    public PlayerCallback playerCallback;

    /**
     * If data is not a List or index is past its end, every field stays empty; the empty content
     * type matches no branch, so the player is stopped and titled with an empty string but nothing
     * new plays.
     */
    public void play(Object data, int index, PlayerCallback callback) {
        Log.e(TAG, "play: index" + index + "data:" + data);
        this.data = data;
        this.index = index;
        playerCallback = callback;
        String contentType = "";
        String contentUUID = "";
        String programSetId = "";
        String contentId = "";
        String title = "";
        if (data instanceof List) {
            List programs = (List) data;
            if (programs.size() > index) {
                Object obj = programs.get(index);
                if (obj instanceof Program) {
                    if (tempObject != data) {
                        tencentSubContents = ExchangeDataUtil.exchangeShortProgramToTencentSubContent(programs);
                        tempObject = data;
                    }
                    Program program = (Program) obj;
                    contentType = program.getMaSubCPType();
                    contentUUID = program.getFocusUuid();
                    contentId = program.getL_focusId();
                    title = program.getFocusTitle();
                }
                // Only ShortData items supply a program set id, so Program items pass an empty
                // programSetId to checkVod.
                if (obj instanceof ShortData) {
                    if (tempObject != data) {
                        tencentSubContents = ExchangeDataUtil.exchangeShortDataToTencentSubContent(programs);
                        tempObject = data;
                    }
                    ShortData shortData = (ShortData) obj;
                    contentType = shortData.getContentType();
                    contentUUID = shortData.getContentUUID();
                    programSetId = shortData.getProgramSetId();
                    contentId = shortData.getContentId();
                    title = shortData.getTitle();
                }
                playData = obj;
            }
        }
        // Playback of the previous item is stopped before the title and status change, so the old
        // video does not keep running during the asynchronous check or CMS request.
        playerView.stop(true);
        playerView.setSeekBarProgramName(title);
        playerView.updatePlayStatus(8, 0, 0, title);
        if (TextUtils.equals("CP", contentType) || TextUtils.equals("PG", contentType)) {
            checkVod(contentUUID, programSetId);
            return;
        }
        if (TextUtils.equals("TX-CP", contentType)) {
            // Errors and a missing, failed or empty result are not handled, so nothing plays in
            // those cases and the view stays in its stopped state.
            CmsRequests.getShortDetail(contentId, new CmsResultCallback() {
                @Override
                public void onCmsResult(@Nullable String result, long timestamp) {
                    Log.e(TAG, "onCmsResult: " + result);
                    ModelResult<ShortDetail> modelResult =
                            (ModelResult<ShortDetail>) GsonUtil.fromjson(result, new TypeToken<ModelResult<ShortDetail>>() {
                            }.getType());
                    if (modelResult != null && modelResult.isOk() && modelResult.getData() != null) {
                        ShortDetail shortDetial = modelResult.getData();
                        // An inject id of "1" sends the ids through the Tencent check first; any
                        // other value, including null, plays them without a check.
                        if ("1".equals(shortDetial.cInjectId)) {
                            check(shortDetial.vid, shortDetial.coverId);
                        } else {
                            playTencentProgram(shortDetial.vid, shortDetial.coverId);
                        }
                    }
                }

                @Override
                public void onCmsError(long timestamp, @Nullable String errorCode, @Nullable String errorMsg) {

                }
            });
        }
    }

    /**
     * Builds a Tencent-source struct from the given ids and attaches the current playData, so the
     * player can treat it as a short video.
     */
    public void playTencentProgram(String vid, String coverId) {
        if (playerView == null) {
            Log.e(TAG, "playTencentProgram: playerView == null");
            return;
        }

        VideoDataStruct struct = new VideoDataStruct();
        struct.setPlayType(0);
        struct.setDataSource(1);
        struct.setTencentVid(vid);
        struct.setTencentCid(coverId);
        struct.setShortVideo(true);
        struct.setShortData(playData);
        playerView.play(struct);
    }


    /**
     * The presenter and its view are created once; later calls reuse them, and the callbacks read
     * playData when the result arrives, not when the check started.
     */
    private void checkVod(String uuid, String programSetId) {
        Log.e(TAG, "checkVod: " + uuid + "," + programSetId);
        if (mVodPresenter == null) {
            mVodPresenter = new VodContract.VodPresenter(context,
                    new VodContract.View() {

                        @Override
                        public void onVodchkResult(VideoDataStruct struct, String result) {
                            if (playerView == null) {
                                return;
                            }
                            // When setTrySeeData returns true the player has taken over display of
                            // the trial data, so this result is not played.
                            boolean isShow = playerView.setTrySeeData(struct);
                            if (isShow) {
                                return;
                            }
                            struct.setShortVideo(true);
                            struct.setShortData(playData);
                            playerView.play(struct);
                        }

                        @Override
                        public void onChkError(String code, String msg) {
                            if (playerView != null) {
                                playerView.onChkError(code, msg);
                            }
                        }

                        @Override
                        public void tip(@NotNull Context context, @NotNull String msg) {
                        }

                        @Override
                        public void onError(@NotNull Context context, @Nullable String code, @Nullable String msg) {

                        }
                    }
            );

        }
        mVodPresenter.checkVod(uuid, programSetId, false, true);
    }

    /**
     * Tencent counterpart of checkVod, used only for detail results whose inject id is "1".
     */
    private void check(String vid, String coverId) {
        if (mTencentVodPresenter == null) {
            mTencentVodPresenter = new VodContract.TencentVodPresenter(context,
                    new VodContract.View() {
                        @Override
                        public void onError(@NotNull Context context, @Nullable String code, @Nullable String msg) {
                            if (playerView != null) {
                                playerView.onChkError(code, msg);
                            }
                        }

                        @Override
                        public void onVodchkResult(VideoDataStruct dataStruct, String result) {
                            boolean isShow = playerView.setTrySeeData(dataStruct);
                            if (isShow) {
                                return;
                            }
                            // the presenter is reused, so read the ids of the latest check
                            playTencentProgram(ShortVideoVod.this.vid, ShortVideoVod.this.coverId);
                        }

                        @Override
                        public void onChkError(String code, String msg) {
                            if (playerView != null) {
                                playerView.onChkError(code, msg);
                            }
                        }

                        @Override
                        public void tip(@NotNull Context context, @NotNull String msg) {

                        }
                    }
            );

        }
        Log.e(TAG, "vid:" + vid + "check: " + coverId);
        // The fields must be set before checkVod, because the success callback plays with
        // ShortVideoVod.this.vid and coverId.
        this.vid = vid;
        this.coverId = coverId;
        mTencentVodPresenter.checkVod(vid, coverId, false, true);
    }


    /**
     * Advances one item without wrapping. With index 2 in a list of three, cur is 3, which is not
     * below the size, so the view is told playback is complete.
     */
    public void playVodNext() {
        int cur = index + 1;
        if (data instanceof List && ((List) data).size() > cur) {
            playIndex(cur);
        } else {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
            }
        }
    }

    private void playIndex(int index) {
        // Callers other than onClickSelect already keep the index in range, so the modulo leaves
        // it unchanged for them; a popup position of 5 in a list of three becomes 2.
        index = index % ((List) data).size();
        if (playerCallback != null) {
            playerCallback.onEpisodeChange(index, 0);
        }
        play(data, index, playerCallback);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are not consumed while an ad plays, so the view keeps its own handling.
        if(playerView!=null && playerView.isADPlaying()){
            return false;
        }
        boolean consumption = false;
        // Up/down handling applies only when the view's configured play type is 8; otherwise every
        // key passes through.
        if (getPlayType() != 8) {
            return consumption;
        }
        int code = event.getKeyCode();
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Both press and release are consumed, but only the release changes the item, so
                // one press moves exactly one step.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    playBy(-1);
                }
                consumption = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    playBy(1);
                }
                consumption = true;
                break;
        }
        return consumption;
    }

    private int getPlayType() {
        // Returns -1 when there is no view or config, which never equals 8, so dispatchKeyEvent
        // lets keys through.
        if (null == playerView || playerView.getDefaultConfig() == null) {
            return -1;
        }
        return playerView.getDefaultConfig().playType;
    }

    public void playBy(int offset) {
        int cur = index + offset;
        if (data instanceof List) {
            List list = (List) data;
            // Moves outside the list are ignored instead of wrapping: at index 0, an offset of -1
            // gives -1 and nothing happens.
            if (cur >= 0 && cur < list.size()) {
                playIndex(cur);
            }
        }
    }

    @Override
    public void skip(boolean skip) {

    }

    @Override
    public int getPlayIndex() {
        return index;
    }

    @Override
    public List<TencentSubContent> getData() {
        // Null until play has received a List whose item is a Program or ShortData.
        return tencentSubContents;
    }

    @Override
    public Object getContent() {
        // Returns the raw list passed to play, unlike getData, which returns the converted
        // sub-contents.
        return data;
    }

    @Override
    public void onClickSelect(View view, int position) {
        // The popup position goes straight to playIndex, which notifies the callback before
        // replaying.
        playIndex(position);
    }
}
