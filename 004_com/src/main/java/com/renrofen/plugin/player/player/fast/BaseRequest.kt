/*
 * Gives a player request default behaviour on top of BasePlayer2, and registers itself with the
 * launcher player view as both state and key listener. It keeps the playing index, the quality and
 * the completed and released flags, and reports the play type, index and quality to the view
 * through updatePlayStatus. resetPlayback clears the view before a load, and loadPlayback shows
 * loading and stamps the session time. playNext walks the index against getTotalCount until it
 * reaches onPlaybackEnd. Most callbacks are empty or return false or null, so subclasses override
 * only the hooks they need.
 */
package com.renrofen.plugin.player.player.fast

import android.view.KeyEvent
import android.view.View
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.callback.PlayerStateListener
import com.renrofen.plugin.player.player.KeyListener
import com.renrofen.log.Logger2
import com.renrofen.player.NewTvPlayerInfo
import com.renrofen.plugin.player.player.tencent.PlaylistSource
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.utils.StringHelper

open class BaseRequest(newtvInfo: NewTvPlayerInfo,playerView: NewTVLauncherPlayerView):BasePlayer2(newtvInfo,playerView),PlaylistSource,PlayerStateListener , KeyListener
{
  companion object{

      private const val TAG="BaseRequest"
  }

    private var playIndex=0

    private var quality =0

    private var playCompleted=false

    private var released=false


    // Runs in the base constructor, before any subclass property initializers, so a callback made
    // this early must not rely on subclass fields.
    init {
        playerView.registerPlayerStateListener(this)
        playerView.addKeyListener(this)
    }

    override fun loadRequestData() {
        resetPlayback()
    }

    open fun onInit(){

    }

    // Stops both the main playback and the ad and hides the hints, then reports the current state
    // with an empty extra string; loadRequestData does only this.
    fun resetPlayback(){
        playerView.clearBuyType()
        playerView.stop()
        playerView.releaseAdPlay()
        playerView.setHintTextVisible(View.GONE)
        playerView.setHideType(false)
        playerView.updatePlayStatus(getPlayType2(),playIndex, quality,"")
    }

    // Zero by default, so playNext from index 0 computes next as 1, finds 1 < 0 false and ends
    // playback at once unless a subclass overrides this.
    open fun getTotalCount():Int {
        return 0 }

    // Unlike resetPlayback, this shows loading and stamps the session with the current timestamp
    // before asking the view to check for a released player.
    open  fun loadPlayback() {
        playerView.setUnshowLoadBack(false)
        playerView.startLoading()
        playerView.updatePlayStatus(getPlayType2(),playIndex, quality,"")
        playerView.setSessionTime(StringHelper.currentTimestamp())
        playerView.checkPlayerIsRelease()
    }

    override fun getPlayIndex(): Int {
        return playIndex
    }

    open fun onSelectChanged(id: Int) {

    }

    open fun shouldIntercept(): Boolean {
        return false
    }

    override fun showFloatAd() {

    }

    override fun displayFloatAd() {

    }

    override fun onItemClick3(v: View?, position: Int) {
        this.setPlayIndex(position)
    }

    // With getTotalCount() at 3 and playIndex at 1, next is 2 and setPlayIndex(2) runs; from
    // playIndex 2, next is 3, which is not below 3, so onPlaybackEnd runs instead.
    override fun playNext() {

        Logger2.TvLogHelper.info(TAG,"playNext")
        var next=playIndex+1
        if(next<getTotalCount()){
            setPlayIndex(next)
        } else {
            onPlaybackEnd()
        }
    }

    open fun onPlaybackEnd(){
        //结束播放 end!
        playerView.allComplete(false,"播放结束")
    }

    // Only sets the flag: the view is neither stopped nor unregistered here, so late callbacks
    // must check isReleased themselves, as IncentiveAdRequest's do.
    override fun release() {
        setReleased(true)
    }

    // Item clicks, changeIndex and playNext all route through this open method, so an override
    // sees every index change except writes through indexValue.
    open fun setPlayIndex(position:Int){
        playIndex=position
    }

    override fun changeIndex(index: Int) {
        setPlayIndex(index)
    }

    override fun stop() {
        playerView.stop()
    }

    override fun resume() {
        playerView.start()
    }

    open fun onPlayerStart() {

    }

    override fun getContent(): Any? {
        return null
    }

    override fun liveEnd() {

    }

    override fun onPrepared() {


    }

    open fun onPlayerStop() {

    }

    override fun onPlayTimeChange(progress: Int, max: Int) {

    }

    open fun onDetach(){
    }

    override fun onCompletion(state: Int) {

    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    override fun interruptPlayerClick(): Boolean {
        return false
    }

    // Only ever sets the flag; setPlayCompleted is the way to clear it.
    override fun markPlayCompleted() {
        playCompleted=true
    }

    // Read from the player info on each call rather than cached.
    override fun getPlayType2(): Int {
        return playerInfo.playType
    }

    override fun dismissChildView(type: Int) {
    }

    override fun updatePlayerType(playerType: Int) {
    }

    override fun updatePlayStatus(status: Int) {
    }

    override fun getData(): MutableList<TencentSubContent>? {
        return null
    }

    open fun onPlayerReset() {
    }

    /** plays from the history position i (ms); a request that plays by the clock ignores it */
    open fun seekToHistory(i: Int) {
    }

    /** takes away the request's operation guide */
    open fun dismissGuide() {
    }

    override fun setAutoNext(auto: Boolean) {
    }

    override fun isReleased() = released

    fun isPlayCompleted()=playCompleted

    /** the index that plays, written without the setPlayIndex overrides */
    var indexValue: Int
        get() = playIndex
        set(value) {
            playIndex = value
        }

    fun getQuality()=quality


    fun setPlayCompleted(complete:Boolean){
        this.playCompleted=complete
    }

    fun setQuality(value:Int){
        this.quality=value
    }

    fun setReleased(value:Boolean){
        this.released=value
    }

}
