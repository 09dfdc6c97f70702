/*
 * Turns history and favorite changes into Android broadcasts for a launcher. Adds go through
 * exchangePlayInfoToItem, which maps a Content and its selected sub-item to a LauncherHistoryItem,
 * and then through buildDataBundle, which copies that item into intent extras. Deletes go through
 * deleteItems, which sends either one video id or a clear-all request. Every send is skipped when
 * Libs reports the "changhong" or "gimi" flavor. The object keeps the last sub-content list it
 * read in public fields, so each add call replaces state that all callers share.
 */
package com.renrofen.cms.history_broadcast

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper

/**
 * 历史记录broadcast 方式通知launcher
 */
object LauncherBroadcastSender : IHistoryInterface {

    private val TAG = "LauncherIntegration"

    // 历史记录与收藏广播
    private val ACTION_ADD_HISTORY_SECURE = "com.tv.history.secure.add"                 // 添加历史记录
    private val ACTION_DEL_HISTORY_SECURE = "com.tv.history.secure.del.tolauncher"      // 删除历史记录
    private val ACTION_ADD_FAVORITE_SECURE = "com.tv.favorite.secure.add"               // 添加收藏
    private val ACTION_DEL_FAVORITE_SECURE = "com.tv.favorite.secure.del.tolauncher"    // 删除收藏

    private val ACTION_ADD_HISTORY = "com.tv.history.add"                 // 添加历史记录
    private val ACTION_DEL_HISTORY = "com.tv.history.del.tolauncher"      // 删除历史记录
    private val ACTION_ADD_FAVORITE = "com.tv.favorite.add"               // 添加收藏
    private val ACTION_DEL_FAVORITE = "com.tv.favorite.del.tolauncher"    // 删除收藏

    // 内容对应的页面
    private val ACTION_SPLASH_ACTIVITY = "tv.newtv.cboxtv.SplashActivity"
    private val ACTION_COLUMN_PAGE_ACTIVITY = "com.renrofen.cboxtv.ColumnPageActivity"
    private val ACTION_TENCENT_ACTIVITY = "com.renrofen.cboxtv.TencentActivity"
    private val ACTION_PROGRAM_COLLECTION_V2_ACTIVITY = "com.renrofen.cboxtv.ProgramCollectionV2Activity"
    private val ACTION_PROGRAME_SERIES_AND_VARIETY_DETAIL_ACTIVITY = "com.renrofen.cboxtv.ProgrameSeriesAndVarietyDetailActivity"
    private val ACTION_MDD_ACTIVITY = "com.renrofen.cboxtv.MaiduiduiActivity"
    private val ACTION_PROGRAM_COLLECTION_DETAILS_ACTIVITY = "com.renrofen.cboxtv.ProgramCollectionDetailsActivity"
    private val ACTION_RACE_ACTIVITY = "com.renrofen.cboxtv.RaceActivity"

    // 内容类型
    private val CONTENTTYPE_TV = "TV"
    private val CONTENTTYPE_TX_TV = "TX-TV"
    private val CONTENTTYPE_TC = "TC"
    private val CONTENTTYPE_TX_PS = "TX-PS"
    private val CONTENTTYPE_CG = "CG"
    private val CONTENTTYPE_TX_CG = "TX-CG"
    private val CONTENTTYPE_PS = "PS"
    private val CONTENTTYPE_MDD = "MDD-PS"
    private val CONTENTTYPE_CS = "CS"
    private val CONTENTTYPE_TX_CS = "TX-CS"

    // 不发送历史记录的内容类型
    val args: Array<String>? = arrayOf("LB", "TX-LB", "LV", "TX-PG", "PG")

    // 分类名称与分类id的对应关系
    private val videoTypeMap = mapOf(
            "电影" to "1",
            "电视剧" to "2",
            "动漫" to "3",
            "体育" to "4",
            "娱乐" to "5",
            "游戏" to "6",
            "纪录片" to "9",
            "综艺" to "10",
            "世界杯" to "21",
            "音乐" to "22",
            "新闻" to "23",
            "财经" to "24",
            "时尚" to "25",
            "旅游" to "26",
            "教育" to "27",
            "科技" to "28",
            "汽车" to "29",
            "房产" to "30",
            "生活" to "31",
            "微课堂" to "37",
            "广告" to "40",
            "自拍" to "41",
            "搞笑" to "43",
            "儒释道" to "45",
            "微电影" to "46",
            "合作" to "50",
            "文化" to "51",
            "青春" to "52",
            "母婴" to "60",
            "原创" to "103",
            "拍客" to "105",
            "少儿" to "106",
            "文化历史" to "111",
            "少儿音频" to "115",
            "曲艺" to "888",
            "其它/预留" to "999"
    )

