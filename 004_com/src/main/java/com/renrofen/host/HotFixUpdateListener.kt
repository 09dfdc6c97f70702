/*
 * Mirrors the boot guide's ENABLE_HOT_FIX flag into config storage. A "1" is saved and
 * HotFixManager re-reads its switch at once. Any other value deletes the entry, so the next
 * readRemoteSwitch falls back to the flavor default.
 */
package com.renrofen.host

import android.content.Context
import com.renrofen.cms.BootGuide
import com.renrofen.cms.BootGuildUpdateListener
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager

class HotFixUpdateListener(private val context: Context?) : BootGuildUpdateListener {
  override fun onBootGuideUpdate() {
    val key = BootGuide.getBaseUrl("ENABLE_HOT_FIX")
    TvLogHelper.debug("HotFix", "onBootGuideUpdate: key=$key")
    if (key == "1") {
      StorageManager.getConfig().put("ENABLE_HOT_FIX", key)
      HotFixManager.readRemoteSwitch(context)
    } else {
      StorageManager.getConfig().remove("ENABLE_HOT_FIX")
      return
    }
  }
}
