package a.ranges

import stdlib.internal.stepRemainder

/**
 * A progression of values of type `Int`.
 */
public open class IntProgression(
        /**
         * The start of the progression.
         */
        val start: Int,

        /**
         * The end of the progression.
         */
        endValue: Int): Iterable<Int> {

    /**
     * The last element of the progression, derived from `endValue`.
     */
    val end: Int =
            if (start < endValue) endValue - stepRemainder(stepRemainder(endValue) - stepRemainder(start)) else endValue
    /**
     * Fixed at 1, so every progression here ascends; an end below start makes it empty.
     */
    val step: Int = 1

    override fun iterator(): Iterator<Int> = IntProgressionIterator(start, end, step)


    /** Checks if the progression is empty. */
    open fun isEmpty(): Boolean = if (step > 0) start > end else start < end

    /**
     * All empty progressions are equal whatever their bounds, which is why hashCode gives -1 for
     * every empty one.
     */
    override fun equals(other: Any?): Boolean =
            other is IntProgression && (isEmpty() && other.isEmpty() ||
                                        start == other.start && end == other.end && step == other.step
                                       )

    /**
     * For 2..5 step 1: 31 * (31 * 2 + 5) + 1 = 2078.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * (31 * start + end) + step)

    override fun toString(): String = if (step > 0) "$start..$end step $step" else "$start downTo $end step ${-step}"

    companion object
}
