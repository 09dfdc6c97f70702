/*
 * Shows a top-bar button for the first program of a page loaded through TopBarPageViewModel, as
 * either a text button or an image button. setPageId starts the load, and its callback stores the
 * page and posts setPageData, which picks the layout and loads the images asynchronously. A click
 * either reports a pageClick and jumps to that program, or, with no program, reports a topClick
 * and opens a screen from a fixed action bundle. Focus changes scale the focused child, swap the
 * image backgrounds and are forwarded to the listener. initView must run first, or focus
 * forwarding and both tracking events are skipped.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.renrofen.JumpScreen
import com.renrofen.ViewModelHelper
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.util.Logger
import com.renrofen.plugin.topbar.listener.TopBarListener
import com.renrofen.plugin.topbar.viewmodel.TopBarPageViewModel
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusAnimator
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.jump.ProgramJumper
import tv.newtv.plugin.mainpage.R

/**
 * Both child buttons share one focus listener and one click handler, so any state they depend on
 * is held here rather than per child.
 */
class TopXiMaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener {

    companion object {
        private const val TAG = "TopXiMaView"
        private const val MODE_PROGRAM = 2
    }

    /**
     * Set only by initView, so focus changes are not forwarded before that call.
     */
    private var mListener: TopBarListener? = null
    /**
     * Sort position from initView, reported as navigatSort in both tracking events.
     */
    private var mTopBarSort = 0
    private var mSensorTarget: ISensorTarget? = null
    /**
     * Image-button backgrounds for the focused and normal states. setPageData clears both for each
     * image layout and they are filled later by async loads, so until a load lands, focus changes
     * keep the current background.
     */
    private var mFocusDrawable: Drawable? = null
    private var mNormalDrawable: Drawable? = null
    /**
     * Starts at MODE_PROGRAM and is only ever assigned that value, so the mode checks in
     * onFocusChange and setPageData pass.
     */
    private var mCurrentMode = MODE_PROGRAM
    private val mParams = HashMap<String, String>()
    private var mPage: Page? = null
    private var mPageViewModel: TopBarPageViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_xima_view, this, true)
        findViewById<ImageView>(R.id.top_bar_hima_image_btn).onFocusChangeListener = this
        findViewById<ImageView>(R.id.top_bar_hima_image_btn).setOnClickListener {
            onBtnClick()
        }
        findViewById<TextView>(R.id.top_bar_hima_text_btn).onFocusChangeListener = this
        findViewById<TextView>(R.id.top_bar_hima_text_btn).setOnClickListener {
            onBtnClick()
        }
        // The cast requires the view to be created with a FragmentActivity context; any other
        // context throws ClassCastException here.
        mPageViewModel = ViewModelHelper.getViewModel(context as FragmentActivity, TopBarPageViewModel::class.java)
    }

    /**
     * Prefers the image button, then the text button. If neither is visible it still returns the
     * text button, and requestFocus on a non-visible view returns false.
     */
    private fun getDefaultFocusView(): View {
        if (findViewById<ImageView>(R.id.top_bar_hima_image_btn).visibility == View.VISIBLE) {
            return findViewById<ImageView>(R.id.top_bar_hima_image_btn)
        }
        if (findViewById<TextView>(R.id.top_bar_hima_text_btn).visibility == View.VISIBLE) {
            return findViewById<TextView>(R.id.top_bar_hima_text_btn)
        }
        return findViewById<TextView>(R.id.top_bar_hima_text_btn)
    }

    private fun onBtnClick() {
        // Only the first program counts. With no page loaded yet, or an empty program list, the
        // click takes the fallback branch.
        val program = mPage?.programs?.getOrNull(0)
        if (program != null) {
            upLoadPageClickEvent(program)
            ProgramJumper.jump(program)
        } else {
            upLoadTopClickEvent()
            val action = Bundle().apply {
                putString("action_type", "OPEN_XM_FENWEITING")
                putString("content_type", "XM-LK")
            }
            JumpScreen.jump(action)
        }
    }

    /**
     * True when this view or any descendant, for example either button, holds focus.
     */
    override fun getDownFocusStatus(): Boolean {
        return hasFocus()
    }

    override fun getLeftBtnView(): View? {
        return getDefaultFocusView()
    }

    override fun initView(
        listener: TopBarListener,
        sensorTarget: ISensorTarget?,
        sort: Int
    ) {
        mListener = listener
        mSensorTarget = sensorTarget
        mTopBarSort = sort
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null) {
            return
        }
        if (mCurrentMode == MODE_PROGRAM) {
            // The text button marquees while focused and ends with an ellipsis otherwise; this is
            // applied whichever child changed focus.
            findViewById<TextView>(R.id.top_bar_hima_text_btn).isSelected = hasFocus
            findViewById<TextView>(R.id.top_bar_hima_text_btn).ellipsize =
                if (hasFocus) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
            if (hasFocus) {
                // Since both children share this listener, the child that now holds focus decides
                // what scales. The image button also takes mFocusDrawable, but only once that
                // image has loaded.
                if (findViewById<ImageView>(R.id.top_bar_hima_image_btn).hasFocus()) {
                    FocusAnimator.getInstance()
                        .scaleUp(findViewById<ImageView>(R.id.top_bar_hima_image_btn), false, 1.05f)
                    mFocusDrawable?.let {
                        findViewById<ImageView>(R.id.top_bar_hima_image_btn).background = mFocusDrawable
                    }
                } else if (findViewById<TextView>(R.id.top_bar_hima_text_btn).hasFocus()) {
                    FocusAnimator.getInstance().scaleUp(findViewById<TextView>(R.id.top_bar_hima_text_btn), false, 1.05f)
                }
            } else {
                // On focus loss the branch goes by visibility, because the losing child no longer
                // has focus. The visible button is scaled back, and the image button returns to
                // mNormalDrawable if it has loaded; if the text button is not visible either,
                // nothing is scaled.
                if (findViewById<ImageView>(R.id.top_bar_hima_image_btn).visibility == View.VISIBLE) {
                    FocusAnimator.getInstance().scaleDown(findViewById<ImageView>(R.id.top_bar_hima_image_btn), false)
                    mNormalDrawable?.let {
                        findViewById<ImageView>(R.id.top_bar_hima_image_btn).background = mNormalDrawable
                    }
                } else if (findViewById<TextView>(R.id.top_bar_hima_text_btn).visibility != View.VISIBLE) {
                } else FocusAnimator.getInstance().scaleDown(findViewById<TextView>(R.id.top_bar_hima_text_btn), false)
            }
        }
        // Runs for every non-null view once initView has set a listener.
        mListener?.onItemFocus(this, v, hasFocus)
    }

    /**
     * Button layout params are changed on every call, before any visibility or animation work.
     */
    override fun onOpenViewVisible(visible: Boolean) {
        Logger.debug(TAG, "onOpenViewVisible: visible=$visible")
        changeBtnLayoutParams(visible)
        if (visible) {
            // The show path runs only while open_view is not VISIBLE, so repeated show calls do
            // not replay the animation; the hide path runs on every call.
            if (findViewById<ConstraintLayout>(R.id.open_view).visibility != View.VISIBLE) {
                findViewById<TopBarXiMaView>(R.id.top_bar_xima_view).onVisible()
                playAnimation(findViewById<ConstraintLayout>(R.id.open_view))
            }
        } else {
            findViewById<TopBarXiMaView>(R.id.top_bar_xima_view).onInvisible()
            playAnimation(findViewById<ConstraintLayout>(R.id.open_view), false)
        }
    }

    override fun requestDefaultFocus() {
        getDefaultFocusView().requestFocus()
    }

    /**
     * A null or empty URL leaves open_view's background unchanged; only a failed load falls back
     * to top_bar_item_bg.
     */
    fun setBackGround(background: String?) {
        if (background.isNullOrEmpty()) {
            return
        }
        ImageLoader.loadImage(IImageLoader.Builder(null, context, background).setCallback(object :
                LoadCallback<Drawable>() {

                override fun onFailed(error: Drawable?) {
                    Logger.debug(TAG, "setBackGround onFailed: ")
                    findViewById<ConstraintLayout>(R.id.open_view)
                        .setBackgroundResource(R.drawable.top_bar_item_bg)
                }

                override fun onSuccess(result: Drawable?) {
                    Logger.debug(TAG, "setBackGround onSuccess: ")
                    findViewById<ConstraintLayout>(R.id.open_view).background = result
                }
            }))
    }

    fun setPageId(pageId: String?) {
        // Loading is asynchronous. Posting setPageData keeps the view changes on the UI thread,
        // whatever thread delivers the callback.
        mPageViewModel?.loadPage((pageId)) {
            mPage = it
            post {
                setPageData()
            }
        }
    }

    private fun setPageData() {
        // With no page or no programs the whole view is set to GONE; otherwise it becomes VISIBLE
        // and the first program picks the layout.
        mPage?.programs?.getOrNull(0)?.let { program ->
            Logger.debug(
                TAG,"setPageData: mProgram==null   recommendedType=${program.recommendedType}   specialParam=${program.specialParam} "
            )
            visibility = View.VISIBLE
            if (mCurrentMode == MODE_PROGRAM) {
                mCurrentMode = MODE_PROGRAM
                val layoutType =
                    if (("3" == program.recommendedType)) {
                        findViewById<TextView>(R.id.top_bar_hima_text_btn)?.text = program.title
                        findViewById<TextView>(R.id.top_bar_hima_text_btn).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.top_bar_hima_image_btn).visibility =
                            View.GONE
                        "text"
                    } else "image"
                if ("image" == layoutType) {
                    // Drawables from an earlier page are dropped before reloading, so a stale
                    // focus image is never shown for the new program.
                    mNormalDrawable = null
                    mFocusDrawable = null
                    if (!TextUtils.isEmpty(program.img)) {
                        ImageLoader.loadImage(IImageLoader.Builder(null, context, program.img).setCallback(object :
                            LoadCallback<Drawable>() {

                            override fun onFailed(error: Drawable?) {
                                Logger.debug(TAG, "setPageData: poster onFailed: ")
                            }

                            override fun onSuccess(result: Drawable?) {
                                Logger.debug(TAG, "setPageData: poster onSuccess: ")
                                findViewById<ImageView>(R.id.top_bar_hima_image_btn).scaleType =
                                    ImageView.ScaleType.FIT_XY
                                mNormalDrawable = result
                                // While the image button is focused the normal drawable is only
                                // stored, which keeps the focused look; onFocusChange applies it
                                // on the next focus loss.
                                if (!findViewById<ImageView>(R.id.top_bar_hima_image_btn).hasFocus()) {
                                    findViewById<ImageView>(R.id.top_bar_hima_image_btn).background =
                                        mNormalDrawable
                                }
                            }
                        }))
                    }
                    // Only a specialParam of "3" loads a separate focus image from image1.
                    // Otherwise mFocusDrawable stays null and focus keeps the current background.
                    if ("3" == program.specialParam) {
                        val poster2 = program.image1
                        ImageLoader.loadImage(IImageLoader.Builder(null, context, poster2).setCallback(object :
                                LoadCallback<Drawable>() {

                                override fun onFailed(error: Drawable?) {
                                    Logger.debug(TAG, "setPageData: poster2 onFailed: ")
                                }

                                override fun onSuccess(result: Drawable?) {
                                    Logger.debug(TAG, "setPageData: poster2 onSuccess: ")
                                    mFocusDrawable = result
                                }
                            }))
                    }
                    // Visibility switches at once, before either load returns, so the image button
                    // can appear without a background until the poster arrives.
                    findViewById<TextView>(R.id.top_bar_hima_text_btn).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.top_bar_hima_image_btn).visibility =
                        View.VISIBLE
                }
            }
        } ?: kotlin.run {
            visibility = View.GONE
        }

    }

    /**
    上报页面点击事件
     */
    private fun upLoadPageClickEvent(program: Program) {
        // Any exception while building or sending the event is logged and swallowed, so onBtnClick
        // still goes on to ProgramJumper.jump.
        try {
            val action = JSONObject()
            action.put("ClickType", "内容")
            // These three go in as they are. If any is null, org.json's put removes that key
            // instead of writing an empty value.
            action.put("contentType", program.contentType)
            action.put("substanceid", program.substanceid)
            action.put("substancename", program.substancename)
            action.put("recommendTitle", program.recommendTitle ?: "")
            action.put("actiontype", program.l_actionType ?: "")
            action.put("navigatSort", mTopBarSort)
            action.put("original_substanceid", "")
            action.put("original_substancename", "副导航")
            action.put("original_Secsubstanceid", "")
            action.put("original_Secsubstancename", "")
            action.put("firstLevelProgramType", program.firstLevelProgramType ?: "")
            action.put("secondLevelProgramType", program.secondLevelProgramType ?: "")
            action.put("original_Secsubstancename", "")
            action.put("rePageID", "")
            action.put("rePageName", "副导航")
            action.put("pageType", "")
            action.put("recommendPosition", "")
            action.put("masterplateid", "")
            action.put("topicID", "")
            action.put("topicName", "")
            // Sent only when initView supplied a sensor target.
            mSensorTarget?.trackEvent("pageClick", action)
        } catch (e: Exception) {
            Logger.error(TAG, "upLoadPageClickEvent error: ", e)
        }
    }

    /**
     * Reports the fallback click made when the page has no program.
     */
    private fun upLoadTopClickEvent() {
        try {
            val action = JSONObject()
            action.put("ClickType", "按钮")
            action.put("contentType", "")
            action.put("substanceid", "")
            action.put("substancename", "畅听")
            // Every field is fixed except navigatSort and original_substancename, which depends on
            // whether the context is MainActivity.
            action.put("navigatSort", mTopBarSort)
            action.put("original_substanceid", "")
            action.put("original_substancename", if (context is MainActivity) "副导航" else "副panel")
            action.put("original_contentType", "")
            action.put("detailpageType", "")
            action.put("original_firstLevelProgramType", "")
            action.put("original_secondLevelProgramType", "")
            mSensorTarget?.trackEvent("topClick", action)
        } catch (e: Exception) {
            Logger.error(TAG, "upLoadTopClickEvent error: ", e)
        }
    }
}
