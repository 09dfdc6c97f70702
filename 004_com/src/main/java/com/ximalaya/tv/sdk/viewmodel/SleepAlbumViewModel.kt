/*
 * Resolves an album id into a playlist on the shared LocalPlayer, then starts playback and reports
 * the outcome through a LiveData of StateLiveDataWrapper<Boolean>. playById first checks a
 * companion-level cache of album/track-page pairs, then runs two account checks, then fetches the
 * album. Free albums go through loadAlbumPages. Paid albums go through requestAccessToken, which
 * fetches tracks, paid-album data and, for VIP users, purchase status side by side. Each network
 * call becomes a synchronous step: it subscribes, then blocks on a CountDownLatch until onNext or
 * onError counts it down. Failures are thrown with Chinese messages and pass through
 * sanitizeErrorMessage, and playAlbum caches a pair only after the player yields a current
 * playable.
 */
package com.ximalaya.tv.sdk.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jaltalor.platform.player.audio.core.PlayableCallback
import com.jaltalor.platform.player.audio.core.local.LocalPlayer
import com.jaltalor.platform.player.audio.entity.PlaybackMode
import com.jaltalor.platform.player.audio.entity.Playable
import com.jaltalor.platform.player.audio.entity.PlayerExtra
import com.jaltalor.platform.player.audio.entity.PlaylistPage
import com.jaltalor.rxcore.Observable
import com.jaltalor.rxcore.common.CommonObserver
import com.jaltalor.rxcore.functions.Action1
import com.ximalaya.tv.sdk.playable.AlbumPlayableSource
import com.ximalaya.tv.sdk.playable.PlayableConverter
import com.ximalaya.tv.sdk.playable.TrackListSource
import com.ximalaya.tv.sdk.api.HttpClient2
import com.ximalaya.tv.sdk.helper.AccountHelper
import com.ximalaya.tv.sdk.helper.AlbumUtils
import com.ximalaya.tv.sdk.helper.CollectionUtils
import com.ximalaya.tv.sdk.helper.UserHelper
import com.ximalaya.tv.sdk.http.bean.album.Album
import com.ximalaya.tv.sdk.http.bean.album.Track
import com.ximalaya.tv.sdk.http.bean.album.TrackPage
import com.ximalaya.tv.sdk.http.bean.pay.Bought
import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern

class SleepAlbumViewModel(application: Application) : BaseViewModel(application) {

    companion object {

        /**
         * Shared by every instance because it lives in the companion object, keyed by the album id
         * string. Entries are written only in playAlbum once the player has a current playable, so
         * a repeated playById for the same id skips all network work.
         */
        private val pageCache = HashMap<String, Pair<Album, TrackPage>>()

        /**
         * Returns the map itself rather than a copy, so callers can read or alter the cached
         * entries.
         */
        fun cache(): HashMap<String, Pair<Album, TrackPage>>{
            return pageCache
        }
    }

    /**
     * Sent only with the paid track request; the free browse call takes no page size.
     */
    private var pageSize = 20

    private val stateLiveData = MutableLiveData<StateLiveDataWrapper<Boolean>>()

    fun getStateLiveData(): LiveData<StateLiveDataWrapper<Boolean>> {
        return stateLiveData
    }

