/*
 * A main-page block view that inflates its own layout and passes almost all its work to a
 * CctvSpecialBlockPresenter created in initialize. Page data, menu style, window attach and
 * detach, and intercepted key events all go to that presenter. Focus queries fall back to the
 * block itself when the presenter offers no default view. Teardown comes from either destroy() or
 * an ON_DESTROY lifecycle event, and both paths unregister the observer, release the presenter and
 * null both fields, so later calls do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.entry

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.block.entry.cctv.CctvSpecialBlockPresenter
import tv.newtv.plugin.mainpage.R

class CCTVSpecialEntryBlock : RelativeLayout, MainPageView, Destroyable, LifecycleObserver {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Property initializers such as mPresenter = null run before this constructor body, so the
        // presenter assigned in initialize is not overwritten afterwards.
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.cctv_special_block, this, true)
        // The presenter is created after inflation, so the inflated children already exist when it
        // receives this view.
        mPresenter = CctvSpecialBlockPresenter(this)
    }

    private var mLifeCycle: Lifecycle? = null

    /**
     * If the holder or its owner is null, no observer is registered and only an explicit destroy()
     * releases the presenter.
     */
    override fun setAppLifeCycle(lifeCycle: LifecycleStoreHolder?) {
        mLifeCycle = lifeCycle?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    private var mPresenter: CctvSpecialBlockPresenter? = null
    override fun setData(page: Page?) {
        mPresenter?.setPageData(page)
    }

    override fun destroy() {
        TvLogHelper.d("SpecialEntryBlock", "destroy()")
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
        mPresenter?.destroy()
        mPresenter = null
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns false once the presenter has been released, so the event is not consumed.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
      return  mPresenter?.interruptKeyEvent(context, event) ?: false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mPresenter?.onAttachedToWindow()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
        mPresenter?.destroy()
        mPresenter = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPresenter?.onDetachedFromWindow()
    }

    override fun setMenuStyle(style: PageConfig?) {
        mPresenter?.setMenuStyle(style)
    }

    /**
     * Never returns null: the block itself stands in when there is no presenter or no default
     * view.
     */
    override fun getFirstFocusView(): View {
        val focusView = mPresenter?.getDefaultFocusView()
        return focusView ?: this
    }

    /**
     * False when the presenter or its default view is missing; otherwise the result of
     * requestFocus.
     */
    override fun requestDefaultFocus(): Boolean {
        return mPresenter?.getDefaultFocusView()?.requestFocus() ?: false
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }
}
