/*
 * Plays a single content item by its alternate number. prepare() asks the content presenter for
 * the item by id and type; when onContentResult delivers it, the item's id, alternate number,
 * title and VIP flag go to the shared player view manager. The loaded item is kept, so a later
 * prepare() after a pause or stop plays it again without another fetch.
 */
package com.renrofen.plugin.player.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renrofen.AppHolder;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class LbContentFactory extends BaseContentFactory implements ContentContract.View {
    private static final String TAG = "LbContentFactory";
    private ContentContract.ContentPresenter presenter;
    private Content content;

    public LbContentFactory(Context context, Intent data, PlayerInfo playerInfo,
                            ViewGroup viewGroup) {
        super(context, data, playerInfo, viewGroup);
        TvLogHelper.debug(TAG, "create LbContentFactory");
        // The presenter is built on the application context, and this factory receives its results
        // as the contract's view.
        presenter = new ContentContract.ContentPresenter(AppHolder.getContext(), this);
    }

    @Override
    public void prepare() {
        if (content == null) {
            presenter.getContent(getContentId(), false, getPlayerContentType());
        } else {
            playContent();
        }
    }

    @Override
    public Object getTag() {
        return content;
    }

    /**
     * On top of the listener call, this shows the description as a short toast and closes the
     * hosting activity, so a load error ends the screen. Nothing visual happens when the context
     * is not an Activity.
     */
    @Override
    protected void showError(String code, String description) {
        super.showError(code, description);
        if (getContext() != null && getContext() instanceof Activity) {
            ToastUtil.createToast(getContext(), description, Toast.LENGTH_SHORT).show();
            ((Activity) getContext()).finish();
        }
    }

    private void playContent() {
        if (content != null) {
            NewTVLauncherPlayerViewManager.getInstance()
                    .changeAlternate(content.getContentID(), content.getAlternateNumber(),
                            content.getTitle(), content.getVipFlag());
        }
    }

    @Override
    public void onContentResult(@NotNull String globalId, @Nullable Content result) {
        // A null result leaves content null, so nothing plays and the next prepare() fetches
        // again.
        content = result;
        playContent();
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
     * Page id and name come from the loaded item and are null until it arrives.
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
}
