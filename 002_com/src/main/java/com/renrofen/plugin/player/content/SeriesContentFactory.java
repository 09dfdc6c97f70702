/*
 * Plays episodic content. loadContent fetches the content through a presenter, passing true where
 * the other factories pass false, then plays it at the saved episode index and position via
 * PlayerViewManager. When the result arrives, the episode whose id matches the intent's focus id
 * becomes the starting index. Later loads reuse the cached content, so a resume continues from the
 * index and position recorded in the base class.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.listing.PagePresenterContract;
import com.renrofen.cms.contract.content.PresenterImpl;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SeriesContentFactory extends BaseContentFactory implements PagePresenterContract {
    private Content content;

    public SeriesContentFactory(Context context, Intent intent, PlayerInfo info, ViewGroup container) {
        super(context, intent, info, container);

        Log.d("PsContentFactory", "create PsContentFactory");
    }

    private PresenterImpl loader;

    @Override
    public final void loadContent() {
        String type = getContentType();
        String vodId = getContentId();
        if (content == null) {
            if (loader == null) {
                // The presenter uses this factory's own context and is built only on the first
                // fetch.
                loader = new PresenterImpl(context, this);
            }
            loader.load(vodId, true, type);
        } else {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (content != null) {
            PlayerViewManager.getInstance().play(context, content, playIndex, playPosition);
        }
    }

    @Override
    public final void onContentResult(@NotNull String contentId, @Nullable Content content) {
        this.content = content;
        // 定位到 focusId 对应的剧集
        String defaultId = getFocusId();
        if (content != null && !TextUtils.isEmpty(defaultId)) {
            // If several episodes share the focus id, the last match wins; with no match the index
            // keeps its value, which is 0 on the first load. For example, a focus id equal to the
            // third episode's id gives playIndex 2.
            if (content.getData() != null && content.getData().size() > 0) {
                for (SubContent subContent : content.getData()) {
                    if (TextUtils.equals(subContent.getContentID(), defaultId)) {
                        playIndex = content.getData().indexOf(subContent);
                    }
                }
            }
        }

        releasePlayer();
    }

    @Override
    public final void onError(@NotNull Context context, @Nullable String code, @Nullable String msg) {
        reportError(code, msg);
    }

    @Override
    public final void tip(@NotNull Context context, @NotNull String msg) {

    }
}
