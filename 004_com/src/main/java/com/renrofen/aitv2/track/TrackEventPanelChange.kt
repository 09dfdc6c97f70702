/*
 * Carries panelInfo and sets needAddInList to true; TrackEventPlay.beforeTrack copies its panel
 * IDs and names.
 */
package com.renrofen.aitv2.track

class TrackEventPanelChange : BaseTrackEvent() {

    val panelInfo: AITpanel = AITpanel()

    override val needAddInList: Boolean
        get() = true


    override val trackEventType: TrackEventType
        get() = TrackEventType.PANEL_CHANGE
}
