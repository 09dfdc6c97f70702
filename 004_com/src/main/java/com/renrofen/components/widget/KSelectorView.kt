/*
 * A focusable selector widget that shows an icon and a title, scales up on focus, and after the
 * focus animation attaches a popup view to the activity's content frame just below itself. The
 * popup class is picked by name from the hang mode and the login state (applyDetails → setPopu →
 * setPopUpClass); showPopupInternal attaches and positions it, and dismiss2 detaches it. When the
 * user is not logged in, dismiss2 also schedules a delayed timer cancel. Posted work is created
 * through trackRunnable and kept in pendingRunnables, so onDestroy can remove all of it. No popup
 * can appear until applyDetails has set popupView.
 */
package com.renrofen.components.widget

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.R
import com.renrofen.context.getContextSetting
import com.renrofen.context.impl.PopUpDelegate
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.views.Hang
import com.renrofen.plugin.details.views.ShowDetails
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.VersionUtils

/**
 * Registers itself as a lifecycle observer of the context when the context is a LifecycleOwner. As
 * a PopUpDelegate, it is added to and removed from the context setting while a login popup is
 * showing.
 */
class KSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), LifecycleObserver, IRemoteDrawable, PopUpDelegate {
    companion object{
        private const val ICON_TAG = "selector:icon"
        private const val TITLE_TAG = "selector:title"
    }
    /**
     * Passes itself into block, so the wrapped action can remove this exact instance from
     * pendingRunnables after it has run.
     */
    class BlockRunnable(val block:(Runnable)->Unit) : Runnable{
        override fun run() {
            block.invoke(this)
        }
    }

    /**
     * Returns null once destroyed, and postRunnable/postRunnableDelayed skip null, so nothing new
     * is queued after onDestroy. Otherwise the runnable is recorded before it is posted and
     * removes itself after the action returns.
     */
    private fun trackRunnable(action:()->Unit):Runnable?{
        if (destroyed){
            return null
        }
        val result = BlockRunnable {
            action.invoke()
            synchronized(pendingRunnables){
                pendingRunnables.remove(it)
            }
        }
        synchronized(pendingRunnables){
            pendingRunnables.add(result)
        }
        return result
    }

    var fullScreenListener: FullScreenable? = null
    private var popupView: View? = null
    private var popupTitle: TextView? = null
    private var popupImage: ImageView? = null
    private var popupQrCode: View? = null
    private var iconRes: Int = 0
    private var iconUrl: String? = ""
    private var iconView: ImageView? = null
    private var text: String = ""
    private var titleView: TextView? = null
    private var iconWidth: Int = 0
    private var iconHeight: Int = 0
    private var textSize: Int = 0
    private var textColorStateList: ColorStateList? = null
    var loginPopu: LoginPopupController? = null
    private var textColor: Int = 0
    private var verticalGap: Int = 0
    private var horizontalGap: Int = 0
    private var iconScaleType: Int = 0
    private var popupShowing = false
    private var popUpGap: Int = 0
    /**
     * Stays -1, which FrameLayout.LayoutParams reads as MATCH_PARENT, until selectPopupForMode or
     * selectLoginPopup sets real sizes.
     */
    private var popupWidth = -1
    private var popupHeight = -1
    /**
     * Every runnable that is queued but has not run yet; all access is synchronized on the list
     * itself.
     */
    private val pendingRunnables = ArrayList<Runnable>()
    /**
     * The single delayed cancleTimer task from the last dismiss, kept so a later show can withdraw
     * it.
     */
    private var timerCancelRunnable: Runnable? = null

    /**
     * Drops the pending timer cancel from both the view queue and the tracking list, so reopening
     * the popup within the delay keeps the login timer running.
     */
    private fun removeTimerCancel() {
        timerCancelRunnable?.let {
            removeCallbacks(it)
            synchronized(pendingRunnables){
                pendingRunnables.remove(it)
            }
        }
        timerCancelRunnable = null
    }
    /**
     * Safe to call when nothing is attached, because the parent check skips the removal. The
     * delegate removal and onDismiss still run whenever a popup view exists, whether it was
     * attached or not.
     */
    private fun dismiss2() {
        popupShowing = false
        loginPopu?.let{
            if (!UCUtils.isLogined()){
                removeTimerCancel()
                val cancel = trackRunnable{
                    it.cancleTimer()
                }
                timerCancelRunnable = cancel
                // 2*60*1000 = 120000 ms, so the timer is cancelled two minutes after the popup
                // closes, unless showPopupInternal removes this task first.
                postRunnableDelayed(this,cancel,2*60*1000)
            }
        }
        val pp = popupView
        if (pp != null) {
            val parent = pp.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(pp)
            }
        }

