/*
 * Marks entry into the full-screen activity. The event is kept in the history with a fixed play
 * position of the content page.
 */
package com.renrofen.aitv2.track

class TrackEventEnterFullActivity : BaseTrackEvent() {

    override val trackEventType: TrackEventType
        get() = TrackEventType.EnterFullActivity
    override val needAddInList: Boolean
        get() = true

    //播放位置
    val playPosition: String = "内容页"
}
