package com.renrofen.sensor

/**
 * The value types of event parameters: flags are named as questions (isxmlyvip, ifUpgraded).
 */
object SensorParamTypes {
    private val FLAG = Regex("^(is|if)[A-Za-z].*")

    @JvmStatic
    fun isBooleanParam(param: String?): Boolean {
        return param != null && FLAG.matches(param)
    }
}
