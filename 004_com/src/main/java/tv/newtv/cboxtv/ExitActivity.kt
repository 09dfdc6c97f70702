/*
 * Shows a dialog-style exit screen where the user can stay (cancel) or quit the app (sure), with
 * an image area above the two buttons. onCreate builds the views and asks the DetailSuggest view
 * for the exit page. shouldIntercept then takes the first program of the first page. It either
 * shows the suggest list (block type "8") or fills the image area from a quit ad or from the
 * program's own image, and it falls back to the program image whenever the ad path fails.
 * actionType, eventContent and clickList record which image was shown, and onClick reads them to
 * decide what a click on the image area opens. Page exposures and clicks are reported through
 * SensorDataSdk, and any click finishes the activity.
 */
package tv.newtv.cboxtv

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.details.DetailSuggest
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.ISensorData
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseDialogActivity
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.AbstractSensorPageClick
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.DensityUtils2
import com.renrofen.utils.JsonUtil
import com.renrofen.view.CommonFocusListener
import com.quick.qt.analytics.QtTrackAgent
import tv.newtv.cboxtv.focus.AdClickDispatcher
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.plugin.mainpage.R

import org.json.JSONObject

import java.util.Locale

import kotlin.math.min

/**
 * Serves as the dialog, the click listener for its three clickable views, the sensor data source
 * through getSensorKey, and the listener for the suggest view's page request.
 */
@NBSInstrumented
class ExitActivity : XBaseDialogActivity(), View.OnClickListener, ISensorData, DetailSuggest.SuggestListener {

    companion object {
        private const val TAG = "ExitActivity"
    }

    // Fits the image into the given bounds without enlarging it; gif images keep the unscaled size
    private fun computeImageSize(
        context: Context?,
        intrinsicWidth: Int?,
        intrinsicHeight: Int?,
        maxWidth: Int = 1920,
        maxHeight: Int = 758,
        imageUrl: String?
    ): Pair<Int, Int> {
        // A null intrinsic size falls back to 1920x1080. A Drawable with no intrinsic size reports
        // -1, which fails the positive check below.
        val srcW = intrinsicWidth ?: 1920
        val srcH = intrinsicHeight ?: 1080

        if (srcW > 0 && srcH > 0) {
            // scale is the smallest of the width ratio, the height ratio and 1, so images shrink
            // to fit but never grow. For 3840x1080 that is min(0.5, 0.70, 1) = 0.5, giving
            // 1920x540; an 800x400 image keeps scale 1 and stays 800x400.
            val scale = min(maxWidth.toFloat() / srcW.toFloat(), min(maxHeight.toFloat() / srcH.toFloat(), 1f))
            val outW = (srcW.toFloat() * scale).toInt()
            val outH = (srcH.toFloat() * scale).toInt()

            // Only non-gif results go through DensityUtils2.scaleSize, and context must be
            // non-null there or the !! throws.
            return if (isGifUrl(context, imageUrl)) {
                outW to outH
            } else {
                DensityUtils2.scaleSize(context!!, outW).toInt() to DensityUtils2.scaleSize(context!!, outH).toInt()
            }
        }
        // If either side is zero or negative, scaling is skipped and the full bounds are returned
        // through scaleSize.
        return DensityUtils2.scaleSize(context!!, maxWidth).toInt() to DensityUtils2.scaleSize(context!!, maxHeight).toInt()
    }

