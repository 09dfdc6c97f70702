/*
 * Carries the parameters of one AI recommendation exposure as mutable strings plus an integer sort
 * position, all starting empty or zero. The second constructor fills the content, media and
 * recommendation-experiment fields from a MediaProgramme. The program type levels, topic position,
 * recommend position, original-content fields and page type are left for the caller to set.
 */
package com.renrofen.aitv2.track

import com.renrofen.aitv2.bean.MediaProgramme

class ItemShowAI {
    var systemSource = ""
    var substanceid = "" //contentId 视频id
    var substancename = "" //片名 内容标题
    var mediafirstLevelProgramType = ""
    var mediasecondLevelProgramType = ""
    var contentType = "" //视频类型
    var medianumID = ""  // mediaId
    var medianumNM = ""
    var topicName = "" //AI名称
    var topicPosition = ""
    var module_sort = 0
    var recommendPosition = "" //推荐位置
    var original_substanceid = "" //推荐原始消息关联内容id
    var original_contentType = ""
    var original_substancename = ""
    var original_firstLevelProgramType = ""
    var currentPageType = ""
    var section_id = "" //（分区id）
    var scene_id = "" //（推荐场景）
    var exp_id = "" //（实验id）
    var strategy_id = "" //（推荐策略）
    var retrieve_id = "" //（推荐算法）
    var log_id = ""
    var weight = ""  //(推荐权重)

    constructor()

    /**
     * A null programme leaves every field at its default, the same as the no-argument constructor.
     */
    constructor(mediaProgramme: MediaProgramme?) {
        // Inside apply, plain names refer to the programme, so the receiver is qualified with
        // this@ItemShowAI to write this object's fields.
        mediaProgramme?.apply {
            this@ItemShowAI.systemSource = this.systemSource
            this@ItemShowAI.substanceid = this.contentId
            this@ItemShowAI.substancename = this.title
            this@ItemShowAI.contentType = this.contentType
            this@ItemShowAI.medianumID = this.mediaId
            this@ItemShowAI.medianumNM = this.mediaCode
            this@ItemShowAI.topicName = this.mediaCode
            this@ItemShowAI.section_id = this.field
            this@ItemShowAI.scene_id = this.sceneType
            this@ItemShowAI.exp_id = this.expId
            this@ItemShowAI.strategy_id = this.retrieveId
            this@ItemShowAI.retrieve_id = this.retrieveId
            this@ItemShowAI.log_id = this.logId
            this@ItemShowAI.weight = this.weight
        }
    }
}
