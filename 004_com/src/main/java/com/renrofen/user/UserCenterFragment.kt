/*
 * User center screen that adds nothing to BaseUserCenterFragment beyond a factory.
 */
package com.renrofen.user

import android.os.Bundle
import com.renrofen.plugin.usercenter.BaseUserCenterFragment

/**
 * 用户中心
 */
class UserCenterFragment : BaseUserCenterFragment() {

    companion object {
        const val TAG = "NewUserCenterFragment"

        /**
         * 注意参数的传递
         */
        @JvmStatic
        fun newInstance2(bundle: Bundle): UserCenterFragment {
            val createFrag = UserCenterFragment()
            // Stored as the fragment's arguments, the bundle is kept when the system recreates the
            // fragment.
            createFrag.arguments = bundle
            return createFrag
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
