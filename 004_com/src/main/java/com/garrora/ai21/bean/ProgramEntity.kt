/*
 * Holds one programme's schedule fields as nullable, mutable strings.
 */
package com.garrora.ai21.bean

/**
 * Times and duration are strings, so they must be parsed before arithmetic.
 */
data class ProgramEntity (
    var id: String?,
    var programName: String?,
    var programDate: String?,
    var startTime: String?,
    var endTime: String?,
    var duration: String?,
    var tpCode: String?,
    var tpName: String?,
)
