/*
 * Parses a CMS page-list response and picks the first program of its first page as the
 * traffic-redirection target. It stops unless that program has a content id and the player view
 * has no page for it yet. Otherwise it asks the user center for the chasing state, and that reply
 * may post the popup task. All later stages reach the player view and the info through this
 * object.
 */
package com.renrofen.plugin.player.player.view;

import androidx.annotation.Nullable;

import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TrafficRedirectionInfo;
import com.renrofen.tvlog.Log;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;

class TrafficRedirectionCmsCallback implements CmsResultCallback {
    final  NewTVLauncherPlayerView playerView;
    final  TrafficRedirectionInfo info;
    final  String childId;
    final  NewTVLauncherPlayerView view;

    TrafficRedirectionCmsCallback(NewTVLauncherPlayerView playerView
            , TrafficRedirectionInfo info
            , String childId
            , NewTVLauncherPlayerView view)
    {
        this.playerView = playerView;
        this.info = info;
        this.childId = childId;
        this.view = view;
    }

    @Override
    public void onCmsResult(@Nullable String json, long requestId) {
        PageListTypeToken pageToken = new PageListTypeToken(this);
        ModelResult<ArrayList<Page>> result = JsonUtil.fromJsonType(json, pageToken.getType());
        // A one-element array lets the nested callbacks read the chosen program after this method
        // returns.
        Program[] programHolder = new Program[1];
        // Null, missing or empty data, such as a response with an empty list, ends here with no
        // request.
        if (result != null && result.getData() != null && !result.getData().isEmpty()) {
            Page page = result.getData().get(0);
            if (page != null && page.getPrograms() != null && !page.getPrograms().isEmpty()) {
                programHolder[0] = page.getPrograms().get(0);
                // Without a content id there is nothing to look up or record, so the flow stops.
                if (programHolder[0] == null || programHolder[0].getContentId() == null) {
                    return;
                }
                String contentId = programHolder[0].getContentId();
                Log.v("jdoe", "contentId:" + contentId);
                // Content the player view already holds as a page is not offered again.
                if(playerView.isPageIdExists(contentId)){
                    return;
                }
                String contentType = programHolder[0].getContentType();
                // The content type goes with the id so the chasing state is looked up for that
                // kind of content.
                UserCenterService.INSTANCE.getChasingState(contentId, contentType, new ContentExistCallback(this, programHolder, contentId));
            }
        }

    }

    @Override
    public void onCmsError(long requestId, @Nullable String code, @Nullable String message)
    {
    }

}
