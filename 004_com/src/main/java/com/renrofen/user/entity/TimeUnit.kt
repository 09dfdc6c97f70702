/*
 * Units in which checker intervals are counted.
 */
package com.renrofen.user.entity

/**
 * @Description 时间单位枚举
 */
enum class TimeUnit {
    SECOND,
    MINUTE,
    HOUR,
    DAY,
    WEEK
}
