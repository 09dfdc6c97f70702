/*
 * Defines shared constants: three integer program-type codes (0 to 2), two channel IDs, four
 * content-type tags, two action-type strings and six integer channel-type codes (1 to 6).
 */
package com.garrora.ai21.bean

/**
 * CCTV-1，和刷新间隔
 */
const val CCTV_PROGRAM_TYPE_NORMAL = 0x0

/**
 * 自定义频道
 */
const val CCTV_PROGRAM_TYPE_CUSTOM = 0x1

/**
 * 头部显示"开放平台·刷新间隔" 底部需要显示回到主页
 */
const val CCTV_PROGRAM_TYPE_REFRESH = 0x2

/**
 * Both channel IDs are negative numbers held as strings, so they must be compared as strings.
 */
const val CHANNEL_ID_MY_CCTV = "-100002"

const val CHANNEL_ID_RECOMMEND = "-100001"

/**
 * Content-type tags are exact, case-sensitive strings, and this one has no description, unlike the
 * other three.
 */
const val CHANNEL_CONTENT_TYPE_TX_LB = "TX-LB"

/**
 * 节目直播 TX-PS
 */
const val CHANNEL_CONTENT_TYPE_TX_PS = "TX-PS"

/**
 * 直播 AI-CHANNEL
 */
const val CHANNEL_CONTENT_TYPE_CHANNEL = "AI-CHANNEL"

/**
 *  PS = 点播
 */
const val CHANNEL_CONTENT_TYPE_PS = "PS"

/**
 * Action-type strings form a set of values separate from the content-type tags.
 */
const val CHANNEL_ACTION_TYPE_RECOMMEND = "OPEN_AI_RECOMMEND"

const val CHANNEL_ACTION_TYPE_MY_CCTV = "OPEN_AI_MYCCTVCHANNEL"

/**
 * 1:开放（归属总台 经过运营筛选的节目）
 */
const val CHANNEL_TYPE_OPEN = 1
/**
 * 2:轮播(未录制的节目)
 */
const val CHANNEL_TYPE_SHUFFLING = 2

/**
 * 3:腾讯轮播（腾讯视频的节目）
 */
const val CHANNEL_TYPE_TX_SHUFFLING = 3

/**
 * 4:智能频道（动画、体育、电影等类型）
 */
const val CHANNEL_TYPE_SMART = 4

/**
 * 5: 精彩频道（类型有体育、广告等等）
 */
const val CHANNEL_TYPE_WONDROUS = 5

/**
 * 6:每日推荐（置顶 精彩节目）
 */
const val CHANNEL_TYPE_RECOMMEND = 6
