/*
 * Receives a user result: the UserEntity on success, or a possibly null ErrorResponse.
 */
package com.renrofen.user

import com.renrofen.user.entity.ErrorResponse
import com.renrofen.user.room.entity.UserEntity

interface UserResultListener {

    /**
     * 返回用户结果
     * user:用户信息
     */
    fun onSuccess(user: UserEntity)

    fun onError(error: ErrorResponse?)
}
