/*
 * Marks entry into full screen. The event is kept in the history, where continue events look up
 * its playForm.
 */
package com.renrofen.aitv2.track

class TrackEventEnterFullScreen : BaseTrackEvent() {

    override val trackEventType: TrackEventType
        get() = TrackEventType.EnterFullScreen
    override val needAddInList: Boolean
        get() = true

    val playForm: String = ""
}
