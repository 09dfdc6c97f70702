package com.renrofen.aitv2.track

class TrackEventPanelChange : BaseTrackEvent() {

    val panelInfo: AITpanel = AITpanel()

    /**
     * Returns true because TrackEventPlay.beforeTrack reads panelInfo from the last PANEL_CHANGE
     * event in the list.
     */
    override fun getNeedAddInList(): Boolean {
        return true
    }


    override fun getTrackEventType(): TrackEventType {
        return TrackEventType.PANEL_CHANGE
    }
}
