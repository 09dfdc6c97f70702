/*
 * Binds a fast-channel play list to a poster block and keeps the block's controller showing the
 * list's current entry. onSetData resets state, picks a controller through FastSwitch and, when it
 * enables fast, requests the list in a coroutine; a successful reply goes to onFastListDataUpdate,
 * which enables the block and pushes the first entry through scheduleFastContent. While the view
 * is attached and the window has focus, a shared tick observer calls scheduleFastContent every
 * INTERVAL_TIME_TICK ticks. When no current entry exists, the list is requested again up to
 * MAX_RETRY times, after which onRequestFastError disables the block and stops the ticks.
 */
package tv.newtv.cboxtv.v2.widget.block.extension.impl

import android.view.View
import com.renrofen.bean.FastData
import com.renrofen.bean.FastPlay
import com.renrofen.bean.FastPlayList
import com.renrofen.bean.toLinkedList
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Program
import com.renrofen.logging.PrefixedLogger
import com.renrofen.timer.TimeTickObserver
import com.renrofen.timer.TimeTickSchedule
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.extension.fast.FastSwitch
import tv.newtv.cboxtv.v2.widget.block.extension.fast.IFastController

class FastExtension : AbsExtension() {

    override var extension: String = "extension_fast"

    private val logger = PrefixedLogger.getLogger("FastExtension")

    private val mFastSwitch = FastSwitch()

    private var mRequestError = false

    private var mRetryCount = 0

    private var mDataTransferTarget: IDataTransferTarget? = null

    private var mFastController: IFastController? = null

    private var mNowTimeTick = 0

    private var mFastChannelId: String? = null

    /**
     * List built from the last successful reply; its current() entry is what gets shown.
     */
    private var mFastPlay: FastPlay? = null

    /**
     * Last data pushed to the controller, used to skip re-sending the same entry.
     */
    private var mFastData: FastData? = null

    private var mFastJob: Job? = null

    /**
     * The counter is never reset, so with an interval of 5 the ticks numbered 5, 10, 15 and so on
     * reach scheduleFastContent.
     */
    private var mTimerSchedule: TimeTickObserver = object : TimeTickObserver() {
        override fun schedule(data: Any?) {
            mNowTimeTick++
            if (mNowTimeTick % INTERVAL_TIME_TICK == 0) scheduleFastContent(data)
        }
    }

    private fun onFastListDataUpdate(fastList: FastPlayList) {
        // A null or empty list counts as a failed request.
        if (fastList.data == null || fastList.data?.isEmpty() == true) {
            logger.e("onFastListDataUpdate() fast list is empty")
            onRequestFastError(null)
            return
        }
        setEnabled(true)
        mFastController?.updateHolderSetting()
        mFastPlay = fastList.data.toLinkedList()
        val ctrl = mFastController
        // Player mode is switched on only if the controller allows it, and the player delegate is
        // told the current focus state so it can react at once.
        if (ctrl?.enableFastVideoPlayer() == true) {
            property?.poster?.isPlayerMode = true
            property?.transferClass?.updateBlockTitleState(false)
            property?.transferClass?.getPlayerDelegate()?.onFocusChange(
                    property?.transferClass, mDataTransferTarget,
                    property?.poster, hasFocus)
        }
        scheduleFastContent(null)
    }

    /**
     * Also reached from the coroutine exception handler; it does not clear the controller or the
     * list.
     */
    internal fun onRequestFastError(throwable: Throwable?) {
        logger.e("onRequestFastError($throwable)")
        setEnabled(false)
        property?.poster?.isPlayerMode = false
        TimeTickSchedule.getInstance().removeTickTask(mTimerSchedule)
    }

