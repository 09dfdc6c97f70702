/*
 * Describes one RelatedRecommend item as mutable text fields: identifiers, image references,
 * titles, flags and weight.
 */
package com.garrora.ai21.bean

/**
 * Every property has a default, so an instance can be built with no arguments; equality compares
 * all twenty fields, and weight, being text, needs parsing before numeric use.
 */
data class RelatedRecommend(
    var contentId: String = "",
    var contentType: String = "",
    var contentUUID: String = "",
    var drm: String = "",
    var exp_id: String = "",
    var grade: String = "",
    var hImage: String = "",
    var highLightName: String = "",
    var log_id: String = "",
    var mamId: String = "",
    var movieLevel: String = "",
    var realExclusive: String = "",
    var recentMsg: String = "",
    var retrieve_id: String = "",
    var strategy_id: String = "",
    var subTitle: String = "",
    var title: String = "",
    var vImage: String = "",
    var vipFlag: String = "",
    var weight: String = ""
)
