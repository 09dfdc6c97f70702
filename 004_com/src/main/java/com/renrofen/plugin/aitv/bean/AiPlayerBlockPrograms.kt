package com.renrofen.plugin.aitv.bean

import android.support.annotation.Keep

/**
 * AiPlayer碎片需要的节目播单
 */

@Keep
data class AiPlayerBlockPrograms(val errorCode: String,
                                 val errorMessage: String,
                                 val data: ArrayList<AiChannelPrograms>)
