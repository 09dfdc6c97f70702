/*
 * Base for an extension view that is inflated lazily into a parent and can later be removed.
 * onCreateView stores the inflater and parent, and it must come before setEnabled(true). Otherwise
 * inflate returns null and onInflated gets null. The class records whether the view is inflated,
 * whether it is attached to a window, and focus flags set by callbacks. It is also a
 * CoroutineScope backed by MainScope.
 */
package tv.newtv.cboxtv.v2.widget.block.extension.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrofen.removeFromParent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import tv.newtv.cboxtv.v2.widget.block.extension.IStandardExtension

abstract class AbsExtension
    : IStandardExtension, CoroutineScope by MainScope(),
        View.OnAttachStateChangeListener {

    /**
     * 对应view 的inflator
     */
    private var mInflater: LayoutInflater? = null

    /**
     * 获取对应view的parent
     */
    private var mParent: ViewGroup? = null

    /**
     * 当前view 是否已经加载
     */
    private var mInflated: Boolean = false

    /**
     * 加载后对应的view
     */
    private var mExtensionView: View? = null

    /**
     * 是否已经添加到window上
     */
    private var mActive: Boolean = false
    /**
     * view 是否有window焦点
     */
    open var hasWindowFocus: Boolean = false

    /**
     * view 是否有焦点
     */
    open var hasFocus: Boolean = false

    /**
     * 当前view的布局id
     */
    abstract fun getLayoutId(): Int?

    /**
     * view 加载完毕
     */
    abstract fun onInflated(inflated: View?)

    /**
     * 当前view的拓展参数
     */
    private var mExtensionProperty: ExtensionProperties? = null
    /**
     * 获取当前view的拓展参数，返回值是[AbsExtension.setExtensionProperty]所设置的对象
     */
    val property: ExtensionProperties?
        get() = mExtensionProperty

    override fun setExtensionProperty(property: ExtensionProperties?) {
        mExtensionProperty = property
    }

    override fun onCreateView(context: Context?, parent: View?) {
        mInflater = LayoutInflater.from(context)
        // A parent that is not a ViewGroup is ignored, so the view is inflated without a parent
        // and never added.
        if (parent is ViewGroup) {
            mParent = parent
        }
    }

    fun setEnabled(enabled: Boolean) {
        val layoutId = getLayoutId()
        // A null layout id takes the removal branch even when enabling.
        if (enabled && layoutId != null) {
            //如果view没有添加，则加入到parent中，以获取实例对应的view，
            val view = inflate(layoutId)
            // Runs on every enable, including when inflate returns the view created earlier.
            onInflated(view)
        } else {
            // mActive is not reset here; it is cleared by the detach callback when the removed
            // view leaves the window.
            mExtensionView?.removeFromParent()
            mExtensionView = null
            mInflated = false
        }
    }

    /**
     * 当前view是否加载
     */
    fun hasInflated(): Boolean {
        return mInflated
    }

    /**
     * 当前view 是否添加到Window中
     */
    fun isActive(): Boolean {
        return mActive
    }

    override fun onFocusChange(hasFocus: Boolean) {
        this.hasFocus = hasFocus
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        this.hasWindowFocus = hasWindowFocus
    }

    /**
     * 加载view
     */
    private fun inflate(resource: Int): View? {
        try {
            // Inflates and adds the view only once; later calls return the cached view.
            if (mExtensionView == null) {
                mExtensionView = mInflater?.inflate(resource, mParent, false)
                mExtensionView?.let { mParent?.addView(it) }
                // Marks the view active directly, because the listener is registered only after
                // addView and would miss an attach that happened during that call.
                onViewAttachedToWindow(mExtensionView)
                mExtensionView?.addOnAttachStateChangeListener(this)
                mInflated = true
            }
        } catch (e: Exception) {
            // On failure the exception is only printed. mInflated stays false if the failure came
            // before it was set.
            e.printStackTrace()
        }
        return mExtensionView
    }

    override fun onViewAttachedToWindow(v: View?) {
        mActive = true
    }

    override fun onViewDetachedFromWindow(v: View?) {
        mActive = false
    }
}
