/*
 * Fragment with a factory that passes a Bundle in as its arguments; all other behaviour comes from
 * BaseUserCenterFragment.
 */
package com.renrofen.plugin.usercenter

import android.os.Bundle

class UserCenterFragment : BaseUserCenterFragment() {

   companion object {

      @JvmField
      val TAG = "NewUserCenterFragment"

      @JvmStatic
      fun newInstance(bundle: Bundle): UserCenterFragment {

         // The bundle is attached before the fragment is returned, so it can be read during
         // creation.
         return UserCenterFragment().apply {
            arguments = bundle
         }
      }
   }

   override fun onDestroyView() {
      super.onDestroyView()
   }
}
