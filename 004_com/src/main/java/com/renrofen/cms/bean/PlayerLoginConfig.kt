/*
 * Mutable login prompt settings; both counts default to zero, but buttonImg must always be passed.
 */
package com.renrofen.cms.bean

class PlayerLoginConfig(
    var frequency: Int = 0,
    var tipTime: Int = 0,
    var buttonImg: String?
) {
    override fun toString(): String {
        return "PlayerLoginConfig(frequency=$frequency, tipTime=$tipTime, buttonImg=$buttonImg)"
    }
}
