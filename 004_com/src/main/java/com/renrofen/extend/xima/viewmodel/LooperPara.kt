package com.renrofen.extend.xima.viewmodel

/**
 * What a polling job was started for, handed back with each of its results: fromQrCode is true
 * when the job polls while the bind QR code is shown.
 */
data class LooperPara(val fromQrCode: Boolean = false)
