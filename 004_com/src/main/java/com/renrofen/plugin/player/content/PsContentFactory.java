/*
 * Plays on-demand programs. prepare() fetches the content through a presenter created on first
 * use. onContentResult stores the content, publishes its title to the sensor SDK as the page name,
 * picks the starting episode from the focus id and then starts playback through the player view
 * manager with the current index and position. Once loaded, the content is reused by later
 * prepares.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.log.TvLogHelper;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 点播节目内容
 */
public class PsContentFactory extends BaseContentFactory implements ContentContract.View {
    private static final String TAG = "PsContentFactory";
    private ContentContract.ContentPresenter presenter;
    private Content content;

    public PsContentFactory(Context context, Intent data, PlayerInfo playerInfo,
                            ViewGroup viewGroup) {
        super(context, data, playerInfo, viewGroup);
        TvLogHelper.debug(TAG, "create PsContentFactory");
    }

    @Override
    public void prepare() {

        String contentType = getPlayerContentType();
        String contentId = getContentId();

        if (content == null) {
            // The presenter is made on the first prepare with the factory's own context and is
            // kept for later fetches.
            if (presenter == null) {
                presenter = new ContentContract.ContentPresenter(getContext(), this);
            }
            presenter.getContent(contentId, true, contentType);
        } else {
            playVod();
        }
    }

    @Override
    public Object getTag() {
        return content;
    }

    private void playVod() {
        // Nothing plays until content has loaded.
        if (content == null) {
            return;
        }

        NewTVLauncherPlayerViewManager.getInstance()
                .playVod(getContext(), content, currentIndex, currentPosition);
    }

    @Override
    public void onContentResult(@NotNull String globalId, @Nullable Content result) {
        content = result;
        ISensorTarget t = SensorDataSdk.getSensorTarget(getContext());
        if (t != null && content != null) {
            SensorDataSdk.PubData pubData = new SensorDataSdk.PubData("rePageName", content.getTitle());
            t.setPubValue(pubData);
        }
        // Chooses the starting episode. With data [A, B, C] and a focus id equal to B's id,
        // currentIndex becomes 1. With an empty focus id, no sub content or no match, currentIndex
        // keeps its earlier value: 0, or the one saved at player release.
        String focusId = getFocusId();
        if (content != null && !TextUtils.isEmpty(focusId)) {
            if (content.getData() != null && content.getData().size() > 0) {
                for (SubContent model : content.getData()) {
                    if (TextUtils.equals(model.getContentID(), focusId)) {
                        currentIndex = content.getData().indexOf(model);
                    }
                }
            }
        }

        playVod();
    }

    @Override
    public void onSubContentResult(@NotNull String s, @Nullable ArrayList<SubContent> data) {

    }

    /**
     * Load errors go to the listener through showError, with no toast or finish.
     */
    @Override
    public void onError(@NotNull Context context, @Nullable String type, @Nullable String msg) {
        showError(type, msg);
    }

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
}
