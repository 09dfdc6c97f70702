/*
 * Caches bitmaps decoded from resources, keyed by resource id, each bundled with the padding its
 * drawable reports. When the bitmap carries a nine-patch chunk, the bundle also holds a NinePatch
 * built from that chunk. One shared instance is handed out by getInstance through double-checked
 * locking on a volatile field. loadPack fills the plain HashMap lazily and takes no lock of its
 * own.
 */
package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.Rect

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class BitmapCache private constructor(){

    private val packs = HashMap<Int, BitmapPack>()

    @Keep
    data class BitmapPack(val padding: Rect, val bitmap: Bitmap){
        var ninePatch: NinePatch? = null
        var isNinePatch: Boolean? = false
        init {
            if(NinePatch.isNinePatchChunk(bitmap.ninePatchChunk)){
                isNinePatch = true
                ninePatch = NinePatch(bitmap, bitmap.ninePatchChunk, null)
            }
        }

    }

    /**
     * Repeat calls for an id return the stored pack. If decoding yields null, null is returned and
     * nothing is stored, so the next call decodes again.
     */
    fun loadPack(context: Context, resId: Int): BitmapPack? {
        if (packs.containsKey(resId)) {
            return packs[resId]
        }
        val padding = Rect()
        ContextCompat.getDrawable(context, resId)?.getPadding(padding)
        return NBSBitmapFactoryInstrumentation.decodeResource(context.resources, resId)?.let {
            val pack = BitmapPack(padding, it)
            packs[resId] = pack
            pack
        }
    }

    companion object {

        @Volatile
        private var instance: BitmapCache? = null

        @JvmStatic
        fun getInstance(): BitmapCache {
            return instance ?: synchronized(this) {
                instance ?: BitmapCache().also { instance = it }
            }
        }

    }
}
