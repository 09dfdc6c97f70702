/*
 * Plays a live channel. prepare() loads the content through the presenter; once it arrives,
 * playLive() builds a LiveInfo from it and hands it to the player view manager, with this factory
 * as the live listener. The loaded content is cached, so a resume replays without a new fetch.
 * Live errors go through showError to the listener, while completion and time-window changes are
 * ignored.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renrofen.AppHolder;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.log.TvLogHelper;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LvContentFactory extends BaseContentFactory implements ContentContract.View, LiveListener {
    private static final String TAG = "LvContentFactory";
    private ContentContract.ContentPresenter presenter;
    private Content content;

    public LvContentFactory(Context context, Intent data, PlayerInfo playerInfo,
                            ViewGroup viewGroup) {
        super(context, data, playerInfo, viewGroup);
        TvLogHelper.debug(TAG, "create LvContentFactory");
        presenter = new ContentContract.ContentPresenter(AppHolder.getContext(), this);
    }

    /**
     * Only the first of the content's live URLs is used. With none, the URL is an empty string and
     * no LiveUrls entry is set.
     */
    private void playLive() {
        if (content != null) {
            LiveInfo info = new LiveInfo();
            List<LiveUrls> lives = content.getLiveUrls();
            String url = "";
            if (lives != null && lives.size() > 0) {
                url = lives.get(0).url;
                info.setLiveUrls(lives.get(0));
            }
            info.setLiveUrl(url);
            info.setContentUUID(content.getContentUUID());
            info.setContentId(content.getContentID());
            info.setAlwaysPlay(true);
            info.setmTitle(content.getTitle());
            // The content id doubles as the channel id, and the title serves as both the display
            // title and the live channel name.
            info.setChannelID(content.getContentID());
            info.setLvChannelId(content.getLvID());
            info.setLvChannelName(content.getTitle());
            NewTVLauncherPlayerViewManager.getInstance().playLive(info, this);
        }
    }

    @Override
    public void prepare() {
        if (content == null) {
            presenter.getContent(getContentId(), false, getPlayerContentType());
        } else {
            playLive();
        }
    }

    @Override
    public Object getTag() {
        return content;
    }

    @Override
    public void onContentResult(@NotNull String globalId, @Nullable Content result) {
        // A null result plays nothing and leaves the next prepare() to fetch again.
        content = result;
        playLive();
    }

    @Override
    public void onSubContentResult(@NotNull String globalId,
                                   @Nullable ArrayList<SubContent> data) {

    }

    @Override
    public void onError(@NotNull Context context, @Nullable String type, @Nullable String msg) {
        showError(type, msg);
    }

    /**
     * Page id and name are null until the content has loaded.
     */
    @Nullable
    @Override
    public String getPageId() {
        if (content != null) {
            return content.getContentID();
        }
        return null;
    }

    @Nullable
    @Override
    public String getPageName() {
        if (content != null) {
            return content.getTitle();
        }
        return null;
    }

    /**
     * Completion and time changes are accepted and ignored.
     */
    @Override
    public void onComplete() {

    }

    /**
     * Live stream failures take the same path as load failures in onError.
     */
    @Override
    public void onLiveError(String code, String description) {
        showError(code, description);
    }

    @Override
    public void onTimeChange(String beginTime, String endTime) {

    }
}
