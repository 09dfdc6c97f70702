/*
 * Receives the result of an access-token request for a paid album. On success it builds a chain
 * that first finds which track page to load, then loads that page and the album's paid record in
 * parallel, plus the purchase status for some users. The parallel requests are joined with a
 * CountDownLatch. The album and page are then passed through subscribeOnMainUI to
 * PlayResultObserver, which starts playback. If the token request fails, nothing is loaded and a
 * success state carrying true is posted instead.
 */
package com.ximalaya.tv.sdk.viewmodel;

import android.text.TextUtils;
import android.util.Pair;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Action1;
import com.ximalaya.tv.sdk.api.HttpClient2;
import com.ximalaya.tv.sdk.helper.CollectionUtils;
import com.ximalaya.tv.sdk.helper.UserHelper;
import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.http.bean.album.AlbumPriceTypeDetail;
import com.ximalaya.tv.sdk.http.bean.album.TrackPage;
import com.ximalaya.tv.sdk.http.bean.pay.Bought;
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Holds the arguments captured when the token was requested. playTracks multiplies position by
 * 1000 before seeking.
 */
class AlbumPlayCallback implements AccessTokenManager.AccessTokenCallback {
    final AlbumPlayerViewModel viewModel;
    final String trackId;
    final String albumId;
    final Album album;
    final long position;

    AlbumPlayCallback(AlbumPlayerViewModel viewModel, String trackId, String albumId, Album album, long position) {
        this.viewModel = viewModel;
        this.trackId = trackId;
        this.albumId = albumId;
        this.album = album;
        this.position = position;
    }

    @Override
    public void onSuccess(String accessToken) {
        // Seeds the chain with a placeholder value; each later step ignores its input and works
        // from the captured fields.
        Observable createAlbumObservable = Observable.create(ignore -> "")
                .flatMap(ignore -> {
                    // Without a track id the page number is 1, so playback starts from the first
                    // page.
                    if (TextUtils.isEmpty(trackId)) {
                        return Observable.create(ignore1 -> 1);
                    }
                    // Asks for the page of 20 that contains trackId; only its current page number
                    // is carried on to the next step.
                    return HttpClient2.HttpClientBuilder.getAlbumApi().tracksGetLastPlayTracks(albumId, trackId, 20)
                            .flatMap(ignore1 -> {
                                // A missing response or an empty track list ends the chain with
                                // the unavailable-album error, which PlayResultObserver posts
                                // through toErrorMessage.
                                if (ignore1 == null || CollectionUtils.isEmpty(ignore1.getTracks())) {
                                    throw new NullPointerException("专辑已下架");
                                }
                                return Observable.create(ignore2 -> ignore1.getCurrentPage());
                            });
                })
                .flatMap(currentPage ->
                {
                    // The price type info may be null; the check below treats null as not price
                    // type 2.
                    AlbumPriceTypeDetail albumPriceTypeDetail = album.getPriceTypeInfo();
                    Observable<TrackPage> tracksObservable =
                            HttpClient2.HttpClientBuilder.getPayApi().albumsIdTracks(albumId, "asc",
                                    false, currentPage, 20, accessToken);
                    Observable<List<Album>> albumListObservable = HttpClient2.HttpClientBuilder.getPaidAlbumApi().getPayBatchGetPaidAlbums(albumId);
                    // 价格类型为 2 的专辑需额外请求购买状态
                    boolean secondRequestPaidAlbum =
                            albumPriceTypeDetail != null && albumPriceTypeDetail.getPriceType() == 2;
                    // The purchase status is requested only for price type 2 when the user is
                    // logged in and is not VIP.
                    boolean shouldFetchPaidStatus = secondRequestPaidAlbum &&
                            UserHelper.isLoggedIn() &&
                            !UserHelper.isVip();
                    // The latch count must match the number of requests actually subscribed below:
                    // 3 with the purchase-status request, otherwise 2. If the count were higher,
                    // await would never return; if lower, it would return before all results
                    // arrive.
                    int taskCount = shouldFetchPaidStatus ? 3 : 2;
                    final CountDownLatch latch = new CountDownLatch(taskCount);
                    // One-element arrays let the anonymous observers store results that this
                    // lambda reads after the latch opens, because captured locals must stay
                    // effectively final.
                    final TrackPage[] trackPages = new TrackPage[1];
                    final Album[] paidAlbums = new Album[1];
                    final Bought[] boughts = new Bought[1];
                    viewModel.addSubscription(tracksObservable.subscribe(new CommonObserver<TrackPage>() {
                        @Override
                        public void onNext(TrackPage trackPage) {
                            trackPages[0] = trackPage;
                            latch.countDown();
                        }

                        @Override
                        public void onError(String error) {
                            // Errors still count down so the wait ends; the missing track page is
                            // then caught by the null check below.
                            latch.countDown();
                        }
                    }));

                    viewModel.addSubscription(albumListObservable.subscribe(new CommonObserver<List<Album>>() {
                        @Override
                        public void onNext(List<Album> albums) {
                            // Only the first album of the batch is kept; an empty list leaves it
                            // null, and the null check below rejects that.
                            if (!CollectionUtils.isEmpty(albums)) {
                                paidAlbums[0] = albums.get(0);
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onError(String error) {
                            latch.countDown();
                        }
                    }));
                    if (shouldFetchPaidStatus) {
                        viewModel.addSubscription(viewModel.createPaidStatusObservable(accessToken, albumId).subscribe(new Action1<Bought>() {
                            @Override
                            public void call(Bought bought) {
                                boughts[0] = bought;
                                latch.countDown();
                            }
                        }));
                    }
                    try {
                        // Blocks the thread running this step until every counted request has
                        // reported.
                        latch.await();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag before turning the interruption into an
                        // error that ends the chain.
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e);
                    }
                    // The track page and the paid album are both required; the purchase status is
                    // optional.
                    if (trackPages[0] == null || paidAlbums[0] == null) {
                        throw new NullPointerException("专辑已下架");
                    }
                    Bought b = boughts[0];
                    // The purchase flag is copied only when the Bought record has the same id as
                    // the paid album. Example: Bought id 42 and album id 42 copies isHasBought; a
                    // record for id 41 leaves the album as the server returned it.
                    if (b != null && b.getId() == paidAlbums[0].getId()) {
                        paidAlbums[0].setAlbumPaid(b.isHasBought());
                    }
                    // Emits the server's paid album, not the album passed to the constructor, so
                    // playTracks sees the possibly updated paid flag.
                    return Observable.create(ignore1 -> Pair.create(paidAlbums[0], trackPages[0]));
                });
        // Narrows the raw chain to the pair type that PlayResultObserver expects.
        Observable<Pair<Album, TrackPage>> itemsObservable = createAlbumObservable;
        viewModel.addSubscription(itemsObservable.subscribeOnMainUI(new PlayResultObserver(this)));
    }

    @Override
    public void onFailure(Exception e) {
        // Observers receive a success state carrying true, the same value playTracks posts for a
        // paid album, with no playlist change.
        viewModel.playStateData.postValue(StateLiveDataWrapper.createSuccessWithData(true));
    }
}
