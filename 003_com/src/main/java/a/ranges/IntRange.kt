package a.ranges

/**
 * A range of values of type `Int`.
 */
public class IntRange(start: Int, endInclusive: Int): IntProgression(start, endInclusive) {

    override fun isEmpty(): Boolean = start > end

    /**
     * Equal only to another IntRange, never to a plain IntProgression with the same bounds; all
     * empty ranges are equal.
     */
    override fun equals(other: Any?): Boolean =
            other is IntRange && (isEmpty() && other.isEmpty() ||
                                  start == other.start && end == other.end
                                  )

    /**
     * For 2..5: 31 * 2 + 5 = 67; every empty range hashes to -1.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * start + end)

    override fun toString(): String = "$start..$end"

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
