/*
 * Immutable account record where every field but introduction may be null; as a data class it gets
 * value equality, copy and its own toString, not BaseBean's.
 */
package com.renrofen.uc.bean

data class MediaAccount(
    val applicationType: Int?,
    val area: String?,
    val backgroundImage: String?,
    val businessLine: String?,
    val cpId: String?,
    val customPlayAmount: String?,
    val customSubscribeNumber: String?,
    val id: String?,
    val introduction: String,
    val logo: String?,
    val name: String?,
    val playAmount: String?,
    val subscribeNumber: String?,
    val tag: String?,
    val videoClass: String?,
    val videoNumber: String?,
    val videoType: String?
)