    /**
     * A null or empty id posts an error state and does nothing else.
     */
    fun playById(albumId: String?) {
        if (TextUtils.isEmpty(albumId)) {
            stateLiveData.postValue(StateLiveDataWrapper.createErrorMessage("播放异常"))
            return
        }

        // TextUtils.isEmpty has already rejected null above, so the cast to a non-null String
        // holds.
        val id = albumId as String

        // A cache hit replays the stored pair directly, with no subscription clearing and no
        // account check.
        if (pageCache[id] != null) {
            playAlbum(pageCache[id]!!)
            return
        }

        // Drops earlier subscriptions before starting a fresh lookup.
        clearSubscriptions()

        val parsedId = CollectionUtils.parseLong(id, 0)
        // Both account branches post success with true and return without starting playback, so
        // observers see the same state as after a completed play.
        if (AccountHelper.isPermanent(parsedId)) {
            stateLiveData.postValue(StateLiveDataWrapper.createSuccessWithData(true))
            return
        } else if (AccountHelper.isExpired(parsedId)) {
            stateLiveData.postValue(StateLiveDataWrapper.createSuccessWithData(true))
            return
        }

        // The seed value is replaced by the id, and the id by the fetched album; the empty check
        // reuses the message queryAlbum throws when no album comes back.
        addSubscription(
            Observable.create<String> { "" }
                .flatMap<String> {
                    Observable.create<String> { id }
                }.flatMap<Album> {
                    if (TextUtils.isEmpty(it)) {
                        throw NullPointerException("专辑已下架")
                    }
                    queryAlbum(it)
                }.subscribeOnMainUI(object : CommonObserver<Album>() {
                    override fun onError(message: String) {
                        stateLiveData.postValue(StateLiveDataWrapper.createErrorMessage(sanitizeErrorMessage(message)))
                    }

                    // Single-purchase albums are rejected by throwing here. Paid albums need an
                    // access token before tracks can be fetched, and all other albums load the
                    // first browse page directly.
                    override fun onNext(album: Album) {
                        if (AlbumUtils.isSinglePurchase(album)) {
                            throw RuntimeException("暂不支持播放单购专辑")
                        }

                        if (AlbumUtils.isPaidAlbum(album)) {
                            requestAccessToken(album)
                        } else {
                            loadAlbumPages(album)
                        }
                    }
                })
        )
    }

