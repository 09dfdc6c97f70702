/*
 * Walks from start toward finalElement by step and returns finalElement last. hasNext turns false
 * only once finalElement has been returned, and a further nextInt call then throws.
 */
package a.ranges

import stdlib.collections.IntIterator
import java.util.NoSuchElementException

class IntProgressionIterator(start: Int, private val finalElement: Int, private val step: Int) : IntIterator() {
    private var hasNext: Boolean = if (step > 0) start <= finalElement else start >= finalElement
    /**
     * An empty progression parks next at finalElement, so nextInt throws at once.
     */
    private var next = if (hasNext) start else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
