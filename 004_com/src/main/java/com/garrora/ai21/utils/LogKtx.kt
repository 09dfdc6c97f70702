package com.garrora.ai21.utils

import com.renrofen.aitv2.globel.Logger2

fun logd(tag: String, msg: String) = Logger2.d(tag, msg)

fun logi(tag: String, msg: String) = Logger2.i(tag, msg)

fun logw(tag: String, msg: String) = Logger2.w(tag, msg)
