/*
 * Builds a paged list of short videos for the Paging library. The factory creates a page-keyed
 * data source that fetches each page from a CMS URL, inserts ad entries at their configured
 * positions, and hands the result to Paging and to an optional per-page callback. Page keys start
 * at 1: loadInitial fetches page 1 and loadAfter fetches page key, with each request URL built
 * from the zero-based page index. Ad insertion progress is kept per data source instance and
 * carries from page to page, so pages must be loaded in order for ads to land correctly. Loading
 * backwards does nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.base

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ShortData
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.ad.AdV2
import com.renrofen.model.CityCodeManager
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

class BaseShortVideoListDataSourceFactory(
    private val dataUrl: String?,
    private val coroutineScope: CoroutineScope,
    private val pageDataCallback: ((Int, List<ShortData>) -> Unit)? = null,
    private val adV2: AdV2? = null,
    private val menuStyle: Int = 0
) : DataSource.Factory<Int, ShortData>() {

    /**
     * Each call returns a new data source whose insert counter starts at zero, so a recreated list
     * places ads from the first one again.
     */
    override fun create(): DataSource<Int, ShortData> {
        return ShortVideoListPageDataSource(dataUrl, coroutineScope, pageDataCallback, adV2, menuStyle)
    }

    class ShortVideoListPageDataSource(
        private val dataUrl: String?,
        private val coroutineScope: CoroutineScope,
        private val pageDataCallback: ((Int, List<ShortData>) -> Unit)? = null,
        private val adV2: AdV2? = null,
        private val menuStyle: Int
    ) : PageKeyedDataSource<Int, ShortData>() {

        companion object {
            private const val TAG = "ShortVideoListPDS"
        }

        /**
         * Count of adV2.adItems already inserted; each new page resumes the ad loop at this index.
         */
        private var totalInsertNum: Int = 0

        /**
         * Logs exceptions from the load coroutines that the flows themselves do not catch.
         */
        val handler = CoroutineExceptionHandler { _, exception ->
            TvLogHelper.error(TAG, " http error:$exception")
        }

        /*插入广告*/
        private fun insertAdToData(
            currentPage: Int,
            requestedLoadSize: Int,
            listData: MutableList<ShortData>?
        ): MutableList<ShortData>? {
            try {
                listData?.forEach {
                    it.menuStyle = menuStyle
                }
                // menuStyle is stamped on every item before these early returns, so items get it
                // even when there are no ads.
                if (null == adV2?.adItems || adV2.adItems.isNullOrEmpty()) return listData
                if (listData == null || listData.isEmpty()) return listData
                TvLogHelper.d(
                    TAG,
                    "insertAdToData: $totalInsertNum,${adV2.adItems.size}"
                ) //totalInsertNum已经插入的数量
                if (totalInsertNum >= adV2.adItems.size) return listData
                // start and end are absolute item positions of the page: page 2 with size 10 gives
                // start 10 and end 20.
                val start = if (currentPage - 1 < 0) {
                    0
                } else {
                    currentPage - 1
                } * requestedLoadSize
                val end = currentPage * requestedLoadSize
                var size = 0
                // Ad pos values are absolute positions; the list index is num - start + size,
                // where size counts ads already added to this page and shifts later ones, e.g.
                // page 1 with ads at 3 and 5 puts them at indexes 3 and 6.
                for (i in totalInsertNum until adV2.adItems.size) {
                    var num = adV2.adItems[i].pos?.toIntOrNull() ?: 0
                    //如果当前插入的位置已有占位数据，则跳过
                    var lastData =
                        listData.getOrNull(num - start + size)
                    // Moves the ad one position further for each following item whose
                    // jumpQueueFlag is 1, so such items keep their places.
                    while (lastData != null && lastData.jumpQueueFlag == 1) {
                        num += 1
                        lastData =
                            listData.getOrNull(num - start + size)
                    }
                    // A position past this page is written back into the ad item and the loop
                    // stops, leaving this ad and later ones for a following page.
                    if (num > end) {
                        adV2.adItems[i].pos = num.toString()
                        break
                    }
                    TvLogHelper.d(
                        TAG,
                        "totalInsertNum=" + totalInsertNum + "  insertNum=" + size + " num=" + num + "  start=" + start + " "
                    )
                    // If the index is past the list end, add throws; the catch below then returns
                    // the list with the ads inserted so far.
                    listData.add(num - start + size,
                        ShortData.exchangeAdToShortData(adV2.adItems[i])
                    )
                    totalInsertNum++
                    size++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return listData
        }

        /**
         * A null or empty dataUrl gives an empty string. The offset parameter is multiplied by
         * size, so callers pass a zero-based page index: index 2 with size 20 sends offset=40.
         */
        private fun translateBlockRecommendUrl(dataUrl: String?, offset: Int, size: Int): String {
            if (dataUrl.isNullOrEmpty()) return ""
            return ("$dataUrl&channelCode=${Libs.get().channelId}&version=${SystemUtils.getVersionName(
                Libs.get().context
            )}" +
                    "&userid=${StorageManager.getEditor().getUserId()}&versionCode=${SystemUtils.getVersionCode(
                        Libs.get().context
                    )}" +
                    "&provinceCode=${CityCodeManager.getProvinceCode2()}&cityCode=${CityCodeManager.getCityCode2()}" +
                    "&uuid=${Constant.UUID}&offset=${offset * size}&size=$size").apply {
                        TvLogHelper.d("ShortVideoListPDS", "translateBlockRecommendUrl is: $this")
                    }
        }

        override fun loadAfter(
            params: LoadParams<Int>,
            callback: LoadCallback<Int, ShortData>
        ) {
            TvLogHelper.d(TAG, "loadAfter: ${params.key}")
            // Runs the request in the supplied scope; flowOn moves the network call and parsing to
            // the IO dispatcher.
            coroutineScope.launch(handler) {
                // retryWhen allows two retries, three attempts in all; if every attempt fails,
                // catch only prints the trace and this callback is never invoked.
                flow {
                    val body =
                        CmsRequests.getJsonSync(translateBlockRecommendUrl(dataUrl, params.key - 1, params.requestedLoadSize))
                            .string()
                    // An unparseable body becomes an empty bean, whose null data leads to no
                    // result.
                    emit(JsonUtil.fromJson(body, InformationListBean::class.java) ?: InformationListBean())
                }
                    .retryWhen { _, attempt -> attempt < 2 }
                    .catch { cause -> cause.printStackTrace() }
                    .flowOn(Dispatchers.IO)
                    .collect {
                        // Page key is used directly for ad positions, while the URL uses key - 1
                        // as its page index.
                        val data = insertAdToData(
                            params.key,
                            params.requestedLoadSize,
                            it.data as MutableList<ShortData>?
                        )
                        if (data != null) {
                            callback.onResult(
                                data, if (data.size >= params.requestedLoadSize) {
                                    params.key + 1
                                } else {
                                    null
                                }
                            )
                            // The callback receives the page with ads included.
                            pageDataCallback?.invoke(params.key, data)
                        }
                    }
            }
        }

        override fun loadBefore(
            params: LoadParams<Int>,
            callback: LoadCallback<Int, ShortData>
        ) {
            // No-op: loadInitial always passes a null previous key, so no earlier page exists.
            TvLogHelper.d(TAG, "loadBefore: ")
        }

        override fun loadInitial(
            params: LoadInitialParams<Int>,
            callback: LoadInitialCallback<Int, ShortData>
        ) {
            TvLogHelper.d(TAG, "loadInitial: ")
            coroutineScope.launch(handler) {
                flow {
                    val body =
                        CmsRequests.getJsonSync(translateBlockRecommendUrl(dataUrl, 0, params.requestedLoadSize))
                            .string()
                    val result = JsonUtil.fromJson(body, InformationListBean::class.java)
                    TvLogHelper.d(TAG, "loadInitial: result==null   ${result == null}")
                    emit(result ?: InformationListBean())
                }
                    .retryWhen { _, attempt -> attempt < 2 }
                    .catch { cause ->
                        TvLogHelper.error(TAG, "loadInitial:    cause.printStackTrace()=${cause.printStackTrace()}")
                        cause.printStackTrace()
                        // After all attempts fail, the initial load delivers an empty list with no
                        // previous or next key.
                        callback.onResult(mutableListOf(), null, null)
                    }
                    .flowOn(Dispatchers.IO)
                    .collect {
                        TvLogHelper.d(TAG, "loadInitial: it.data.size=${it.data?.size}")
                        // The initial load is always treated as page 1 for ad placement.
                        val data = insertAdToData(
                            1,
                            params.requestedLoadSize,
                            it.data as MutableList<ShortData>?
                        )
                        if (data != null) {
                            callback.onResult(
                                data,
                                null,
                                if (data.size >= params.requestedLoadSize) {
                                    // Next key 2 makes loadAfter request zero-based page index 1,
                                    // the second page.
                                    2
                                } else {
                                    null
                                }
                            )
                            // insertAdToData modifies and returns the same list, so it.data here
                            // already contains the ads.
                            it.data?.let { data -> pageDataCallback?.invoke(1, data) }
                        }
                    }
            }
        }
    }
}