        val p2 = popupView
        if (p2 != null) {
            if (isLoginView()){
                val setting = context.getContextSetting()
                setting?.removePopUpDelegate(this)
            }
            if (p2 is PopupController) {
                p2.onDismiss()
            }
        }

    }

    /**
     * Supplies mode, txt and image for choosing and filling the popup.
     */
    private var hang: Hang? = null
    private var destroyed = false
    /**
     * When true, onFocusChanged shows the title only while the view has focus.
     */
    private var titleType = false
    /**
     * Only gates future showPopupInternal calls; an attached popup is not dismissed when this
     * changes.
     */
    private var visible = true
    /**
     * Mode 1 keeps the title visible; any other value, null included, hides it in applyDetails.
     */
    var defMode: Int? = 1
    private var remoteDrawable: RemoteDrawable? = RemoteDrawable()
    init {
        initAttributes(context, attrs)
        // Overrides the scale type read in initAttributes. Icons added during initAttributes
        // already received the attribute's scale type in onViewAdded, so this affects only later
        // children.
        iconScaleType = 1
    }

    //region initAttribute
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KSelectorView)
        if (typedArray != null) {
            iconWidth = typedArray.getDimensionPixelSize(R.styleable.KSelectorView_selector_icon_width, 0)
            iconHeight = typedArray.getDimensionPixelSize(R.styleable.KSelectorView_selector_icon_height, 0)
            textSize = typedArray.getDimensionPixelSize(R.styleable.KSelectorView_selector_text_size, 0)
            horizontalGap = typedArray.getDimensionPixelSize(R.styleable.KSelectorView_selector_horizontal_gap, 0)
            verticalGap = typedArray.getDimensionPixelSize(R.styleable.KSelectorView_selector_vertical_gap, 0)
            textColor = typedArray.getColor(R.styleable.KSelectorView_selector_text_color, 0)
            textColorStateList = typedArray.getColorStateList(R.styleable.KSelectorView_selector_text_color)
            iconScaleType = typedArray.getInt(R.styleable.KSelectorView_selector_icon_scaleType, 1)
            popUpGap = typedArray.getDimensionPixelSize(R.styleable.KSelectorView_pop_up_gap, 0)
            titleType = typedArray.getBoolean(R.styleable.KSelectorView_title_type, false)

            // The layout is inflated with this as parent but not attached, so it gets LinearLayout
            // params. It is kept only if its root is an ImageView.
            val iconLayoutId = typedArray.getResourceId(R.styleable.KSelectorView_icon_layout, 0)
            if (iconLayoutId > 0) {
                val view = LayoutInflater.from(context).inflate(iconLayoutId, this, false)
                if (view is ImageView) {
                    view.isDuplicateParentStateEnabled = true
                    iconView = view
                    view.tag = ICON_TAG
                }

            }
            val titleLayoutId = typedArray.getResourceId(R.styleable.KSelectorView_title_layout,0)
            if (titleLayoutId >0){
                val view = LayoutInflater.from(context).inflate(titleLayoutId,this,false)
                if (view is TextView){
                    view.isDuplicateParentStateEnabled = true
                    titleView = view
                    view.tag = TITLE_TAG
                }
            }
            // A location of 1 puts the title first. Any other value puts the icon first. Whichever
            // child lands at index 1 receives the gap margin in onViewAdded.
            val location = typedArray.getInt(R.styleable.KSelectorView_selector_icon_location, 0)
            if (location == 1) {
               titleView?.run { this@KSelectorView.addView(this) }
               iconView?.run { this@KSelectorView.addView(this)  }
            }else{
                iconView?.run { this@KSelectorView.addView(this)  }
                titleView?.run { this@KSelectorView.addView(this) }
            }
            // The override ignores its argument and always targets this view.
            setDrawableTarget(this)
            val textRes = typedArray.getString(R.styleable.KSelectorView_selector_text)
            // A missing attribute gives null, which setText turns into "".
            setText(textRes)

            val iconRes = typedArray.getResourceId(R.styleable.KSelectorView_selector_icon, 0)
            setIcon(iconRes)

        }
        typedArray?.recycle()
        // Lets onDestroy run on the owner's ON_DESTROY, which is what clears pending runnables.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }
    //endregion

    /**
     * 当前是否是登陆浮层
     */
    private fun isLoginView():Boolean{
        return tag == "login_view"
    }

    /**
     * Returns without change if the popup is already attached, the listener reports full screen,
     * the widget is hidden, or no popup class has been selected. The view is attached only when
     * the context is an Activity, but popupShowing becomes true either way.
     */
    private fun showPopupInternal(newUser: Boolean) {
        val pp = popupView
        if (pp?.parent != null) return
        if (fullScreenListener?.fullScreen() == true) return
        if (!visible) return
        if (pp != null) {
            if (isLoginView()){
                val setting = context.getContextSetting()
                // For the login popup, a context that already holds a popup of type 1 blocks this
                // one; otherwise this view registers as the delegate.
                if (setting != null && setting.hasPopUp(1)){
                    TvLogHelper.error("KSelectorView","half login pop is showing, ignore open pop")
                    return
                }
                context.getContextSetting()?.addPopUpDelegate(this)
            }
            if (context is Activity) {
                val content = (context as Activity).window.decorView.findViewById<FrameLayout>(android.R.id.content)
                if (content != null) {
                    val params = createPopupLayoutParams()
                    content.addView(pp, params)
                }
            }
            popupShowing = true
            // Withdraws the two-minute cancel queued by the last dismiss2, so it cannot fire while
            // the popup is open again.
            removeTimerCancel()
            if (pp is PopupController) {
                pp.show()
            }
            val popupTitle = this.popupTitle
            popupTitle?.text = hang?.txt
            if (popupTitle != null) {
                // Selecting the popup is posted on the title view, so it runs after the current
                // message, once the popup has been added to the content frame.
                postRunnable(popupTitle,trackRunnable {

                    pp.isSelected = true
                })
            }
            val popupImage = this.popupImage
            if (popupImage != null) {
                val imageLoader = IImageLoader.Builder<Drawable>(popupImage, context, hang?.image)
                imageLoader.setScaleType(ImageView.ScaleType.FIT_CENTER)
                ImageLoader.loadImage(imageLoader)
            }
            // Only a logged-out user gets the QR view and the newUser flag passed to the login
            // controller.
            if (loginPopu!=null&&!UCUtils.isLogined()){
                loginPopu?.setLoginPopu(popupQrCode , newUser)
            }

        }
    }

    /**
     * Accepts the null that trackRunnable returns after destroy and then does nothing.
     */
    private fun postRunnable(view:View,runnable: Runnable?){
        if (runnable != null){
            view.post(runnable)
        }
    }

    private fun postRunnableDelayed(view:View,runnable: Runnable?,time:Long){
        if (runnable != null){
            view.postDelayed(runnable,time)
        }
    }

    /**
     * Removes every tracked runnable from this view's queue and empties the list under the same
     * lock, so a runnable finishing concurrently cannot change the list mid-loop.
     */
    private fun clearPendingRunnables(){
        synchronized(pendingRunnables){
            pendingRunnables.forEach{
                removeCallbacks(it)
            }
            pendingRunnables.clear()
        }
    }

    /**
     * Centres the popup horizontally under the view's scaled size and places it popUpGap below it.
     * Example: screen x=100, measuredWidth 200, scaleX 1.1 gives 220; 220-180=40, shr 1 gives 20,
     * so the margin is 120. Screen y=50, height 80*1.1=88, gap 10, so the top margin is 148.
     */
    private fun createPopupLayoutParams(): FrameLayout.LayoutParams {
        val location = intArrayOf(0, 0)
        this.getLocationOnScreen(location)
        val params = FrameLayout.LayoutParams(popupWidth,popupHeight)
        val selfLeft = location[0] + ((measuredWidth*scaleX - popupWidth).toInt() shr 1)
        val selfTop = location[1] + (measuredHeight * scaleY).toInt() + popUpGap
        params.marginStart = selfLeft
        params.topMargin = selfTop
        // Also stored on the popup, so onLayout can move an attached popup by calling this again.
        popupView?.layoutParams = params
        return params
    }

    /**
     * 设置PopupView
     */
    private fun setPopUpClass(clazz: String?) {
        // The class is loaded by name with the context class loader. It must be a PopUpComponent
        // subtype with a (Context) constructor. Its child views are found by the tags "title",
        // "image" and "qr_code". If the class is rejected or any step throws, popupView keeps its
        // previous value.
        if (clazz == null || clazz.isEmpty()) return
        try {
            val popType = PopUpComponent::class.java
            val tempClass = context.classLoader.loadClass(clazz)
            if (popType.isAssignableFrom(tempClass)) {
                val constructor = tempClass.getConstructor(Context::class.java)
                val popView = constructor.newInstance(context) as View
                popupView = popView
                popupTitle = popView.findViewWithTag<TextView>("title")
                popupImage = popView.findViewWithTag<ImageView>("image")
                popupQrCode = popView.findViewWithTag<View>("qr_code")
            } else {
                TvLogHelper.error("PopUpButton", "class($clazz) is not extend PopUpComponent...")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // 根据登录状态选择浮层
    private fun setPopu(isUser: Boolean?){
        // When user popups are disabled and isUser is true, neither branch runs, so the previously
        // selected popup stays in place.
        if (VersionUtils.isUserPopupDisabled() && isUser == true){
            return
        }
        // Only an explicit true with no login picks the login popup; false and null fall through
        // to the mode popup.
        if (isUser == true && !UCUtils.isLogined()){
            selectLoginPopup()
        }else{
            selectPopupForMode()
        }
    }

    /**
     * The title is hidden unless defMode is exactly 1. A popup that was attached is dismissed and
     * rebuilt, then reshown only if this view still has focus. The newUser value of null counts as
     * false when reshowing.
     */
    fun applyDetails(showDetails: ShowDetails?, newUser: Boolean? = false) {
        this.hang = showDetails?.hang
        defMode = showDetails?.defMode
        if (defMode != 1){
            titleView?.visibility = View.GONE
        }else{
            titleView?.visibility = View.VISIBLE
        }
        val wasShowing = popupView?.parent != null
        if (wasShowing) {
            dismiss2()
        }
        setPopu(newUser)
        if (wasShowing && hasFocus()) {
            showPopupInternal(newUser == true)
        }
    }

    fun getIcon():String?{
        return iconUrl
    }

    fun getText():String{
        return text
    }

    /**
     * 登陆浮层
     */
    fun onLoginChanged(){
        // Posted rather than run at once. It rebuilds the popup for the logged-in or logged-out
        // state and reopens it if focused.
        postRunnable(this,trackRunnable{
            dismiss2()
            setPopu(true)
            if (hasFocus()){
                showPopupInternal(false)
            }
        })
    }

    fun onPopupDismissed() {
        // Posted so the detach runs after whatever triggered the callback has finished.
        postRunnable(this,trackRunnable{
            dismiss2()
        })
    }

    fun showPopup(newUser: Boolean) {
        showPopupInternal(newUser)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Set first so that any trackRunnable call after this point returns null and queues
        // nothing.
        destroyed = true
        val cc = context
        if (cc is LifecycleOwner) {
            cc.lifecycle.removeObserver(this)
        }
        clearPendingRunnables()
        fullScreenListener = null
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Focus scales the view to 1.1 over 300 ms. createPopupLayoutParams multiplies by
        // scaleX/scaleY, so showing after the animation positions the popup against the enlarged
        // size.
        val value = if (gainFocus) 1.1f else 1.0f
        val animator = animate().scaleX(value).scaleY(value).setDuration(300)
        animator.start()
        titleView?.isSelected = gainFocus
        if (titleType) {
            if (gainFocus) {
                titleView?.visibility = View.VISIBLE
            } else {
                titleView?.visibility = View.GONE
            }
        }
        if (gainFocus){
            // animate() returns the same ViewPropertyAnimator for this view, so this listener
            // stays on it for later animations too. The hasFocus check stops a shrink animation's
            // end from opening the popup.
            animator.setListener(object :Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The popup opens 150 ms after the grow animation ends, and only if focus is
                    // still here.
                    postRunnableDelayed(this@KSelectorView,trackRunnable{
                        if (this@KSelectorView.hasFocus()){
                            showPopupInternal(false)
                        }
                    },150)

                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }else{
            // Losing focus detaches the popup on the next message, not inside the focus callback.
            postRunnable(this,trackRunnable{
                dismiss2()
            })
        }

    }

    /**
     * Re-applies the popup position on every layout pass while it is shown, so it follows moves of
     * this view.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val pp = popupView
        if (pp != null && popupShowing) {
            createPopupLayoutParams()
            pp.requestLayout()
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // The second child is spaced from the first by horizontalGap or verticalGap, depending on
        // the orientation.
        if (indexOfChild(child) == 1 && child != null) {
            val params = child.layoutParams
            if (params != null && params is MarginLayoutParams) {
                if (orientation == HORIZONTAL) {
                    params.leftMargin = horizontalGap
                } else {
                    params.topMargin = verticalGap
                }

            }
        }
        if (child is TextView) {
            if (textSize > 0) {
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            // A colour state list wins over the single colour. The single colour is applied only
            // when its Int value is positive.
            if (textColorStateList != null) {
                child.setTextColor(textColorStateList)
            } else if (textColor > 0) {
                child.setTextColor(textColor)
            }
        } else if (child is ImageView) {
            val params = child.layoutParams
            if (params != null) {
                // Width is set only if positive, but height is set for any nonzero value.
                if (iconWidth > 0) {
                    params.width = iconWidth
                }

                if (iconHeight != 0) {
                    params.height = iconHeight
                }
            }

            // Every scale type from 0 upward is applied; only a negative value leaves the
            // ImageView's own setting.
            if (iconScaleType > -1) {
                val scaleType = toScaleType(iconScaleType)
                child.scaleType = scaleType
            }

        }

    }

    /**
     * Values outside 0..7 fall back to FIT_CENTER.
     */
    private fun toScaleType(scaleType: Int): ImageView.ScaleType = when (scaleType) {
        0 -> ImageView.ScaleType.MATRIX
        1 -> ImageView.ScaleType.FIT_XY
        2 -> ImageView.ScaleType.FIT_START
        3 -> ImageView.ScaleType.FIT_CENTER
        4 -> ImageView.ScaleType.FIT_END
        5 -> ImageView.ScaleType.CENTER
        6 -> ImageView.ScaleType.CENTER_CROP
        7 -> ImageView.ScaleType.CENTER_INSIDE
        else -> ImageView.ScaleType.FIT_CENTER
    }

    override fun setDrawableTarget(target: View?) {
        remoteDrawable?.setDrawableTarget(this)
    }


    /**
     * The resource id is stored even when it is 0, but only a positive id changes the image.
     */
    fun setIcon(iconRes: Int) {
        this.iconRes = iconRes
        if (iconRes > 0) {
            iconView?.setImageResource(iconRes)
        }
    }

    fun setIconBackground(iconBg: Int) {
        if (iconBg > 0) {
            iconView?.setBackgroundResource(iconBg)
        }
    }

    fun setIconBackground(iconBg: Drawable?) {
        iconView?.background = iconBg
    }

    fun setSelect(isSel: Boolean){
        isSelected = isSel
        iconView?.isSelected = isSel
    }

    /**
     * A null URL is ignored and keeps the old iconUrl; otherwise the URL is stored and loaded into
     * the icon.
     */
    fun setIcon(iconUrl: String?) {
        if (iconUrl != null) {
            this.iconUrl = iconUrl
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(iconView, context, iconUrl))
        }
    }

    fun setText(textRes: Int) {
        // Ids of 0 or below produce an empty title.
        val msg: String = if (textRes > 0) {
            val resources = context.resources
            resources.getString(textRes) ?: ""
        } else {
            ""
        }
        if (msg != null) {
            this.text = msg
            this.titleView?.text = msg
        }
    }

    fun setText(text: String?) {
        val msg = text ?: ""
        this.text = msg
        titleView?.text = msg
    }

    /**
     * Only takes effect when defMode is not 1, so in mode 1 the visibility set by applyDetails
     * stays.
     */
    fun setTextVisible(isVisible: Boolean) {
        if (defMode!=1) {
            if (isVisible) {
                titleView?.visibility = View.VISIBLE
            } else {
                titleView?.visibility = View.GONE
            }
        }
    }

    /**
     * Sets a raw View visibility constant without checking defMode.
     */
    fun setTextVisible(visible: Int) {
        titleView?.visibility = visible
    }
    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /**
     * Sizes are applied to any params type; margins only when the params are
     * LinearLayout.LayoutParams. Reassigning the params makes the icon lay out again.
     */
    fun setIconLayoutParams(height: Int, width: Int, leftMargin: Int, rightMargin: Int) {
        iconView?.let {
            val layoutParams = it.layoutParams
            if (layoutParams != null) {
                layoutParams.height = height
                layoutParams.width = width
                kotlin.run breaking@{
                    if (layoutParams is LayoutParams) {
                        layoutParams.leftMargin = leftMargin
                        layoutParams.rightMargin = rightMargin
                        return@breaking
                    }
                }
                it.layoutParams = layoutParams
            }

        }
    }

    override fun addStateDrawable(context: Context, stateList: Array<Int>, drawable: Array<Int>) {
        remoteDrawable?.addStateDrawable(context, stateList, drawable)
    }

    override fun addStateDrawable(
        context: Context,
        state: Int,
        drawable: Int
    ) {
        remoteDrawable?.addStateDrawable(context, state, drawable)
    }

    override fun addStateDrawable(state: Int, drawable: Drawable?) {
        remoteDrawable?.addStateDrawable(state, drawable)
    }

    override fun addStateUrl(state: Int, url: String?) {
       addStateUrl(state,url,false)
    }

    /**
     * Clears the title text and the icon image before handing the URL to remoteDrawable.
     */
    override fun addStateUrl(state: Int, url: String?, isCollect: Boolean?) {
        titleView?.text = ""
        iconView?.setImageResource(0)
        remoteDrawable?.addStateUrl(state, url, isCollect)
    }

    override fun addStateUrl(stateList: Array<Int>, urls: Array<String>) {
        remoteDrawable?.addStateUrl(stateList, urls)
    }

    /**
     * PopUpDelegate entry point, so the context setting can close this popup.
     */
    override fun dismiss() {
        dismiss2()
    }

    override val popUpType: Int get() {
        return 0
    }


    /**
     * Modes 1 to 3 pick a size and a class. Any other mode, or a null hang, leaves popupView and
     * its size unchanged.
     */
    private fun selectPopupForMode(){
        when (hang?.mode) {
            1 -> {
                popupWidth = resources.getDimension(R.dimen.width_226px).toInt()
                popupHeight = resources.getDimension(R.dimen.height_46px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView1")
            }
            2 -> {
                popupWidth = resources.getDimension(R.dimen.width_180px).toInt()
                popupHeight = resources.getDimension(R.dimen.height_198px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView2")
            }
            3 -> {
                popupWidth =  resources.getDimension(R.dimen.width_180px).toInt()
                popupHeight = resources.getDimension(R.dimen.height_198px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView3")
            }
        }

    }
    //登录弹窗
    private fun selectLoginPopup(){
        when (hang?.mode) {
            1 -> {
                popupWidth =  resources.getDimension(R.dimen.width_180px).toInt()
                popupHeight = resources.getDimension(R.dimen.height_198px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView4")
            }
            2 -> {
                popupWidth =  resources.getDimension(R.dimen.width_180px).toInt()
                popupHeight = resources.getDimension(R.dimen.height_198px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView4")
            }
            3 -> {
                popupWidth =  resources.getDimension(R.dimen.width_180px).toInt()
                popupHeight = resources.getDimension(R.dimen.height_198px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView4")
            }
        }

    }






}
