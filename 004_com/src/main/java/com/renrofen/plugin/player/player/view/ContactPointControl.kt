/*
 * Shows a timed image overlay on the small detail-page player, taken either from an overlay ad
 * served by PlayerAdManager or from a CMS-configured recommendation. onPrepared calls getData,
 * which starts requestAd and requestData together; both callbacks lead into check(), which acts
 * only after the ad request has finished, then picks the ad or the CMS config, loads the image and
 * calls show() once it loads. show() starts a countdown that run() advances every second. Moving
 * focus onto imageView with the DPAD pauses the countdown, swaps the image and routes OK clicks
 * through interruptPlayerClick. Player lifecycle callbacks end in dismiss(), which also hands
 * focus back to the player view.
 */
package com.renrofen.plugin.player.player.view

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.DetailPlayerADConfig
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.TencentContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.log2.ReportParams
import com.renrofen.player.PlayerObservable
import com.renrofen.plugin.details.ColumnPageActivity
import com.renrofen.plugin.details.ProgramCollectionV2Activity
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity
import com.renrofen.plugin.details.RaceActivity
import com.renrofen.plugin.details.TencentActivity
import com.renrofen.plugin.player.player.ad.PlayerAdManager
import com.renrofen.pub.ad.AdCacheManager
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil
import tv.newtv.cboxtv.focus.AdClickDispatcher
import tv.newtv.cboxtv.focus.JumpScreenUtils

class ContactPointControl(playerView: NewTVLauncherPlayerView) : PlayerBaseControl(playerView) {

    /**
     * Last ad result; neither requestAd nor onAdError clears it, and while isAd is true its first
     * two overlay items drive images, uploaders, click targets and the ad label.
     */
    var adBean: AdBeanV2? = null

    /**
     * Both ad callbacks set this, so it means the ad request has finished, not that it succeeded;
     * check() does nothing until then, which makes the CMS fallback wait for the ad answer.
     */
    var adRequestSuccess = false

    /**
     * True only when the first overlay item has a non-empty filePath; every ad-or-CMS branch in
     * this class switches on it.
     */
    var isAd = false

    /**
     * Together with focusIsUpload, lets each uploader's onExposure fire at most once per check()
     * setup; check() resets both to false.
     */
    var normalIsUpload = false

    var focusIsUpload = false

    /**
     * Uploader for the unfocused image; run() also feeds it elapsed seconds through onTmPoint.
     */
    var normalUpload: AdDispatcher.AdUploadCallback? = null

    var focusUpload: AdDispatcher.AdUploadCallback? = null

    /**
     * Runs once per callback, so it runs twice per getData. It returns early until the ad request
     * has finished and while the overlay is visible. On the ad path it chooses uploaders and the
     * unfocused image; on the CMS path it reads frequency, countdown and img from the config. It
     * calls show() only from the image-load success callback, so a failed or empty URL never
     * displays anything.
     */
    private fun check() {
        if (adRequestSuccess) {
            if(!isShowing()){
                val url: String?
                if (isAd) {
                    // Ad display seconds come from the first item's playTime; both a missing value
                    // and 0 become 10.
                    countDown = adBean?.adspaces?.overlay?.getOrNull(0)?.playTime ?: 10
                    if (countDown == 0) {
                        countDown = 10
                    }
                    val item = adBean?.adspaces?.overlay?.getOrNull(0)
                    val item1 = adBean?.adspaces?.overlay?.getOrNull(1)
                    normalUpload = null
                    focusUpload = null
                    normalIsUpload = false
                    focusIsUpload = false
                    // Example: with overlay [A, B] and B.showTime == 0, B is the unfocused image
                    // and normal uploader, and A gets the focus uploader; with B.showTime == 1,
                    // the roles swap and A is shown first. With only A, there is no focus
                    // uploader.
                    if (item1 == null) {
                        normalUpload = AdDispatcher.getInstance().createUploader(item)
                    } else {
                        if (item1.showTime == 0) {
                            normalUpload = AdDispatcher.getInstance().createUploader(item1)
                            focusUpload = AdDispatcher.getInstance().createUploader(item)
                        } else {
                            focusUpload = AdDispatcher.getInstance().createUploader(item1)
                            normalUpload = AdDispatcher.getInstance().createUploader(item)
                        }
                    }
                    url = if (item1 != null && item1.showTime == 0) {
                        item1.filePath
                    } else {
                        item?.filePath
                    }
                } else {
                    // CMS path; a missing frequency becomes 0, which makes the check below return
                    // for any show count, so the CMS image needs a configured frequency.
                    frequency = detailPlayerAdConfig?.playerConfig?.frequency ?: 0
                    countDown = detailPlayerAdConfig?.playerConfig?.countdown ?: 10
                    url = detailPlayerAdConfig?.playerParamProgram?.img
                }
                if (!isAd) {
                    // Only CMS content is capped. show() raises this count through
                    // addContactPointShowNum(1), so with frequency 3 the fourth check() returns
                    // here.
                    val contactPointShowNum: Int = getContactPointShowNum()
                    if (contactPointShowNum >= frequency) {
                        TvLogHelper.error(TAG, "return contactPointShowNum:"
                                + contactPointShowNum + ",frequency:" + frequency)
                        return
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    // Called before loading, because the load targets imageView1.
                    loadViewStub()
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(imageView1, playerView.context, url)
                            .setCallback(object : LoadCallback<Drawable> {
                                override fun onFailed(loadingFailedReason: Drawable?) {
                                    TvLogHelper.error(TAG, "onFailed")
                                }

                                override fun onSuccess(result: Drawable?) {
                                    show()
                                }
                            }))
                }
            }
        }
    }

