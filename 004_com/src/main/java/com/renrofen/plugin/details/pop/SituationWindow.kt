/*
 * Shows a full-screen popup whose content is the view of a PopupContainerFragment, which is
 * attached to the activity under TAG and given the situation string as its "situation" argument.
 * show stores the activity and fragment in fields, links the fragment back through parentPop, adds
 * the fragment if it is not yet added, and displays the window at the top of parent. dismiss later
 * reads those same fields to remove the fragment, so the fragment is only removed after show has
 * run. gone simply delegates to dismiss.
 */
package com.renrofen.plugin.details.pop

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.renrofen.log.TvLogHelper
import tv.newtv.plugin.mainpage.R

class SituationWindow(val time: Long = 10 * 1000) : AutoDismissPopupWindow() {
    companion object {
        const val TAG = "SituationWindow"
    }

    var activity: FragmentActivity? = null
    var popupContainerFragment: PopupContainerFragment? = null

    init {
        setAnimationStyle(R.style.anim_x_side_right)
        isFocusable = true
    }

    override fun dismiss() {
        super.dismiss()
        if (popupContainerFragment != null) {
            try {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state. Any exception is printed, and dismissal of the window has
                // already completed by then.
                activity?.supportFragmentManager?.beginTransaction()?.remove(popupContainerFragment!!)?.commitAllowingStateLoss()
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun gone() {
        dismiss()
    }

    override fun goneTime(): Long {
        return time
    }

    fun show(activity: FragmentActivity, parent: ViewGroup, situation: String) {
        TvLogHelper.info(TAG, "show situation = $situation")
        this.activity = activity

        // A fragment already registered under TAG is reused as it is. Only a newly created
        // fragment receives the situation argument.
        var popupContainerFragment = activity.supportFragmentManager?.findFragmentByTag(TAG) as? PopupContainerFragment
        if (popupContainerFragment == null) {
            popupContainerFragment = PopupContainerFragment()
            TvLogHelper.info(TAG, "new PopupContainerFragment")
            val bundle = Bundle()
            bundle.putString("situation", situation)
            popupContainerFragment.arguments = bundle
        }
        this.popupContainerFragment = popupContainerFragment
        this.popupContainerFragment?.let { popupContainerFragment ->
            popupContainerFragment.parentPop = (this)
            activity.supportFragmentManager.beginTransaction().apply {
                if (!popupContainerFragment.isAdded) {
                    // commitNow runs the add synchronously, so the fragment's view exists when it
                    // is read as contentView below.
                    add(popupContainerFragment, TAG).commitNow()
                }
            }

            contentView = popupContainerFragment.view
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the window fills the screen in both
            // directions.
            width = -1
            height = -1
            setBackgroundDrawable(BitmapDrawable())
            showAtLocation(parent, Gravity.TOP, 0, 0)
        }
    }

}