    private fun prepareFastContent(contentId: String?, result: (fastList: FastPlayList) -> Unit) {
        // An empty id returns without calling result or the error path, so the enabled state stays
        // as it was.
        if (contentId.isNullOrEmpty()) {
            logger.e("prepareFastContent() contentId is null or empty")
            return
        }
        logger.debug("prepareFastContent($contentId)")
        // The handler sends any exception thrown by the request to onRequestFastError; the request
        // runs on Dispatchers.Default and result runs back in the launching context.
        mFastJob = launch(CoroutineExceptionHandler { _, e -> onRequestFastError(e) }) {
            val fastList = withContext(Dispatchers.Default) {
                CmsRequests.getFastList(contentId)
            }
            if (fastList.isSuccessFull()) result(fastList)
            else onRequestFastError(null)
        }
    }

    private fun scheduleFastContent(data: Any?) {
        logger.debug("scheduleFastContent($data)")
        val play = mFastPlay?.current()
        if (play != null) {
            // An entry matching the data already pushed changes nothing.
            if (play.equalsData(mFastData)) return
            logger.debug("scheduleFastContent() new fast data $play")
            mRetryCount = 0
            mFastData = play.fastData
            // run returns only when a controller exists; with no controller, the new entry still
            // falls through to the retry count.
            mFastController?.run {
                updateData(play.fastData)
                return
            }
        }
        // The pre-increment with MAX_RETRY 3 means calls 1, 2 and 3 without an entry request the
        // list again, and call 4 gives up.
        if (++mRetryCount > MAX_RETRY) {
            logger.e("scheduleFastContent() retry count exceed max ${MAX_RETRY}")
            onRequestFastError(null)
            return
        }
        logger.debug("scheduleFastContent() retry to get new fast list($mRetryCount)")
        prepareFastContent(mFastChannelId) { onFastListDataUpdate(it) }
    }

    override fun destroy() {
        logger.debug("destroy()")
        // Ticks are stopped and the pending request is cancelled before the controller is
        // destroyed, so neither can reach it afterwards.
        TimeTickSchedule.getInstance().removeTickTask(mTimerSchedule)
        mFastJob?.cancel()
        mFastJob = null
        mFastController?.destroy()
    }

    override fun getLayoutId(): Int? {
        return mFastController?.getFastLayout()
    }

    override fun onInflated(view: View?) {
        mFastController?.onViewInflated(view)
    }

    override fun onSetData(data: IDataTransferTarget?, poster: PosterClass?) {
        logger.debug("onSetData($data)")
        // A pending request for the old binding is cancelled so its reply cannot update the new
        // one.
        mFastJob?.cancel()
        mFastJob = null
        mFastPlay = null
        mFastData = null
        mRetryCount = 0
        mDataTransferTarget = data
        val program = data?.data as? Program
        if (data != null && program != null) {
            mFastController = mFastSwitch.switch(program, data.pageData)
            if (mFastController != null) {
                if (mFastController!!.isEnableFast()) {
                    mFastChannelId = program.fastFocusId
                    prepareFastContent(mFastChannelId) { onFastListDataUpdate(it) }
                } else setEnabled(false)
            } else setEnabled(false)
        } else setEnabled(false)
    }

    override fun onViewAttachedToWindow(v: View?) {
        super.onViewAttachedToWindow(v)
        logger.debug("onViewAttachedToWindow($v)")
        // Shows the current entry at once rather than waiting for the next interval.
        scheduleFastContent(null)
        TimeTickSchedule.getInstance().addTickTask(mTimerSchedule)
    }

    override fun onViewDetachedFromWindow(v: View?) {
        super.onViewDetachedFromWindow(v)
        logger.debug("onViewDetachedFromWindow($v)")
        TimeTickSchedule.getInstance().removeTickTask(mTimerSchedule)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Ticks stop when the window loses focus or there is no controller with fast enabled.
        if (!hasWindowFocus || mFastController?.isEnableFast() != true) {
            TimeTickSchedule.getInstance().removeTickTask(mTimerSchedule)
        } else {
            scheduleFastContent(null)
            TimeTickSchedule.getInstance().addTickTask(mTimerSchedule)
        }
    }

    companion object {

        // 每隔多少个定时任务请求一次
        private const val INTERVAL_TIME_TICK = 5

        // 最大重试次数
        private const val MAX_RETRY = 3

    }

}
