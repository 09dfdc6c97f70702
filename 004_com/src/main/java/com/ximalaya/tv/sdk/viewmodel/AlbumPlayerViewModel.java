/*
 * Drives album playback on the shared LocalPlayer. play resolves an album id, looking it up from
 * the track id if needed, loads the album and rejects single-purchase albums. It then loads a
 * track page, directly for free albums or through an access token and AlbumPlayCallback for paid
 * ones. Each network call is wrapped in a fetch method that subscribes, blocks on a CountDownLatch
 * and returns the value, so the chains can combine them as plain steps. playTracks turns the page
 * into Playables, installs them as the player's playlist, binds paging and seeks; outcomes reach
 * the UI through playStateData and playlistData.
 */
package com.ximalaya.tv.sdk.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.ximalaya.tv.sdk.api.HttpClient2;
import com.ximalaya.tv.sdk.helper.AccountHelper;
import com.ximalaya.tv.sdk.helper.AlbumUtils;
import com.ximalaya.tv.sdk.helper.CollectionUtils;
import com.ximalaya.tv.sdk.helper.UserHelper;
import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.http.bean.album.Track;
import com.ximalaya.tv.sdk.http.bean.album.TrackPage;
import com.ximalaya.tv.sdk.http.bean.album.TrackResult;
import com.ximalaya.tv.sdk.http.bean.pay.Bought;
import com.ximalaya.tv.sdk.playable.AlbumPageSource;
import com.ximalaya.tv.sdk.playable.AlbumPlayableSource;
import com.ximalaya.tv.sdk.playable.PlayableConverter;
import com.ximalaya.tv.sdk.playable.TrackListSource;
import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel;
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlbumPlayerViewModel extends BaseViewModel {
    private static final int PAGE_SIZE = 20;
    /**
     * Package-visible so AlbumPlayCallback and PlayResultObserver can post to it. Success data is
     * the paid flag from playTracks, false when play resumes an existing playlist, and true when
     * the token request fails.
     */
    final MutableLiveData<StateLiveDataWrapper<Boolean>> playStateData = new MutableLiveData<>();
    /**
     * Each value pairs a first-page flag with the Playables of one page loaded by the playlist
     * loader.
     */
    private final MutableLiveData<StateLiveDataWrapper<Pair<Boolean, List<Playable>>>> playlistData = new MutableLiveData<>();
    private final PlaylistLoader.PageCallback pageCallback = new PlaylistLoader.PageCallback() {
        @Override
        public void onLoadSuccess(int pageIndex, List<Playable> playables) {
            List<Playable> current = LocalPlayer.getInstance().getPlaylist();
            // An empty player playlist or an empty page is ignored and posts nothing.
            if (CollectionUtils.isEmpty(current) || CollectionUtils.isEmpty(playables)) {
                return;
            }
            // A page counts as first when its first item has the same id as the first item of the
            // player's playlist. Example: the playlist starts with id A and the page starts with A
            // gives true; a page starting with B gives false.
            boolean isFirstPage = current.get(0).getId().equals(playables.get(0).getId());
            playlistData.postValue(StateLiveDataWrapper.createSuccessWithData(Pair.create(isFirstPage, playables)));
        }

        @Override
        public void onLoadFailure() {
            playlistData.postValue(StateLiveDataWrapper.createError());
        }
    };
    /**
     * Set by bindPlaylistLoader; stays null until a playlist is installed or when the player has
     * no loader, and every paging method checks for that.
     */
    private PlaylistLoader playlistLoader;
    private Playable currentPlayable = null;

    public AlbumPlayerViewModel(@NonNull Application application) {
        super(application);
        // Registers an AlbumPageSource with LocalPlayer each time a view model is created.
        LocalPlayer.setPageSource(new AlbumPageSource());
    }

    /**
     * Wraps the blocking fetchPaidStatus so AlbumPlayCallback can subscribe to it alongside its
     * other requests.
     */
    final Observable<Bought> createPaidStatusObservable(final String accessToken, final String albumId) {
        return Observable.create(ignore -> fetchPaidStatus(albumId, accessToken, ignore));
    }

    final void playTracks(long position, String trackId, Pair<Album, TrackPage> albumAndTracks) {
        Album album = albumAndTracks.first;
        TrackPage trackPage = albumAndTracks.second;
        boolean paidApp = AlbumUtils.isPaidAlbum(album);
        // Paid albums keep every track. For other albums, tracks with vipFirstStatus 1 are removed
        // by removeVipTracks, which edits the list it is given.
        List<Track> tracks = paidApp ? trackPage.getTracks() : removeVipTracks(trackPage.getTracks());
        int index = 0;
        // A track id that does not parse, or is not positive, leaves index 0; a positive id not
        // found in the filtered list also starts at index 0.
        long id = CollectionUtils.parseLong(trackId, 0L);
        if (id > 0) {
            for (int i = 0; i < tracks.size(); i++) {
                if (trackId.equals(String.valueOf(tracks.get(i).getDataId()))) {
                    index = i;
                    break;
                }
            }
        }
        // 6 is used for paid albums and 1 otherwise; play checks for these same two values when
        // resuming without new ids.
        int playlistSource = paidApp ? 6 : 1;
        String albumId = String.valueOf(album.getId());
        // Stamps the album with the current time in milliseconds as its play id.
        album.setPlayId(System.currentTimeMillis());
        // The page window starts as just the loaded page. Example: page 3 of 7 gives start index 3
        // and end index 3, with the server's total count and total pages.
        PlaylistPage playlistPage = new PlaylistPage(trackPage.getTotalCount(), trackPage.getTotalPage())
                .setStartPageIndex(trackPage.getCurrentPage()).setEndPageIndex(trackPage.getCurrentPage())
                .setPageId(playlistSource, albumId);
        List<Playable> playables;
        if (paidApp) {// 付费节目列表
            playables = PlayableConverter.convert(new AlbumPlayableSource(album), trackPage.getTracks());
        } else {
            playables = PlayableConverter.convert(new TrackListSource(), removeVipTracks(tracks));
        }
        // A null conversion result posts an error and leaves the player untouched.
        if (playables != null) {
            LocalPlayer.getInstance().setPlaylist(playables,
                    new PlayerExtra(album, playlistPage, albumId, (byte) playlistSource));
            LocalPlayer.getInstance().setPlaybackMode(PlaybackMode.NORMAL);
            // Called after setPlaylist, so it reads the loader the player holds for the new
            // playlist and attaches pageCallback to it.
            bindPlaylistLoader();
            LocalPlayer.getInstance().playAt(index);
            // position is multiplied by 1000 and cast to int before seeking.
            LocalPlayer.getInstance().seekTo((int) (position * 1000));
            // The play state is posted only once the player reports its current playable.
            LocalPlayer.getInstance().fetchCurrentPlayable(new PlayableCallback() {
                @Override
                public void onSuccess(Playable playable) {
                    playStateData.postValue(StateLiveDataWrapper.createSuccessWithData(paidApp));
                }
            });
        } else {
            playStateData.postValue(StateLiveDataWrapper.createError());
        }
    }

    /**
     * Package-visible entry point so AlbumPlayCallback's observer applies the same message rules
     * as this class.
     */
    static String toErrorMessage(String message) {
        return sanitizeMessage(message);
    }

    /**
     * Removes in place every track whose vipFirstStatus is 1 and returns the same list object.
     */
    private List<Track> removeVipTracks(List<Track> tracks) {
        Iterator<Track> iterator = tracks.iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next();
            if (track.getVipFirstStatus() == 1) {
                iterator.remove();
            }
        }
        return tracks;
    }

    /**
     * Uses the given album id when present; otherwise it looks up the album id from the track id.
     */
    private Observable<String> resolveAlbumId(String albumId, String trackId, String ignore) {
        if (TextUtils.isEmpty(albumId)) {
            return createAlbumIdObservable(trackId);
        } else {
            return Observable.create(new ConstantStringFunc(albumId));
        }
    }

    /**
     * An empty id, including a null returned by a failed track lookup, ends the chain with the
     * unavailable-album error.
     */
    private Observable requireAlbumById(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            throw new NullPointerException("专辑已下架");
        }
        return createAlbumById(albumId);
    }

    /**
     * Blocks until the first track page arrives. With no track id it asks for page 1 in ascending
     * order for the current user; otherwise it asks for the page of PAGE_SIZE around trackId.
     */
    private Pair fetchAlbumPage(String trackId, Album album, Void ignore) {
        Observable<TrackPage> albumsBrowseObservable =
                TextUtils.isEmpty(trackId) ?
                        HttpClient2.HttpClientBuilder.getAlbumApi().albumsBrowse(String.valueOf(album.getId()), "asc", 1, UserHelper.getInstance().getUserId()) :
                        HttpClient2.HttpClientBuilder.getAlbumApi().tracksGetLastPlayTracks(String.valueOf(album.getId()),
                                trackId, PAGE_SIZE);

        final CountDownLatch latch = new CountDownLatch(1);
        final TrackPage[] results = new TrackPage[1];
        addSubscription(albumsBrowseObservable.subscribe(new CommonObserver<TrackPage>() {
            @Override
            public void onError(String error) {
                latch.countDown();
            }

            @Override
            public void onNext(TrackPage trackPage) {
                results[0] = trackPage;
                latch.countDown();
            }
        }));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // After an error, an interrupt or an empty list, the result is missing and the
        // unavailable-album error ends the chain.
        if (results[0] == null || CollectionUtils.isEmpty(results[0].getTracks())) {
            throw new NullPointerException("专辑已下架");
        }
        return Pair.create(album, results[0]);
    }

    private Observable<Album> createAlbumById(final String albumId) {
        return Observable.create(ignore -> fetchAlbumById(albumId, ignore));
    }

    /**
     * Returns the first album from the query, or null after an error, an empty list or an
     * interrupt; play's onNext checks for null.
     */
    private Album fetchAlbumById(String albumId, Void ignore) {
        Observable<List<Album>> albumObservable = HttpClient2.HttpClientBuilder.getAlbumApi().queryAlbumById(albumId);
        final CountDownLatch latch = new CountDownLatch(1);
        final Album[] results = new Album[1];
        addSubscription(albumObservable.subscribe(new CommonObserver<List<Album>>() {
            @Override
            public void onError(String error) {
                latch.countDown();
            }

            @Override
            public void onNext(List<Album> albums) {
                if (!CollectionUtils.isEmpty(albums)) {
                    results[0] = albums.get(0);
                }
                latch.countDown();
            }
        }));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results[0];
    }

    /**
     * Returns the first Bought record, or null on error or an empty list; AlbumPlayCallback then
     * leaves the album's paid flag unchanged.
     */
    private Bought fetchPaidStatus(final String albumId, final String accessToken, Void ignore) {
        Observable<List<Bought>> albumWhetherPaid = HttpClient2.HttpClientBuilder.getPayApi().getAlbumWhetherPaid(albumId, accessToken, null);
        final CountDownLatch latch = new CountDownLatch(1);
        final Bought[] results = new Bought[1];

        addSubscription(albumWhetherPaid.subscribe(new CommonObserver<List<Bought>>() {
            @Override
            public void onError(String error) {
                latch.countDown();
            }

            @Override
            public void onNext(List<Bought> bought) {
                if (!CollectionUtils.isEmpty(bought)) {
                    results[0] = bought.get(0);
                }
                latch.countDown();
            }
        }));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results[0];
    }

    private Observable<String> createAlbumIdObservable(final String trackId) {
        return Observable.create(ignore -> fetchAlbumIdByTrackId(trackId, ignore));
    }

    /**
     * A track id that does not parse becomes 0. The method returns null when the result has no
     * album, which requireAlbumById then rejects.
     */
    private String fetchAlbumIdByTrackId(String trackId, Void ignore) {
        long id = CollectionUtils.parseLong(trackId, 0L);
        Observable<TrackResult> getAlbumIdByTrackIdObservable =
                HttpClient2.HttpClientBuilder.getTrackApi().getAlbumIdByTrackId(id, 0, 1);
        final CountDownLatch latch = new CountDownLatch(1);
        final String[] results = new String[1];

        addSubscription(getAlbumIdByTrackIdObservable.subscribe(new CommonObserver<TrackResult>() {
            @Override
            public void onError(String error) {
                latch.countDown();
            }

            @Override
            public void onNext(TrackResult trackResult) {
                if (trackResult != null && trackResult.getAlbum() != null) {
                    results[0] = String.valueOf(trackResult.getAlbum().getAlbumId());
                }
                latch.countDown();
            }
        }));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results[0];
    }

    /**
     * Free-album path: fetches the first page on the chain, then plays it in onNext through
     * subscribeOnMainUI.
     */
    private void loadAndPlayAlbum(final Album album, final String trackId, final long position) {
        Observable<Pair<Album, TrackPage>> itemsObservable = Observable.create(ignore -> fetchAlbumPage(trackId, album, ignore));
        addSubscription(itemsObservable.subscribeOnMainUI(new CommonObserver<Pair<Album, TrackPage>>() {
            @Override
            public void onNext(Pair<Album, TrackPage> albumAndTracks) {
                playTracks(position, trackId, albumAndTracks);
            }

            @Override
            public void onError(String error) {
                playStateData.postValue(StateLiveDataWrapper.createErrorMessage(toErrorMessage(error)));
            }
        }));
    }

    /**
     * True when at least one character lies between U+4E00 and U+9FA5; the pattern is compiled
     * again on every call.
     */
    private static boolean containsChinese(String message) {
        String re = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(re);
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * An empty message gives the network-error text, and any message containing "null" gives the
     * data-error text. A message without Chinese characters also gives the network-error text, and
     * any other message is returned unchanged. Example: "timeout" becomes the network-error text,
     * while the unavailable-album message passes through as it is.
     */
    private static String sanitizeMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return "网络异常";
        }
        if (message.contains("null")) {
            return "数据异常";
        }
        if (!containsChinese(message)) {
            return "网络异常";
        }
        return message;
    }

    /**
     * Paid-album path: the track page is loaded only after AccessTokenManager returns a token to
     * AlbumPlayCallback.
     */
    private void loadPaidAlbumTracks(final Album album, String trackId, long position) {
        String albumId = String.valueOf(album.getId());
        AccessTokenManager.getInstance().obtainAccessToken(this, new AlbumPlayCallback(this, trackId, albumId, album, position));
    }

    /**
     * Does nothing without a loader or when no next page remains; results arrive through
     * pageCallback.
     */
    public void loadNextPage() {
        if (playlistLoader != null && playlistLoader.hasNextPage()) {
            playlistLoader.loadNextPage();
        }
    }

    public void loadPreviousPage() {
        if (playlistLoader != null && playlistLoader.hasPreviousPage()) {
            playlistLoader.loadPreviousPage();
        }
    }

    public void play(String albumId, String trackId, long position) {
        // With neither id there is nothing new to load. Playlist type 6 or 1, as set by
        // playTracks, posts success false; any other type posts the playback-error message.
        boolean hasPlaylist = !TextUtils.isEmpty(albumId) || !TextUtils.isEmpty(trackId);
        if (!hasPlaylist) { // 无新节目
            byte playlistSourceId = LocalPlayer.getInstance().getPlaylistType();
            if (playlistSourceId == 6 || playlistSourceId == 1) {
                playStateData.postValue(StateLiveDataWrapper.createSuccessWithData(false));
            } else {
                playStateData.postValue(StateLiveDataWrapper.createErrorMessage("播放异常"));
            }
            return;
        }
        // Clears earlier subscriptions before this call adds its own.
        clearSubscriptions();
        Observable<Album> playlistObservable = Observable.create(ignore -> "")
                .flatMap(ignore -> resolveAlbumId(albumId, trackId, ignore))
                .flatMap(ignoreAlbumId -> requireAlbumById(ignoreAlbumId));
        addSubscription(playlistObservable
                .subscribeOnMainUI(new CommonObserver<Album>() {
                    @Override
                    public void onError(String error) {
                        playStateData.postValue(StateLiveDataWrapper.createErrorMessage(toErrorMessage(error)));
                    }

                    @Override
                    public void onNext(Album album) {
                        // Single-purchase albums are rejected before the paid check; remaining
                        // paid albums go through the access token, and all others load directly.
                        if (album == null) {
                            throw new NullPointerException("专辑已下架");
                        } else if (AlbumUtils.isSinglePurchase(album)) {
                            throw new RuntimeException("暂不支持播放单购专辑");
                        }
                        if (AlbumUtils.isPaidAlbum(album)) {
                            loadPaidAlbumTracks(album, trackId, position);
                            return;
                        }
                        loadAndPlayAlbum(album, trackId, position);
                    }
                }));
    }

    /**
     * Leaves playlistLoader null when the player has none, so the paging methods and getTotalCount
     * fall back to false or 0.
     */
    public void bindPlaylistLoader() {
        playlistLoader = LocalPlayer.getInstance().getPlaylistLoader();
        if (playlistLoader == null) {
            return;
        }
        playlistLoader.setCallback(pageCallback);
    }

    /**
     * True for an empty playlist, a position outside 0 to size minus 1, or an item whose type is
     * not 4097.
     */
    public boolean isNotTrackType(int currentPosInList) {
        List<Playable> playlist = LocalPlayer.getInstance().getPlaylist();
        return CollectionUtils.isEmpty(playlist) || currentPosInList < 0 || currentPosInList >= playlist.size() ||
                playlist.get(currentPosInList).getType() != 4097;
    }

    public LiveData<StateLiveDataWrapper<Boolean>> getPlayStateData() {
        return playStateData;
    }

    public int getTotalCount() {
        return playlistLoader != null ? playlistLoader.getTotalCount() : 0;
    }

    public LiveData<StateLiveDataWrapper<Pair<Boolean, List<Playable>>>> getPlaylistData() {
        return playlistData;
    }

    public boolean hasNextPage() {
        return playlistLoader != null && playlistLoader.hasNextPage();
    }

    public boolean hasPreviousPage() {
        return playlistLoader != null && playlistLoader.hasPreviousPage();
    }

    /**
     * Returns true when AccountHelper judges the playable the same as the stored one. Otherwise it
     * stores the new playable and returns false, so the first call with a new item returns false
     * and repeats of that item return true.
     */
    public boolean updateCurrentPlayable(Playable playable) {
        if (AccountHelper.isSamePlayable(currentPlayable, playable)) {
            return true;
        }
        currentPlayable = playable;
        return false;
    }
}
