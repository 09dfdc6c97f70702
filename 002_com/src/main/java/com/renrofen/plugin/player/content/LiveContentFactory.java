/*
 * Plays a live channel. loadContent fetches the content once through a presenter built on the
 * plugin application's context, and later calls replay the cached result. From that result, the
 * first live URL (or an empty string when there is none), the content id and the title are packed
 * into a LiveInfo. That LiveInfo goes to the shared PlayerViewManager, with this object receiving
 * the live callbacks. Load errors and live errors are only logged.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.listing.PagePresenterContract;
import com.renrofen.cms.contract.content.PresenterImpl;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiveContentFactory extends BaseContentFactory implements PagePresenterContract, LiveListener {
    private PresenterImpl loader;
    private Content content;

    public LiveContentFactory(Context context, Intent intent, PlayerInfo info, ViewGroup container) {
        super(context, intent, info, container);

        Log.d("LvContentFactory", "create LvContentFactory");
        // Uses the application context from the plugin's static instance, so PlayerPluginApp must
        // already be constructed.
        loader = new PresenterImpl(PlayerPluginApp.getAppInfo().application.getApplicationContext(), this);
    }

    @Override
    public final void loadContent() {
        // A null result from the loader leaves content null, so the next call fetches again.
        if (content == null) {
            loader.load(getContentId(), false, getContentType());
        } else {
            releasePlayer();
        }
    }

    @Override
    public final void onContentResult(@NotNull String contentId, @Nullable Content content) {
        this.content = content;
        releasePlayer();
    }

    /**
     * Starts playback from the cached content and does nothing when no content is loaded.
     */
    private void releasePlayer() {
        if (content != null) {
            LiveInfo info = new LiveInfo();
            List<LiveUrls> liveUrls = content.getLiveUrls();
            info.setLiveUrl(liveUrls != null && liveUrls.size() > 0 ? liveUrls.get(0).url : "");
            info.setContentUUID(content.getContentUUID());
            info.setAlwaysPlay(true);
            info.setmTitle(content.getTitle());
            PlayerViewManager.getInstance().play(info, this);
        }
    }

    @Override
    public final void onError(@NotNull Context context, @Nullable String code, @Nullable String msg) {
        reportError(code, msg);
    }

    @Override
    public final void tip(@NotNull Context context, @NotNull String msg) {

    }

    @Override
    public final void onTimeChange(String s, String s1) {

    }

    @Override
    public final void onComplete() {

    }

    @Override
    public final void onLiveError(String code, String message) {
        reportError(code, message);
    }
}
