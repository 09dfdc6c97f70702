/*
 * Holds one play-history-hint flag per Context, keyed by the context's identity hash code;
 * getInstance creates the holder on first use, and release removes it and resets its flag.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import com.renrofen.log.TvLogHelper

class PlayHistoryHintManager {

  companion object {
    const val TAG = "DetailPlayHistoryHintManager"
    private val instances = HashMap<String, PlayHistoryHintManager>()

    @JvmStatic
    fun release(context: Context) {
      // The map keeps only managers, never contexts; an entry stays until release is called with
      // the same context.
      val key = System.identityHashCode(context).toString()
      instances.remove(key)?.destroy()
    }

    @JvmStatic
    fun getInstance(context: Context): PlayHistoryHintManager {
      val key = System.identityHashCode(context).toString()
      return instances.getOrPut(key) { PlayHistoryHintManager() }
    }
  }

  private var showPlayHistoryHint = false

  fun destroy() {
    TvLogHelper.error(TAG, "destroy")
    setShowPlayHistoryHint(false)
  }

  fun isShowPlayHistoryHint(): Boolean {
    TvLogHelper.error(TAG, "isShowPlayHistoryHint: $showPlayHistoryHint")
    return showPlayHistoryHint
  }

  fun setShowPlayHistoryHint(isShow: Boolean) {
    TvLogHelper.error(TAG, "setShowPlayHistoryHint: $isShow")
    showPlayHistoryHint = isShow
  }
}
