package com.renrofen.cms.bean

/**
 * 时间线项标记接口
 */
interface TimelineItem
