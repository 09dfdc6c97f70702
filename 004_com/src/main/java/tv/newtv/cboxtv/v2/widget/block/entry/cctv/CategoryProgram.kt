/*
 * Response for a category program request: data list, error code and message.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import androidx.annotation.Keep

@Keep
data class CategoryProgram(val data: List<CategoryData>?,
                                val errorCode: String?,
                                val errorMessage: String?)
