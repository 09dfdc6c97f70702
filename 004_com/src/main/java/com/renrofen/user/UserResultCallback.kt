/*
 * Holds optional success and error lambdas and routes UserResultListener calls to them. The
 * setters return this for chaining and replace any earlier lambda, and a call with no lambda set
 * does nothing.
 */
package com.renrofen.user

import com.renrofen.user.entity.ErrorResponse
import com.renrofen.user.room.entity.UserEntity

class UserResultCallback : UserResultListener {

    private var successCallback: ((UserEntity) -> Unit)? = null

    private var errorCallback: ((ErrorResponse?) -> Unit)? = null

    override fun onSuccess(user: UserEntity) {
        successCallback?.invoke(user)
    }

    override fun onError(error: ErrorResponse?) {
        errorCallback?.invoke(error)
    }

    fun setErrorListener(block: (ErrorResponse?) -> Unit): UserResultCallback {
        errorCallback = block
        return this
    }

    fun setSuccessListener(block: (UserEntity) -> Unit): UserResultCallback {
        successCallback = block
        return this
    }

}
