package com.garrora.ai21.bean

/**
 * @Describe 腾讯直播的频道
 */
class AiTencentChannel(
    val id: Int?,
    val title: String,
    val pid: String?,
    val sid: String?
)
