/*
 * Loads the sleep screen's category tree, prefetches the first track page or album page behind
 * each card block of the first category's first card, and hands a chosen category's tracks to the
 * shared LocalPlayer. loadSleepCategories clears the shared caches and requests the categories. It
 * then starts one listen request per category id, counting a CountDownLatch down once per request.
 * Once that latch opens, and only if any album-type category was found, a second latch-guarded
 * round resolves each album's first page. finishedData is posted when this is done. Results live
 * in companion-object maps that playCategory reads later; bindPlaylistLoader connects the player's
 * page loader so further pages reach playlistData.
 */
package com.ximalaya.tv.sdk.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jaltalor.platform.player.audio.core.local.LocalPlayer
import com.jaltalor.platform.player.audio.entity.Playable
import com.jaltalor.platform.player.audio.entity.PlaybackMode
import com.jaltalor.platform.player.audio.entity.PlayerExtra
import com.jaltalor.platform.player.audio.entity.PlaylistLoader
import com.jaltalor.platform.player.audio.entity.PlaylistPage
import com.jaltalor.platform.utils.Logger
import com.jaltalor.rxcore.Observable
import com.jaltalor.rxcore.common.CommonObserver
import com.jaltalor.rxcore.functions.Action1
import com.ximalaya.tv.sdk.api.HttpClient2
import com.ximalaya.tv.sdk.helper.AccountHelper
import com.ximalaya.tv.sdk.helper.AlbumUtils
import com.ximalaya.tv.sdk.helper.CollectionUtils
import com.ximalaya.tv.sdk.helper.UserHelper
import com.ximalaya.tv.sdk.http.bean.album.Album
import com.ximalaya.tv.sdk.http.bean.album.AlbumPriceTypeDetail
import com.ximalaya.tv.sdk.http.bean.album.Track
import com.ximalaya.tv.sdk.http.bean.album.TrackList
import com.ximalaya.tv.sdk.http.bean.album.TrackPage
import com.ximalaya.tv.sdk.http.bean.pay.Bought
import com.ximalaya.tv.sdk.http.bean.sleep.ListenTrackBean
import com.ximalaya.tv.sdk.http.bean.sleep.SleepCardBlock
import com.ximalaya.tv.sdk.http.bean.sleep.SleepTrackCategory
import com.ximalaya.tv.sdk.http.bean.sleep.SleepTrackCategoryResult
import com.ximalaya.tv.sdk.playable.AlbumPlayableSource
import com.ximalaya.tv.sdk.playable.PlayableConverter
import com.ximalaya.tv.sdk.playable.TrackListSource
import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The shared latch field is replaced by each loading round, and every request path must call
 * countDown exactly once, whether it succeeds or fails, or the waiting coroutine never resumes.
 */
class SleepPlayerActivityViewModel(application: Application) : BaseViewModel(application) {

  /**
   * True only when priceTypeInfo is present and its priceType equals 1; other price types, a
   * missing price info or a null album all give false.
   */
  fun isPaidAlbum(album: Album?): Boolean {
    return album != null && album.priceTypeInfo != null && album.priceTypeInfo.priceType == 1
  }

  /**
   * Receives an error message when the category response is null or empty, otherwise the full
   * category list.
   */
  private val categories = MutableLiveData<StateLiveDataWrapper<List<SleepTrackCategory>>>()

  /**
   * The Boolean in each pair is true when the first item of a newly loaded page has the same id as
   * the first item of the player's current playlist.
   */
  private val playlistData = MutableLiveData<StateLiveDataWrapper<Pair<Boolean, List<Playable>>>>()