    /**
     * Per-launch key returned by getSensorKey, built from the launch timestamp in onCreate.
     */
    private var sensorKey: String = ""
    /**
     * Cached in initView for trackExitClick. When it is null, the appQuitPgClick event is skipped,
     * but the ContentClickTracker report still runs.
     */
    private var sensorTarget: ISensorTarget? = null
    private var adShown: Boolean = false
    /**
     * Copied from result.isExtension(); a value of 1 is written to the sensor target as isItemFlow
     * = true.
     */
    private var extensionFlag: Int = 0
    private var exitImage: ImageView? = null
    private var focusContainer: FocusRelativeLayout? = null
    private var cancelView: TextView? = null
    private var sureView: TextView? = null
    private var suggestView: DetailSuggest? = null
    private var retryCount: Int = 0
    /**
     * Records which image filled exitImage: fixedValue after a quit ad image loaded, retryCount (0
     * and not reassigned here) once the program image load starts, and null before either. onClick
     * opens the ad content only when this equals fixedValue.
     */
    private var actionType: Int? = null
    /**
     * JSON of the Program that an ad click opens. It is set together with clickList, and only when
     * the ad supplies non-empty event content.
     */
    private var eventContent: String = ""
    private var clickList: List<String>? = null
    /**
     * First page of the result; its block id, title and layout code go into the image-area click
     * data.
     */
    private var page:Page?=null
    /**
     * First program, set only for block types other than "8"; it supplies the fallback image and
     * the jump target.
     */
    private var program:Program?=null
    /**
     * First program for any block type, used in exposure and click reports for its tacticMsg,
     * reportData and action type.
     */
    private var currentProgram:Program?=null
    /**
     * Marker value that actionType takes when the quit ad image is shown.
     */
    private val fixedValue: Int = 1
    /**
     * Receives the exit page result requested in initData and returns true on every path except
     * block type "8", including empty pages or programs. Each path calls uploadPageExposure
     * exactly once, so any new branch must keep to one call.
     */
    override fun shouldIntercept(result: ModelResult<List<Page>>): Boolean {
        val pages = result.data
        if (pages == null || pages.size <= 0) {
            uploadPageExposure()
            return true
        }
        page = pages[0]
        extensionFlag = result.isExtension()

        val sensor = SensorDataSdk.getSensorTarget(this@ExitActivity)
        sensor?.putValue("isItemFlow", extensionFlag == 1)

        val programs = pages[0].programs
        if (programs == null || programs.size <= 0) {
            uploadPageExposure()
            return true
        }
        // currentProgram must be set before the exposure report so that the report carries this
        // program's data.
        currentProgram = programs[0]
        uploadPageExposure()

        val blockType = pages[0].blockType
        // Any block type other than "8" uses the image area: an ad program tries the quit ad
        // first, and any other program loads its image directly.
        if (blockType != "8") {
            focusContainer?.visibility = View.VISIBLE
            program = programs[0]
            if (program?.isAd() == 1) {
                adShown = true
                requestQuitAd()
            } else {
                loadBackgroundImage()
            }
            return true
        } else {
            // Block type "8" shows the suggest list instead, and it is the only case that returns
            // false.
            suggestView?.visibility = View.VISIBLE
            return false
        }
    }
    /**
     * Sends pageExposure for the exit popup scene, with empty strings for tacticMsg and dataMsg
     * when no program was found.
     */
    private fun uploadPageExposure() {
        val sensor = SensorDataSdk.getSensorTarget(this)
        sensor?.apply {
            putValue("pagename", "apk退出页")
            putValue("tacticMsg", currentProgram?.tacticMsg ?: "")
            putValue("scene", "panel_apkExitPopup")
            putValue("dataMsg", currentProgram?.reportData ?:"" )
            trackEvent("pageExposure")
        }
    }
    /**
     * A failed page request still reports the exposure, without program data.
     */
    override fun onFailed2(code: String?, desc: String?) {
        TvLogHelper.info(TAG, "onResultError code:$code, desc:$desc")
        uploadPageExposure()
    }

    override fun onTitle(title: String?) {

    }

    /**
     * Must run after setContentView. Cancel takes the initial focus, and cancel, sure and the
     * image area all route to onClick.
     */
    fun initView() {
        exitImage = findViewById<ImageView?>(R.id.exit_image)
        focusContainer = findViewById<FocusRelativeLayout>(R.id.focus_container)
        suggestView = findViewById(R.id.list_recommend)
        suggestView?.setCheckRect(true, false, true, false)

        focusContainer?.setUseScale(true)

        cancelView = findViewById(R.id.cancle)
        sureView = findViewById(R.id.sure)

        cancelView?.setOnFocusChangeListener(CommonFocusListener())
        sureView?.setOnFocusChangeListener(CommonFocusListener())

        cancelView?.requestFocus()
        sureView?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
        focusContainer?.setOnClickListener(this)

        sensorTarget = SensorDataSdk.getSensorTarget(this)
    }

