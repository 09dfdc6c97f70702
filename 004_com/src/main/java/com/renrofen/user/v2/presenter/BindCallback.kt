/*
 * Declares the single call that submits a bind with token, userid, phone and code.
 */
package com.renrofen.user.v2.presenter

interface BindCallback{

    fun submitBind(token:String,userid:String,phone:String,code:String)
}
