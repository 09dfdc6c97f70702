package com.garrora.ai21.player.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** sets the value at once on the main thread, else posts it there */
fun <T> MutableLiveData<T>.setValueSafely(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}

/** the flags held, 0 while none is set */
fun MutableLiveData<Int>.valueOrZero(): Int = value ?: 0
