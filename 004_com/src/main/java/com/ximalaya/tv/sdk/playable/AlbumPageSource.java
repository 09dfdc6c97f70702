package com.ximalaya.tv.sdk.playable;

import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.rxcore.common.CommonObserver;
import com.ximalaya.tv.sdk.api.HttpClient2;
import com.ximalaya.tv.sdk.helper.UserHelper;
import com.ximalaya.tv.sdk.http.bean.album.TrackPage;

/**
 * Pages of an album's tracks for the player's playlist loader: the page id is the album's id; the
 * tracks of a free album's page (source 1) and of a paid album's page (source 6) both come from the
 * album's browse request, in ascending order.
 */
public class AlbumPageSource implements PlaylistLoader.PageSource {

    @Override
    public void loadPage(int pageType, String pageId, final int pageIndex, final PlaylistLoader.PageCallback callback) {
        HttpClient2.HttpClientBuilder.getAlbumApi()
                .albumsBrowse(pageId, "asc", pageIndex, UserHelper.getInstance().getUserId())
                .subscribeOnMainUI(new CommonObserver<TrackPage>() {
                    @Override
                    public void onNext(TrackPage trackPage) {
                        callback.onLoadSuccess(pageIndex, PlayableConverter.convert(new TrackListSource(), trackPage.getTracks()));
                    }

                    @Override
                    public void onError(String error) {
                        callback.onLoadFailure();
                    }
                });
    }
}