  /**
   * Set when loadSleepCategories starts, and used only to log how long the whole load took.
   */
  private var startTime: Long = 0
  /**
   * Posted once per load, either directly when no album categories exist or after every album page
   * request has counted down.
   */
  private val finishedData = MutableLiveData<StateLiveDataWrapper<Boolean>>()
  private var playlistLoader: PlaylistLoader? = null
  /**
   * Listens for page loads from the player's PlaylistLoader once bindPlaylistLoader has registered
   * it.
   */
  private var pageCallback: PlaylistLoader.PageCallback = object : PlaylistLoader.PageCallback {
    override fun onLoadFailure() {
      playlistData.postValue(StateLiveDataWrapper.createError())
    }

    // Posts nothing when either the current playlist or the loaded page is empty, so observers
    // only see pages that can be compared.
    override fun onLoadSuccess(pageIndex: Int, list: List<Playable>) {
      val old = LocalPlayer.getInstance().getPlaylist()
      if (!CollectionUtils.isNullOrEmpty(old) && !CollectionUtils.isNullOrEmpty(list)) {
        val isEquals = old[0]!!.id == list[0].id
        playlistData.postValue(
          StateLiveDataWrapper.createSuccessWithData(
            Pair.create(
              isEquals,
              list
            )
          )
        )
      }
    }
  }
  /**
   * Overwritten by every track-type listen response, so it holds the count from whichever one was
   * processed last.
   */
  private var totalCount = 0

  private val listensData = MutableLiveData<StateLiveDataWrapper<ArrayList<ListenTrackBean>>>()
  private val loadData = MutableLiveData<StateLiveDataWrapper<Boolean>>()
  val loadDataLive: LiveData<StateLiveDataWrapper<Boolean>>
    get() {
      return loadData
    }
  /**
   * Public and reassigned per round; counts one request per category in the first round and one
   * per album category in the second.
   */
  var latch: CountDownLatch? = null
  /**
   * Used as the page size for paid-album track pages and for the total-page figure in
   * playTrackListInfo.
   */
  private var pageSize = 20

  /**
   * Only blocks whose jumpValue is non-null and non-empty become category ids, and the list must
   * hold at least one such id because its first element is read at once.
   */
  fun requestTrackListsByCategories(cardBlocks: List<SleepCardBlock>) {
    val categoryIdList = cardBlocks.mapNotNull {
      it.jumpValue?.takeIf { jumpValue -> jumpValue.isNotEmpty() }
    }.toCollection(ArrayList())

    firstCategoryId = categoryIdList[0]
    // One count per category id; each requestSleepTrackList call counts down once in onNext or
    // onError.
    latch = CountDownLatch(categoryIdList.size)
    val handler = NetworkExceptionHandler(CoroutineExceptionHandler)
    // A fresh IO scope with a logging handler, so an uncaught exception in these coroutines is
    // logged and does not crash the app.
    val viewModelScope = CoroutineScope(Dispatchers.IO + handler)
    viewModelScope.launch(block = {

      requestSleepTrackListByCategoryListBody(this, categoryIdList)
    })
  }

  /**
   * Fans out the per-category requests as child coroutines, then blocks until all have reported
   * before deciding whether album pages are needed.
   */
  private suspend fun requestSleepTrackListByCategoryListBody(
    viewModelScope: CoroutineScope,
    categoryIdList: ArrayList<String>
  ) {
    val jobs = categoryIdList.map { categoryId ->
      viewModelScope.launch {
        requestSleepTrackList(categoryId)
      }
    }

    //等待所有请求完成
    try {
      // A blocking wait on an IO thread, not a suspension; it returns only after every category
      // request has called countDown.
      latch!!.await()
    } catch (e: InterruptedException) {
      e.printStackTrace()
    }
    Logger.d(tag, "requestSleepTrackListByCategoryLists finished")

    withContext(Dispatchers.Main) {
      // Empty only when no album-type category was stored. A failed album category still counts,
      // because its key stays in the map with a null value.
      if (listensByCategory.isEmpty()) {
        finishedData.postValue(StateLiveDataWrapper.createSuccess())
      } else {
        //请求专辑声音列表
        requestSleepCardAlbum()
      }
    }

  }

