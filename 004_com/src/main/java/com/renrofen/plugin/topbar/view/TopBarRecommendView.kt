/*
 * Shows one recommended Program in a top-bar slot, either as a text button with its title or as an
 * image button with separate unfocused and focused posters, and sends view and click reports as
 * JSON to tracker classes. Data reaches it through dataListener, which the view model is asked to
 * fill from onLoginStateChange whenever the stored user id or VIP flag differs from the last seen
 * pair. The first list item, if it is a Program, is kept in program and drawn by updatePageData,
 * and a view report is sent at once if the slot is shown or later from onShown. bind must run
 * before login changes can reload data, since it looks up the view model and registers the login
 * listener, which onDestroy removes again. Poster loads carry a request id so only callbacks from
 * the latest render touch the image button, and every child lookup goes through a per-id view
 * cache.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.ContentViewTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.topbar.bean.TopBarBean
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.topbar.viewmodel.TopBarPageViewModel
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.FocusScaleAnimator
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.plugin.mainpage.R

import org.json.JSONObject

/**
 * The class is its own focus, click and login-state listener: init registers it on both child
 * buttons, and bind registers it with the user provider.
 */
@NBSInstrumented
class TopBarRecommendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener,
    View.OnClickListener,UserProvider.LoginStateListener
{
    // Kept from bind so that onDestroy removes the same listener instance that was added.
    private  var userProvider: UserProvider? = null

    companion object {
        private const val TAG = "TopBarRecommendView"

        /**
         * viewType starts at this value and every assignment in this class writes this value back,
         * so the viewType checks in updatePageData and onFocusChange pass.
         */
        private const val DEFAULT_VIEW_TYPE = 2
    }


    // Set in bind only when the context is a FragmentActivity; while it is null, login changes do
    // not request new data.
    private var topBarViewModel: TopBarPageViewModel? = null
    // Bumped once per image render and captured by both poster callbacks. For example, render A
    // sets 1 and render B sets 2, so a late callback still holding 1 finds a mismatch and returns.
    private var requestId = 0L

    private var listener: ItemFocusListener? = null
    private var pageId: String? = null

    // The current recommendation; when it is null the slot is hidden, and clicks and view reports
    // do nothing.
    private var program: Program? = null
    // True between onShown and onHidden or onUnbind. It lets dataListener report at once when data
    // lands while the slot is on screen, while onShown covers data that landed earlier.
    private var shown = false

    // Image-button backgrounds for the unfocused and focused states; each image render nulls both
    // before loading, so posters from an older program are not reused.
    private var normalDrawable: Drawable? = null
    private var focusDrawable: Drawable? = null

    // Source of the login- and VIP-dependent backgrounds used by updateBackground when the program
    // has no btnPullBg of its own.
    private var subNavBean: TopBarBean.SubNavBean? = null

    private var sensorTarget: ISensorTarget? = null
    // Filled lazily by getCachedView and emptied only by clearViewCache.
    private val viewCache=LinkedHashMap<Int, View>()

    // Level passed to bind and written as navigatSort in both reports; it stays -1 until bind
    // runs.
    private var navigationLevel = -1

    private var viewType: Int = DEFAULT_VIEW_TYPE

    private val extraParams: HashMap<String, String> = HashMap<String, String>()

    // Callback handed to the view model; page, category id and category name are ignored. Only the
    // first element counts: a null or empty list, or a first element that is not a Program, hides
    // the whole slot. program is cleared first, so in those cases nothing stale stays clickable or
    // reportable.
    private val dataListener: (Page?, categoriesId: String?, categoriesName: String?, it: List<*>?) -> Unit =
        { page: Page?, categoriesId: String?, categoriesName: String?, it: List<*>? ->
            TvLogHelper.debug(TAG, "mDataListener it.size=${it?.size}")
            program = null
            it?.getOrNull(0)?.let {
                if (it is Program) {
                    program = it
                    // The slot is drawn before the report so the report goes out for what is now
                    // displayed; while hidden, onShown sends the report instead.
                    updatePageData()
                    if (shown) {
                        reportContent()
                    }
                } else {
                    visibility = View.GONE
                }
            } ?: run {
                visibility = View.GONE
            }
        }
    // Last seen stored user id and VIP flag, both as strings. They start as "-1" and are compared
    // with the stored values in onLoginStateChange to decide whether to reload.
    private var lastUserId: String
    private var lastVipId: String
    init {
        // attachToRoot is true, so the layout's children sit under this view and getCachedView can
        // find them with findViewById.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_top_bar_recommend_view, this, true)
        viewType = DEFAULT_VIEW_TYPE
        (getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).setAdjustViewBounds(true)
        (getCachedView(R.id.top_bar_recommend_text_btn) as TextView).setOnClickListener(this)
        (getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).setOnClickListener(this)
        (getCachedView(R.id.top_bar_recommend_text_btn) as TextView).setOnFocusChangeListener(this)
        (getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).setOnFocusChangeListener(this)
        lastUserId="-1"
        lastVipId="-1"
    }

    //上报内容推荐
    private fun reportContent() {
        // Without a program nothing is sent. An empty substanceid falls back to l_actionUri:
        // substanceid "" with l_actionUri "x" reports "x", and if both are empty the empty id is
        // kept.
        program?.let {
            TvLogHelper.info(TAG, "contentViewReport: ")
            var mSubstanceId = it.substanceid
            val mSubstanceName = it.substancename
            val mTitle = it.title
            if (TextUtils.isEmpty(mSubstanceId)) {
                if (!TextUtils.isEmpty(it.l_actionUri)) {
                    mSubstanceId = it.l_actionUri
                }
            }
            trackContentEvent(it.contentType,mSubstanceId,mSubstanceName,mTitle,it.tacticMsg,program?.reportData)
        }
    }

    /**
     * @param contentType  位置类型
     * @param substanceid    推荐内容id
     * @param substancename 推荐内容名称
     * @param recommendTitle 推荐内容title
     * @param tacticMsg 推荐id
     */
    private fun trackContentEvent(
        contentType: String?,
        substanceid: String?,
        substancename: String?,
        recommendTitle: String?,
        tacticMsg: String?,
        dataMsg: String?
    ) {
        // Most keys get fixed labels or empty strings; only the content fields, actiontype,
        // navigatSort, tacticMsg and dataMsg vary. With org.json, putting a null value removes the
        // key, so null content fields are left out of the payload.
        val jsonObject = JSONObject()
        jsonObject.put("ClickType", "内容")
        jsonObject.put("scene", "panel_topBar_content")
        jsonObject.put("contentType", contentType) //位置类型
        jsonObject.put("substanceid", substanceid)//推荐内容id
        jsonObject.put("substancename", substancename) //推荐内容名称
        jsonObject.put("recommendTitle", recommendTitle) //推荐内容title
        jsonObject.put("actiontype", program?.l_actionType?:"") //跳转类型
        jsonObject.put("navigatSort", navigationLevel)//顶部导航选项级别
        jsonObject.put("original_substanceid", "") //导航位置类型id
        jsonObject.put("original_substancename", "") //导航位置类型名称
        jsonObject.put("topicPosition", "")   //topic位id
        jsonObject.put("original_Secsubstanceid", "")  //二级菜单位置id
        jsonObject.put("original_Secsubstancename", "")   //二级菜单位置名称
        jsonObject.put("rePageID", "")    //推荐页面id
        jsonObject.put("rePageName", "副导航")   //推荐页面名称
        jsonObject.put("currentPageType", "副导航")  // 上报位置类型
        jsonObject.put("pageType", "")  // 上级页面类型
        jsonObject.put("recommendPosition", "") //频道定位码
        jsonObject.put("masterplateid", "")   //模板id
        jsonObject.put("topicID", "")     //topic栏目id
        jsonObject.put("topicName", "")     //topic栏目名称
        jsonObject.put("tacticMsg", tacticMsg)//推荐算法id
        jsonObject.put("dataMsg", dataMsg)//快照能力
        // The tracker is created by reflection on each call and cast to EventTracker. Any
        // exception from creating it, casting it or tracking is logged and swallowed, so reporting
        // never breaks the view.
        context?.let {
            try {
                val target = ContentViewTracker::class.java.newInstance() as EventTracker
                TvLogHelper.debug(ContentViewTracker::class.java.simpleName, "track: $target")
                target.trackEvent(it, jsonObject)
            } catch (e: Exception) {
                TvLogHelper.error("TClass.java", "track: ", e)
            }
        }

    }

    /**
     * @param contentType   位置类型
     * @param substanceid    推荐内容id
     * @param substancename 推荐内容名称
     * @param recommendTitle 推荐内容title
     * @param tacticMsg 推荐id
     */
    private fun trackContentClickEvent(
        contentType: String?,
        substanceid: String?,
        substancename: String?,
        recommendTitle: String?,
        tacticMsg: String?,
        dataMsg: String?
    ) {


        // Base-class call made before the click payload is built.
        setNextPageJsonObject("副导航")
        val jsonObject = JSONObject()
        // Mirrors the view payload, but sets original_substancename, leaves out topicPosition and
        // currentPageType, and goes to ContentClickTracker instead.
        jsonObject.put("ClickType", "内容")
        jsonObject.put("scene", "panel_topBar_content")
        jsonObject.put("contentType", contentType)//位置类型
        jsonObject.put("substanceid", substanceid)//推荐内容id
        jsonObject.put("substancename", substancename)//推荐内容名称
        jsonObject.put("recommendTitle", recommendTitle)//推荐内容title
        jsonObject.put("actiontype", program?.l_actionType?:"")//跳转类型
        jsonObject.put("navigatSort", navigationLevel)//顶部导航选项级别
        jsonObject.put("original_substanceid", "")//导航位置类型id
        jsonObject.put("original_substancename", "副导航")//导航位置类型名称
        jsonObject.put("original_Secsubstanceid", "")//二级菜单位置id
        jsonObject.put("original_Secsubstancename", "")//二级菜单位置名称
        jsonObject.put("rePageID", "")//推荐页面id
        jsonObject.put("rePageName", "副导航")//推荐页面名称
        jsonObject.put("pageType", "")//上级页面类型
        jsonObject.put("recommendPosition", "")//频道定位码
        jsonObject.put("masterplateid", "")//模板id
        jsonObject.put("topicID", "")//topic栏目id
        jsonObject.put("topicName", "")//topic栏目名称
        jsonObject.put("tacticMsg", tacticMsg)//推荐算法id
        jsonObject.put("dataMsg", dataMsg)//快照能力
        context?.let {
            try {
                val target = ContentClickTracker::class.java.newInstance() as EventTracker
                TvLogHelper.debug(ContentClickTracker::class.java.simpleName, "track: $target")
                target.trackEvent(it, jsonObject)
            } catch (e: Exception) {
                TvLogHelper.error("TClass.java", "track: ", e)
            }
        }
    }


    // A null program hides the slot. If recommendedType is "3", the title goes into the text
    // button and the image button is hidden. Any other value takes the image path. The if/else
    // yields a label that the following let switches on, and the text label needs no further work.
    private fun updatePageData() {
        TvLogHelper.debug(
            TAG,
            "setPageData: mProgram==null   recommendedType=${program?.recommendedType}   specialParam=${program?.specialParam} "
        )
        program?.let {

            visibility = View.VISIBLE

            if (viewType == DEFAULT_VIEW_TYPE) {
                viewType = DEFAULT_VIEW_TYPE
                if ("3" == it.recommendedType) {
                    getCachedView(R.id.top_bar_recommend_text_btn)?.let {
                                val view = it as TextView
                                view.text=program!!.title
                    }
                    (getCachedView(R.id.top_bar_recommend_text_btn) as TextView).visibility = View.VISIBLE
                    (getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).visibility = View.GONE
                    "text"
                } else {
                    "image"
                }.let { imageType ->
                    if ("image" == imageType) {
                        requestId += 1
                        // stale loads compare against this id and are ignored
                        val currentRequestId = requestId
                        // An empty img starts no load, so normalDrawable stays null and losing
                        // focus does not replace the current background.
                        val imgUrl = program!!.img
                        normalDrawable = null
                        focusDrawable = null
                        if (!imgUrl.isNullOrEmpty()) {
                            ImageLoader.loadImage(
                                IImageLoader.Builder<Drawable>(null, context, program!!.img)
                                    .setCallback(PosterLoadCallback(currentRequestId, this))
                            )
                        }

                        // Only when specialParam is "3" is image1 loaded as the focused poster,
                        // under the same request id. Otherwise focusDrawable stays null and a
                        // focused button keeps its normal background.
                        if ("3" == program!!.specialParam) {
                            ImageLoader.loadImage(
                                IImageLoader.Builder<Drawable>(null, context, program!!.image1)
                                    .setCallback(SecondPosterLoadCallback(currentRequestId, this))
                            )
                        }
                        (getCachedView(R.id.top_bar_recommend_text_btn) as TextView).visibility = View.GONE
                        (getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).visibility = View.VISIBLE
                        // Only the image path reapplies the open_view background here; the text
                        // path leaves it as it was until the next focus change.
                        updateBackground()
                    }
                }
            }
        } ?: run {
            visibility = View.GONE
        }
    }

    // Not an inner class, so it reaches the view through the reference passed in and reads the
    // view's current requestId to drop results from earlier renders.
    private class PosterLoadCallback constructor(
        private val requestId: Long,
        private val view: TopBarRecommendView
    ) : LoadCallback<Drawable> {
        override fun onFailed(drawable: Drawable?) {
            if (requestId != view.requestId) {
                return
            }
            TvLogHelper.debug(TAG, "setPageData: poster onFailed: ")
        }

        override fun onSuccess(drawable: Drawable?) {
            if (requestId != view.requestId) {
                return
            }
            (view.getCachedView(R.id.top_bar_recommend_image_btn)as ImageView).scaleType = ImageView.ScaleType.FIT_XY
            // The two posters can arrive in either order. If the button already has focus and the
            // focused poster is in, that poster is shown instead; otherwise the new normal
            // drawable is.
            view.normalDrawable = drawable
            (view.getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).background = if ((view.getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).hasFocus() && view.focusDrawable != null) {
                view.focusDrawable
            } else {
                view.normalDrawable
            }

            (view.getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).invalidate()
        }
    }
    // Order of precedence: the program's own btnPullBg; otherwise, for a logged-in user, the
    // sub-nav background or noVipBackground depending on the stored VIP flag; otherwise
    // nologinBackground. A null subNavBean yields null, which setBackGround turns into the default
    // resource.
    private fun updateBackground() {
        if (program?.btnPullBg.isNullOrEmpty()) {
            if (UCUtils.isLogined()) {

                val navBeanVo = subNavBean
                val isVipUser =
                StorageManager.getEditor().isVip()
                setBackGround(
                        if (isVipUser) navBeanVo?.background else navBeanVo?.noVipBackground
                )
            } else {
                val navBeanVo = subNavBean
                setBackGround(
                    navBeanVo?.nologinBackground
                )
            }

        } else {
            setBackGround(program?.btnPullBg)
        }

    }
    // Only stores the focused poster and shows it right away if the button is focused now; if not,
    // onFocusChange applies it on the next focus gain.
    private class SecondPosterLoadCallback constructor(
        private val requestId: Long,
        private val view: TopBarRecommendView
    ) : LoadCallback<Drawable> {
        override fun onFailed(drawable: Drawable?) {
            if (requestId != view.requestId) {
                return
            }
            TvLogHelper.debug(TAG, "setPageData: poster2 onFailed: ")
        }

        override fun onSuccess(drawable: Drawable?) {
            if (requestId != view.requestId) {
                return
            }
            view.focusDrawable = drawable

            if ((view.getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).hasFocus()) {
                (view.getCachedView(R.id.top_bar_recommend_image_btn)as ImageView).background = view.focusDrawable
                (view.getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).invalidate()
            }
        }
    }

    // Only logs its arguments and stores nothing.
    fun setMenuId(id: String?, level: Int) {
        TvLogHelper.debug(TAG, "setMenuId: id=$id  level=$level ")
    }

    // The view model comes from ViewModelProviders scoped to the activity, so it is shared with
    // anything else in that activity asking for the same class.
    override fun bind(
        listener: ItemFocusListener,
        sensorTarget: ISensorTarget?,
        level: Int
    ) {
        if (context is FragmentActivity) {
            topBarViewModel = ViewModelProviders.of(context as FragmentActivity).get(
                TopBarPageViewModel::class.java)

        }
        userProvider= HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addLoginStateListener(this)
        this.listener = listener
        this.sensorTarget = sensorTarget
        this.navigationLevel = level
    }

    // Removes the login listener and releases the view model, then nulls it, so a later login
    // callback cannot request data.
    override fun onDestroy() {
        super.onDestroy()
        TvLogHelper.debug(TAG , "onDestroy: ")
        userProvider?.removeListener(this)
        topBarViewModel?.release()
        topBarViewModel = null
    }

    // True while either child button holds focus.
    override fun getDownFocusStatus(): Boolean {
        return (getCachedView(R.id.top_bar_recommend_text_btn) as TextView).hasFocus() || (getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).hasFocus()
    }

    // When both are visible the text button wins; returns null when neither is visible.
    override fun getLeftBtnView(): View? {
        return when {
            (getCachedView(R.id.top_bar_recommend_text_btn) as TextView).visibility == View.VISIBLE -> {
                getCachedView(R.id.top_bar_recommend_text_btn) as TextView
            }
            (getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).visibility == View.VISIBLE -> {
                getCachedView(R.id.top_bar_recommend_image_btn)as ImageView
            }
            else -> {
                null
            }
        }
    }


    // open_view is animated in only when it is not already visible, so a repeat call while shown
    // does not replay it; it is always animated out when focus leaves.
    override fun onFocusChanged(visible: Boolean) {
        TvLogHelper.debug(TAG, "onOpenViewVisible: visible=${visible}")
        changeBtnLayoutParams(visible)
        if (visible) {
            if ((getCachedView(R.id.open_view) as ImageView).visibility != View.VISIBLE) {
                playAnimation(getCachedView(R.id.open_view) as ImageView)
            }
        } else {
            playAnimation(getCachedView(R.id.open_view) as ImageView, false)
        }
    }

    // Clearing shown stops dataListener from reporting while the slot is unbound.
    override fun onUnbind() {
        super.onUnbind()
        shown = false
    }

    // Reports on every showing that has a program, covering data that arrived while hidden;
    // showing it again sends another report.
    override fun onShown() {
        super.onShown()
        shown = true
        reportContent()
    }

    override fun onHidden() {
        super.onHidden()
        shown = false
    }

    // The image button takes focus first when it is visible; with neither button visible, nothing
    // happens.
    override fun refresh() {
        if ((getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).visibility == View.VISIBLE) {
            (getCachedView(R.id.top_bar_recommend_image_btn)as ImageView).requestFocus()
        } else if ((getCachedView(R.id.top_bar_recommend_text_btn) as TextView).visibility == View.VISIBLE) {
            (getCachedView(R.id.top_bar_recommend_text_btn) as TextView).requestFocus()
        }
    }

    // Both buttons share this handler. l_extInfo is set on the program before the jump, so the
    // jump sees it. The page-details report and the click report follow, with the same
    // substance-id fallback as reportContent. Without a program only the instrumentation enter and
    // exit run.
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this@TopBarRecommendView)

        program?.let {
        it.l_extInfo = "7|panel_topBar_content|"
        JumpScreenUtils.jump(it)
            var mSubstanceId = it.substanceid
            val mSubstanceName = it.substancename
            val mTitle = it.title
            if (TextUtils.isEmpty(mSubstanceId)) {
                if (!TextUtils.isEmpty(it.l_actionUri)) {
                    mSubstanceId = it.l_actionUri
                }
            }
        MemberCenterSensorUtils.reportPageDetails(
                context,
                "付费",
                "",
                "副导航",
                "副导航",
                "副导航"
            )
            trackContentClickEvent(it.contentType,mSubstanceId,mSubstanceName,mTitle,it.tacticMsg,program?.reportData)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    // Serves both child buttons. The text button is selected and scrolls as a marquee while
    // focused, and ends with an ellipsis otherwise. The background is re-evaluated on every
    // change. On gain, the focused child is scaled by 1.05 and the image swaps to the focused
    // poster if one has loaded. On loss, the visible button is reset and the normal poster is
    // restored.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        TvLogHelper.debug(
            TAG,
            " onFocusChange hasFocus=${hasFocus} view.id =${v?.id}  hasFocus()=${this.hasFocus()}"
        )
        if (v == null) {
            return
        }
        if (viewType == DEFAULT_VIEW_TYPE) {
            (getCachedView(R.id.top_bar_recommend_text_btn) as TextView).isSelected = hasFocus
            (getCachedView(R.id.top_bar_recommend_text_btn) as TextView).ellipsize = if (hasFocus) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
            updateBackground()

            if (hasFocus) {
                if ((getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).hasFocus()) {
                    FocusScaleAnimator.getInstance().scaleViewBy(getCachedView(R.id.top_bar_recommend_image_btn) as ImageView, false, 1.05f)
                    if (focusDrawable != null) {
                        (getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).background = focusDrawable
                    }

                } else if ((getCachedView(R.id.top_bar_recommend_text_btn) as TextView).hasFocus()) {
                    FocusScaleAnimator.getInstance().scaleViewBy(getCachedView(R.id.top_bar_recommend_text_btn) as TextView, false, 1.05f)
                }
            } else {
                if ((getCachedView(R.id.top_bar_recommend_image_btn) as ImageView).visibility == View.VISIBLE) {
                    FocusScaleAnimator.getInstance().resetView(getCachedView(R.id.top_bar_recommend_image_btn) as ImageView, false)
                    if (normalDrawable != null) {
                        (getCachedView(R.id.top_bar_recommend_image_btn)as ImageView).background = normalDrawable
                    }

                } else if ((getCachedView(R.id.top_bar_recommend_text_btn) as TextView).visibility == View.VISIBLE) {
                    FocusScaleAnimator.getInstance().resetView(getCachedView(R.id.top_bar_recommend_text_btn) as TextView, false)
                }
            }
        }

        // The listener hears about every non-null focus change, whatever branch ran above.
        listener?.onItemFocus(this, v, hasFocus)
    }

    // state and userInfo are not used; only the stored user id and VIP flag matter. If both match
    // the last seen pair, nothing happens. For example, the same user going from "false" to "true"
    // VIP records the new pair and asks the view model to reload through dataListener.
    override fun onLoginStateChange(state: Int, userInfo: UserProvider.UserInfo2?) {
        if (TextUtils.equals(lastUserId, StorageManager.getEditor().getUserId())&&TextUtils.equals(lastVipId,StorageManager.getEditor().isVip().toString())) {
            return
        }
        TvLogHelper.debug("Portrait", "需要刷新首页顶部功能栏")
        lastUserId= StorageManager.getEditor().getUserId()
        lastVipId=  StorageManager.getEditor().isVip().toString()
        topBarViewModel?.getRecommendPage(dataListener,context)
    }

    // Null or empty shows the default resource at once. Otherwise the image loads into open_view,
    // and a failed load falls back to that same default resource.
    fun setBackGround(background: String?) {
        TvLogHelper.debug(
            TAG ,
            "setBackGround: background=${background}"
        )
        if (background.isNullOrEmpty()) {
            (getCachedView(R.id.open_view) as ImageView).setBackgroundResource(R.drawable.top_bar_item_bg)
            return
        }
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, context, background)
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onSuccess(drawable: Drawable?) {
                        TvLogHelper.debug(TAG, "setBackGround onSuccess: ")
                        (getCachedView(R.id.open_view)as ImageView).background = drawable
                    }

                    override fun onFailed(drawable: Drawable?) {
                        TvLogHelper.debug(TAG, "setBackGround onFailed: ")
                        (getCachedView(R.id.open_view) as ImageView).setBackgroundResource(R.drawable.top_bar_item_bg)
                    }
                }))
    }

    // Only stores the id.
    fun setPageId(pageId: String?) {
        TvLogHelper.debug(TAG, "setPageId:   pageId=${pageId}")
        this.pageId = pageId
    }

    // Applies the background right away so the new sub-nav settings take effect before the next
    // focus change.
    fun setSubNavBean(subNavBean: TopBarBean.SubNavBean) {
        this.subNavBean = subNavBean
        updateBackground()
    }

    // After clearing, lookups go back to findViewById and fill the cache again.
    override fun clearViewCache() {
        viewCache.clear()
    }

    // Only found views are cached; a missing id is searched for again on every call and returns
    // null.
    override  fun getCachedView(id: Int):View?{
        val tempView= viewCache[id]
        return  if(tempView==null){
            val view=findViewById<View>(id)
            if(view!=null){
                viewCache[id]=view
            }
            view
        }else tempView
    }
}
