/*
 * Contract for setting a login popup image and cancelling its timer.
 */
package com.renrofen.components.widget

import android.view.View

interface LoginPopupController {
    /**
     * 设置登录弹窗图片
     */
    fun setLoginPopu(img:View?,isAuto:Boolean)
    /*
     *销毁计时器
     * **/
    fun cancleTimer()
}