    /**
     * 清空列表广播
     */
    private fun deleteItems(context: Context, action: String, userLists: List<*>?) {
        val intent = Intent(action)
        //此参数值为空值
        intent.putExtra("appId", "")
        TvLogHelper.debug(TAG, "deleteItems 发送删除历史记录广播, userLists: $userLists ,size = ${userLists?.size}")
        // A list with exactly one element sends that element's id, taken from Content.contentID or
        // Bean.contentId. A null element, or one of another type, sends no videoId extra at all;
        // deleteFavorite(Content?) produces this when its argument is null. A null, empty or
        // multi-element list sends the package name and an empty videoId instead, the clear-all
        // form, so deleting two items names neither of them.
        if (userLists != null && userLists.size == 1) {
            val any = userLists[0]
            if (any is Content) {
                intent.putExtra("videoId", encrypt(any.contentID))
            } else if (any is UserCenterPageBean.Bean) {
                intent.putExtra("videoId", encrypt(any.contentId))
            }
        } else {
            intent.putExtra("packageName", encrypt("com.renrofen.cboxtv"))
            intent.putExtra("videoId", "")
        }

        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps that are in the
        // stopped state, which Android otherwise skips.
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        //长虹不发历史信息广播
        if (Libs.get().getFlavor() == "changhong" || Libs.get().getFlavor() == "gimi") {
        } else {
            context.sendBroadcast(intent)
        }
    }

    /**
     * Copies each LauncherHistoryItem field into a Bundle under a key matching its field name. Int
     * fields are stored as ints, and string fields go through encrypt before being stored.
     */
    private fun buildDataBundle(exchangeData: LauncherHistoryItem): Bundle {
        val intent = Bundle()
        intent.putString("appId", exchangeData.appId)
        intent.putInt("episodeCount", exchangeData.episodeCount)
        intent.putInt("currentPosition", exchangeData.currentPosition)
        intent.putInt("duration", exchangeData.duration)
        intent.putInt("viewTime", exchangeData.viewTime)
        intent.putString("srcApp", encrypt(exchangeData.srcApp))
        intent.putString("videoId", encrypt(exchangeData.videoId))
        intent.putString("videoName", encrypt(exchangeData.videoName))
        intent.putString("videoSubName", encrypt(exchangeData.videoSubName))
        intent.putString("videoImgUrl", encrypt(exchangeData.videoImgUrl))
        intent.putString("episodeId", encrypt(exchangeData.episodeId))
        intent.putString("episodeName", encrypt(exchangeData.episodeName))
        intent.putString("categoryId", encrypt(exchangeData.categoryId))
        intent.putString("categoryName", encrypt(exchangeData.categoryName))
        intent.putString("packageName", encrypt(exchangeData.packageName))
        intent.putString("startUpMode", encrypt(exchangeData.startUpMode))
        intent.putString("cmdstring", encrypt(exchangeData.cmdstring))
        intent.putString("cmdInfo", encrypt(exchangeData.cmdInfo))
        intent.putString("identifierType", encrypt(exchangeData.identifierType))
        intent.putString("definition", encrypt(exchangeData.definition))
        intent.putString("playState", encrypt(exchangeData.playState))
        intent.putString("playIndex", encrypt(exchangeData.playIndex))
        return intent
    }

    /**
     * 加密数据内容 TODO 暂时不加密 原样传送
     */
    private fun encrypt(source: String?): String? {
        if (source == null) {
            return null
        }
        TvLogHelper.warn(TAG, "加密逻辑未实现，正在发送原始数据。")
        return source
    }

    //腾讯子内容
    var tencentSubList: List<TencentSubContent>? = null
    //麦队队子内容
    var maiduiduiSubList: List<MaiduiduiSubContent>? = null
    /**
     * Holds the plain sub-content list read by the last conversion that took neither the Tencent
     * nor the Maiduidui branch. Each of the three list fields is replaced only when its own branch
     * runs, so values from earlier calls remain.
     */
    var data: List<SubContent>? = null

    var exchange: String? = null

