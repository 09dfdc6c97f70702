/*
 * Exit-full-activity tracking event with needAddInList false; afterTrack calls removeLast for
 * EnterFullActivity on the list, then returns true.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

class TrackEventExitFullActivity : BaseTrackEvent() {
    override val trackEventType: TrackEventType = TrackEventType.ExitFullActivity
    override val needAddInList: Boolean = false

    override fun afterTrack(list: LinkedList<TrackEvent>): Boolean {
        removeLast(TrackEventType.EnterFullActivity, list)
        return true
    }
}
