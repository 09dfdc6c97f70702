/*
 * Keeps an ArrayList that also records a string key for each added element, computed by
 * diff.keyOf, so that later batches can be filtered against keys already seen. Every add and
 * addAll override records keys before storing. addAllWithDiff drops incoming elements whose key is
 * already recorded and adds the rest through addAll. addTop moves or inserts an element at the
 * front while keeping a caller's selected index on the same item. The add methods, addTop,
 * addAllWithDiff and get are @Synchronized on the list.
 */
package com.garrora.ai21.player.viewmodel

import com.renrofen.aitv2.globel.Logger2

/**
 * 记录已添加元素的key，addAllWithDiff不会重复添加相同key的元素，判断标准是diff.keyOf方法
 */
class DiffArrayList<E>(private val diff: DiffKeyProvider<E>) : ArrayList<E>() {

    /**
     * Holds the keys recorded by the add methods. addAllWithDiff tests against this set, and clear
     * empties it.
     */
    private val eleSet = mutableSetOf<String>()

    @Synchronized
    override fun add(element: E): Boolean {
        eleSet.add(diff.keyOf(element))
        return super.add(element)
    }

    @Synchronized
    override fun addAll(elements: Collection<E>): Boolean {
        elements.forEach {
            eleSet.add(diff.keyOf(it))
        }
        return super.addAll(elements)
    }

    /**
     * 将element添加到list开头，如果element已存在，则将它移到list开头，并根据其原位置调整currentIndex
     * @param currentIndex 当前的index
     * @param element 新的数据，将被放到list前面，如果element已经在数组中，则作为"移动"处理
     * @return 新的currentIndex
     */
    @Synchronized
    fun addTop(element: E, currentIndex: Int): Int {
        var currentIndex = currentIndex
        var index = 0
        var oldIndex = -1
        // Searches linearly by key, not by equals, so an element with a matching key counts as the
        // same entry.
        for (item in this) {
            if (diff.keyOf(item) == diff.keyOf(element)) {
                oldIndex = index
                break
            }
            index++
        }
        if (oldIndex != -1) {
            if (oldIndex != 0) {
                removeAt(oldIndex)
                // Uses super.add, which skips key recording, because the key is already in the
                // set.
                super.add(0, element)
                // Moving oldIndex to 0 shifts the items between them down by one. With current 2:
                // old 5 gives current 3, old 2 gives 0 (the moved item itself), and old 1 leaves
                // 2, because the removal and insertion cancel out.
                if (oldIndex > currentIndex) {
                    currentIndex++
                } else if (oldIndex == currentIndex) {
                    currentIndex = 0
                }
            } else {
                removeAt(oldIndex)
                super.add(0, element)
            }
        } else {
            // For a new element, the overridden add records its key. The current item moves down
            // one, capped at the last index, so a current of -1 becomes 0.
            add(0, element)
            currentIndex++
            currentIndex = currentIndex.coerceAtMost(size - 1)
        }
        return currentIndex
    }

    @Synchronized
    fun addAllWithDiff(elements: Collection<E>): Boolean {
        val diffElements = elements.toMutableList()
        val index = mutableListOf<Int>()
        // Only keys already recorded are checked, so two elements that share a key within one
        // batch are both added.
        diffElements.forEachIndexed { i, item ->
            if (eleSet.contains(diff.keyOf(item))) {
                index.add(i)
            }
        }
        // Indices are removed largest first, so each removal leaves the smaller pending indices
        // valid. With keys {a,b} recorded and input [b,c,a,d], index 2 then index 0 are removed,
        // leaving [c,d].
        index.sortedDescending().forEach {
            diffElements.removeAt(it)
        }
        Logger2.e(
            "DiffArrayList",
            "sSize = ${elements.size} , diffSize = ${diffElements.size}"
        )
        // Returns false without touching the list when every element is already known.
        if (diffElements.isEmpty()) {
            return false
        }
        return addAll(diffElements)
    }

    override fun clear() {
        super.clear()
        eleSet.clear()
    }

    @Synchronized
    override fun get(index: Int): E {
        return super.get(index)
    }

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): E {
        return super.removeAt(index)
    }

    @Synchronized
    override fun add(index: Int, element: E) {
        eleSet.add(diff.keyOf(element))
        return super.add(index, element)
    }

    @Synchronized
    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        elements.forEach {
            eleSet.add(diff.keyOf(it))
        }
        return super.addAll(index, elements)
    }

}
