/*
 * Holds the set of recognised layout codes and a generic helper that keeps list items accepted by
 * a predicate.
 */
package tv.newtv.cboxtv.views

object LayoutFilter {

    @JvmField
    val knownLayouts = arrayOf(
            "layout_095"
    )

    @JvmStatic
    fun isKnownLayout(layout: String?): Boolean {
        // A null layout is always rejected; otherwise this is an exact string match against the
        // array.
        return layout != null && knownLayouts.indexOf(layout) != -1
    }

    interface ItemFilter<T> {
        fun test(item: T): Boolean
    }

    @JvmStatic
    fun <T> filterList(list: List<T>?, predicate: ItemFilter<T>): List<T>? {
        var filtered: MutableList<T>? = null
        list?.let {
            filtered = ArrayList<T>()
            for (item in list) {
                if (predicate.test(item)) {
                    filtered?.add(item)
                }
            }
        }
        return filtered
    }
}