    /**
     * Reports the focused ad image once, on the first focus gain after check().
     */
    private fun focusAdUpload(){
        if(isAd&&!focusIsUpload){
            focusIsUpload=true
            focusUpload?.onExposure()
        }
    }

    /**
     * Reports the unfocused ad image once; show() calls it.
     */
    private fun normalAdUpload(){
        if(isAd&&!normalIsUpload){
            normalIsUpload=true
            normalUpload?.onExposure()
        }
    }

    /**
     * Wall-clock start of the current countdown; 0 means no countdown has started, and run() does
     * nothing then. cancelCountDown leaves it unchanged.
     */
    var startCountDownTime = 0L

    /**
     * Display length in seconds, set by check() from the ad playTime or the CMS countdown.
     */
    var countDown = 0

    var frequency = 0

    /**
     * The setter runs check(), so the requestData callback drives display in the same way as the
     * ad callbacks.
     */
    var detailPlayerAdConfig: DetailPlayerADConfig? = null
        set(value) {
            field = value
            check()
        }

    var rootView: ViewGroup? = null

    var imageView: ImageView? = null
    var imageView1: ImageView? = null
    var tv: TextView? = null

    var contentId: String? = null

    /**
     * Elapsed time is whole seconds (integer division). Example: countDown 10, started 3.4 s ago
     * gives currTime 3, so the text shows 7 and the runnable is posted again in one second. Once
     * currTime reaches 11, the overlay is dismissed, unless imageView holds focus.
     */
    override fun run() {
        if (startCountDownTime > 0) {
            val currTime = (TimeUtils2.currentTimeMillis() - startCountDownTime) / 1000
            if (currTime > countDown) {
                // When it is focused, nothing is posted again, so the countdown stops here instead
                // of hiding the overlay.
                if(imageView?.hasFocus()!=true){
                    dismiss()
                }
            } else {
                var downCount = (countDown - currTime).toInt()
                normalUpload?.onTmPoint(currTime.toInt())
                // At currTime == countDown the remainder is 0; it is shown as 1 so the text never
                // reads 0 before the dismiss on the next tick.
                if (downCount == 0) {
                    downCount = 1
                }
                tv?.text = "${getAdTips()}$downCount s后关闭"
                MainThreadPoster.getInstance()
                        .postDelayed(runnable, 1000)
            }
        }
    }

    /**
     * Item that takes clicks and click reports: the second overlay item when its showTime is 1,
     * otherwise the first.
     */
    fun getFocusAdItem():AdBeanV2.AdspacesItem?{
        val item = adBean?.adspaces?.overlay?.getOrNull(0)
        val item1 = adBean?.adspaces?.overlay?.getOrNull(1)
        return if(item1!=null&&item1.showTime==1){
            item1
        }else{
            item
        }
    }

