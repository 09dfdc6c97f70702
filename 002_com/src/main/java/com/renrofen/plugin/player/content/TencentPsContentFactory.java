/*
 * Requests Tencent episode lists, single programs or short clips according to the intent's content
 * type, then plays the result on the shared player view and acts as that player's callback.
 * loadContent picks one TencentModel request. The model answers through one of the three result
 * methods, which store the returned data and index and then call releasePlayer. releasePlayer
 * initializes TencentManager and, once loading completes, posts a Runnable that chooses tidbit,
 * episode or program playback. The fields content, program and contentType, plus the inherited
 * playIndex and playPosition, carry state from the request to that Runnable.
 */
package com.renrofen.plugin.player.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.renrofen.IVideoPlayer;
import com.renrofen.TencentManager;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

import java.util.List;

/** 腾讯 加载子集内容 和 单个短视频内容
 */

public final class TencentPsContentFactory extends BaseContentFactory implements PlayerCallback, TencentModel.TencentPsResultListener,
        TencentModel.TencentPsShotResultListener, TencentModel.TencentContentResultListener {
    /**
     * Numeric code set by loadContent: 0 for "TX-CP" or "TX-PS", 1 for "TX-PG", 2 for "TX-TIDBIT";
     * releasePlayer takes the short-clip path only when it is 2, so 0 and 1 both take the episode
     * path if content is set.
     */
    private int contentType;
    /**
     * Created in the constructor; each request passes this object as the listener, so results come
     * back through the on...Result methods below.
     */
    private TencentModel model;
    /**
     * Filled by the episode and short-clip results; when it is non-null, releasePlayer plays it in
     * preference to program.
     */
    private TencentContent content;
    /**
     * Filled only by onTencentProgramResult; played only while content is still null.
     */
    private TencentProgram program;

    public TencentPsContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup playerContainer) {
        super(context, intent, playerInfo, playerContainer);
        model = new TencentModel();
    }

    @Override
    public void loadContent() {
        String contentId = getContentId();
        String contentType = getContentType();
        // After a result has been stored, a second call skips every request and replays the stored
        // content directly.
        if (content == null) {
            String focusId = getFocusId();

            // An empty or unrecognised type requests nothing, so nothing is played.
            if (!TextUtils.isEmpty(contentType)) {
                switch (contentType) {
                    case "TX-CP":
                    case "TX-PS":
                        this.contentType = 0;
                        if (content == null) {
                            // The focus id goes with the request, and the index the model returns
                            // becomes playIndex in onTencentPsResult.
                            model.getTencentPs(contentId, focusId, this);
                        } else {
                            releasePlayer();
                        }
                        break;
                    case "TX-PG":
                        this.contentType = 1;
                        // This branch tests program rather than content, so a loaded program is
                        // replayed without a new request.
                        if (program == null) {
                            model.getTencentProgram(contentId, this);
                        } else {
                            releasePlayer();
                        }
                        break;
                    case "TX-TIDBIT":
                        this.contentType = 2;
                        if (content == null) {
                            model.getPsShort(contentId, focusId, this);
                        } else {
                            releasePlayer();
                        }
                        break;
                }
            }
        } else {
            releasePlayer();
        }
    }

    @Override
    public void onTencentProgramResult(String requestId, @Nullable TencentProgram program) {
        this.program = program;
        releasePlayer();
    }

    @Override
    public void programChange() {

    }

    @Override
    public void onTencentPsResult(String requestId, @Nullable TencentContent content, int targetId) {
        LogUtils.d("TencentPsContentFactory", "onTencentPsResult: index=" + targetId);
        this.content = content;
        playIndex = targetId;
        releasePlayer();
    }

    @Override
    public void onTencentPsShortResult(String requestId, int targetId, @Nullable TencentContent content) {
        playIndex = targetId;
        this.content = content;
        releasePlayer();
    }

    /**
     * Playback always waits for TencentManager initialization; every result path and every
     * repeated loadContent call ends here.
     */
    private void releasePlayer() {
        TencentManager.getInstance().initTencent(com.qihoo360.replugin.c.b, new
                TencentManager.TencentCallback() {
                    @Override
                    public void onLoadFailed() {

                    }

                    @Override
                    public void onLoadComplete() {
                        // All player-view calls run inside this posted Runnable rather than inside
                        // the load callback.
                        MainLooper.get().post(new Runnable() {
                            @Override
                            public void run() {
                                if (content != null) {
                                    LogUtils.d("TencentPsContentFactory", "playTencentVideo index=" + playIndex + " position=" +
                                            playPosition);
                                    // Only the "TX-TIDBIT" type plays through playTencentTidbits,
                                    // which takes no start position.
                                    if (TencentPsContentFactory.this.contentType == 2) {
                                        // 短视频播放
                                        PlayerViewManager manager = PlayerViewManager.getInstance();
                                        // With no player view, the request is dropped without any
                                        // fallback.
                                        if (manager.playerView != null) {
                                            manager.playerView.playTencentTidbits(content, playIndex,
                                                    TencentPsContentFactory.this);
                                        }
                                    } else {
                                        PlayerViewManager manager = PlayerViewManager.getInstance();
                                        if (manager.playerView != null) {
                                            // Resumes at the inherited playPosition within episode
                                            // playIndex.
                                            manager.playerView.playTencentVideo(content, playIndex, playPosition,
                                                    false, TencentPsContentFactory.this);
                                        }
                                    }
                                } else if (program != null) {
                                    String contentID = getContentId();
                                    // Looks up watch history by the "_content_id" key and the
                                    // current content id to find a resume point.
                                    UserCenter.getHistoryState("_content_id", contentID, "", new
                                            IHisoryStatusCallback() {
                                                @Override
                                                public void getHistoryStatus(String state) {
                                                    try {
                                                        // The history string is parsed as a JSON list of
                                                        // beans; an empty list makes get(0) throw, which the
                                                        // catch handles by playing from the start.
                                                        List<UserCenterPageBean.Bean> temp =
                                                                (List<UserCenterPageBean.Bean>) GsonUtil.fromjson
                                                                (state, new TypeToken<List<UserCenterPageBean.Bean>>()

                                                                {
                                                                }.getType());
                                                        UserCenterPageBean.Bean sHistory = temp.get(0);

                                                        LogUtils.d("TencentPsContentFactory", "playTencentVideo from history=" + sHistory);
                                                        if (sHistory != null) {
                                                            PlayerViewManager manager = PlayerViewManager.getInstance();
                                                            // Example: playPosition "90000" gives
                                                            // playTencentProgram(program, 90000); a null or
                                                            // non-numeric value throws NumberFormatException and
                                                            // falls back to the start.
                                                            int position = Integer.parseInt(sHistory.playPosition);
                                                            // This call goes through playerView, so it is
                                                            // skipped when there is no view; the fallback calls
                                                            // go through the manager instead.
                                                            if (manager.playerView != null) {
                                                                manager.playerView.playTencentProgram(program, position);
                                                            }
                                                        } else {
                                                            // A null first entry means there is no resume point,
                                                            // so the program starts from the beginning.
                                                            PlayerViewManager.getInstance().playTencentProgram(program);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        PlayerViewManager.getInstance().playTencentProgram(program);
                                                    }
                                                }

                                                @Override
                                                public void onError() {
                                                    // If the history lookup fails, the program plays
                                                    // from the beginning.
                                                    PlayerViewManager.getInstance().playTencentProgram(program);
                                                }
                                            });
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {
    }

    @Override
    public void onEpisodeChange(int originalEpisodeIndex, int changedEpisodeIndex) {
        // Stores the original index, not the changed one; for example, going from 3 to 4 leaves
        // playIndex at 3. Both indexes are forwarded to the listener when one is set.
        playIndex = originalEpisodeIndex;
        if (listener != null) {
            listener.onEpisodeChange(originalEpisodeIndex, changedEpisodeIndex);
        }
    }

    @Override
    public void allPlayComplete(boolean isLastEpisode, String exitName, IVideoPlayer player) {
        // Only an Activity context shows the "播放结束" toast and is finished; instanceof is also
        // false for null, so any other context does nothing.
        if (context != null && context instanceof Activity) {
            Toast.makeText(context, "播放结束", Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
        }
    }
}
