/*
 * Exit-full-screen tracking event with needAddInList false; after tracking it passes the list to
 * removeLast with EnterFullScreen and returns true.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

class TrackEventExitFullScreen : BaseTrackEvent() {
    override val trackEventType: TrackEventType = TrackEventType.ExitFullScreen
    override val needAddInList: Boolean = false

    override fun afterTrack(list: LinkedList<TrackEvent>): Boolean {
        //检查队列中的最后一个是否为EnterFullScreen，如果是则需要删掉
        removeLast(TrackEventType.EnterFullScreen, list)
        return true
    }
}
