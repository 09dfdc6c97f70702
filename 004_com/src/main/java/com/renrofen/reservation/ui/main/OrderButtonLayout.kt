/*
 * A focusable TV button that shows whether a Program or ReservationData item is reserved and
 * toggles the reservation on click. setOrderData stores the item and passes an OrderItem to
 * OrderCallFactory. The factory queries the user center once it has three things: the lifecycle
 * owner from attach, the item, and the callback registered in init. It also waits until the owner
 * is RESUMED. The callback then sets the labels and the activated state. A click checks login,
 * fetches fresh content, reports a page click, then adds or removes the reservation based on the
 * item's isReservation flag; OrderObserver notifications rerun the state query while the view is
 * attached.
 */
package com.renrofen.reservation.ui.main

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.content.res.TypedArray
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ReservationData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder
import com.renrofen.reservation.ReservationActivity
import com.renrofen.reservation.viewmodel.ContentDataFetcher
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.ToastUtil
import com.renrofen.view.onItemGetFocus
import java.util.Observable
import java.util.Observer
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class OrderButtonLayout @JvmOverloads
constructor(context:Context,attrs:AttributeSet?=null,defStyleAttr:Int=0):
        RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener,View.OnFocusChangeListener, Observer {

    // Raw item bound by setOrderData. Only Program and ReservationData are handled; any other
    // type, or null, falls through to empty labels, an empty Content and a not-reserved state.
    private var orderData: Any? = null
    private var orderImage: ImageView? = null
    private var orderPeopleNumTextView: TextView? = null
    private var orderDataTextView: TextView? = null
    private var orderLayout: View? = null
    // Replaced in init by the button_layout attribute, which becomes 0 when the attribute is
    // absent.
    private var layoutId:Int = 1
    // Read with getLayoutDimension, so these may also hold the MATCH_PARENT or WRAP_CONTENT
    // constants. setItemLayout writes them into the inflated child's params.
    private var layoutWidth = 0
    private var layoutHeight = 0
    // Zero-based position from the caller. Analytics report it plus one, so position 2 is sent as
    // 3; a null position stays null.
    private var mPosition: Int? = null

    // Receives focus changes and clicks, including the login-related performClick flag.
    private var mListener:OnOrderItemClickListener? = null

    // 定义一个成员变量来跟踪点击次数
    private var clickCount = 0

    // Supplies blockId, blockImg, blockTitle and layoutCode for the page-click event; it may be
    // null.
    private var mPageData: Page? = null

    // Holds the pending reservation-state query and decides when it may run.
    private var mCallFactory = OrderCallFactory()

    // Property initializers run in declaration order before the init block, so isReservationPage
    // already sees the constructor's context here. The focus color -1 is the ARGB int of opaque
    // white, used everywhere except the reservation page.
    private val colorSetter = ColorSetter()
        .apply {
            setStateColor(ColorSetter.StateType.COLOR_CHECKED_NOT_FOCUS, Color.parseColor(COLOR_E5E5E5))
            val fcolor = if(!isReservationPage()) -1 else Color.parseColor(COLOR_1A1A1A)
            setStateColor(ColorSetter.StateType.COLOR_FOCUS,fcolor)
            setStateColor(ColorSetter.StateType.COLOR_NORMAL, Color.parseColor(COLOR_NORMAL))
        }

    // Four icon states keyed by focus and activation. Outside the reservation page, both activated
    // states use the same focused ordered icon.
    private val drawableSetter = DrawableSetter().apply {
        addStateDrawable(DrawableSetter.DrawableStateType.DRAWABLE_ACTIVATED_FOCUS, if(isReservationPage()) R.drawable.icon_order_item_focus else R.drawable.icon_order_block_item_ordered_focus)
        addStateDrawable(DrawableSetter.DrawableStateType.DRAWABLE_ACTIVATED_UN_FOCUS, if(isReservationPage()) R.drawable.icon_order_page_item_ordered else R.drawable.icon_order_block_item_ordered_focus)
        addStateDrawable(DrawableSetter.DrawableStateType.DRAWABLE_FOCUS, if(isReservationPage()) R.drawable.icon_order_page_item_default_focus else R.drawable.icon_order_block_item_focus)
        addStateDrawable(DrawableSetter.DrawableStateType.DRAWABLE_NORMAL, if(isReservationPage()) R.drawable.selector_reservation_clock_un_focus else R.drawable.icon_order_block_item_unfocus)

    }

    // Runs after both setters above are built, so setItemLayout can register on them straight
    // away.
    init {

        init(context,attrs)
    }

    // Both callbacks use post, which queues the label, state and toast changes on the UI thread
    // whichever thread calls back.
    private fun addReservation(contentData: Content) {
        UserCenterService.addWatchRecord(contentData,0,
                object : UCCallback {
                    override fun onFailed(resultBean: ResultBean) {
                        TvLogHelper.error(TAG,"addReservation onFailed resultBean = $resultBean")
                        orderPeopleNumTextView?.post {
                            // A failure whose description is SAVE_LOCAL_SUCCESS is treated as a
                            // success: the button shows 已预约, becomes activated and shows the
                            // success toast.
                            if (TextUtils.equals(resultBean.error_description, "SAVE_LOCAL_SUCCESS")) {
                                orderPeopleNumTextView?.text = "已预约"
                                setReservationState(true)
                                ToastUtil.createToast(context, "预约成功，可在【我的预约】中查看", Toast.LENGTH_SHORT).show()
                            } else {
                                ToastUtil.createToast(context, "预约失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    override fun onSuccess(result: String?) {
                        orderPeopleNumTextView?.post {
                            orderPeopleNumTextView?.text = "已预约"
                            ToastUtil.showToastText(context, "预约成功，可在【我的预约】中查看")
                            setReservationState(true)
                            TvLogHelper.debug(TAG,"addReservation onSuccess result = $result")
                        }
                    }
                })
    }

    // Always returns a new Content. Fields are copied only for the two known item types, so null
    // or any other input gives an empty Content.
    private fun exchangeToContent(data: Any?): Content {
        return Content().also { content ->
            if (data is Program) {
                content.contentID = data.contentId
                content.title = data.title
                content.subTitle = data.subTitle
                content.vImage = data.img
                content.hImage = data.img
                content.videoType = data.videoType
                content.videoClass = data.videoClass
                content.contentType = data.contentType
                // Prefers playTime and falls back to selfPlayTime only when playTime is null or
                // empty; 上线 is stripped from either. For example, an empty playTime and a
                // selfPlayTime of 明天上线 give 明天.
                content.playTime = if (data.playTime?.isNotEmpty() == true)data.playTime?.removeOnlineText()
                else data.selfPlayTime?.removeOnlineText()
                // A non-numeric or null onlineTime becomes null rather than throwing.
                content.play_time = data.onlineTime?.toLongOrNull()
                content.reservationNum = data.reservationNum
                content.new_realExclusive = data.realExclusive
                content.vipFlag = data.vipFlag
                content.resultIdStorey = data.resultIdStorey
                content.substancename=data.substancename
            }
            // ReservationData carries separate vertical and horizontal images and an actionType,
            // which the Program branch leaves unset.
            if (data is ReservationData) {
                content.contentID = data.contentId
                content.title = data.title
                content.subTitle = data.subTitle
                content.vImage = data.verImage
                content.hImage = data.horImage
                content.videoType = data.typeName
                content.contentType = data.contentType
                content.playTime = data.playTime?.removeOnlineText()
                content.play_time = data.onlineTime
                content.reservationNum = data.reservationNum
                content.new_realExclusive = data.realExclusive
                content.actionType = data.actionType
            }
        }
    }

    // The fetched content is used on success and the original content on error. Either way the
    // click is reported and then the reservation is toggled, so the toggle waits for the fetch. An
    // exception thrown out of the fetch call is logged and the click is dropped.
    private fun fetchContentData(content: Content, v: View?) {
        MainScope().launch {
            try {
                ContentDataFetcher.fetchContentData(originalContent = content, onSuccess = { contentData ->
                    // 数据获取成功，处理数据
                    TvLogHelper.error(TAG,"onClick final contentData: ${contentData.title}, contentId: ${contentData.contentID} , vImage =${contentData.vImage} " +"\ncontent = $contentData")
                    uploadPageClick(context, contentData, orderData)
                    orderButtonClickEvent(v, contentData)
                }, onError = { errorCode, errorMessage ->
                    // 数据获取失败，打印错误日志
                    TvLogHelper.error(TAG,"Error fetching content data: $errorCode, $errorMessage")
                    // 如果需要，可以使用原始的 content 对象来处理点击事件
                    uploadPageClick(context, content, orderData)
                    orderButtonClickEvent(v, content)
                })
            } catch (e: Exception) {
                // 捕获其他异常并打印错误日志
                TvLogHelper.error(TAG,"Exception in onClick: ${e.message}")
            }
        }
    }

    // The as? cast yields null when no view carries the tag or when the tagged view has a
    // different type.
    private inline fun <reified T> View.findViewWithTagAsOrNull(tag: String) : T? {
        return findViewWithTag<View>(tag) as? T
    }

    // Returns an empty string for anything that is not a Program. uploadPageClick treats empty
    // like null and falls back to the position.
    private fun getCellCode(orderData: Any?): String? {
       return if (orderData is Program) {
            orderData.cellCode
        } else {
            ""
        }
    }

    // Runs no query itself. It packs the fields into an OrderItem, and the factory's setOrderData
    // calls invoke, which runs only when the owner, the callback and a RESUMED state are present.
    private fun getReservationState(title: String?,
                                    contentId: String?,
                                    contentType: String?,
                                    reservationNum: String?,
                                    playTime: String?) {
        val item = OrderItem(title, contentId, contentType, reservationNum, playTime)
        mCallFactory.setOrderData(item)
    }

    // Scene tag for analytics, chosen by the hosting activity type. Any other host gives an empty
    // string.
    private fun getSceneValue(): String {
        return when (context) {
            is ReservationActivity -> {
                "reservePage_content_reserve"
            }
            is SpecialActivity -> {
                "special_content_reserve"
            }
            else -> {
                ""
            }
        }
    }

    // Callers compare the result with == true, so a null result is treated the same as false.
    private fun isReservation(): Boolean? {
        return when(orderData) {
            is Program -> {
                (orderData as Program).isReservation
            }
            is ReservationData -> {
                (orderData as ReservationData).isReservation
            }
            else -> {
                false
            }
        }
    }

    private fun isReservationPage(): Boolean {
        return context is ReservationActivity
    }

    /**
     * 处理预约按钮点击事件
     * @param v View 点击的视图
     * @param contentData Content 点击的内容数据
     */
    private fun orderButtonClickEvent(v: View?, contentData: Content) {
        // clickCount is 0 only on the first click after a login prompt, or after init while logged
        // out. Only that click forwards LoginUtil.performingClick to the listener; later clicks
        // always pass false.
        mListener?.onOrderItemClick(v, if (clickCount == 0) LoginUtil.performingClick else false)
        // The existing comment covers the zero check; the increment ensures only one click per
        // reset sees zero.
        clickCount++
        val isReservationTag = getChildAt(0)
        // The decision uses the item's stored flag, not the label. setReservationState updates
        // that flag, so successive clicks alternate between remove and add.
        if (isReservation() == true) {
            // A click replayed after a login, by a user who is now logged in, is consumed without
            // cancelling an existing reservation. The flag is cleared before returning.
            if(LoginUtil.performingClick){
                if(UCUtils.isLogined()){
                    LoginUtil.performingClick = false
                    return
                }
            }
            // The first child's tag records the intended state; in the shown code only the
            // focus-loss log reads it.
            isReservationTag?.tag = false
            removeReservation(contentData)
        } else {
            isReservationTag?.tag = true
            addReservation(contentData)
        }

        // Clears the login-replay flag after every add or remove so later clicks are treated as
        // ordinary clicks.
        LoginUtil.performingClick = false
    }

    /**
     * 查询预约状态，使用协程处理回调
     */
    private suspend fun queryReservationState(contentId: String?, contentType: String?): Boolean {
        // Turns the callback into a suspend result. Only the exact result string exist means
        // reserved; any other success result or any failure resumes with false.
        return suspendCancellableCoroutine { continuation ->
            UserCenterService.getReservationState(contentId ?: "", contentType ?: "",
                    object : UCCallback {
                        override fun onFailed(resultBean: ResultBean) {
                            TvLogHelper.debug(TAG,"getReservationState onFailed result = " + resultBean.error_description)
                            continuation.resume(false)  // 返回失败时为 false
                        }

                        override fun onSuccess(result: String?) {
                            TvLogHelper.debug(TAG,"getReservationState onSuccess result = $result")
                            if ("exist" == result) {
                                continuation.resume(true)  // 预约状态为 true
                            } else {
                                continuation.resume(false)  // 预约状态为 false
                            }
                        }
                    })
        }
    }

    // Removes every occurrence of 上线, matching case exactly.
    private fun String.removeOnlineText(): String {
        return this.replace("上线","",false)
    }

    // On success, setReservationState(false) deactivates the button and restores the
    // reservationNum label. On failure the state is left unchanged and only a toast is shown.
    private fun removeReservation(contentData: Content) {
        UserCenterService.deleteReservationContent(contentData,
                object : UCCallback {
                    override fun onFailed(resultBean: ResultBean) {
                        ToastUtil.showToastText(context, "取消预约失败")
                        TvLogHelper.error(TAG,"removeReservation onFailed resultBean = $resultBean")
                    }

                    override fun onSuccess(result: String?) {
                        ToastUtil.showToastText(context, "取消预约成功")
                        setReservationState(false)
                        TvLogHelper.debug(TAG,"removeReservation onSuccess result = $result")
                    }
                })
    }

    // Inflates without attaching so the XML root's layoutParams are available. It overrides their
    // width and height with the attribute values, gives the same params to this container, and
    // adds the child. The blocks passed to collect apply the setters' current state lists to both
    // texts and the icon; postInvalidate is called on each setter after registration.
    private fun setItemLayout(context:Context?){
        // With the default of 0 from a missing attribute, this check does not stop inflation.
        if(layoutId < 0) return
        orderLayout = LayoutInflater.from(context).inflate(layoutId, this, false)
        orderImage = orderLayout?.findViewById(R.id.order_clock_icon)
        orderPeopleNumTextView = orderLayout?.findViewWithTagAsOrNull("order_num")
        orderDataTextView = orderLayout?.findViewWithTagAsOrNull("order_time")
        // Focus and click listeners go on this container, not the inflated child, so the whole
        // block is one focus target.
        onFocusChangeListener = this
        setOnClickListener(this)
        val params = orderLayout?.layoutParams
        params?.width = layoutWidth
        params?.height = layoutHeight
        layoutParams = params
        addView(orderLayout, layoutParams)

        colorSetter.collect {
            val stateList = colorSetter.getColorStateList()
            orderDataTextView?.setTextColor(stateList)
            orderPeopleNumTextView?.setTextColor(stateList)
        }

        drawableSetter.collect {
            val stateList = drawableSetter.stateListDrawable
            orderImage?.setImageDrawable(stateList)
        }

        colorSetter.postInvalidate()
        drawableSetter.postInvalidate()
    }

    // isActivated selects the DRAWABLE_ACTIVATED_* icons. The flag is written back into the item,
    // so the next click goes the other way. The unreserved label reverts to the item's
    // reservationNum.
    private fun setReservationState(reservation: Boolean) {
        isActivated = reservation
        if (orderData is Program) {
            (orderData as Program).isReservation = reservation
            if (null != orderPeopleNumTextView) {
                orderPeopleNumTextView?.text =
                        if (reservation)"已预约"
                        else (orderData as Program).reservationNum
            }

        }
        if (orderData is ReservationData) {
            (orderData as ReservationData).isReservation = reservation
            if (null != orderPeopleNumTextView) {
                orderPeopleNumTextView?.text = if(reservation)"已预约"
                else (orderData as ReservationData).reservationNum
            }
        }
    }

    // Copies content fields into the sensor target's data store, then builds the contentView JSON.
    // The event is sent only when Constant.contentViewSwitch equals 1; a null sensor target sends
    // nothing.
    private fun uploadContentView(content: Content) {
        try {
            SensorDataSdk.getSensorTarget(context)?.let {
                it.putValue("substanceid", content.contentID)
                it.putValue("substancename", content.substancename)
                it.putValue("contentType", content.contentType)
                it.putValue("actiontype", content.actionType)
                it.putValue("firstLevelProgramType", "")
                it.putValue("secondLevelProgramType", "")
                it.putValue("tabTitle","")
                val mContentViewJson = JSONObject()
                mContentViewJson.put("scene", getSceneValue())
                mContentViewJson.put("topicID", "")
                mContentViewJson.put("topicName", "")
                mContentViewJson.put("topicPosition", "")
                mContentViewJson.put("tabTitle", it.dataStore["tabTitle"] ?: "")
                mContentViewJson.put("firstLevelPanelID", "")
                mContentViewJson.put("firstLevelPanelName", "")
                mContentViewJson.put("secondLevelPanelID", "")
                mContentViewJson.put("secondLevelPanelName", "")
                mContentViewJson.put("recommendTitle", "")
                // The button name reflects the current label: a button showing 已预约 is reported as
                // 取消预约, and anything else as 预约.
                mContentViewJson.put("buttonName", if (orderPeopleNumTextView?.text.toString() == "已预约") "取消预约" else "预约")
                mContentViewJson.put("resultIdStorey", content.resultIdStorey)
                mContentViewJson.put("recommendPosition", mPosition?.plus(1))
                mContentViewJson.put("subRecommendPosition",mPosition?.plus(1))
                if (TextUtils.equals("1", Constant.contentViewSwitch)) {
                    it.trackEvent("contentView", mContentViewJson)
                }
            }
        } catch (e: JSONException) {
            TvLogHelper.error(TAG,"e = ${e.message}")
        }

    }

    // A null context sends nothing. recommendPosition uses the Program's cellCode when non-empty,
    // otherwise position plus one; for example, an empty cellCode with mPosition 4 sends 5.
    // topicName uses blockImg when non-empty, otherwise blockTitle.
    private fun uploadPageClick(context: Context?,
                                content: Content?,
                                order:Any?,
                                isReservationButton:Boolean = true){
        context?.let {
            val pageClickJson = JSONObject()
            pageClickJson.put("ClickType", "按钮")
            pageClickJson.put("scene", getSceneValue())
            // tabTitle and the original_* fields are added only on the reservation page.
            if(context is ReservationActivity){
                pageClickJson.put("tabTitle", SensorDataSdk.getSensorTarget(context)?.dataStore?.get("tabTitle"))
            }
            pageClickJson.put("substanceid", content?.contentID)
            pageClickJson.put("substancename", content?.title)
            pageClickJson.put("contentType", content?.contentType)
            pageClickJson.put("actiontype", "")
            pageClickJson.put("recommendTitle", "")
            if(context is ReservationActivity) {
                pageClickJson.put("original_substanceid", "")
                pageClickJson.put("original_substancename", "")
                pageClickJson.put("original_Secsubstanceid", "")
                pageClickJson.put("original_Secsubstancename", "")
            }
            pageClickJson.put("rePageID", "")
            pageClickJson.put("rePageName", "")
            pageClickJson.put("pageType", "")
            val recommendPosition = getCellCode(order)
            pageClickJson.put("recommendPosition",
                if(null == recommendPosition || recommendPosition.isEmpty())
                    mPosition?.plus(1) else recommendPosition)
            pageClickJson.put("subRecommendPosition",
                if(null == recommendPosition || recommendPosition.isEmpty())
                    mPosition?.plus(1) else recommendPosition)
            val blockId = mPageData?.blockId ?: ""
            pageClickJson.put("topicID", blockId)
            val blockImg = if (mPageData != null && null != mPageData?.blockImg &&
                mPageData?.blockImg!!.isNotEmpty()) mPageData?.blockImg else mPageData?.blockTitle
            pageClickJson.put("topicName", blockImg)
            pageClickJson.put("masterplateid", mPageData?.layoutCode ?: "")
            pageClickJson.put("resultIdStorey", if (order is Program) order.resultIdStorey else "")
            pageClickJson.put("buttonName",
                if ((orderPeopleNumTextView?.text?:"").toString() == "已预约") "取消预约"
                else "预约")
            try {
                // A new tracker is created by reflection on each call. Any exception, including
                // from instantiation, is logged and the event is dropped.
                val t1: EventTracker = ContentClickTracker::class.java.newInstance()
                TvLogHelper.debug(ContentClickTracker::class.java.simpleName, "track: $t1")
                t1.trackEvent(it, pageClickJson)
            } catch (e: Exception) {
                TvLogHelper.error("TClass.java", "track: ", e)
            }
        }
    }

    // Called from the init block. setCallFunc calls invoke, but no lifecycle owner exists yet, so
    // the first query waits for onAttachedToWindow.
    fun init(context: Context?, attrs: AttributeSet?) {
        clipChildren = false
        clipToPadding = false
        // Logged-in users start at 1, so their first click passes false to the listener.
        clickCount = if(UCUtils.isLogined()) 1 else 0
        //加载自定义属性
        var typeArray: TypedArray? = null
        if (context != null) {
            typeArray = context.obtainStyledAttributes(attrs, R.styleable.OrderButtonLayout)
        }
        if (typeArray != null) {
            layoutId = typeArray.getResourceId(R.styleable.OrderButtonLayout_button_layout,0)
            layoutWidth = typeArray.getLayoutDimension(R.styleable.OrderButtonLayout_layout_width, 0)
            layoutHeight = typeArray.getLayoutDimension(R.styleable.OrderButtonLayout_layout_height, 0)
        }
        // Recycled once, after all three attributes are read.
        typeArray?.recycle()
        // The query runs on Dispatchers.IO. The view updates after withContext resume in the
        // lifecycleScope, which runs on the main dispatcher.
        mCallFactory.setCallFunc {
            it?.run {
                // Destructuring follows OrderItem's declaration order: title, contentId,
                // contentType, reservationNum, playTime.
                val (title,contentId,contentType,
                    reservationNum,playTime) = this

                TvLogHelper.info(TAG,"title = $title " +
                        ",contentId = $contentId " +
                        ",reservationNum = $reservationNum " +
                        ",playTime = $playTime" +
                        ",contentType = $contentType")
                val result = withContext(Dispatchers.IO) {
                    queryReservationState(contentId, contentType)
                }
                TvLogHelper.info(TAG,"queryReservationState result = $result")
                // Reserved: shows 已预约 and the play time and makes both labels visible. Not
                // reserved: shows reservationNum, or 敬请期待 when it is null or empty, before
                // setReservationState runs.
                if (result) {
                    isActivated = true
                    orderPeopleNumTextView?.text = "已预约"
                    orderDataTextView?.text = playTime
                    orderPeopleNumTextView?.visibility = View.VISIBLE
                    orderDataTextView?.visibility = View.VISIBLE
                    setReservationState(true)
                } else {
                    isActivated = false
                    orderPeopleNumTextView?.text = if(!reservationNum.isNullOrEmpty()) reservationNum else "敬请期待"
                    setReservationState(false)
                }
            }
        }
        //初始化布局
        setItemLayout(context)
    }

    // The owner comes from the view tree and may be null; invoke then returns until another setter
    // supplies one. Registering with OrderObserver here pairs with removal in
    // onDetachedFromWindow.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mCallFactory.setLifeCycleOwner(findViewTreeLifecycleOwner())
        OrderObserver.instance.addObserver(this)
    }

    // Logged-out users get the login popup and no fetch. Logged-in users go through
    // fetchContentData, which performs the toggle asynchronously.
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        val content = exchangeToContent(orderData)
        // 获取最新的详情数据
        if (!UCUtils.isLogined()) {
            TvLogHelper.debug(TAG,"onClick collect: not login")
            val activity = context
            // 预约 登录判断
            LoginUtil.showLoginPopup(activity, v!!, MineHeadPlaceholder())
            LoginUtil.performingClick = false
            // The listener is always told false here, because the flag was cleared on the line
            // above.
            mListener?.onOrderItemClick(v, LoginUtil.performingClick)
            // Ensures the first click after logging in forwards LoginUtil.performingClick to the
            // listener.
            clickCount = 0
            NBSActionInstrumentation.onClickEventExit()
            return
        }
        fetchContentData(content, v)
        NBSActionInstrumentation.onClickEventExit()
    }

    // Cancels only the most recent query job and stops OrderObserver refreshes while detached.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCallFactory.cancelRequest()
        OrderObserver.instance.deleteObserver(this)
    }

    // Gaining focus reports a contentView event built from the current item. Losing focus only
    // logs the first child's tag.
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        onItemGetFocus(view, hasFocus)
        mListener?.onOrderItemFocus(view,hasFocus)
        if (hasFocus) {
            val content = exchangeToContent(orderData)
            // 上传点击流 预约performClick ===》contentView
            uploadContentView(content)
        } else {
            //抬起焦点状态
            val isReservationTag = getChildAt(0)
            TvLogHelper.debug(TAG,"onFocusChange unFocus isReservationTag = : ${isReservationTag?.tag}")
        }
    }

    // The listener, item, page data and position are replaced on every call. Only the two known
    // item types schedule a state query; any other value just clears both labels.
    fun setOrderData(any: Any?, listener: OnOrderItemClickListener, position: Int?, pageData: Page? = null) {
        mListener = listener
        this.orderData = any
        mPageData = pageData
        mPosition = position
        if (any is Program) {
            getReservationState(any.title,any.contentId,
                any.contentType,
                any.reservationNum,
                any.playTime)
        } else if (any is ReservationData) {
            getReservationState(any.title,
                any.contentId,any.contentType,
                any.reservationNum,
                any.playTime)
        } else {
            orderPeopleNumTextView?.text = ""
            orderDataTextView?.text = ""
        }
    }

    // Any notification from OrderObserver reruns invoke with the stored OrderItem, subject to the
    // same preconditions.
    override fun update(o: Observable?, arg: Any?) {
        if(o is OrderObserver){
            mCallFactory.invoke()
        }
    }

    // Property order matters because the callback in init destructures it positionally.
    data class OrderItem(
        val title: String?,
        val contentId: String?,
        val contentType: String?,
        val reservationNum: String?,
        val playTime: String?)

    // Collects three inputs that may arrive in any order: callback, lifecycle owner and item. Each
    // setter calls invoke, so the query runs as soon as the last input arrives, and observing the
    // owner's lifecycle lets onDestroy cancel it.
    class OrderCallFactory: DefaultLifecycleObserver {

        private var mLifecycleOwner: LifecycleOwner? = null
        private var mRequestJob: Job? = null
        private var mCallFunc: (suspend (OrderItem?)->Unit)? = null
        private var mOrderData: OrderItem? = null

        fun setCallFunc(callFunc: (suspend (OrderItem?)->Unit)) {
            mCallFunc = callFunc
            invoke()
        }

        fun setLifeCycleOwner(lifeCycleOwner: LifecycleOwner?) {
            mLifecycleOwner = lifeCycleOwner
            mLifecycleOwner?.lifecycle?.addObserver(this)
            invoke()
        }

        fun setOrderData(orderData: OrderItem?) {
            mOrderData = orderData
            invoke()
        }

        fun invoke() {
            // Any missing input makes the call a no-op.
            if(null == mLifecycleOwner || null == mOrderData || null == mCallFunc ) return
            val currentState = mLifecycleOwner?.lifecycle?.currentState
            // Outside RESUMED the call is dropped, not queued. It runs again only on a later
            // setter call or an OrderObserver update.
            if(Lifecycle.State.RESUMED != currentState) return
            // Each call replaces mRequestJob without cancelling the earlier job, so cancelRequest
            // reaches only the latest one.
            mLifecycleOwner?.lifecycleScope?.launchWhenResumed{
                // The handler logs failures from the callback so they are not rethrown from the
                // scope.
                mRequestJob = mLifecycleOwner?.lifecycleScope?.launch(CoroutineExceptionHandler { _, throwable ->
                    TvLogHelper.error(TAG,"OrderCallFactory invoke coroutine exception: $throwable")
                }) {
                    mCallFunc?.invoke(mOrderData)
                }
            }
        }

        /**
         * Safe to call repeatedly; the second call finds a null job.
         */
        fun cancelRequest() {
            mRequestJob?.cancel()
            mRequestJob = null
        }

        /**
         * Unregisters from the owner's lifecycle and cancels the query, so a destroyed owner is
         * not observed again.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            mLifecycleOwner?.lifecycle?.removeObserver(this)
            cancelRequest()
        }

    }

    companion object {
        const val TAG = "OrderButtonLayout"

        const val INIT_STATE = 0
        const val ADD_STATE = 1
        const val REMOVE_STATE = 2

        /**
         * COLOR_NORMAL has eight hex digits, so its leading pair is the alpha channel.
         */
        const val COLOR_E5E5E5 = "#e5e5e5"
        const val COLOR_1A1A1A = "#1a1a1a"
        const val COLOR_NORMAL = "#99e5e5e5"
    }

    // onOrderItemClick's performClick is true only when LoginUtil.performingClick was set and
    // clickCount was zero.
    interface OnOrderItemClickListener {
        fun onOrderItemFocus(view:View?, hasFocus:Boolean)
        fun onOrderItemClick(view:View?, performClick:Boolean)
    }
}
