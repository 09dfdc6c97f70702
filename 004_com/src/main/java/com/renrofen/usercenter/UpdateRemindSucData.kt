/*
 * Carries six nullable string fields that default to empty strings, and @Keep stops code shrinking
 * from removing or renaming it.
 */
package com.renrofen.usercenter

import androidx.annotation.Keep

@Keep
data class UpdateRemindSucData(
        val buttonName: String? = "",
        val substanceId: String? = "",
        val substanceName: String? = "",
        val firstLevelProgramType: String? = "",
        val secondLevelProgramType: String? = "",
        val contentType: String? = ""
)