    /**
     * Subscribes to the album query, then waits on the latch until onNext or onError counts it
     * down. It returns the first album of the list, or throws if none was set.
     */
    private fun queryAlbum(albumId: String): Observable<Album> {
        return Observable.create {
            var albumTemp: Album? = null
            val countDownLatch = CountDownLatch(1)
            addSubscription(
                HttpClient2.HttpClientBuilder.getAlbumApi()
                    .queryAlbumById(albumId)
                    .subscribe(object : CommonObserver<List<Album>>() {
                        override fun onNext(t: List<Album>) {
                            if (!CollectionUtils.isEmpty(t))
                                albumTemp = t[0]
                            countDownLatch.countDown()
                        }

                        // The latch is released on error too, so an error, an empty list and an
                        // interrupted wait all leave albumTemp null and end in the throw below.
                        override fun onError(error: String) {
                            countDownLatch.countDown()
                        }
                    })
            )
            try {
                countDownLatch.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            albumTemp ?: throw NullPointerException("专辑已下架")
        }
    }

    /**
     * Requests page 1 of the album in ascending order for the current user and waits for it. A
     * missing page or a page without tracks is turned into an error before playAlbum is reached.
     */
    private fun loadAlbumPages(album: Album) {
        addSubscription(Observable.create<Int> { 1 }
            .flatMap {
                val albumId = album.id.toString()
                val observable = HttpClient2.HttpClientBuilder.getAlbumApi()
                    .albumsBrowse(albumId, "asc", it, UserHelper.getInstance().userId)
                val countDownLatch = CountDownLatch(1)
                // A one-slot array lets the anonymous observer store a result that the enclosing
                // lambda reads after the latch opens.
                var pages: Array<TrackPage?> = arrayOfNulls(1)
                addSubscription(observable.subscribe(object : CommonObserver<TrackPage>() {
                    override fun onNext(t: TrackPage) {
                        pages[0] = t
                        countDownLatch.countDown()
                    }

                    override fun onError(error: String) {
                        countDownLatch.countDown()
                    }
                }))
                try {
                    countDownLatch.await()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                if (pages[0] == null || CollectionUtils.isEmpty(pages[0]!!.tracks)) {
                    throw NullPointerException("专辑已下架")
                }
                Observable.create<Pair<Album, TrackPage>> {
                    Pair.create(album, pages[0])
                }
            }
            .subscribeOnMainUI(object : CommonObserver<Pair<Album, TrackPage>>() {
                override fun onError(error: String) {
                    stateLiveData.postValue(StateLiveDataWrapper.createErrorMessage(sanitizeErrorMessage(error)))
                }

                override fun onNext(albumTrackPagePair: Pair<Album, TrackPage>) {
                    playAlbum(albumTrackPagePair)
                }
            }))
    }

    /**
     * Yields the first Bought record, or null when the list is empty or the request fails, so a
     * caller cannot tell a failure from "no record".
     */
    private fun checkPaidStatus(accessToken: String, albumId: String): Observable<Bought> {
        return Observable.create {
            val countDownLatch = CountDownLatch(1)
            var boughtTemp: Bought? = null
            addSubscription(
                HttpClient2.HttpClientBuilder.getPayApi()
                    .getAlbumWhetherPaid(albumId, accessToken, null)
                    .subscribe(object : CommonObserver<List<Bought>>() {
                        override fun onError(error: String) {
                            countDownLatch.countDown()
                        }

                        override fun onNext(boughts: List<Bought>) {
                            if (!CollectionUtils.isEmpty(boughts)) {
                                boughtTemp = boughts[0]
                            }
                            countDownLatch.countDown()
                        }
                    }))
            try {
                countDownLatch.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            boughtTemp
        }
    }

    /**
     * A token failure posts success with true rather than an error, so no error message is shown
     * for it.
     */
    private fun requestAccessToken(album: Album) {
        val albumId = "${album.id}"
        AccessTokenManager.getInstance().obtainAccessToken(
            this,
            object : AccessTokenManager.AccessTokenCallback{
                override fun onFailure(e: Exception) {
                    stateLiveData.postValue(StateLiveDataWrapper.createSuccessWithData(true))
                }

                override fun onSuccess(accessToken: String) {
                    // Starts up to three requests at once and waits for all of them on one latch:
                    // one for the track page, one for paid-album data, and, for VIP users, one for
                    // purchase status.
                    addSubscription(Observable.create<Int> { 1 }
                        .flatMap {
                            val priceTypeInfo = album.priceTypeInfo
                            val observable1 =
                                HttpClient2.HttpClientBuilder.getPayApi().albumsIdTracks(
                                    albumId,
                                    "asc",
                                    false,
                                    it,
                                    pageSize,
                                    accessToken
                                )

                            val observable2 =
                                HttpClient2.HttpClientBuilder.getPaidAlbumApi().getPayBatchGetPaidAlbums(albumId)
                            var changeIfVip: Observable<Bought>? = null
                            //单独再去查询一次是否购买的VIP专辑
                            if (priceTypeInfo != null && priceTypeInfo.priceType == 2 && UserHelper.isVip()) {
                                changeIfVip = checkPaidStatus(accessToken, albumId)
                            }

                            // The count must match the number of sources that count down. That is
                            // 3 with the VIP check and 2 without; a larger count would leave await
                            // blocked.
                            val countDownLatch: CountDownLatch
                            if (changeIfVip != null) {
                                countDownLatch = CountDownLatch(3)
                            } else {
                                countDownLatch = CountDownLatch(2)
                            }

                            val pages = Array<TrackPage?>(1) { null }
                            val albums = Array<Album?>(1) { null }
                            val boughts = Array<Bought?>(1) { null }
                            // Both observers count down on error as well, so a failed request
                            // leaves its slot null instead of stalling the latch.
                            addSubscription(observable1.subscribe(object : CommonObserver<TrackPage?>() {
                                override fun onNext(t: TrackPage?) {
                                    pages[0] = t
                                    countDownLatch.countDown()
                                }

                                override fun onError(error: String) {
                                    countDownLatch.countDown()
                                }
                            }))
                            addSubscription(observable2.subscribe(object : CommonObserver<List<Album>>() {
                                override fun onNext(t: List<Album>) {
                                    if (!CollectionUtils.isEmpty(t)) {
                                        albums[0] = t[0]
                                    }
                                    countDownLatch.countDown()
                                }

                                override fun onError(error: String) {
                                    countDownLatch.countDown()
                                }
                            }))

                            if (changeIfVip != null) {
                                // Only the value path is handled here; checkPaidStatus already
                                // turns its own request errors into a null value.
                                addSubscription(changeIfVip.subscribe(Action1<Bought?> { t ->
                                    boughts[0] = t
                                    countDownLatch.countDown()
                                }))
                            }
                            try {
                                countDownLatch.await()
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                            // The album from the paid-album API replaces the one passed in, so
                            // playback uses that record; without it, or without a track page, the
                            // step fails.
                            if (pages[0] == null || albums[0] == null) {
                                throw NullPointerException("专辑已下架")
                            }
                            //设置vip专辑购买状态
                            if (boughts[0] != null && boughts[0]!!.id.toLong() == albums[0]!!.id) {
                                albums[0]!!.setAlbumPaid(boughts[0]!!.isHasBought)
                            }
                            Observable.create<Pair<Album, TrackPage>> {
                                Pair.create(albums[0], pages[0])
                            }
                        }.subscribeOnMainUI(object : CommonObserver<Pair<Album, TrackPage>>() {
                            override fun onError(message: String) {
                                stateLiveData.postValue(StateLiveDataWrapper.createErrorMessage(sanitizeErrorMessage(message)))
                            }

                            override fun onNext(albumTrackPagePair: Pair<Album, TrackPage>) {
                                playAlbum(albumTrackPagePair)
                            }
                        }))
                }
            }
        )
    }

    /**
     * Builds the player state from a pair, whether it comes fresh from the network or from the
     * cache.
     */
    private fun playAlbum(albumTrackPagePair: Pair<Album, TrackPage>) {
        val album = albumTrackPagePair.first
        val trackPage = albumTrackPagePair.second

        val paidAlbum = AlbumUtils.isPaidAlbum(album)
        val tracks = trackPage.tracks

        // 付费专辑类型18； 免费专辑类型17
        val pageType = if (paidAlbum) 18 else 17

        val id = "${album!!.getId()}"
        // A new play id from the current time is stamped on every call, including cache replays.
        album.setPlayId(System.currentTimeMillis())

        // The page window starts and ends at the fetched page, and totalCount and totalPage
        // describe the whole album.
        val playlistPage =
            PlaylistPage(trackPage.totalCount, trackPage.totalPage)
                .setStartPageIndex(trackPage.currentPage)
                .setEndPageIndex(trackPage.currentPage)
                .setPageId(pageType, id)

        var trackList: MutableList<Playable>? = null
        // Paid albums keep every track and convert them with the album as source. Free albums
        // first drop tracks whose vipFirstStatus is 1.
        if (paidAlbum) {
            trackList = PlayableConverter.convert(AlbumPlayableSource(album), trackPage.tracks)
        } else {
            // removeVipTracks edits the page's own list, so the pair cached later already lacks
            // those tracks.
            trackList = PlayableConverter.convert(TrackListSource(), removeVipTracks(tracks))
        }
        //添加播放列表
        LocalPlayer.getInstance().setPlaylist(
            trackList,
            PlayerExtra(
                album,
                playlistPage,
                id,
                pageType.toByte()
            )
        )
        //播放当前Track
        LocalPlayer.getInstance().playAt(0)

        LocalPlayer.getInstance().setPlaybackMode(PlaybackMode.LIST_REPEAT)
        LocalPlayer.getInstance()
            .fetchCurrentPlayable(object : PlayableCallback {
                // The cache entry and the success state are both written only when the player
                // returns its current playable.
                override fun onSuccess(data: Playable) {
                    cache()[id] = albumTrackPagePair
                    stateLiveData.postValue(StateLiveDataWrapper.createSuccessWithData(true))
                }
            })
    }

    /**
     * Removes matching tracks in place through the iterator, which avoids the
     * concurrent-modification error a for-each removal would raise. The same list object is
     * returned.
     */
    private fun removeVipTracks(tracks: MutableList<Track>): MutableList<Track> {
        val iterator = tracks.iterator()
        while (iterator.hasNext()) {
            val track = iterator.next()
            if (track.vipFirstStatus == 1) {
                iterator.remove()
            }
        }
        return tracks
    }

    /**
     * find() succeeds on any single matching character anywhere, so "timeout 超时" counts as Chinese
     * while a purely ASCII message does not.
     */
    private fun containsChinese(content: String): Boolean {
        // 定义一个正则表达式，可以匹配中文字符
        val pattern = Pattern.compile("[\u4e00-\u9fa5]")
        val matcher = pattern.matcher(content)
        // 如果找到匹配的字符，就返回true，否则返回false
        return matcher.find()
    }

    /**
     * The checks run in order. An empty message becomes the network message. Any text containing
     * "null", such as a NullPointerException description, becomes the data message. A message
     * without Chinese becomes the network message. Otherwise the text passes through, so the
     * Chinese messages thrown in this class reach the UI unchanged.
     */
    private fun sanitizeErrorMessage(error: String): String {
        if (TextUtils.isEmpty(error)) {
            return "网络异常"
        }

        if (error.contains("null")) {
            return "数据异常"
        }

        if (!containsChinese(error)) {
            return "网络异常"
        }

        return error
    }
}
