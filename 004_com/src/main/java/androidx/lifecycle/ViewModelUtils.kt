/*
 * Ends a ViewModel kept in the hosting activity's ViewModelStore. It calls clear() on the
 * instance, then uses reflection to delete its entry from the store's map, so a later lookup with
 * the same key no longer finds it.
 */
package androidx.lifecycle

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renrofen.aitv2.globel.Logger2
import kotlin.reflect.KClass

/**
 * 清除viewmodel
 * 先调用 clear()，再通过反射从 ViewModelStore 的 mMap 中移除对应的 key
 */
fun View.clear(modelClass: KClass<out ViewModel>) {
    // A view whose context is not itself a FragmentActivity, such as a wrapped context, makes this
    // throw.
    val activity = context as? FragmentActivity ?: throw IllegalStateException("context must is FragmentActivity")
    // The entry is found only if it was stored under exactly this prefix followed by the class's
    // qualified name.
    val key = "com.garrora.ai21.ktx.ViewModelEXT:${modelClass.qualifiedName}"
    val viewModelStore = ViewModelStores.of(activity)
    val existViewModel = viewModelStore.get(key)
    existViewModel?.clear()
    Logger2.instance.log("View.clear() key: $key viewmodel: $existViewModel")
    try {
        // If the field is missing or the cast fails, the exception is printed and the entry stays
        // in the map.
        val mapField = viewModelStore.javaClass.getDeclaredField("mMap")
        mapField.isAccessible = true
        val map = mapField.get(viewModelStore) as HashMap<*, *>
        Logger2.instance.log("View.clear() map: $map map.size()=${map.size}")
        map.remove(key)
        Logger2.instance.log("View.clear() map: $map map.size()=${map.size}")
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
