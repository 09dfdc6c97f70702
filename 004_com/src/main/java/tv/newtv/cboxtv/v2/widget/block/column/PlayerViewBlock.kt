/*
 * A focusable tile that shows a poster image and, when play() is called, an embedded live player
 * laid over it. play() stores the program, replaces any existing player with a new one that does
 * not autoplay, and hands it the block id, start delay and program. Player callbacks come back
 * into this block. On prepare it sends sensor parameters. On completion it removes the player,
 * notifies the owner and schedules onLiveComplete five seconds later. A click enters full screen
 * and reports a content-click event built from the current program, the column extends and the
 * list index.
 */
package tv.newtv.cboxtv.v2.widget.block.column

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.renrofen.ConfigState
import com.renrofen.LivePlayerView
import com.renrofen.ProgramPlayer
import com.renrofen.resolveSourceName
import com.renrofen.cms.Request
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.BlockPlayerListener
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.AbstractSensorPageClick
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.player2.LivePlayerViewFactory
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusHighlightHelper
import org.json.JSONObject
import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.views.custom.PendantViewManager
import tv.newtv.plugin.mainpage.R

class PlayerViewBlock : ScaleRelativeLayout,PlayerCallback,PageDisplay
    ,BlockPlayerListener {

    constructor(context: Context):this(context,null)

    constructor(context: Context,attr: AttributeSet?):this(context,attr,0)

    // Kept so each player created later by innerPrepareLivePlayerView gets the UUID, even when
    // setPlayerUUID ran before play().
    private var mPageUUID:String? = null
    // Null until play() creates a player, and set back to null by innerReleaseLivePlayerView.
    private var mLivePlayView: LivePlayerView? = null
    private var mPosterImage: ImageView? = null
    // Read only in onPlayerPrepared, while mPlayerExtends below is read only by the click report.
    private var mPlayerExtendsGetter:IColumnBlockExtendsGetter? = null
    private var mPlayerExtends:ColumnBlockExtends? = null
    private var mMenuConfig: PageConfig?=null
    // Zero-based. The click report sends it plus one as a string, so 2 becomes "3", and a null
    // index becomes the string "null".
    private var listPlayIndex:Int? = 0
    private var mOnPlayCompleteListener: OnPlayCompleteListener?=null
    // Both sensor paths return without reporting while this is null.
    private var mPlayProgram:Program?=null
    // Holds the focus pendant views and sits above the poster.
    private var mContainer: RelativeLayout? = null


    // Makes the block focusable and clickable with the default highlight off, then builds the
    // poster and container. When the view's context is an Activity, a click enters full screen
    // first and then reports. Otherwise it takes the current activity from ActivityStacks, reports
    // first and then enters full screen.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isFocusable = true//控制block是否可以被聚焦
        isClickable = true
        setUseFocusable(false)
        FocusHighlightHelper.instance.disableDefaultFocusHighlight(this)
        innerPrepareView()
        setOnClickListener {
            if(context is Activity){
                mLivePlayView?.apply {
                    enterFullScreen(context, false)
                }
                uploadPageClick(context)
            }else{
                val activity = ActivityStacks.get().currentActivity
                uploadPageClick(activity)
                mLivePlayView?.apply {
                    enterFullScreen(ActivityStacks.get().currentActivity, false)
                }
            }
        }
    }

    // Returns null both for a missing key and for a JSON null value, so callers can fall back with
    // ?: "".
    private fun JSONObject.getOrNull(name: String): Any? {
        return if (!isNull(name)) {
            get(name)
        } else {
            null
        }
    }

    // Does nothing without a current program or a sensor target. Otherwise it passes the click
    // parameters to the sensor player object and sends a ContentClickTracker event filled from the
    // program and the column extends.
    private fun uploadPageClick(activity: Activity){
        val playProgram = mPlayProgram
        if (playProgram != null) {
            val sensorTarget = SensorDataSdk.getSensorTarget(activity);
            if (sensorTarget != null) {
                val key = System.identityHashCode(Request.getProgram()).toString()
                val params = JSONObject()
                val store = sensorTarget.dataStore.get(key)

                val oldParams: JSONObject? = if (store is JSONObject) store else null

                params.put("tabTitle", mPlayerExtends?.tabTitle)
                params.put("playSource", resolveSourceName(activity, playProgram))
                params.put("blockLocation", mPlayerExtends?.blockLocation)
                params.put("recommendPosition", mPlayerExtends?.recommendPosition)
                // The stored index is zero-based and shifted by one here. For example, index 0 is
                // reported as "1".
                params.put("subRecommendPosition", (listPlayIndex?.plus(1)).toString())
                params.put("scene", "panel_content_content")
                sensorTarget.playerObj?.keep(params)
                if (activity != null) {
                    try {
                        // Any exception while building or sending the event is caught and logged,
                        // so the click handler still goes on to full screen.
                        val target: EventTracker = ContentClickTracker::class.java.newInstance()
                        val pageClick: AbstractSensorPageClick = target as ContentClickTracker
                        val topicName = sensorTarget.getValue("topicName") as? String
                        pageClick.substanceId = playProgram.substanceid
                        pageClick.substanceName = playProgram.substancename
                        pageClick.contentType = playProgram.contentType
                        pageClick.actionType = playProgram.l_actionType
                        pageClick.pageType = ""
                        pageClick.sectionType = ""
                        pageClick.recommendPosition = mPlayerExtends?.recommendPosition
                        pageClick.firstLevelProgramType = playProgram.videoType
                        pageClick.secondLevelProgramType = playProgram.videoClass
                        // Falls back to the program title when recommendTitle is null or empty.
                        pageClick.recommendTitle =
                                if (TextUtils.isEmpty(playProgram.recommendTitle)) playProgram.title
                                else playProgram.recommendTitle
                        pageClick.resultIdStorey = playProgram.resultIdStorey
                        // The safe cast turns a non-string topicName value into null instead of
                        // throwing.
                        pageClick.topicName = topicName
                        TvLogHelper.d(ContentClickTracker::class.java.simpleName, "track: $target")
                        target.trackEvent(activity, params)
                    } catch (e: Exception) {
                        TvLogHelper.e("TClass.java", "track: ", e)
                    }
                } else {
                    TvLogHelper.e(ContentClickTracker::class.java.simpleName, "track: context is null...")
                }
            }
        }
    }

    // The poster is added first and the container second, so the container draws above the poster,
    // and a player added later draws above both. The container does not clip its children, so
    // pendants can extend past its bounds.
    private fun innerPrepareView() {
        run {
            val layoutParams = android.widget.FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            mPosterImage = ImageView(context)
            mPosterImage?.layoutParams = layoutParams
            mPosterImage?.scaleType = ImageView.ScaleType.FIT_XY
            mPosterImage?.setImageResource(R.drawable.block_poster_folder)
            addView(mPosterImage, layoutParams)

            mContainer = RelativeLayout(context)
            mContainer?.clipChildren = false
            mContainer?.clipToPadding = false
            mContainer?.layoutParams = layoutParams
            addView(mContainer, layoutParams)
        }
    }

    // Returns at once when no player exists, so repeated calls do nothing. Otherwise it leaves
    // full screen before releasing the player and detaching it.
    private fun innerReleaseLivePlayerView() {
        if (mLivePlayView == null) {
            return
        }
        mLivePlayView?.dispatchExitFullScreen()
        mLivePlayView?.releaseVideoPlayer()
        removeView(mLivePlayView)
        mLivePlayView = null
    }

    // Always releases the previous player first, so at most one player is attached. The new player
    // has autoplay off and reports both block and player callbacks to this view.
    private fun innerPrepareLivePlayerView() {
        innerReleaseLivePlayerView()
        val layoutParams = FrameLayout.LayoutParams(
                com.renrofen.ViewExtensions.intToPx(816), com.renrofen.ViewExtensions.intToPx(480))
        mLivePlayView = LivePlayerViewFactory.createLivePlayerView(context)
        mLivePlayView?.setExtends(ConfigState().apply {
            autoPlay = false
        })
        mLivePlayView?.layoutParams = layoutParams
        mLivePlayView?.setBlockPlayerListener(this)
        mLivePlayView?.setPageUUID(mPageUUID)
        addView(mLivePlayView, layoutParams)
        mLivePlayView?.setPlayerCallback(this)
    }

    // Stores the config so onFocusChanged can pick pendant images from its focus edges. The menu
    // style falls back to 0 when the config or its style is null.
    override fun setMenuStyle(pageConfig: PageConfig?) {
        this.mMenuConfig = pageConfig
        super.setMenuStyle(pageConfig?.menuStyle ?: 0, "1",
                pageConfig?.pageFocusEdge,pageConfig?.blockFocusEdge)
    }

    // These PageDisplay setters are accepted and ignored by this block.
    override fun setData(rawData: Any?, block: Content?) {

    }

    override fun setBlockBuilder(builder: IBlockBuilder<*>?) {

    }

    override fun setPage(page: Page?, posterItem: UniversalViewHolderV2.PosterItem?) {

    }


    // Updates both the stored UUID and the current player, if one exists.
    override fun setPlayerUUID(uuid: String?) {
        mPageUUID = uuid
        mLivePlayView?.setPageUUID(uuid)
    }

    override fun programChange() {
    }

    override fun onPlayerClick(): Boolean {
        return false
    }

    // On gaining focus it shows pendants in the container, with images chosen from the page and
    // block focus edges. On losing focus it removes them.
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        val container = mContainer ?: return
        if (gainFocus) {
            PendantViewManager
                    .with(context)
                    .showAllPendantView(container,
                            FocusStyleHelper.pickWidgetImageLT(mMenuConfig?.pageFocusEdge,mMenuConfig?.blockFocusEdge),
                            FocusStyleHelper.pickWidgetImageRT(mMenuConfig?.pageFocusEdge,mMenuConfig?.blockFocusEdge))
        } else {
            PendantViewManager
                    .with(context)
                    .removeAllPendantView(container)
        }
    }

    fun setColumnBlockExtendsGetter(getter: IColumnBlockExtendsGetter) {
        mPlayerExtendsGetter = getter
    }

    // A null or empty url restores the default folder drawable. Any other url is loaded into the
    // poster by ImageLoader.
    fun setPoster(url: String?) {
        if (url == null || url.isEmpty()) {
            mPosterImage?.setImageResource(R.drawable.block_poster_folder)
        } else {
            ImageLoader.loadImage {
                imageView = mPosterImage
                context = this@PlayerViewBlock.context
                source = url
            }
        }
    }
    // Looks up stored JSON under the identity hash of the playing program and carries over
    // resultIdStorey and subRecommendPosition, using "" when either is absent or JSON null. The
    // column extends come fresh from the getter, not from mPlayerExtends.
    override fun onPlayerPrepared() {
        super.onPlayerPrepared()
        val playProgram = mPlayProgram
        if (playProgram != null) {
            val sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget != null) {
                val key = System.identityHashCode(playProgram).toString()
                val params = mPlayerExtendsGetter?.getColumnBlockExtends()
                val newParams = JSONObject()
                val store = sensorTarget.dataStore.get(key)

                val oldParams: JSONObject? = if (store is JSONObject) store else null

                newParams.put("resultIdStorey", oldParams?.getOrNull("resultIdStorey") ?: "")
                newParams.put("tabTitle", params?.tabTitle)
                newParams.put("playSource", resolveSourceName(context, playProgram))
                newParams.put("blockLocation", params?.blockLocation)
                newParams.put("recommendPosition", params?.recommendPosition)
                newParams.put("subRecommendPosition", oldParams?.getOrNull("subRecommendPosition") ?: "")
                sensorTarget.playerObj?.keep(newParams)
            }
        }
    }

    // The program is stored before the player is created, so onPlayerPrepared from the new player
    // can read it. The start delay is set before the program info is handed over.
    fun play(blockId: String?, program: Program?, startDelayTime: Int) {
        mPlayProgram = program
        innerPrepareLivePlayerView()
        mLivePlayView?.setStartVideoDelayTime(startDelayTime)
        mLivePlayView?.setProgramInfo(blockId,program)
    }

    // Implemented by the owner of the block. Errors are forwarded directly, notifyToUser carries
    // the end-of-play message, and onLiveComplete arrives five seconds after completion.
    interface OnPlayCompleteListener {
        fun onLiveError(code: String?,desc: String?);
        fun onLiveComplete();
        fun notifyToUser(code: String?,message: String?);
    }

    fun setPlayerExtends(mPlayerExtends: ColumnBlockExtends?) {
        this.mPlayerExtends = mPlayerExtends
    }



    fun setListPlayIndex(index: Int?) {
        this.listPlayIndex = index
    }

    fun setOnPlayCompleteListener(listener:OnPlayCompleteListener) {
        mOnPlayCompleteListener = listener
    }

    // Logged only, with no effect on the block.
    override fun allPlayComplete(isTrial: Boolean, trialMsg: String?, programPlayer: ProgramPlayer?) {
        TvLogHelper.d(TAG,"allPlayComplete isError: ${isTrial} info: $trialMsg")
    }

    override fun onEpisodeChange(episodeIndex: Int, historyPosition: Int) {
        TvLogHelper.d(TAG,"onEpisodeChange index: ${episodeIndex} position: $historyPosition")
    }

    // Logs the error and passes code and description to the owner unchanged.
    override fun onLiveError(code: String?,desc: String?) {
        TvLogHelper.d(TAG,"onLiveError code: ${code} desc: $desc")
        mOnPlayCompleteListener?.onLiveError(code,desc)
    }

    // Removing the player leaves the poster showing. The user message says playback has ended and
    // will switch automatically in five seconds. The listener is read when the delayed runnable
    // fires, so a listener set during the wait receives the call.
    override fun onComplete(){
        TvLogHelper.d(TAG,"onComplete")
        innerReleaseLivePlayerView()
        mOnPlayCompleteListener?.notifyToUser(null,"播放结束，5秒后自动切换")
        postDelayed({
            mOnPlayCompleteListener?.onLiveComplete()
        },5000L)
    }

    // A "complete" value in either string is treated as the end of playback and runs onComplete.
    override fun onTimeChange(currentStr: String?, endStr: String?) {
        TvLogHelper.d(TAG,"onTimeChange current: ${currentStr} end: $endStr")
        if(currentStr == "complete" || endStr == "complete"){
            onComplete()
        }
    }

    // Unlike the parameterless onPlayerClick, which returns false, this one sends the given player
    // to full screen on the current activity from ActivityStacks.
    override fun onPlayerClick(programPlayer: ProgramPlayer?) {
        programPlayer?.apply {
            enterFullScreen(ActivityStacks.get().currentActivity)
        }
    }

    // TAG labels every log line written by this block.
    companion object{
        private const val TAG = "PlayerViewBlock"
    }
}
