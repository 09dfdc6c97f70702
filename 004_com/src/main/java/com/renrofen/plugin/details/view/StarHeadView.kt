/*
 * Shows the header of a person detail page: inflated layout, name, head image, introduction text,
 * a follow toggle and a home button. The host calls initView first, which finds the child views,
 * wires clicks and asks UserCenterService for the current follow state. It then calls
 * setPersonView, which fills the views and builds the Content object that the follow and unfollow
 * handlers pass to UserCenterService. The isAttention flag is shared by the initial query, the
 * click handler and the service callbacks, so it decides which of the two requests the next click
 * sends. Clicks are also reported through SensorDetailViewLog, SensorDataSdk and
 * ButtonClickTracker.
 */
package com.renrofen.plugin.details.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.PersonResponse
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.details.pop.StarPopWindow
import com.renrofen.plugin.details.util.ButtonClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.ToastUtil

import org.json.JSONObject

import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

class StarHeadView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, PopupWindow.OnDismissListener, View.OnFocusChangeListener {

    companion object {
        const val TAG = "StarHeadView"
    }

    /**
     * Root returned by inflating star_head_view into this view, and every findViewById in initView
     * searches it; it is set once in init and never cleared.
     */
    private var view: View? = null
    private var mContentUUID = ""
    private var mContentType = ""
    private var mAttention: SelectorView? = null
    private var mTvDes: TextView? = null
    /**
     * Public so callers can reach the introduction container, which opens the full introduction
     * popup when clicked.
     */
    var mLvContainer: RelativeLayout? = null
    private var popWindow: StarPopWindow? = null
    /**
     * Chooses between removeAttention and addAttention in onClick; it is false until the initial
     * query or a request callback reports success.
     */
    private var isAttention = false
    private var mStarName: TextView? = null
    private var headImage: ImageView? = null
    private var home: View? = null
    /**
     * Stays null until setPersonView runs, so an earlier follow click only logs an error and
     * returns.
     */
    private var mDataInfo: Content? = null
    private var mPersonData: PersonResponse.PersonData? = null

    init {
        view = LayoutInflater.from(context)
                .inflate(R.layout.star_head_view, this, true)
    }


    /**
     * Collapses runs of blank lines, and a null input gives an empty string. replace works on
     * non-overlapping pairs, so "a\n\n\nb" first becomes "a\n\nb", which still contains a pair and
     * is passed through again to give "a\nb".
     */
    fun changeIntroduction(introduction: String?): String {
        var content = introduction?.replace("\n\n", "\n") ?: ""
        if (content.contains("\n\n")) {
            content = changeIntroduction(content)
        }
        return content
    }

