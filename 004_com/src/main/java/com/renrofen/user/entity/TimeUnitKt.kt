/*
 * Multiplies the amount by the unit's seconds factor in Int, then by 1000.0; for example, 2 HOUR
 * gives 7200 * 1000.0 = 7,200,000.0.
 */
package com.renrofen.user.entity

/**
 * @Description 获取指定时间单位的毫秒数
 */
fun TimeUnit.toMillis(amount: Int): Double {
    return when(this) {
        TimeUnit.SECOND -> amount
        TimeUnit.MINUTE -> amount * 60
        TimeUnit.HOUR -> amount * 60 * 60
        TimeUnit.DAY -> amount * 24 * 60 * 60
        TimeUnit.WEEK -> amount * 7 * 24 * 60 * 60
    } * 1000.0
}
