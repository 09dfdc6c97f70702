/*
 * Plays an episode series from the Maiduidui source. prepare() requests the series from
 * MaiduiduiModel, using the content id as the series id and the focus id as the episode to start
 * at. The result brings the series and a starting index, and playMaiduiduiVideo() passes both,
 * with the saved position, to the player view manager. The series is cached, so later prepares
 * replay from the current index and position, and episode changes update that index.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renrofen.ProgramPlayer;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.model.MaiduiduiModel;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

/**
 * maiduidui 系列片
 */
public class MaiduiduiPsContentFactory extends BaseContentFactory implements MaiduiduiModel.MaiduiduiPsResultListener ,PlayerCallback {
    private static final String TAG = "MaiduiduiPsContentFactory";
    private MaiduiduiModel model;
    private MaiduiduiContent content;

    public MaiduiduiPsContentFactory(Context context, Intent data, PlayerInfo playerInfo,
                                     ViewGroup viewGroup) {
        super(context, data, playerInfo, viewGroup);
        model = new MaiduiduiModel();
    }

    @Override
    public void prepare() {
        String seriesSubId = getContentId();
        String contentType = getPlayerContentType();

        if (content == null) {
            String contentId = getFocusId();

            // Without a content type, nothing is requested and nothing plays.
            if (TextUtils.isEmpty(contentType)) {
                return;
            }
            if (content == null) {
                model.getMaiduiduiPs(seriesSubId, contentId, this);
            } else {
                playMaiduiduiVideo();
            }
        } else {
            playMaiduiduiVideo();
        }
    }

    @Override
    public Object getTag() {
        return content;
    }

    @Override
    public void onMaiduiduiPsResult(String seriesSubId, @Nullable MaiduiduiContent result, int index) {
        TvLogHelper.debug(TAG, "onMaiduiduiPsResult: index=" + index);
        content = result;
        currentIndex = index;
        playMaiduiduiVideo();
    }

    private void playMaiduiduiVideo() {
        if (content != null) {
            TvLogHelper.debug(TAG, "playMaiduiduiVideo index=" + currentIndex +
                                        " position=" + currentPosition);
            NewTVLauncherPlayerViewManager.getInstance()
                    .playMaiduiduiVideo(content, currentIndex, currentPosition, false, this);
        } else {
            TvLogHelper.debug(TAG, "playMaiduiduiVideo content is null");
        }
    }

    /**
     * The page id is the series sub id, not the content id.
     */
    @Nullable
    @Override
    public String getPageId() {
        if (content != null) {
            return content.seriessubId;
        }
        return null;
    }

    @Nullable
    @Override
    public String getPageName() {
        if (content != null) {
            return content.title;
        }
        return null;
    }

    /**
     * Recording the selected episode lets a re-prepare after a pause or stop resume on it.
     * currentPosition is not reset here; onPlayerRelease refreshes it.
     */
    @Override
    public void onEpisodeChange(int select, int code) {
        super.onEpisodeChange(select, code);
        currentIndex = select;
    }

    @Override
    public void onPlayerClick(ProgramPlayer programPlayer) {

    }

    @Override
    public void programChange() {

    }
}