    /**
     * @param playInfo 当前内容
     * @param index 正在播放的子内容下标
     * @param position 正在播放的进度
     * @param duration 本地记录的电影总时长
     * @param playState 播放记录类型（0为收藏）
     */
    private fun exchangePlayInfoToItem(playInfo: Content?, index: Int, position: Int = 0, duration: Int = 0, playState: Int = 0): LauncherHistoryItem {
        // The arguments are positional, and most start as "" or 0. contentID, title, subTitle and
        // vImage become "" when playInfo is null. The last two arguments carry playState and index
        // + 1 as strings, so index 0 is sent as "1". The episode and category fields are
        // overwritten below.
        val item = LauncherHistoryItem(
                "tv.newtv.cboxtv.SplashActivity",
                playInfo?.contentID ?: "",
                playInfo?.title ?: "",
                playInfo?.subTitle ?: "",
                playInfo?.vImage ?: "",
                "",
                "",
                "",
                0,
                position,
                duration,
                "",
                "",
                0,
                "com.renrofen.cboxtv",
                "",
                "",
                "",
                "",
                "",
                playInfo?.contentType,
                playInfo?.recentMsg ?: "",
                playState.toString(),
                (index + 1).toString()
        )
        // exchange picks where the sub-items come from: "1" means the Tencent list, "2" the
        // Maiduidui list, and anything else, including a null playInfo, the plain data list. In
        // every branch, index must be a valid position in the chosen list. List.get throws when it
        // is out of range, while a null list just leaves the fields empty.
        val exchange = playInfo?.exchange
        if (exchange == "1") {//腾讯转换
            tencentSubList = playInfo?.getTencentSubList()
            item.episodeCount = tencentSubList?.size ?: 0
            item.episodeId = tencentSubList?.get(index)?.programId ?: ""
            // For 综艺, the episode name is 第…期 built from coverCheckupTime with every "-" removed.
            // When that text is empty, the sub-item title is used instead.
            if (TextUtils.equals(tencentSubList?.get(index)?.typeName, "综艺")) {
                item.episodeName = if (!TextUtils.isEmpty(playInfo?.coverCheckupTime)) {
                    "第" + playInfo?.coverCheckupTime?.replace("-", "") + "期"
                } else {
                    tencentSubList?.get(index)?.title
                            ?: ""
                }
            } else if ((TextUtils.equals(tencentSubList?.get(index)?.typeName, "电视剧")
                            || TextUtils.equals(tencentSubList?.get(index)?.typeName, "少儿")
                            || TextUtils.equals(tencentSubList?.get(index)?.typeName, "动漫"))) {
                // A null episode becomes "", and ifEmpty then falls back to the title.
                item.episodeName = tencentSubList?.get(index)?.episode?.toString().orEmpty().ifEmpty {
                    tencentSubList?.get(index)?.title ?: ""
                }
            } else if (TextUtils.equals(tencentSubList?.get(index)?.typeName, "电影")) {
                // Movies use the position in whole minutes, with "0" raised to "1". For example,
                // 30000 gives "0" and is sent as "1", while 125000 gives "2". Only this branch
                // does the raise.
                item.episodeName = if (position.toMinutes() != "0") position.toMinutes() else "1"
            } else {
                item.episodeName = tencentSubList?.get(index)?.title
                        ?: ""
            }
            // Any type name containing 曲艺 or 生活 collapses to that word; otherwise the raw name is
            // kept. This is the same rule as getCategoryName.
            val categoryName = when {
                tencentSubList?.get(index)?.typeName.orEmpty().contains("曲艺") -> {
                    "曲艺"
                }
                tencentSubList?.get(index)?.typeName.orEmpty().contains("生活") -> {
                    "生活"
                }
                else -> {
                    tencentSubList?.get(index)?.typeName.orEmpty()
                }
            }
            item.categoryId = getCategoryIdByName(categoryName)
            item.categoryName = categoryName
        } else if (exchange == "2") {//麦队队转换
            maiduiduiSubList = playInfo?.getMaiduiduiSubList()
            item.episodeCount = maiduiduiSubList?.size ?: 0
            item.episodeId = maiduiduiSubList?.get(index)?.programId ?: ""
            if (TextUtils.equals(maiduiduiSubList?.get(index)?.typeName, "综艺")) {
                // Unlike the Tencent branch, coverCheckupTime keeps its dashes here.
                item.episodeName = if (!TextUtils.isEmpty(playInfo?.coverCheckupTime)) {
                    "第${playInfo?.coverCheckupTime}期"
                } else {
                    maiduiduiSubList?.get(index)?.title ?: ""
                }
            } else if (TextUtils.equals(maiduiduiSubList?.get(index)?.typeName, "电视剧")
                    || TextUtils.equals(maiduiduiSubList?.get(index)?.typeName, "少儿")
                    || TextUtils.equals(maiduiduiSubList?.get(index)?.typeName, "动漫")) {
                // There is no title fallback here, so a null episode sends an empty name.
                item.episodeName = maiduiduiSubList?.get(index)?.episode?.toString() ?: ""
            } else if (TextUtils.equals(maiduiduiSubList?.get(index)?.typeName, "电影")) {
                // There is no "1" floor here, so a position under one minute sends "0".
                item.episodeName = position.toMinutes()
            } else {
                item.episodeName = maiduiduiSubList?.get(index)?.title ?: ""
            }
            val categoryName = (maiduiduiSubList?.get(index)?.typeName ?: "").getCategoryName()
            item.categoryId = getCategoryIdByName(categoryName)
            item.categoryName = categoryName
        } else {
            data = playInfo?.data
            item.episodeCount = data?.size ?: 0
            // episodeId prefers the sub-item's contentID and falls back to programId when
            // contentID is null or empty.
            item.episodeId = if (TextUtils.isEmpty(data?.get(index)?.contentID)) {
                data?.get(index)?.programId ?: ""
            } else {
                data?.get(index)?.contentID
                        ?: ""
            }
            item.episodeName = data?.get(index)?.title ?: ""
            if (TextUtils.equals(data?.get(index)?.typeName, "电影")) {
                item.episodeName = position.toMinutes()
            }
            // The category comes from typeName, or from videoType when typeName is empty, and is
            // then normalized. For example, an empty typeName with videoType "电视剧" gives id "2".
            val categoryName = (if (TextUtils.isEmpty(data?.get(index)?.typeName)) {
                (data?.get(index)?.videoType ?: "")
            } else {
                data?.get(index)?.typeName
                        ?: ""
            }).getCategoryName()
            item.categoryId = getCategoryIdByName(categoryName)
            TvLogHelper.debug(TAG, "exchangePlayInfoToItem typeName = ${data?.get(index)?.typeName}, videoType = ${data?.get(index)?.videoType}")
            val typeName = if (TextUtils.isEmpty(data?.get(index)?.typeName)) {
                (data?.get(index)?.videoType ?: "")
            } else {
                data?.get(index)?.typeName
                        ?: ""
            }
            // This uses the same source string as categoryName above, so the name and the id
            // always describe one category.
            item.categoryName = typeName.getCategoryName()
        }
        TvLogHelper.error(TAG, "已转换数据为LauncherHistoryItem, item = $item")
        return item
    }

