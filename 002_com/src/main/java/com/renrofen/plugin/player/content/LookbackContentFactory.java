/*
 * Plays a lookback program. The content is fetched once through a presenter on the plugin
 * application's context, then its content id, alternate number and title are passed to the shared
 * PlayerViewManager. Later loadContent calls replay the cached content instead of fetching again,
 * and fetch errors are only logged.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.listing.PagePresenterContract;
import com.renrofen.cms.contract.content.PresenterImpl;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LookbackContentFactory extends BaseContentFactory implements PagePresenterContract {
    private Content content;
    private PresenterImpl loader;

    public LookbackContentFactory(Context context, Intent intent, PlayerInfo info, ViewGroup container) {
        super(context, intent, info, container);

        Log.d("LbContentFactory", "create LbContentFactory");
        // Depends on PlayerPluginApp already being constructed, because its static instance
        // supplies the context.
        loader = new PresenterImpl(PlayerPluginApp.getAppInfo().application.getApplicationContext(), this);
    }

    @Override
    public final void loadContent() {
        if (content == null) {
            loader.load(getContentId(), false, getContentType());
        } else {
            releasePlayer();
        }
    }

    /**
     * Starts playback from the cached content. A null result from the loader means nothing plays
     * and the next load fetches again.
     */
    private void releasePlayer() {
        if (content != null) {
            PlayerViewManager.getInstance().play(content.getContentID(),content.getAlternateNumber(),content.getTitle());
        }
    }

    @Override
    public final void tip(@NotNull Context context, @NotNull String msg) {

    }

    @Override
    public final void onContentResult(@NotNull String contentId, @Nullable Content content) {
        this.content = content;
        releasePlayer();
    }

    @Override
    public final void onError(@NotNull Context context, @Nullable String code, @Nullable String msg) {
        reportError(code, msg);
    }
}
