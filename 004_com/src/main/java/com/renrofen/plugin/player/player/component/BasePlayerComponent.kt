/*
 * Base for player overlay panels that appear as full-screen, transparent, untitled dialog
 * fragments above a NewTVLauncherPlayerView, working with a ComponentManager. setFragmentManager
 * shows the panel, or, when it is already visible, only calls manager.scheduleDismiss. Once the
 * dialog is shown, onShow asks the subclass to refresh its state and take default focus. Keys
 * reaching the dialog key listener or dispatchKeyEvent call scheduleDismiss. Dismissal is reported
 * back through onComponentDismissed, and run dismisses the panel so it can act as a Runnable.
 * Subclasses supply the content view, animation type, state refresh and key handling.
 */
package com.renrofen.plugin.player.player.component

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cboxtv.R
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.utils.ScreenUtils2

@NBSInstrumented
abstract class BasePlayerComponent(
        private val manager: ComponentManager,
        private val player: NewTVLauncherPlayerView
) : DialogFragment(), ManagedComponent, DialogInterface.OnDismissListener, Runnable,
        View.OnKeyListener, DefaultFocusable, DialogInterface.OnShowListener
{
    // Trace handle for the instrumentation library, exposed as a plain Java field by @JvmField.
    @JvmField
    var traceUnit: NBSTraceUnit? = null


    // Dismisses only while resumed, so a call in any other lifecycle state, including one through
    // run(), does nothing.
    override fun dismiss() {
        if (isResumed) {
            super.dismiss()
        }
    }

    fun getPlayer(): NewTVLauncherPlayerView {
        return player
    }

    // Every key first reschedules dismissal, then the subclass may consume it. Otherwise the event
    // goes to the content view, but false is returned whatever the view did.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        manager.scheduleDismiss()
        if (interruptKeyEvent(event)) {
            return true
        }
        view?.dispatchKeyEvent(event)
        return false
    }

    // Shows the panel rather than storing the manager. With a null manager nothing is shown, yet
    // updateState still runs.
    override fun setFragmentManager(fragmentManager: FragmentManager?) {
        if (isVisible) {
            manager.scheduleDismiss()
            return
        }
        fragmentManager?.let { show(it, getName()) }
        updateState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        // setStyle must come before the dialog is created to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With no dimming, full-screen flags, a transparent background, alpha 1 and dimAmount 0,
        // the player stays fully visible beneath the panel.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params = dialog.window?.attributes
        params?.alpha = 1.0f
        params?.dimAmount = 0.0f
        dialog.window?.attributes = params
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.renrofen.plugin.player.player.component.BasePlayerComponent", container)
        val view = createContentView(inflater, container)
        if (view != null) {
            // Content-view keys go to onKey.
            view.setOnKeyListener(this)
            viewReady = true
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0));
        dialog?.setOnDismissListener(this)
        dialog?.setOnShowListener(this)
        // Keys are mapped through SystemConfig. A mapped BACK release while the manager is locked
        // releases the view manager inside NewTvPlayerV2Activity and otherwise exits full screen.
        dialog?.setOnKeyListener { di, keyCode, event ->
            manager.scheduleDismiss()
            val action = SystemConfig.getLazyInstance().getKeyCode(event)
            if (event.action == KeyEvent.ACTION_UP && action == KeyEvent.KEYCODE_BACK && manager.isLocked()) {
                if(player.context is NewTvPlayerV2Activity){
                    NewTVLauncherPlayerViewManager.getInstance().release()
                }else{
                    player.exitFullScreen()
                }
            }
            // A null view counts as unfocused. Returning false leaves normal dialog key handling
            // in place.
            if(view?.hasFocus() ?: false != true){
                view?.dispatchKeyEvent(event)
            }
            false
        }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // ANIM_NONE, or any other value, keeps the default window animation.
        when(getAnimationType()){
            ANIM_X_SIDE -> {
                dialog?.window?.setWindowAnimations(com.renrofen.user.R.style.anim_x_side)
            }
            ANIM_X_RIGHT_SIDE -> {
                dialog?.window?.setWindowAnimations(R.style.anim_x_right_side)
            }
            ANIM_Y_TOP_SIDE ->{
                dialog?.window?.setWindowAnimations(R.style.anim_y_top_side)
            }
            ANIM_Y_SIDE -> {
                dialog?.window?.setWindowAnimations(R.style.anim_y_side)
            }
            ANIM_NONE -> {

            }
        }
        // Starts the dismiss schedule when the content is built, before any key arrives.
        manager.scheduleDismiss()
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.renrofen.plugin.player.player.component.BasePlayerComponent")
        return view
    }

    // The manager learns of the dismissal only after the fragment's own dismiss handling.
    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        manager.onComponentDismissed(this)
    }

    // Only mapped BACK keys reach handleBackKey, whose result decides consumption; any other key
    // returns false.
    override fun onKey(v: View?, code: Int, event: KeyEvent?): Boolean {
        return SystemConfig.getLazyInstance().getKeyCode(event) == KeyEvent.KEYCODE_BACK
            && handleBackKey(event)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.renrofen.plugin.player.player.component.BasePlayerComponent")
        super.onResume()
        val dialog = dialog
        if (dialog != null) {
            val win = dialog.window
            if (win != null) {
                // Stretches the window to the full screen, for example 1920 by 1080, on every
                // resume.
                val dw = ScreenUtils2.getScreenWidth()
                val dh = ScreenUtils2.getScreenHeight()
                // FIX TOTAL SCREEN
                win.setLayout(dw, dh)
            }
            dialog?.window?.decorView?.background = null
        }
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.renrofen.plugin.player.player.component.BasePlayerComponent")
    }

    // Runs once the window is displayed, so the state refresh comes before focus is requested.
    override fun onShow(dialog: DialogInterface?) {
        updateState()
        requestDefaultFocus()
    }

    // Goes through dismiss(), so the resumed check still applies.
    override fun run() {
        dismiss()
    }


    // Called after show in setFragmentManager and again from onShow.
    abstract fun updateState()

    // Returns one of the ANIM_ constants below.
    abstract fun getAnimationType() : Int

    // The returned view gets this fragment as its key listener.
    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View

    // Checked by dispatchKeyEvent before the content view sees the event; true consumes it.
    abstract override fun interruptKeyEvent(event: KeyEvent?) : Boolean

    // Reached from onKey only for mapped BACK keys.
    abstract fun handleBackKey(event: KeyEvent?): Boolean



    // Set once onCreateView has given the content view its key listener.
    private var viewReady = false

    // Removes this fragment in a state-loss-tolerant commit before showing again. Any exception,
    // such as showing after state is saved, is printed and swallowed.
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            super.show(manager, tag)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun getManager(): ComponentManager {
        return manager
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name,this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name,"com.renrofen.plugin.player.player.component.BasePlayerComponent",this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.renrofen.plugin.player.player.component.BasePlayerComponent")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    // Values returned by getAnimationType and matched in onCreateView.
    companion object {
        const val ANIM_X_SIDE = 0
        const val ANIM_X_RIGHT_SIDE = 1
        const val ANIM_Y_TOP_SIDE = 2
        const val ANIM_Y_SIDE = 3
        const val ANIM_NONE = 4
    }
}