    /**
     * Clears the panel ids in the sensor target and sets the parameters for the next page. It then
     * asks suggestView for the exit content page, with this activity as listener, so it needs
     * initView to have run first.
     */
    fun initData() {
        val sensor = SensorDataSdk.getSensorTarget(this)
        if (sensor != null) {
            sensor.putValue("firstLevelPanelID","")
            sensor.putValue("firstLevelPanelName","")
            sensor.putValue("secondLevelPanelID","")
            sensor.putValue("secondLevelPanelName","")
            val jo=JSONObject()
            jo.put("rePageID","")
            jo.put("rePageName","apk退出")
            jo.put("pageType","apk退出")
            jo.put("codePageID","")
            jo.put("codePageName","apk退出")
            jo.put("codePageType","apk退出")
            jo.put("playSource","apk退出")
            sensor.setNextSensorParam(jo)
        }
        val id = BootGuide.getBaseUrl("EXIT_CONTENTID_6_04")

        suggestView?.requestPageWithListener(id, "exit_", this)
    }

    /**
     * Wrapped in NBS enter and exit hooks; the branch taken depends on the clicked view's id.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.cancle -> {
                // Staying reports the stay label and returns RESULT_CANCELED to the caller.
                trackExitClick("", "我再看看", "")
                setResult(Activity.RESULT_CANCELED)
            }
            R.id.sure -> {
                trackExitClick("", "退出应用", "")
                // Quitting returns RESULT_OK and kills every listed process except this one,
                // calling QtTrackAgent.onKillProcess before each kill. This process is not killed
                // here; the activity only finishes.
                setResult(Activity.RESULT_OK)
                try {
                    val process = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val infoList = process.runningAppProcesses

                    // Kill the app's other running processes
                    for (appProcessInfo in infoList) {
                        if (appProcessInfo.pid != Process.myPid()) {
                            TvLogHelper.info(TAG, "call QtTrackAgent.onKillProcess before kill process")
                            QtTrackAgent.onKillProcess(this)
                            Process.killProcess(appProcessInfo.pid)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure, including a null process list, is only printed, and the
                    // activity still finishes.
                    e.printStackTrace()
                }
            }
            R.id.focus_container->{
                var jo=JSONObject()
                jo.put("firstLevelPanelID", "")
                jo.put("firstLevelPanelName", "")
                jo.put("secondLevelPanelID", "")
                jo.put("secondLevelPanelName", "")
                jo.put("topicID", page?.blockId)
                jo.put("topicName", page?.blockTitle)
                jo.put("topicPosition", "0")
                jo.put("masterplateid", page?.layoutCode)
                jo.put("recommendPosition", 1)
                // Topic data from the page is handed to the SDK as data for the next page before
                // any jump.
                SensorDataSdk.setNextSensorData(jo)
                // Any other actionType means the program image path, so the jump goes to program
                // with the exit-popup extension info. Otherwise the ad's event content is parsed
                // into a Program, opened, and its click list reported. An ad without event content
                // opens nothing.
                if(actionType!=fixedValue){
                    program?.let {
                        trackExitClick(it.substanceid,it.substancename,it.contentType)
                        it.setL_extInfo("7|panel_apkExitPopup_content|")
                        JumpScreenUtils.jump(program)
                    }
                }else if(!TextUtils.isEmpty(eventContent)){
                    JsonUtil.fromJson(eventContent,Program::class.java)?.let {
                        trackExitClick(it.l_id, "", it.getContentType())
                        JumpScreenUtils.jump(it)
                        AdClickDispatcher.reportClick(clickList)
                    }
                }

            }
        }
        // Every click, whichever view it came from, closes the dialog.
        finish()
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Delegates unchanged; the custom key handling is in dispatchKeyEvent.
        return super.onKeyDown(keyCode, event)
    }

    private fun isGifUrl(context: Context?, url: String?): Boolean {
        // Decides by the URL suffix alone, ignoring case; context is not used, and a null URL
        // counts as not a gif.
        return url?.lowercase(Locale.ROOT)?.endsWith(".gif") == true
    }

    /**
     * Does nothing when program has no image. The first load has no target view and only yields
     * the drawable, which is then used to size exitImage.
     */
    private fun loadBackgroundImage() {
        if (!TextUtils.isEmpty(program?.img)) {
            // Marks the program path for onClick before the image has loaded, so a click during
            // the load still jumps to the program.
            actionType = retryCount
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(null, this, program?.img)
                    .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                        override fun onSuccess(result: Drawable?) {
                            result?.let { drawable ->
                                exitImage?.let { image ->
                                    val context = hostContext
                                    // A gif gets its density-scaled intrinsic size, centred, and
                                    // is loaded a second time straight into exitImage instead of
                                    // using the loaded drawable.
                                    if (isGifUrl(context, program?.img)) {
                                        image.layoutParams = RelativeLayout.LayoutParams(
                                            DensityUtils2.scaleSize(hostContext!!, drawable.intrinsicWidth).toInt(),
                                            DensityUtils2.scaleSize(hostContext!!, drawable.intrinsicHeight).toInt()
                                        ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }

                                        ImageLoader.loadImage(IImageLoader.Builder(image, hostContext, program?.img))
                                    } else {
                                        // Other images are fitted into 1920x758 by
                                        // computeImageSize, centred, and the loaded drawable is
                                        // set directly.
                                        val (width, height) = computeImageSize(
                                            hostContext,
                                            drawable.intrinsicWidth,
                                            drawable.intrinsicHeight,
                                            1920,
                                            758,
                                            program?.img
                                        )

                                        image.layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                        }
                                        image.setImageDrawable(drawable)
                                    }
                                }
                            }
                        }

                        // A failed program image load leaves the image area unchanged.
                        override fun onFailed(errorResult: Drawable?) {}
                    })
            )
        }
    }

    /**
     * Requests the ad for the quit position. Every failure path (request error, missing ad, empty
     * file path, failed image load or thrown exception) ends in loadBackgroundImage.
     */
    fun requestQuitAd() {
        try {
            AdDispatcher.createRequest().putAt("quit")
                .request(object : AdResultListener {
                    override fun onAdError(code: String, msg: String) {
                        loadBackgroundImage()
                    }

                    override fun onAdResult(res: String) {
                        // Reads the ad item out of the result string; a null item falls back to
                        // the program image.
                        val ad = AdDispatcher.getInstance().getValue(res, 13) as AdBeanV2.AdspacesItem?
                        if(null!=ad){
                            val url=ad.filePath
                            if(!TextUtils.isEmpty(url)) {
                                try {
                                    // Exposure is reported as soon as the ad has a file path,
                                    // before its image loads, and an upload error does not stop
                                    // the load.
                                    AdDispatcher.getInstance().createUploader(ad).onExposure()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            exitImage?.visibility = View.VISIBLE
                            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, hostContext, url)
                                    .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                                        override fun onSuccess(result: Drawable?) {
                                            // Click data and actionType are set only after the ad
                                            // image has loaded, so a click before then follows the
                                            // program path.
                                            if(!TextUtils.isEmpty(ad.eventContent)){
                                                eventContent=ad.eventContent
                                                clickList=ad.click
                                            }
                                            actionType=fixedValue
                                            result?.let {
                                                exitImage?.let { image->
                                                    val drawable=result
                                                    // Sizing mirrors loadBackgroundImage: a gif is
                                                    // reloaded into the view at its scaled intrinsic
                                                    // size, and anything else is fitted into 1920x758.
                                                    if (isGifUrl(hostContext, url)) {
                                                        image.layoutParams = RelativeLayout.LayoutParams(
                                                            DensityUtils2.scaleSize(hostContext!!, drawable.intrinsicWidth).toInt(),
                                                            DensityUtils2.scaleSize(hostContext!!, drawable.intrinsicHeight).toInt()
                                                        ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }

                                                        ImageLoader.loadImage(IImageLoader.Builder(image, hostContext, url))
                                                    } else {
                                                        val (width, height) = computeImageSize(
                                                            hostContext,
                                                            drawable.intrinsicWidth,
                                                            drawable.intrinsicHeight,
                                                            1920,
                                                            758,
                                                            url
                                                        )

                                                        image.layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                                        }
                                                        image.setImageDrawable(drawable)
                                                    }
                                                }
                                            }
                                        }
                                        // If the ad image fails to load, the program image is
                                        // tried instead.
                                        override fun onFailed(errorResult: Drawable?) {
                                            loadBackgroundImage()
                                        }
                                    })
                            )
                        }else{
                            loadBackgroundImage()
                        }
                        }else {
                            loadBackgroundImage()
                        }

                    }
                })

        } catch (e: Exception) {
            // Errors thrown while building or sending the request also fall back to the program
            // image.
            e.printStackTrace()
            loadBackgroundImage()
        }
    }


    override fun getBackgroundColor(): Int {
        // Black at alpha 0xCF, about 81% opaque, behind the dialog.
        return Color.parseColor("#CF000000")
    }

    /**
     * Fires appQuitPgClick on the cached sensor target first, then builds the JSON payload for
     * ContentClickTracker. ClickType defaults to the button type unless the sensor target already
     * holds one.
     */
    private fun trackExitClick(substanceId:String?, substanceName:String?, contentType:String?){
        val jo=JSONObject()
        sensorTarget?.putValue("substanceid", substanceId)
        sensorTarget?.putValue("substancename", substanceName)
        sensorTarget?.putValue("contentType",contentType)
        sensorTarget?.trackEvent("appQuitPgClick")
        jo.put("ClickType",sensorTarget?.findValue("ClickType","按钮"))
        jo.put("tabTitle","")
        // A non-empty name blanks the topic and recommend fields; the content branch below blanks
        // the topic fields again.
        if(!TextUtils.isEmpty(substanceName)){
            jo.put("topicID", "")
            jo.put("topicName", "")
            jo.put("topicPosition", "")
            jo.put("masterplateid","")
            jo.put("recommendPosition", "")
        }
        jo.put("dataMsg",currentProgram?.reportData)
        jo.put("tacticMsg",currentProgram?.tacticMsg)
        jo.put("buttonName",substanceName)
        //场景Id:panel_apkExitPopup
        //按钮区域：buttonArea_fail、buttonArea_success、content（每个热区单独写）.
     when{
         // The quit label maps to the _fail scene and the stay label to the _success scene. Any
         // other name, including ad clicks that pass none, is reported as a content click with the
         // current program's action type.
         TextUtils.equals(substanceName,"退出应用")->jo.put("scene","panel_apkExitPopupbuttonArea_fail")
         TextUtils.equals(substanceName,"我再看看")->jo.put("scene","panel_apkExitPopupbuttonArea_success")
         else ->{
             //点击内容位区域:panel_apkExitPopup_content
             //ClickType:内容
            jo.put("scene","panel_apkExitPopup_content")
             jo.put("ClickType","内容")
             jo.put("topicName","")
             jo.put("topicID","")
             jo.put("masterplateid","")
             jo.put("actiontype",currentProgram?.l_actionType)
         }
     }
        try {
            // ContentClickTracker is created by reflection and filled with the substance data; any
            // failure is only logged.
            val target = ContentClickTracker::class.java.newInstance() as EventTracker
            val sensor: AbstractSensorPageClick = target as ContentClickTracker
            sensor.substanceId = substanceId
            sensor.originalSubstanceId = ""
            sensor.originalSubstanceName = "apk退出"
            sensor.contentType = contentType
            TvLogHelper.d(ContentClickTracker::class.java.simpleName, "track: $target")
            target.trackEvent(this, jo)
        } catch (e: Exception) {
            TvLogHelper.e("TClass.java", "track: ", e)
        }
    }

    /**
     * Set to this activity in onCreate before any image callback can run; the callbacks
     * dereference it with !!.
     */
    private var hostContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(ExitActivity::class.java.name)
        // sensorKey is set before beginSensorTrack, so getSensorKey already returns the per-launch
        // key when tracking begins.
        sensorKey = System.currentTimeMillis().toString()
        SensorDataSdk.beginSensorTrack(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exit)
        // hostContext, initView and initData run in this order: the views must exist before the
        // page request, and hostContext must be set before its callbacks arrive.
        hostContext = this@ExitActivity
        initView()
        initData()
        NBSAppInstrumentation.activityCreateEndIns()
    }


    override fun getSensorKey(): String {
        return sensorKey
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the sensor tracking begun in onCreate.
        SensorDataSdk.endSensorTrack(this)
    }

    override fun onResume() {
        // The lifecycle overrides below only wrap the super calls with NBS instrumentation hooks.
        NBSAppInstrumentation.activityResumeBeginIns(ExitActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            // While the suggest list has focus, it handles key-down events first, and any event it
            // consumes stops here.
            if (suggestView?.hasFocus() == true && suggestView?.interruptKeyEvent(event) == true) {
                return true
            }
            // Key codes pass through the system key mapper, so a remapped remote key can count as
            // DPAD_UP.
            when (SystemConfig.getKeyMapper().getKeyCode(event)) {
                KeyEvent.KEYCODE_DPAD_UP ->{
                    // Pressing up from either button moves focus to the image area only when that
                    // area is visible, and the event still reaches super.
                    if (cancelView?.hasFocus() == true || sureView?.hasFocus() == true) {
                        if(focusContainer?.visibility==View.VISIBLE){
                            focusContainer?.requestFocus()
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExitActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The application state monitor is told about start and stop before super runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(ExitActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExitActivity::class.java.name)
        super.onStop()
    }

}
