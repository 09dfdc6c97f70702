package com.renrofen.cms.bean

/**
 * Every field is a nullable String defaulting to null, so an empty instance is valid. Durations,
 * times and dates stay text, and callers must handle null or non-numeric values before doing
 * arithmetic.
 */
data class ShortVideoData(
    val cInjectId: String? = null,//	当前注入id
    val contentType: String? = null,//	内容关联类型
    val contentUUID: String? = null,//	内容UUID
    val coverList: String? = null, //	竖图封面
    val definition: String?= null,//	清晰度
    val drm: String? = null,// 	是否加密
    val duration: String?= null,//	时长
    val headTime: String? = null,//	开始时长（片头）
    val materialEndTime: String? = null, //	素材结束时长
    val materialStartingTime: String? = null,//	素材开始时长
    val pic496x280: String? = null,//	横图封面
    val positiveTrailer: String? = null,//	 正片预告
    val programId: String? = null,//	影片id
    val programSetId: String? = null,//	影片集id（专辑id）
    val publishDate: String? = null,//	发布日期
    val relatedPositives: String? = null,//	关联正片
    val retrieveId: String? = null,//	索引id
    val subType: String? = null,//	视频分类
    val tag: String? = null,//	片头标签
    val tailTime: String? = null,//	结束时长（片尾）
    val tcCode: String? = null,//	地区code
    val title: String? = null,//	影片标题
    val tpCode: String? = null,//	内容提供商
    val typeName: String? = null,//	内容类型
    val vId: String? = null,//	素材id（播放id）
    val vipFlag: String? = null,//	收费类型
    val vipProductId: String? = null//	 产品id
)
