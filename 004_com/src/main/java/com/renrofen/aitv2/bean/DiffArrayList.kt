/*
 * Extends ArrayList so each element also records an id from the DiffCallbackWithId; addAllWithDiff
 * uses those ids to skip elements already added, and addTop moves or inserts an element at the
 * front and returns where the caller's current item ends up.
 */
package com.renrofen.aitv2.bean

import com.renrofen.aitv2.globel.Logger2
import kotlin.math.min

class DiffArrayList<E: Any?>(private val diff:DiffCallbackWithId<E>):ArrayList<E>(){

    /**
     * Ids recorded by every add path here; nothing in this class removes them.
     */
    private val eleSet = LinkedHashSet<String>()

    override val size: Int
        get() = super.size

    @Synchronized override fun add(element: E):Boolean{
        eleSet.add(diff.getContentsSameId(element))
        return super.add(element)
    }

    override fun removeAt(index: Int): E = super.removeAt(index);

    @Synchronized override fun add(index: Int, element: E) {
        eleSet.add(diff.getContentsSameId(element))
        super.add(index,element)
    }

    @Synchronized override fun addAll(elements: Collection<E>):Boolean{
        elements.forEach {
            eleSet.add(diff.getContentsSameId(it))
        }
        return super.addAll(elements)
    }

    @Synchronized override fun addAll(index: Int, elements: Collection<E>):Boolean{
        elements.forEach {
            eleSet.add(diff.getContentsSameId(it))
        }
        return super.addAll(index, elements)
    }

    @Synchronized fun addAllWithDiff(elements: Collection<E>):Boolean{
        // The set is checked before addAll records ids, so repeats within one batch all pass.
        val ss = elements.filter {
            !eleSet.contains(diff.getContentsSameId(it))
        }
        Logger2.e("DiffArrayList","sSize = ${elements.size} , diffSize = ${ss.size}")
        return addAll(ss)
    }

    @Synchronized fun addTop(element: E,currentIndex: Int):Int{
        var position = indexOfFirst {
            diff.getContentsSameId(it) == diff.getContentsSameId(element)
        }

        var newIndex =currentIndex
        if(position!=-1) {
            if(position==0){//与第一个相同
                removeAt(position)
                super.add(0, element)
            }else {
                removeAt(position)
                super.add(0, element)

                // Example with currentIndex 2: a match at 4 shifts the current item to 3; a match
                // at 2 means it moved to 0; a match at 0 or 1 leaves it at 2.
                if (position >= currentIndex) {
                    newIndex = when {
                        position == currentIndex ->//在当前位置
                            0
                        position > currentIndex ->
                            currentIndex + 1
                        else -> currentIndex
                    }
                }
            }
        }else{//不存在
            add(0,element)
            // The new front item shifts the current one down, capped at the last index.
            newIndex = min(++newIndex, size-1)
        }
        return newIndex
    }

    @Synchronized override fun get(index: Int): E {
        return super.get(index)
    }
}