    /**
     * dismiss and dispatchKeyEvent also change focusability, which lets DPAD up/down move focus
     * between the player and the image.
     */
    fun setImageViewFocusable(isFocusable:Boolean){
        imageView?.isFocusable = isFocusable
    }

    /**
     * Swaps imageView1's image on focus changes. On the ad path with fewer than two overlay items
     * it returns, so a single ad image stays as is. With two items, focus shows item1 when its
     * showTime is 1, and losing focus shows item1 when its showTime is 0; every other case falls
     * back to item0. The CMS path uses image1 for focus and img otherwise.
     */
    fun changeImageByFocus(hasFocus:Boolean){
        val url:String?
        if(isAd){
            val overlay = adBean?.adspaces?.overlay
            if(overlay?.size?:0>1){
                val item = overlay?.getOrNull(0)
                val item1 = overlay?.getOrNull(1)
                if(hasFocus){
                    url = if (item1 != null && item1.showTime == 1) {
                        item1.filePath
                    } else {
                        item?.filePath
                    }
                }else{
                    url = if (item1 != null && item1.showTime == 0) {
                        item1.filePath
                    } else {
                        item?.filePath
                    }
                }
            }else{
                return
            }
        }else{
            url = if(hasFocus){
                detailPlayerAdConfig?.playerParamProgram?.image1
            }else{
                detailPlayerAdConfig?.playerParamProgram?.img
            }
        }
        if(!TextUtils.isEmpty(url)){
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(imageView1, playerView.context, url))
        }
    }

    /**
     * Inflates the overlay by making the ViewStub visible, then looks up the inflated views; the
     * later findViewById calls rely on that inflation.
     */
    override fun loadView() {
        val viewStub = playerView.findViewById<ViewStub>(com.renrofen.cboxtv.R.id.view_stub_contact_point)
        viewStub.visibility = View.VISIBLE
        rootView = playerView.findViewById(com.renrofen.cboxtv.R.id.fl_contact_point_root)
        imageView = playerView.findViewById(com.renrofen.cboxtv.R.id.iv_contact_point)
        imageView1 = playerView.findViewById(com.renrofen.cboxtv.R.id.iv_contact_point1)
        tv = playerView.findViewById(com.renrofen.cboxtv.R.id.tv_contact_point)
        // Lets child views such as imageView take focus inside the player view.
        playerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // Gaining focus swaps the image, highlights it, clears the countdown text, stops the
        // countdown and reports the focus exposure. Losing focus restarts the countdown from full
        // length, except in full screen.
        imageView?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            changeImageByFocus(hasFocus)
            if(hasFocus){
                imageView?.setBackgroundResource(com.renrofen.user.R.drawable.contact_point_high_light)
                tv?.text = ""
                cancelCountDown()
                focusAdUpload()
            }else{
                imageView?.setBackgroundResource(0)
                if (!playerView.isFullScreen()) {
                    startCountDown()
                }

            }
        }
    }

    /**
     * Safe to call repeatedly; the lifecycle callbacks below all use it, and it returns at once
     * when the overlay is not visible.
     */
    fun dismiss() {
        if(!isShowing()){
            TvLogHelper.error(TAG, "not displayed")
            return
        }
        // Focus is first moved back to the player, so the view being hidden does not keep it.
        if (imageView?.hasFocus() == true) {
            imageView?.isFocusable = false
            playerView.requestFocus()
        }
        rootView?.visibility = View.GONE
        cancelCountDown()
        // Clears the showing-view marker; show() refuses to display while this is non-zero.
        playerView.setShowView(0)
    }



    /**
     * Player types 3 and 4 hide the overlay; other values leave it alone.
     */
    override fun updatePlayerType(playerType: Int) {
        when(playerType){
            3 -> {
                dismiss()
            }
            4 ->{
                dismiss()
            }
        }
    }

    override fun end() {
        super.end()
        dismiss()
    }

    /**
     * Visibility of rootView is the only showing state; it is false before loadView has run.
     */
    fun isShowing(): Boolean{
        return rootView?.visibility == View.VISIBLE
    }

    /**
     * show() sets this flag in the context extras, so once the overlay has been shown for a
     * context, later prepares skip both requests.
     */
    override fun onPrepared() {
        val contextExtras = AdCacheManager.getLazyInstance().getContextExtras(playerView.context)
        if(contextExtras?.get(CONTACT_POINT_KEY)==true){
            TvLogHelper.error(TAG, "displayed")
            return
        }
        getData()
    }

    /**
     * Requests run only when the player sits in one of these detail activities. requestAd is sent
     * first. The CMS request then uses the recommend params and content id of the current content,
     * chosen by playType 4, 7 or 1; for any other playType only the ad request is sent.
     */
    fun getData(){
        if (
            playerView.context is ProgramCollectionV2Activity ||
            playerView.context is ColumnPageActivity ||
            playerView.context is ProgrameSeriesAndVarietyDetailActivity ||
            playerView.context is RaceActivity ||
            playerView.context is TencentActivity
        ) {
            requestAd()
            val defaultConfig = playerView.defaultConfig
            // For playType 4, the request is sent only when the current content is a
            // TencentContent.
            if (defaultConfig?.playType == 4) {
                if (playerView!!.currentPlayContent is TencentContent) {
                    val content: TencentContent? = playerView.mCurrentVideoDataStruct.tencentContent
                    contentId = content?.seriessubId
                    requestData(content?.recommendParams)
                }
            } else if (defaultConfig?.playType == 7) {
                val txProgramCollectionContent = playerView.mCurrentVideoDataStruct?.txProgramCollectionContent
                val raceContent = playerView.mCurrentVideoDataStruct?.raceContent
                // For playType 7, the program-collection content is used when present, otherwise
                // the race content.
                if (txProgramCollectionContent != null) {
                    contentId = txProgramCollectionContent.contentId
                    requestData(txProgramCollectionContent.recommendParams)
                }else {
                    contentId = raceContent?.contentId
                    requestData(raceContent?.recommendParams)
                }

            }else if(defaultConfig?.playType == 1){
                val content = playerView.mCurrentVideoDataStruct?.content
                contentId = content?.contentID
                requestData(content?.recommendParams)
            }
        }

    }

    /**
     * Any play-status change hides the overlay, whatever the type.
     */
    override fun updatePlayStatus(type: Int) {
        dismiss()
    }

    /**
     * Takes the player click only while the overlay is visible and its image is focused, and
     * returns true so the player does not handle it. Ads dispatch the focused item's eventContent
     * and click, and are reported only when eventContent is non-empty. CMS content jumps to the
     * configured program, tagged with the content id when one is known.
     */
    override fun interruptPlayerClick(): Boolean {
        if (isShowing()&&imageView?.hasFocus()==true) {
            if(isAd){
                val focusAdItem = getFocusAdItem()
                AdClickDispatcher.dispatch(focusAdItem?.eventContent,focusAdItem?.click)
                if(!TextUtils.isEmpty(focusAdItem?.eventContent)){
                    uploadPageClcik()
                }
            }else{
                val program = detailPlayerAdConfig?.playerParamProgram
                if(contentId.isNullOrEmpty()){
                    program?.l_extInfo = "7|detail_smallplayer_content|"
                }else{
                    program?.l_extInfo = "7|detail_smallplayer_content|substanceid:$contentId"
                }
                JumpScreenUtils.jump(program)
                uploadPageClcik()
            }

            return true
        }
        return super.interruptPlayerClick()
    }

    override fun enterFullScreen() {
        dismiss()
    }

    override fun onCompletion(type: Int) {
        super.onCompletion(type)
        dismiss()
    }

    /**
     * DPAD handling applies only while the overlay is visible; key codes are first mapped through
     * SystemConfig.getKeyCode. Both ACTION_DOWN and ACTION_UP are consumed, but focus moves only
     * on ACTION_DOWN, so one press moves focus once.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if(event==null)
            return super.dispatchKeyEvent(event)
        if (isShowing()) {
            val key =
                    SystemConfig.getLazyInstance().getKeyCode(event)
            when (key) {
                // Up leaves the image: it becomes unfocusable and the player view takes focus
                // back.
                KeyEvent.KEYCODE_DPAD_UP -> if (imageView?.hasFocus() == true) {
                    TvLogHelper.error(TAG, "event.action == KeyEvent.ACTION_DOWN1")
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        TvLogHelper.error(TAG, "event.action == KeyEvent.ACTION_DOWN2")
                        imageView?.isFocusable = false
                        playerView.requestFocus()
                    }
                    return true
                }
                // Down enters the image only from the player view itself; imageView must be
                // non-null for the comparison with false to hold.
                KeyEvent.KEYCODE_DPAD_DOWN -> if (imageView?.hasFocus() == false && playerView.hasFocus()) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        imageView?.isFocusable = true
                        imageView?.requestFocus()
                    }
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 24 is the same value show() passes to setShowView, so closing that child view hides this
     * overlay.
     */
    override fun dismissChildView(clzz: Int) {
        super.dismissChildView(clzz)
        if(clzz==24){
            dismiss()
        }
    }


    /**
     * Does nothing while the image is focused, because focus pauses the countdown, and does
     * nothing when countDown is 0. Each call restarts from the full countDown, not from the
     * remaining time.
     */
    fun startCountDown() {
        if(imageView?.hasFocus()==true){
            TvLogHelper.error(TAG,"startCountDown hasFocus() return ")
            return
        }
        if (countDown > 0) {
            tv?.text = "${getAdTips()}${countDown} s后关闭"
            // run() measures elapsed time from this moment.
            startCountDownTime = TimeUtils2.currentTimeMillis()
            MainThreadPoster.getInstance().postDelayed(runnable, 1000)
        }
    }

    fun cancelCountDown() {
        MainThreadPoster.getInstance().removeCallback(runnable)
    }

    /**
     * Ad label prefix for the countdown text; it is added only for ads whose first overlay item
     * has an adType other than "1".
     */
    fun getAdTips():String{
        if(isAd){
            val ad = adBean?.adspaces?.overlay?.getOrNull(0)
            if(ad != null && ad.adType!="1"){
                return "广告 | "
            }
        }

        return ""
    }

    /**
     * Refuses to show in full screen, when not playing, during a player ad, for playerViewType 3
     * or 4, or while another view is marked as showing.
     */
    fun show() {
        if (playerView.isFullScreen() ||!playerView.isPlaying()||playerView.isADPlaying() ||playerView.defaultConfig?.playerViewType==3||playerView.defaultConfig?.playerViewType==4 || playerView.getShowingView() != 0) {
            TvLogHelper.error(TAG, "return playerView.isFullScreen():${playerView.isFullScreen()},showingView:${playerView.getShowingView()}")
            return
        }
        rootView?.visibility = View.VISIBLE
        startCountDown()
        val contextExtras = AdCacheManager.getLazyInstance().getContextExtras(playerView.context)
        // This flag is what makes onPrepared skip later requests for this context.
        contextExtras?.put(CONTACT_POINT_KEY,true)
        PlayerObservable.getInstance().dispatchContactPointShow()
        uploadContentView()
        if(isAd){
            normalAdUpload()
        }else{
            // Ads report an exposure instead of raising the CMS show count, so the frequency cap
            // only counts CMS displays.
            addContactPointShowNum(1)
        }
        // Marks this overlay as the showing view; dismiss resets it to 0.
        playerView.setShowView(24)
    }

    /**
     * The parsed data goes through the detailPlayerAdConfig setter, which runs check(). Errors are
     * ignored, so the config keeps its previous value.
     */
    fun requestData(recommendParams:String?) {
        CmsRequests.detailPlayerADConfig(recommendParams, object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                TvLogHelper.error(TAG, "detailPlayerADConfig:$result")
                val detailPlayerADConfigModelResult = JsonUtil.fromJsonType<ModelResult<DetailPlayerADConfig>>(result, object : com.renrofen.gson.reflect.TypeToken<ModelResult<DetailPlayerADConfig?>?>() {}.type)
                detailPlayerAdConfig = detailPlayerADConfigModelResult?.data
            }

            override fun onCmsError(reqid: Long, code: String?, message: String?) {}
        })
    }

    /**
     * Both flags are reset before the request, so check() waits for this answer instead of acting
     * on a previous result.
     */
    fun requestAd(){
        adRequestSuccess = false
        isAd = false
        PlayerAdManager.getInstance().requestAd("overlay",playerView.context,object :PlayerAdManager.AdCallback{
            override fun onAdError(type: String?, error: String?) {
                TvLogHelper.error(TAG,"onAdError")
                // An error still counts as finished, with isAd false, so check() falls back to the
                // CMS config.
                adRequestSuccess = true
                check()
            }

            override fun onAdResult(type: String?, ad: AdBeanV2?) {
                TvLogHelper.error(TAG,"onAdResult")
                adBean = ad
                adRequestSuccess = true
                // The result counts as an ad only when the first overlay item has an image path;
                // otherwise the CMS path is used even though adBean is kept.
                val item = adBean?.adspaces?.overlay?.getOrNull(0)
                if(item!=null&&!TextUtils.isEmpty(item.filePath)){
                    isAd = true
                }
                check()
            }

        })
    }

    /**
     * Sends a contentView event when show() runs, if the sensor SDK has a target for this context.
     * The original_* fields are filled by the same playType branches as getData, and nothing is
     * filled for other playTypes.
     */
    fun uploadContentView(){
        val trackEvent = SensorDataSdk.getSensorTarget(playerView.context)
        if(trackEvent!=null){
            val jsonObject = ReportParams.toJsonObject(ReportParams.PANEL_FULL_KEYS)
            val defaultConfig = playerView.defaultConfig
            jsonObject.put("scene","detail_smallplayer_content")
            jsonObject.put("currentPageType","详情页")
            if (defaultConfig?.playType == 4) {
                if (playerView!!.currentPlayContent is TencentContent) {
                    val content: TencentContent = playerView.mCurrentVideoDataStruct.tencentContent
                    jsonObject.put("original_substanceid",content.seriessubId)
                    jsonObject.put("original_contentType",content.contentType)
                    jsonObject.put("original_substancename",content.title)
                    jsonObject.put("original_firstLevelProgramType",content.typeName)
                }
            } else if (defaultConfig?.playType == 7) {
                val txProgramCollectionContent = playerView.mCurrentVideoDataStruct?.txProgramCollectionContent
                val raceContent = playerView.mCurrentVideoDataStruct?.raceContent
                if (txProgramCollectionContent != null) {
                    jsonObject.put("original_substanceid",txProgramCollectionContent.contentId)
                    jsonObject.put("original_contentType",txProgramCollectionContent.contentType)
                    jsonObject.put("original_substancename",txProgramCollectionContent.title)
                    jsonObject.put("original_firstLevelProgramType",txProgramCollectionContent.videoType)
                }else {
                    jsonObject.put("original_substanceid",raceContent?.contentId)
                    jsonObject.put("original_contentType",raceContent?.contentType)
                    jsonObject.put("original_substancename",raceContent?.title)
                    jsonObject.put("original_firstLevelProgramType",raceContent?.videoType)
                }

            }else if(defaultConfig?.playType == 1){
                val content = playerView.mCurrentVideoDataStruct?.content
                jsonObject.put("original_substanceid",content?.contentID)
                jsonObject.put("original_contentType",content?.contentType)
                jsonObject.put("original_substancename",content?.title)
                jsonObject.put("original_firstLevelProgramType",content?.videoType)
            }

            val actionType = detailPlayerAdConfig?.playerParamProgram?.l_actionType
            jsonObject.put("actiontype",actionType)
            jsonObject.put("tacticMsg", detailPlayerAdConfig?.tacticMsg)
            jsonObject.put("dataMsg", detailPlayerAdConfig?.reportData)
            val title = detailPlayerAdConfig?.playerParamProgram?.title
            jsonObject.put("recommendTitle", title)
            // For ads, msg is the eventContent of the focused item, not of the unfocused one on
            // display.
            if(isAd){
                val focusAdItem = getFocusAdItem()
                jsonObject.put("msg", focusAdItem?.eventContent)
            }else{
                jsonObject.put("msg", detailPlayerAdConfig?.playerParam.toString())
            }

            trackEvent.trackEvent("contentView",jsonObject)
        }

    }

    /**
     * Sends a pageClick event for handled overlay clicks. It adds substanceSource, second-level
     * program types and click fields to the fields that uploadContentView also sends.
     */
    fun uploadPageClcik(){
        val trackEvent = SensorDataSdk.getSensorTarget(playerView.context)
        if(trackEvent!=null){
            val jsonObject = ReportParams.toJsonObject(ReportParams.BUTTON_CLICK_PARAM_KEYS)
            val defaultConfig = playerView.defaultConfig
            jsonObject.put("scene","detail_smallplayer_content")
            if(isAd){
                jsonObject.put("substanceSource","广告系统")
            }else{
                jsonObject.put("substanceSource","cms")
            }
            if (defaultConfig?.playType == 4) {
                if (playerView!!.currentPlayContent is TencentContent) {
                    val content: TencentContent = playerView.mCurrentVideoDataStruct.tencentContent
                    jsonObject.put("original_substanceid",content.seriessubId)
                    jsonObject.put("original_contentType",content.contentType)
                    jsonObject.put("original_substancename",content.title)
                    jsonObject.put("original_firstLevelProgramType",content.typeName)
                    jsonObject.put("original_secondLevelProgramType",content?.subType)
                }
            } else if (defaultConfig?.playType == 7) {
                val txProgramCollectionContent = playerView.mCurrentVideoDataStruct?.txProgramCollectionContent
                val raceContent = playerView.mCurrentVideoDataStruct?.raceContent
                if (txProgramCollectionContent != null) {
                    jsonObject.put("original_substanceid",txProgramCollectionContent.contentId)
                    jsonObject.put("original_contentType",txProgramCollectionContent.contentType)
                    jsonObject.put("original_substancename",txProgramCollectionContent.title)
                    jsonObject.put("original_firstLevelProgramType",txProgramCollectionContent.videoType)
                    jsonObject.put("original_secondLevelProgramType",txProgramCollectionContent.videoClass)
                }else {
                    jsonObject.put("original_substanceid",raceContent?.contentId)
                    jsonObject.put("original_contentType",raceContent?.contentType)
                    jsonObject.put("original_substancename",raceContent?.title)
                    jsonObject.put("original_firstLevelProgramType",raceContent?.videoType)
                    jsonObject.put("original_secondLevelProgramType",raceContent?.videoClass)
                }

            }else if(defaultConfig?.playType == 1){
                val content = playerView.mCurrentVideoDataStruct?.content
                jsonObject.put("original_substanceid",content?.contentID)
                jsonObject.put("original_contentType",content?.contentType)
                jsonObject.put("original_substancename",content?.title)
                jsonObject.put("original_firstLevelProgramType",content?.videoType)
                jsonObject.put("original_secondLevelProgramType",content?.videoClass)
            }

            jsonObject.put("currentPageType","详情页")
            jsonObject.put("detailpageType","1")
            jsonObject.put("ClickType","内容")
            val actionType = detailPlayerAdConfig?.playerParamProgram?.l_actionType
            jsonObject.put("actiontype",actionType)
            jsonObject.put("tacticMsg", detailPlayerAdConfig?.tacticMsg)
            jsonObject.put("dataMsg", detailPlayerAdConfig?.reportData)
            val title = detailPlayerAdConfig?.playerParamProgram?.title
            jsonObject.put("recommendTitle", title)
            if(isAd){
                val focusAdItem = getFocusAdItem()
                jsonObject.put("msg", focusAdItem?.eventContent)
            }else{
                jsonObject.put("msg", detailPlayerAdConfig?.playerParam.toString())
            }

            trackEvent.trackEvent("pageClick",jsonObject)
        }
    }


    /**
     * TAG labels log lines; CONTACT_POINT_KEY is the context-extras flag shared by onPrepared and
     * show().
     */
    companion object {
        private const val TAG = "ContactPointControl"

        private const val CONTACT_POINT_KEY = "CONTACT_POINT_KEY"
    }
}