  /**
   * Logs under a fixed tag; the key given is the CoroutineExceptionHandler companion, which marks
   * this element as the scope's exception handler.
   */
  private class NetworkExceptionHandler(
    key: CoroutineExceptionHandler.Key
  ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      Logger.d("NetworkRequest", "Unhandled exception: ${exception.localizedMessage}")
    }
  }

  /**
   * Same as NetworkExceptionHandler but logs under the view model's tag.
   */
  private class LoggingExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val model: SleepPlayerActivityViewModel
  ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      Logger.d(model.tag, "Unhandled exception: ${exception.localizedMessage}")
    }
  }

  private var firstCategoryId = ""
  private val playlistDataLive: LiveData<StateLiveDataWrapper<Pair<Boolean, List<Playable>>>>
    get() = playlistData


  /**
   * The album check comes first, so a category present in both maps plays as an album. A key whose
   * cached value is null leads to a no-op, because both play methods return on null.
   */
  fun playCategory(categoryId: String) {
    if (isAlbumCategory(categoryId)) {
      playAlbumPage(albumPages[categoryId])
    } else if (isTrackCategory(categoryId)) {
      playTrackListInfo(categoryId, trackListInfos[categoryId])
    }
  }

  private fun isAlbumCategory(categoryId: String): Boolean = listensByCategory.containsKey(categoryId)

  private fun isTrackCategory(categoryId: String): Boolean = trackListInfos.containsKey(categoryId)

  /**
   * True when the text holds at least one character in the range U+4E00 to U+9FA5.
   */
  private fun containsChinese(text: String): Boolean =
    Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find()

  fun hasPreviousPage(): Boolean {
    return playlistLoader != null && playlistLoader!!.hasPreviousPage()
  }

  fun hasNextPage(): Boolean {
    return playlistLoader != null && playlistLoader!!.hasNextPage()
  }

  fun getPlaylistTotalCount(): Int {
    if (playlistLoader != null) {
      return playlistLoader!!.totalCount
    }
    return 0
  }

  /**
   * Fetches the next page when playback reaches one of the last two items. For example, with total
   * 20 and index 18, 19 >= 19 triggers it, while index 17 does not.
   */
  fun prefetchNextPage() {
    val total = LocalPlayer.getInstance().trackCount
    val index = LocalPlayer.getInstance().currentPosition
    if (total <= 0) return
    if (index + 1 >= total - 1) {
      goNextPage()
    }
  }

  fun goNextPage() {
    if (playlistLoader != null) {
      if (playlistLoader!!.hasNextPage()) {
        playlistLoader!!.loadNextPage()
      }
    }
  }

  fun goPreviousPage() {
    if (playlistLoader != null) {
      if (playlistLoader!!.hasPreviousPage()) {
        playlistLoader!!.loadPreviousPage()
      }
    }
  }

  /**
   * False when nothing is playing or the given id is empty; otherwise the ids must match exactly.
   */
  fun isPlayingTrack(trackId: String): Boolean {
    val current = LocalPlayer.getInstance().getCurrentPlayable() ?: return false
    return if (TextUtils.isEmpty(trackId)) {
      false
    } else {
      trackId == current.getId()
    }
  }

  fun getCategories(): LiveData<StateLiveDataWrapper<List<SleepTrackCategory>>> = categories

  fun getPlaylistLiveData(): LiveData<StateLiveDataWrapper<Pair<Boolean, List<Playable>>>> =
    playlistDataLive

  fun getFinishedLiveData(): LiveData<StateLiveDataWrapper<Boolean>> = finishedData

  /**
   * Gives false only for an in-range item whose type is 4097; an empty playlist or an out-of-range
   * index gives true.
   */
  fun isPlayableAt(index: Int): Boolean {
    val playlist = LocalPlayer.getInstance().getPlaylist()
    if (!CollectionUtils.isNullOrEmpty(playlist) && index >= 0 && index < playlist.size) {
      return playlist[index]!!.getType() != 4097
    }
    return true
  }

  /**
   * Replaces the player's playlist with one cached album page and starts it from the first item in
   * list-repeat mode.
   */
  private fun playAlbumPage(pair: Pair<Album, TrackPage>?) {
    if (pair == null) return

    val album = pair.first
    val trackPage = pair.second

    val isPaidAlbum = AlbumUtils.isPaidAlbum(album)
    val tracks: MutableList<Track> = trackPage.tracks
    // Paid albums are tagged with source type 18 and free ones with 17; this type goes into both
    // the page id and PlayerExtra.
    val sourceType = if (isPaidAlbum) 18 else 17
    val sourceSId = album.id.toString()
    // Each play stamps the album with the current time as a new play id.
    album.playId = System.currentTimeMillis()

    // The page covers only the cached page, so start and end index are both trackPage.currentPage,
    // while the totals come from the server response.
    val page: PlaylistPage = PlaylistPage(trackPage.totalCount, trackPage.totalPage).setStartPageIndex(
      trackPage.currentPage
    ).setEndPageIndex(trackPage.currentPage).setPageId(sourceType, sourceSId)

    // Paid albums keep every track and are wrapped with the album source. Free albums first drop
    // tracks whose vipFirstStatus is 1.
    val playables: List<Playable> =
      if (isPaidAlbum) {
        val source = AlbumPlayableSource(album)
        PlayableConverter.convert(source, trackPage.tracks)
      } else {
        val source = TrackListSource()
        PlayableConverter.convert(source, filterVipTracks(tracks))
      }
    LocalPlayer.getInstance().setPlaylist(playables, PlayerExtra(album, page, sourceSId, sourceType.toByte()))
    LocalPlayer.getInstance().setPlaybackMode(PlaybackMode.LIST_REPEAT)
    LocalPlayer.getInstance().playAt(0)
  }

  /**
   * Removes matching tracks in place, so the cached TrackPage's list is changed too and later
   * plays start from the filtered list.
   */
  private fun filterVipTracks(tracks: MutableList<Track>): MutableList<Track> {
    val iterator = tracks.iterator()
    while (iterator.hasNext()) {
      if (iterator.next().vipFirstStatus == 1) {
        iterator.remove()
      }
    }
    return tracks
  }

  /**
   * Plays a track-type category's first page with source type 16, using the category id as the
   * page id and the source id.
   */
  private fun playTrackListInfo(categoryId: String, trackListInfo: ListenTrackBean.TrackListInfo?) {

    if (trackListInfo == null) return

    // Start and end index are fixed at page 1, because requestSleepTrackList always fetches page
    // 1.
    val page: PlaylistPage = PlaylistPage(
      trackListInfo.totalCount,
      AccountHelper.getTotalPage(
        trackListInfo.totalCount,
        pageSize
      )
    )
      .setStartPageIndex(1)
      .setEndPageIndex(1)
      .setPageId(16, categoryId)

    val source = TrackListSource()
    val playables: List<Playable> = PlayableConverter.convert(source, trackListInfo.tracks)
    LocalPlayer.getInstance().setPlaylist(playables, PlayerExtra(null, page, categoryId, 16.toByte()))
    LocalPlayer.getInstance().setPlaybackMode(PlaybackMode.LIST_REPEAT)
    LocalPlayer.getInstance().playAt(0)
  }

  /**
   * Until this is called, hasPreviousPage, hasNextPage and getPlaylistTotalCount report false,
   * false and 0, and the page navigation calls do nothing.
   */
  fun bindPlaylistLoader() {
    playlistLoader = LocalPlayer.getInstance().getPlaylistLoader()
    playlistLoader?.setCallback(pageCallback)
  }

  /**
   * Entry point for a full reload; the category request, the per-category listen requests and the
   * album page requests follow in that order.
   */
  fun loadSleepCategories() {
    // The caches live in the companion object, so they are cleared first or results from an
    // earlier load would remain.
    clearData()
    startTime = System.currentTimeMillis()
    addSubscription(
      HttpClient2.HttpClientBuilder.getSleepApi().getSleepTrackCategory("sleep")
        .subscribeOnMainUI(object : CommonObserver<SleepTrackCategoryResult>() {
          override fun onNext(result: SleepTrackCategoryResult?) {

            if (result == null || result.data == null || result.data!!.isEmpty()) {
              categories.postValue(StateLiveDataWrapper.createErrorMessage("数据错误"))
            } else {
              cachedCategoryResult = result
              categories.postValue(StateLiveDataWrapper.createSuccessWithData(result.data))

              //请求声音列表
              val categoryListBody =
                result.data!![0]
              // Only the first category's first card is prefetched; it must have at least one card
              // with non-null cardBlocks.
              val blocks = categoryListBody.cards!![0].cardBlocks!!

              //请求当前分类的声音列表
              requestTrackListsByCategories(blocks)

            }
          }

          override fun onError(message: String?) {
            categories.postValue(
              StateLiveDataWrapper.createErrorMessage(
                message ?: ""
              )
            )
          }
        })
    )
  }

  /**
   * Second round: resolves the first listen's album for every album-type category, and posts
   * finishedData once all of them have counted down.
   */
  private fun requestSleepCardAlbum() {
    // Counts entries, including ones set to null after a failure; those count down through
    // playAlbum's error path.
    latch = CountDownLatch(listensByCategory.size)
    val handler = LoggingExceptionHandler(CoroutineExceptionHandler, this)
    val viewModelScope = CoroutineScope(Dispatchers.IO + handler)
    viewModelScope.launch(block = {

      val jobs = listensByCategory.map { entry ->
        launch {
          // A null entry or a missing sourceId gives a null album id, which playAlbum turns into
          // an error and then a countDown.
          playAlbum(entry.key, entry.value?.get(0)?.sourceId?.toString())
        }
      }

      //等待所有请求完成
      try {
        // Blocks this IO coroutine until every album category has called countDown through the
        // paid, free or error path.
        latch!!.await()
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }
      finishedData.postValue(StateLiveDataWrapper.createSuccess())
      Logger.d(tag, "requestSleepCardAlbum finished cost time: ${System.currentTimeMillis() - startTime}")
    })
  }

  /**
   * Despite the name, this only looks up the album and caches its first page; playing happens
   * later in playCategory.
   */
  private fun playAlbum(categoryId: String, albumId: String?) {
    // The chain defers the empty-id check into the Observable, so a missing id reaches onError
    // like any other failure.
    addSubscription(Observable.create { "" }
      .flatMap { Observable.create { albumId } }
      .flatMap { id ->
        if (TextUtils.isEmpty(id)) {
          throw NullPointerException("专辑已下架")
        }
        queryAlbumById(id!!, categoryId)
      }
      .subscribeOnMainUI(object : CommonObserver<Album>() {
        // No countDown here; playPaidAlbum and playFreeAlbum each count down when their own fetch
        // ends.
        override fun onNext(t: Album) {
          if (AlbumUtils.isPaidAlbum(t)) {
            playPaidAlbum(categoryId, t)
          } else {
            playFreeAlbum(categoryId, t)
          }
        }

        override fun onError(error: String) {
          Logger.d(tag, "playAlbum onError: $error")
          // The key stays with a null value, so the category is still treated as an album
          // category, and playCategory then does nothing for it.
          listensByCategory[categoryId] = null
          latch!!.countDown()
        }
      }))
  }

  private fun playPaidAlbum(categoryId: String, t: Album) {

    val albumId = t.id.toString()

    // Both callbacks count down once. A failed token request leaves albumPages without an entry
    // for this category.
    AccessTokenManager.getInstance().obtainAccessToken(this, object : AccessTokenManager.AccessTokenCallback {
      override fun onSuccess(accessToken: String) {
        Observable.create { 1 }
          .flatMap { fetchPaidAlbumPage(t, albumId, this@SleepPlayerActivityViewModel, accessToken, it) }
          .subscribeOnMainUI(PaidAlbumObserver(this@SleepPlayerActivityViewModel, categoryId))
      }

      override fun onFailure(exception: Exception) {
        // 处理错误
        latch!!.countDown()
      }
    })
  }

  /**
   * Caches the paid album's first page, or null on error, and releases one latch count either way.
   */
  private inner class PaidAlbumObserver(private val model: SleepPlayerActivityViewModel, private val categoryId: String) :
    CommonObserver<Pair<Album, TrackPage>>() {

    override fun onNext(t: Pair<Album, TrackPage>) {
      albumPages[categoryId] = t

      latch!!.countDown()
    }

    override fun onError(message: String) {
      Logger.d(model.tag, "playPaidAlbum onError message: $message")
      albumPages[categoryId] = null

      latch!!.countDown()
    }

  }

  /**
   * Blocks the calling thread until the track page, the album detail and, when needed, the bought
   * state have all reported. It then returns them paired, or throws when either of the first two
   * is missing.
   */
  private fun fetchPaidAlbumPage(
    album: Album,
    albumId: String,
    model: SleepPlayerActivityViewModel,
    token: String,
    pageIndex: Int
  ): Observable<Pair<Album, TrackPage>> {
    val albumPrice: AlbumPriceTypeDetail? = album.priceTypeInfo
    var needQueryBought = true
    val ob1: Observable<TrackPage> =
      HttpClient2.HttpClientBuilder.getPayApi().albumsIdTracks(
        albumId, "asc", false,
        pageIndex,
        model.pageSize, token
      )
    val ob2: Observable<MutableList<Album>> =
      HttpClient2.HttpClientBuilder.getPaidAlbumApi().getPayBatchGetPaidAlbums(albumId)
    // Purchase state is queried only for albums whose priceType is 2, and only when a user is
    // logged in.
    if (albumPrice == null || albumPrice.priceType != 2 || !UserHelper.isLoggedIn()) {
      needQueryBought = false
    }
    // The count is two for the track page and album detail, plus one for the bought query when it
    // runs. The first two count down on success or error; the bought query only on success.
    val size = if (needQueryBought) 3 else 2
    val latch = CountDownLatch(size)
    val trackPageArr = arrayOfNulls<TrackPage>(1)
    val albumArr = arrayOfNulls<Album>(1)
    val boughtArr = arrayOfNulls<Bought>(1)
    model.addSubscription(ob1.subscribe(object : CommonObserver<TrackPage>() {
      override fun onNext(trackPage: TrackPage) {
        trackPageArr[0] = trackPage
        latch.countDown()
      }

      override fun onError(error: String) {
        latch.countDown()
      }
    }))
    model.addSubscription(ob2.subscribe(object : CommonObserver<MutableList<Album>>() {
      override fun onNext(albums: MutableList<Album>) {
        if (!CollectionUtils.isNullOrEmpty(albums)) {
          albumArr[0] = albums[0]
        }
        latch.countDown()
      }

      override fun onError(error: String) {
        latch.countDown()
      }
    }))

    if (needQueryBought) {
      val ob3 = model.queryBought(token, albumId)
      model.addSubscription(ob3.subscribe { bought ->
        boughtArr[0] = bought
        latch.countDown()
      })
    }
    try {
      latch.await()
    } catch (unused: InterruptedException) {
      unused.printStackTrace()
    }

    // The album comes from the batch detail response, not the album passed in; a missing page or
    // detail becomes an error on the Observable.
    if (trackPageArr[0] == null || albumArr[0] == null) {

      throw NullPointerException("专辑已下架")
    }
    // The bought flag is applied only when the bought record's id matches the album's id.
    if (boughtArr[0] != null && boughtArr[0]!!.id.toLong() == albumArr[0]!!.id) {
      albumArr[0]!!.setAlbumPaid(boughtArr[0]!!.isHasBought)
    }
    return Observable.create { Pair.create<Album, TrackPage>(albumArr[0], trackPageArr[0]) }
  }

  /**
   * Fetches page 1 of a free album and caches it, or caches null on failure, counting down once
   * either way.
   */
  private fun playFreeAlbum(categoryId: String, album: Album) {
    Observable.create { 1 }
      .flatMap { fetchAlbumPages(album, this, it) }
      .subscribeOnMainUI(object : CommonObserver<Pair<Album, TrackPage>>() {
        override fun onNext(value: Pair<Album, TrackPage>) {
          albumPages[categoryId] = value
          latch!!.countDown()
        }

        override fun onError(error: String) {
          albumPages[categoryId] = null
          latch!!.countDown()
        }
      })
  }

  /**
   * Blocks until the browse request for the given page returns, and throws when the page is
   * missing or has no tracks.
   */
  private fun fetchAlbumPages(
    album: Album,
    model: SleepPlayerActivityViewModel,
    pageIndex: Int
  ): Observable<Pair<Album, TrackPage>> {
    val observable: Observable<TrackPage> = HttpClient2.HttpClientBuilder.getAlbumApi()
      .albumsBrowse(album.id.toString(), "asc", pageIndex, UserHelper.getInstance().userId)
    val latchPage = CountDownLatch(1)
    val trackPageArr = arrayOfNulls<TrackPage>(1)
    model.addSubscription(observable.subscribe(object : CommonObserver<TrackPage>() {
      override fun onNext(trackPage: TrackPage) {
        trackPageArr[0] = trackPage
        latchPage.countDown()
      }

      override fun onError(error: String) {
        latchPage.countDown()
      }
    }))
    try {
      latchPage.await()
    } catch (e: InterruptedException) {
      e.printStackTrace()
    }
    if (trackPageArr[0] != null && !CollectionUtils.isNullOrEmpty(trackPageArr[0]!!.tracks)) {
      return Observable.create { Pair.create<Album, TrackPage>(album, trackPageArr[0]) }
    }
    throw NullPointerException("专辑已下架")
  }

  /**
   * Blocks inside the Observable's create block until the lookup returns. It emits the first album
   * of the response, or null when the response is empty or fails.
   */
  private fun queryAlbumById(albumId: String, categoryId: String): Observable<Album> {
    return Observable.create<Album> { _: Void? ->
      val temp = arrayOfNulls<Album>(1)
      val latchAlbum = CountDownLatch(1)

      addSubscription(HttpClient2.HttpClientBuilder.getAlbumApi().queryAlbumById(albumId)
        .subscribe(object : CommonObserver<List<Album>>() {
          override fun onError(error: String) {
            latchAlbum.countDown()
          }

          override fun onNext(t: List<Album>) {
            if (!CollectionUtils.isNullOrEmpty(t)) {
              temp[0] = t[0]
            }
            latchAlbum.countDown()
          }
        })
      )
      try {
        latchAlbum.await()
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }
      temp[0]
    }
  }

  /**
   * Same blocking pattern as queryAlbumById: emits the first bought record, or null on an empty or
   * failed response.
   */
  private fun queryBought(accessToken: String, albumId: String): Observable<Bought> {
    return Observable.create<Bought> { _: Void? ->
      val latchBought = CountDownLatch(1)
      val temp = arrayOfNulls<Bought>(1)
      addSubscription(HttpClient2.HttpClientBuilder.getPayApi().getAlbumWhetherPaid(albumId, accessToken, null)
        .subscribe(object : CommonObserver<List<Bought>>() {
          override fun onError(error: String) {
            latchBought.countDown()
          }

          override fun onNext(boughts: List<Bought>) {
            if (!CollectionUtils.isNullOrEmpty(boughts)) {
              temp[0] = boughts[0]
            }
            latchBought.countDown()
          }
        })
      )
      try {
        latchBought.await()
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }
      temp[0]
    }
  }

  /**
   * First round, per category: fetches page 1 of 20 listens. Album-type categories are stored in
   * listensByCategory; track-type ones get a TrackListInfo filled from a second request by ids.
   */
  private fun requestSleepTrackList(categoryId: String) {
    addSubscription(
      HttpClient2.HttpClientBuilder.getSleepApi().getTracksByListenId(categoryId, 1, 20)
        .flatMap { result ->
          val data = result.data ?: throw IllegalArgumentException("requestSleepTrackListByCategoryId result data is null")
          val listenData = data[categoryId] ?: throw IllegalArgumentException("requestSleepTrackListByCategoryId result data is null")
          if (listenData.listens == null) {
            throw IllegalArgumentException("requestSleepTrackListByCategoryId result data is null")
          }

          // Any bizType other than "track" or "album" is an error, so that category ends up with
          // neither cache entry.
          if (listenData.bizType != "track" && listenData.bizType != "album") {
            throw IllegalArgumentException("requestSleepTrackListByCategoryId result bizType is not track or album")
          }
          // Album branch: the full listen list is copied into the cache, and the pair's true flag
          // tells onNext that there are no tracks to add.
          if (listenData.bizType != "track") {
            if (listenData.listens == null || listenData.listens!!.isEmpty()) {
              throw IllegalArgumentException("requestSleepTrackListByCategoryId result album id is null")
            }
            // 保存当前卡片的声音列表
            val albumId = listenData.listens!![0].sourceId
            listensByCategory[categoryId] = ArrayList<ListenTrackBean>()
            listensByCategory[categoryId]!!.addAll(listenData.listens!!)
            return@flatMap Observable.create<Pair<Boolean, List<Track>?>> {
              Pair.create(true, null)
            }
          }
          // Track branch from here on.
          totalCount = listenData.count
          // 查询单集的声音列表
          if (null != trackListInfos[categoryId]) {
            return@flatMap Observable.create<Pair<Boolean, List<Track>?>> {
              Pair.create(false, null)
            }
          }
          // 给本地对象设置值
          trackListInfos[categoryId] = ListenTrackBean.TrackListInfo()
          trackListInfos[categoryId]!!.totalCount = listenData.count

          // 获取单集的id列表
          val idList = AccountHelper.getSourcesIdsByResult(listenData.listens)
          return@flatMap queryTracksByIds(idList)
        }
        .subscribeOnMainUI(object : CommonObserver<Pair<Boolean, List<Track>?>>() {
          // Track lists are appended to the TrackListInfo created in the flatMap; album results
          // only release the latch.
          override fun onNext(booleanListPair: Pair<Boolean, List<Track>?>) {
            val isAlbum = booleanListPair.first
            val tracks = booleanListPair.second

            if (!isAlbum) {
              if (null != tracks && tracks.isNotEmpty()) {
                trackListInfos[categoryId]!!.tracks!!.addAll(tracks)
              }
            }
            latch!!.countDown()
          }

          // Existing keys are set to null rather than removed, so the category still matches the
          // containsKey checks in playCategory.
          override fun onError(message: String?) {
            if (trackListInfos.containsKey(categoryId)) trackListInfos[categoryId] = null
            if (listensByCategory.containsKey(categoryId)) listensByCategory[categoryId] = null
            latch!!.countDown()
          }
        }
        )
    )
  }

  /**
   * Wraps the tracks-by-ids response as a non-album pair, so its result takes the same onNext path
   * as the album branch.
   */
  private fun queryTracksByIds(trackSourceIds: String): Observable<Pair<Boolean, List<Track>?>> {
    return HttpClient2.HttpClientBuilder.getSleepApi().getTracksByIds(trackSourceIds)
      .flatMap { trackList: TrackList ->
        Observable.create<Pair<Boolean, List<Track>?>> { _ ->
          Pair.create(false, trackList.tracks)
        }
      }
  }

  /**
   * Clears only the companion caches; LiveData values, totalCount and the bound playlist loader
   * are kept.
   */
  private fun clearData() {
    trackListInfos.clear()
    listensByCategory.clear()
    albumPages.clear()
    cachedCategoryResult = null
  }

  fun getListensDataLive(): LiveData<StateLiveDataWrapper<ArrayList<ListenTrackBean>>> =
    listensData

  /**
   * These caches are shared by every instance and outlive any single view model; keys can map to
   * null after a failed request.
   */
  companion object {
    /**
     * Category id to the album and its first track page, filled by the second round.
     */
    val albumPages = HashMap<String, Pair<Album, TrackPage>?>()
    /**
     * Category id to that category's listens, present only for album-type categories.
     */
    val listensByCategory = HashMap<String, ArrayList<ListenTrackBean>?>()
    /**
     * Category id to the first page of tracks for track-type categories.
     */
    val trackListInfos = HashMap<String, ListenTrackBean.TrackListInfo?>()
    /**
     * The last category response that was non-empty, set in loadSleepCategories and cleared by
     * clearData.
     */
    var cachedCategoryResult: SleepTrackCategoryResult? = null
  }
}
