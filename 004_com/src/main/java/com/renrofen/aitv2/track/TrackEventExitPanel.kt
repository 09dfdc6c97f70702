/*
 * Panel-exit tracking event with needAddInList false; after tracking it empties the whole event
 * list passed in and returns true.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

//退出选集等Panel
class TrackEventExitPanel : BaseTrackEvent() {
    override val trackEventType: TrackEventType = TrackEventType.EXIT_PANEL
    override val needAddInList: Boolean = false

    override fun afterTrack(list: LinkedList<TrackEvent>): Boolean {
        list.clear()
        return true
    }
}
