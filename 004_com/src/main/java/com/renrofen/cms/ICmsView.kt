/*
 * Tip and error hooks for a view; both default to no-ops, so implementers override only what they
 * need.
 */
package com.renrofen.cms

import android.content.Context

/**
 * 具备TIP能力的View
 */
interface ICmsView{

    /**
     * 需要提示信息
     * @param context: view绑定的activity
     */
    fun tip(context: Context, message:String){
        return
    }

    fun onError(context: Context, code:String?, desc:String?){

    }
}
