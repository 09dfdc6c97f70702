/*
 * Callbacks with no arguments for player creation, completion, release and errors.
 */
package tv.newtv.cboxtv.v2.widget.block

interface IStandardPlayerListener {
    fun onPlayerCreate()
    fun onPlayComplete()
    fun onPlayAllComplete()
    fun onPlayerRelease()
    fun onPlayError()
}
