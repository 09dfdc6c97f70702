/*
 * Plain holder of item-click tracking properties, all public vars with non-null defaults: 0 for
 * module_sort and empty strings for the rest. Instances are created either empty or filled from a
 * MediaProgramme. That constructor copies the programme's identity, media and recommendation
 * fields into the matching properties. Passing null leaves every default in place, so the
 * properties are never null.
 */
package com.renrofen.aitv2.track

import com.renrofen.aitv2.bean.MediaProgramme

class ItemClickAI {
    /**
     * Has no counterpart in MediaProgramme, so it stays 0 unless a caller sets it.
     */
    var module_sort: Int = 0
    var systemSource: String = ""//节点上的来源
    /**
     * The panel, button, position and original_* properties are never set by either constructor,
     * so they stay empty unless assigned afterwards.
     */
    var firstLevelPanelID: String = ""
    var firstLevelPanelName: String = ""
    var secondLevelPanelID: String = ""
    var secondLevelPanelName: String = ""
    var substanceid: String = ""
    var substancename: String = ""
    var contentType: String = ""
    var medianumID: String = ""
    var medianumNM: String = ""
    var mediafirstLevelProgramType: String = ""
    var mediasecondLevelProgramType: String = ""
    var buttonName: String = ""//按键名称
    var topicName: String = "" //主题名称
    var topicPosition: String = ""
    var recommendPosition: String = "" //推荐位标题
    var original_substanceid: String = ""
    var original_contentType: String = ""
    var original_substancename: String = ""
    var original_firstLevelProgramType: String = ""
    var currentPageType: String = ""
    var section_id: String = ""// 版块的field
    var scene_id: String = ""
    var exp_id: String = ""
    var strategy_id: String = ""
    var retrieve_id: String = ""
    var log_id: String = ""
    var weight: String = ""

    constructor()

    /**
     * The secondary constructor delegates to the empty one first, so every default is in place
     * before any copying happens.
     */
    constructor(mediaProgramme: MediaProgramme?) : this() {
        // With a null argument the let block is skipped and the object matches one made with the
        // no-argument constructor.
        mediaProgramme?.let {
            systemSource = it.systemSource
            substanceid = it.contentId
            substancename = it.title
            contentType = it.contentType
            medianumID = it.mediaId
            medianumNM = it.mediaCode
            topicName = it.mediaCode
            // The programme's field property lands in section_id, and its sceneType lands in
            // scene_id.
            section_id = it.field
            scene_id = it.sceneType
            exp_id = it.expId
            strategy_id = it.retrieveId
            retrieve_id = it.retrieveId
            log_id = it.logId
            weight = it.weight
        }
    }
}