    /**
     * 曲艺 is checked before 生活, so text containing both yields 曲艺. Empty text gives "", and any
     * other text is returned unchanged.
     */
    private fun String.getCategoryName(): String {
        return when {
            this.contains("曲艺") -> {
                "曲艺"
            }
            this.contains("生活") -> {
                "生活"
            }
            this.isNullOrEmpty() -> {
                ""
            }
            else -> {
                this
            }
        }
    }

    /**
     * The lookup matches names exactly. Unmatched names, including "", fall back to "999"; for
     * example "电影" gives "1" and "科幻" gives "999".
     */
    private fun getCategoryIdByName(categoryName: String): String {
        val s = videoTypeMap[categoryName]
        return s ?: "999"
    }

    private fun getScrApp(contentType: String?): String {
        return when (contentType) {
            CONTENTTYPE_TV, CONTENTTYPE_TX_TV -> {
                ACTION_COLUMN_PAGE_ACTIVITY
            }
            CONTENTTYPE_TX_PS -> {
                ACTION_TENCENT_ACTIVITY
            }
            CONTENTTYPE_CG, CONTENTTYPE_TX_CG -> {
                ACTION_PROGRAM_COLLECTION_V2_ACTIVITY
            }
            CONTENTTYPE_PS -> {
                ACTION_PROGRAME_SERIES_AND_VARIETY_DETAIL_ACTIVITY
            }
            CONTENTTYPE_MDD -> {
                ACTION_MDD_ACTIVITY
            }
            else -> {
                ACTION_TENCENT_ACTIVITY
            }
        }
    }

