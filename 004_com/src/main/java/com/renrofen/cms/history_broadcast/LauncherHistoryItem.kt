package com.renrofen.cms.history_broadcast

/**
 * 表示单个启动器历史记录的数据结构。
 *
 * @param srcApp 来源应用包名
 * @param videoId 视频ID
 * @param videoName 视频名称
 * @param videoSubName 视频副标题
 * @param videoImgUrl 视频图片地址
 * @param appId appId
 * @param episodeId 剧集ID
 * @param episodeName 剧集名称
 * @param episodeCount 总集数
 * @param currentPosition 当前播放位置
 * @param duration 视频时长
 * @param categoryId 分类ID
 * @param categoryName 分类名称
 * @param viewTime 观看时间戳
 * @param packageName 包名
 * @param startUpMode 启动方式
 * @param identifierType 标识符
 * @param definition 清晰度
 * @param userKey 用户信息
 * @param cmdstring 起播位置
 * @param cmdInfo 起播信息
 * @param updateInfo 更新信息
 * @param playState 播放状态
 * @param playIndex 观看索引值
 * @param isReserve 是否预约
 */
data class LauncherHistoryItem internal constructor(
    val srcApp: String?,
    val videoId: String?,
    val videoName: String?,
    val videoSubName: String?,
    val videoImgUrl: String?,
    val appId: String?,
    var episodeId: String? = "",
    var episodeName: String? = "",
    var episodeCount: Int = 0,
    val currentPosition: Int = 0,
    val duration: Int = 0,
    var categoryId: String? = "",
    var categoryName: String? = "",
    val viewTime: Int = (System.currentTimeMillis() / 1000).toInt(),
    val packageName: String?,
    val startUpMode: String? = "",
    val identifierType: String? = "",
    val definition: String? = "",
    val userKey: String? = "",
    val cmdstring: String? = "",
    val cmdInfo: String? = "",
    val updateInfo: String? = "",
    val playState: String? = "",
    val playIndex: String? = "",
    var isReserve: Boolean? = true,
)
