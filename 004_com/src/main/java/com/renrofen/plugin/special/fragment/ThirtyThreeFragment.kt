/*
 * Fragment that shows a SpecialThirtyThreeLayout below a TopView and has no embedded player.
 * setUpUI hands the layout the module info stored by setModuleInfo, together with the content_uuid
 * argument, so that info has to be set before the view is built. On resume it registers one login
 * observer with LoginUtil. After a successful login, each user info change reported by the TopView
 * makes the layout replay. Held keys are thinned out, so only some repeats reach the base
 * dispatch.
 */
package com.renrofen.plugin.special.fragment

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.details.views.TopView
import com.renrofen.plugin.special.views.SpecialThirtyThreeLayout
import com.renrofen.plugin.usercenter.view.LoginObserver
import com.renrofen.plugin.usercenter.view.LoginUtil
import tv.newtv.plugin.mainpage.R

class ThirtyThreeFragment : BaseSpecialContentFragment() {

    private var moduleInfo: ModelResult<ArrayList<Page>>? = null

    private var layoutView: SpecialThirtyThreeLayout? = null
    private var topView: TopView? = null

    override fun setModuleInfo(infoResult: ModelResult<ArrayList<Page>>?) {
        this.moduleInfo = infoResult
    }

    override fun setUpUI(view: View?) {
        topView = view?.findViewById(R.id.top_view)
        layoutView = view?.findViewById(R.id.special_thirtythree_layout)
        // The layout receives the top view only when both views were found in the inflated
        // hierarchy.
        layoutView?.let {
            topView?.let { tv ->
                it.setTopView(tv)
            }
        }

        // Gives the layout this fragment's lifecycle owner and ViewModelStore.
        layoutView?.setAppLifeCycle(LifecycleStoreHolder(this, viewModelStore))

        // Null when there are no arguments or no such key, and passed on as is.
        val contentUuid = arguments?.getString("content_uuid")
        layoutView?.setData(moduleInfo, contentUuid)
        layoutView?.setupViews()
        setTopPosLayoutShow(topView, moduleInfo)
    }

    override fun getLayoutId(): Int {
        return R.layout.special_thirtythree_fragment
    }

    /**
     * Returning null here, together with hasPlayer returning false, marks this fragment as having
     * no player view.
     */
    override fun getPlayerContainer(): ViewGroup? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The null check means repeated resumes register only one observer.
        if (mLoginObserver == null) {
            mLoginObserver = object : LoginObserver(this) {
                override fun loginSuccess() {
                    topView?.addInfoChangeListener(object : TopView.OnUserInfoChangeListener {
                        override fun onUserInfoChange() {
                            layoutView?.replay()
                        }
                    })
                }

                override fun checkSuccess() {}
            }
            LoginUtil.addLoginObserver(mLoginObserver)
        }
    }

    override fun hasPlayer(): Boolean {
        return false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The initial press (repeat 0) and every fifth repeat pass through, and all other repeats
        // are consumed. For example, repeats 1 to 4 return true, 5 reaches super, 6 to 9 are
        // consumed and 10 passes.
        if (event.repeatCount > 0 && event.repeatCount % 5 != 0) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onItemContentResult(uuid: String?, content: Content?, playIndex: Int, position: Int) {
    }

}
