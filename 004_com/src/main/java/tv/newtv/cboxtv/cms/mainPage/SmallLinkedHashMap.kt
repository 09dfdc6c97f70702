package tv.newtv.cboxtv.cms.mainPage

/**
 * A small LRU map: access-ordered, it drops the least recently used entry once it holds more than maxSize.
 */
class SmallLinkedHashMap<K, V>(private val maxSize: Int = 16) : LinkedHashMap<K, V>(maxSize, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