    @SuppressLint("SetTextI18n")
    fun initView(contentUUID: String, contentType: String) {
        mContentUUID = contentUUID
        mContentType = contentType
        mAttention = view?.findViewById(R.id.ftv_attention)
        mTvDes = view?.findViewById(R.id.tv_star_des)
        mLvContainer = view?.findViewById(R.id.lv_star_text_container)
        mStarName = view?.findViewById(R.id.tv_star_name)
        headImage = view?.findViewById(R.id.headImage)
        home = view?.findViewById(R.id.home)
        mAttention?.setOnClickListener(this)
        mLvContainer?.setOnClickListener(this)
        // Reports the click, then starts MainActivity with NEW_TASK and CLEAR_TASK, and asks
        // ActivityStacks to finish every activity it tracks, which leaves only the main page.
        home?.setOnClickListener {
            favorite("首页")
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
            ActivityStacks.get().finishAllActivity()
        }
        // Runs once per initView with the UUID and type passed in; the button label is set only
        // when the asynchronous callback arrives.
        initAttention()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ftv_attention -> {
                // mDataInfo may still be null here, and each handler checks for that.
                if (isAttention) removeAttention(mDataInfo) else addAttention(mDataInfo)
            }
            R.id.lv_star_text_container -> {
                // A new popup is created on every click, and only the latest one is kept in
                // popWindow for onDismiss.
                popWindow = StarPopWindow()
                popWindow?.show(context, this, mPersonData)
                popWindow?.setOnDismissListener(this)
            }
        }
    }

    /**
     * 取消关注
     */
    private fun removeAttention(entity: Content?) {
        // The click is reported before the null check, so it is logged even when no person data
        // has arrived yet.
        SensorDetailViewLog.uploadHeadViewClickWithType(context, entity, "取消关注", "按钮", "3")
        if (entity == null) {
            TvLogHelper.error("delete Attention is null")
            return
        }
        uploadSensorPageButtonClick("取消关注", entity)
        // The flag and the button image and label change only in onSuccess; after a failure they
        // keep their previous state and the user sees a toast.
        UserCenterService.addSubscribe(entity, object : UCCallback {
            override fun onSuccess(result: String?) {
                isAttention = false
                mAttention?.setImgBg(R.drawable.selector_unattention)
                mAttention?.setText("关注")
                ToastUtil.showToastText(context, "取消关注成功")
            }

            override fun onFailed(resultBean: ResultBean) {
                ToastUtil.showToastText(context, "取消关注失败")
            }

        })
    }

    /*添加关注接口*/
    private fun addAttention(entity: Content?) {
        SensorDetailViewLog.uploadHeadViewClickWithType(context, entity, "关注", "按钮", "3")
        if (entity == null) {
            TvLogHelper.error("update Attention is null")
            return
        }
        uploadSensorPageButtonClick("关注", entity)
        // On success the button switches to the followed image and label and the flag becomes
        // true, so the next click takes the removeAttention path.
        UserCenterService.deleteContent(entity, object : UCCallback {
            override fun onSuccess(result: String?) {
                isAttention = true
                mAttention?.setImgBg(R.drawable.selector_attention)
                mAttention?.setText("已关注")
                ToastUtil.showToastRes(context, R.string.attention_success)
            }

            override fun onFailed(resultBean: ResultBean) {
                ToastUtil.showToastText(context, "关注失败")
            }
        })
        // A second request on the same entity; its result is ignored through EmptyUCCallback.
        UserCenterService.addPersons(entity, EmptyUCCallback())
    }

    override fun onDismiss() {
        if (popWindow != null)
            popWindow?.dismiss()
    }

    private fun initAttention() {
        UserCenterService.removeHistory(mContentUUID, getMContentType(), object : UCCallback {
            override fun onSuccess(result: String?) {
                // Only the exact result "exist" counts as followed, and any other text, including
                // null, is treated as not followed.
                isAttention = "exist" == result
                TvLogHelper.debug("StarActivity", "是否关注: $isAttention")
                if (isAttention) {
                    mAttention?.setImgBg(R.drawable.selector_attention)
                    mAttention?.setText("已关注")
                } else {
                    mAttention?.setImgBg(R.drawable.selector_unattention)
                    mAttention?.setText("关注")
                }
            }

            override fun onFailed(resultBean: ResultBean) {
                // A failed query sets the flag to false but leaves the button image and label as
                // they were.
                isAttention = false
                TvLogHelper.error("StarActivity", "查询是否关注报错，$resultBean")
            }
        })
    }

    fun setPersonView(personData: PersonResponse.PersonData?) {
        mPersonData = personData
        mDataInfo = exchangeContentData(personData)
        mTvDes?.text = changeIntroduction(mPersonData?.introduction)
        mStarName?.text = mPersonData?.name
        // The container can take focus, and so open the popup, only when the introduction is
        // non-null and still non-empty after trimming.
        mLvContainer?.isFocusable = mPersonData?.introduction != null && !TextUtils.isEmpty(mPersonData?.introduction?.trim().toString())
        TvLogHelper.info(TAG, "setPersonView: ${mLvContainer?.isFocusable}")
        // With an empty or null headUrl the default person drawable is loaded instead.
        if (!TextUtils.isEmpty(mPersonData?.headUrl)) {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(headImage, headImage?.context, mPersonData?.headUrl))
        } else {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(headImage, headImage?.context, R.drawable.character_default))
        }
    }

    /**
     * If personData is null, Kotlin's toString on the null id gives contentID the text "null",
     * while title, vImage and contentType stay null.
     */
    private fun exchangeContentData(mPersonData: PersonResponse.PersonData?): Content {
        val content = Content()
        content.contentID = mPersonData?.id.toString()
        content.title = mPersonData?.name
        content.vImage = mPersonData?.headUrl
        content.contentType = mPersonData?.contentType
        return content
    }

    /*上报首页的点击事件*/
    private fun favorite(favName: String) {
        // Any exception while building or reporting the event is printed and swallowed, so the
        // home navigation in initView still runs.
        try {
            val c = Content()

            c.contentID = mPersonData?.id.toString()
            c.title = mPersonData?.name
            c.contentType = mPersonData?.contentType
            SensorDetailViewLog.uploadHeadViewClickWithType(context, c, favName, "按钮","3")
            uploadTopClick("首页")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getMContentType(): String {
        // "PERSONLIB" is sent to the query as "PERSONX", and every other type is passed through
        // unchanged; for example "PERSONLIB" becomes "PERSONX" and "PERSON" stays "PERSON".
        return if (mContentType == "PERSONLIB") "PERSONX" else mContentType
    }

    /**
     * Callback that ignores both outcomes, for requests whose result does not matter here.
     */
    class EmptyUCCallback : UCCallback{
        override fun onSuccess(result: String?) {

        }

        override fun onFailed(resultBean: ResultBean) {

        }

    }

    /**
     * 顶部点击
     * @param substance 按钮名称
     */
    private fun uploadTopClick(substance: String) {
        // When no sensor target is returned for this context, the safe call below skips the event.
        val sensorDataSdk = SensorDataSdk.getSensorTarget(context)
        //顶部点击埋点
        val event = JSONObject()
        event.put("ClickType", "按钮")
        event.put("contentType", "")
        event.put("substanceid", "")
        event.put("substancename", substance)
        event.put("navigatSort",1)
        sensorDataSdk?.trackEvent("topClick", event)
    }

    /**
     * Null fields of content are sent as empty strings, so every key is always present in the
     * payload.
     */
    private fun uploadSensorPageButtonClick(substance: String, content: Content?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ClickType", "按钮")
            jsonObject.put("substancename", substance)
            jsonObject.put("original_substanceid", content?.contentID ?: "")
            jsonObject.put("original_substancename", content?.title ?: "")
            jsonObject.put("original_contentType", content?.contentType ?: "")
            jsonObject.put("original_Secsubstanceid", "")
            jsonObject.put("original_Secsubstancename", "")
            jsonObject.put("detailpageType", "3")
            jsonObject.put("original_firstLevelProgramType", content?.videoType ?: "")
            jsonObject.put("original_secondLevelProgramType", content?.videoClass ?: "")

            context?.let {
                // 反射创建按钮点击的埋点对象并上报
                try {
                    // newInstance needs a public no-argument constructor; any failure in creating
                    // or tracking is logged and does not reach the click handler.
                    val target: EventTracker = ButtonClickTracker::class.java.newInstance()
                    TvLogHelper.debug(ButtonClickTracker::class.java.simpleName, "track: $target")
                    target.trackEvent(it, jsonObject)
                } catch (e: Exception) {
                    TvLogHelper.error("TClass.java", "track: ", e)
                }
            }
        } catch (e: Exception) {
            TvLogHelper.error("StarHeadView", "uploadSensorPageButtonClick" + e.message)
        }
    }

    /**
     * Enlarges the focused view and restores it when focus leaves.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v, false)
        } else {
            FocusScaleAnimator.getInstance().resetView(v, false)
        }
    }

    fun requestDefaultFocus() {
        // Gives initial focus to the follow button and does nothing if initView has not run.
        mAttention?.requestFocus()
    }

    fun requestTvDesFocus() {
        mLvContainer?.requestFocus()
    }
}