    /**
     * 添加收藏
     */
    override fun addFavorite(context: Context, playInfo: Content?, index: Int) {
        TvLogHelper.debug(TAG, "addFavorite playInfo = $playInfo, index = $index")
        // Favorites reuse the history conversion with position, duration and playState left at 0.
        // Unlike addHistory, they are not filtered by content type.
        val exchangeData = exchangePlayInfoToItem(playInfo, index)
        val intent = Intent(ACTION_ADD_FAVORITE)
        intent.putExtras(buildDataBundle(exchangeData))
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        //长虹不发历史信息广播
        if (Libs.get().getFlavor() == "changhong" || Libs.get().getFlavor() == "gimi") {
        } else {
            context.sendBroadcast(intent)
        }
        TvLogHelper.debug(TAG, "已发送添加收藏广播, videoId: ${exchangeData.videoId} ,videoName = ${exchangeData.videoName} ,videoSubName = ${exchangeData.videoSubName}")
    }

    /**
     * @param context 上下文
     * @param playInfo 当前正在播放的单个内容集（即选集列表选中项）。
     * @param index 正在播放的剧集在剧集列表中的下标。
     * @param position 当前正在播放的剧集在播放器中的播放进度。
     * @param duration 正在播放的剧集在播放器中的播放总时长。
     * @param playState 正在播放的剧集播放状态
     */
    override fun addHistory(context: Context, playInfo: Content?, index: Int, position: Int, duration: Int, playState: Int) {
        TvLogHelper.debug(TAG, "addHistory playInfo = $playInfo, index = $index, position = $position, duration = $duration ,playState = $playState")
        // Content types listed in args are never sent as history. A null contentType is not in the
        // array, so it passes this check.
        if (args?.contains(playInfo?.contentType) == true) {
            TvLogHelper.error(TAG, "不支持的内容类型 contentType = ${playInfo?.contentType}")
            return
        }

        // Position and duration are passed through unchanged. Only movie items turn the position
        // into minutes, and only for the episode name.
        val exchangeData = exchangePlayInfoToItem(playInfo, index, position, duration, playState)
        val intent = Intent(ACTION_ADD_HISTORY)
        intent.putExtras(buildDataBundle(exchangeData))
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        //长虹不发历史信息广播
        if (Libs.get().getFlavor() == "changhong" || Libs.get().getFlavor() == "gimi") {
        } else {
            context.sendBroadcast(intent)
        }
        TvLogHelper.debug(TAG, "已发送添加历史记录广播, videoId: ${exchangeData.videoId} ,videoName = ${exchangeData.videoName} ,categoryId = ${exchangeData.categoryId}  ,categoryName = ${exchangeData.categoryName} " +
                ",episodeName = ${exchangeData.episodeName} ,cmdInfo = ${exchangeData.cmdInfo}\n scrApp = ${exchangeData.srcApp}")
    }

    /**
     * 删除收藏
     */
    override fun deleteFavorite(context: Context, videoIds: List<UserCenterPageBean.Bean?>?) {
        // The list is passed as is, so one bean sends its id and any other size sends the
        // clear-all form.
        deleteItems(context, ACTION_DEL_FAVORITE, videoIds)
        TvLogHelper.debug(TAG, "已发送删除收藏广播, videoIds: $videoIds")
    }

    /**
     * 删除历史记录
     */
    override fun deleteHistory(context: Context, videoIds: List<UserCenterPageBean.Bean?>?) {
        deleteItems(context, ACTION_DEL_HISTORY, videoIds)
        TvLogHelper.debug(TAG, "deleteHistory 已发送删除历史记录广播, pageBean: $videoIds")
    }

    override fun deleteFavorite(context: Context, videoIds: Content?) {
        // Wrapping the Content makes a one-element list, so its contentID is sent. A null Content
        // gives a list holding null, and the broadcast then has no videoId.
        deleteItems(context, ACTION_DEL_FAVORITE, mutableListOf(videoIds))
        TvLogHelper.debug(TAG, "已发送删除收藏广播, videoIds: $videoIds")
    }

}

/**
 * Treats the Int as milliseconds and truncates to whole minutes. For example, 125000 gives "2" and
 * 59999 gives "0". Division truncates toward zero, so -90000 gives "-1".
 */
internal fun Int.toMinutes(): String {
    return (this /1000 /60).toString()
}
