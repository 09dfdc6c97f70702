package com.renrofen.user.entity

/**
 * @Description 注销码合集
 */
private const val LOG_OFF_CODE = "992014"
