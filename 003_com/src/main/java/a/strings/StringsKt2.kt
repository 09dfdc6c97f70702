package a.strings

import a.ranges.IntRange

public open class StringsKt2: StringsBase() {
    companion object {
        /**
         * Returns the first index at which [sequence1] occurs in [sequence], trying positions
         * from 0 up to [startIndex] (at most the length of [sequence]), or -1 if there is none.
         */
        private fun indexOfFrom(sequence: CharSequence, sequence1: CharSequence, startIndex: Int): Int {
            // Candidate positions run from 0 to min(startIndex, sequence.length); a negative
            // startIndex gives an empty range and a result of -1.
            val range = IntRange (
                    0,
                    (if (startIndex > sequence.length) sequence.length else startIndex)
            )
            var start = range.start
            var end = range.end
            var max = range.step
            while (if (max > 0) start <= end else start >= end) {
                if (sequence is String && sequence1 is String) {
                    // String.regionMatches returns false rather than throwing when the region runs
                    // past the end of sequence.
                    if (sequence1.regionMatches(0, sequence, start, sequence1.length)) {
                        return start
                    }
                } else {
                    // Compare sequence1 with the region of sequence that begins at start
                    val length = sequence1.length
                    // The match must fit inside sequence: with a sequence of length 3 and a
                    // sequence1 of length 2, start may be at most 1.
                    var matches = start >= 0 && sequence1.length - length >= 0 && start <= sequence.length - length
                    if (matches) {
                        for (i in 0 until length) {
                            if (sequence1[i] != sequence[start + i]) {
                                matches = false
                                break
                            }
                        }
                    }
                    if (matches) {
                        return start
                    }
                }
                
                // Breaking before the increment keeps start from passing end, so it cannot
                // overflow.
                if (start == end) { break }
                start += max
            }
            
            return -1
        }
        
        /**
         * Checks if [sequence] contains [sequence1].
         */
        @JvmStatic
        fun contains(sequence: CharSequence, sequence1: CharSequence): Boolean {
            // An empty sequence1 matches at index 0, so the result is true; for "abc" and "bc" the
            // match is at 1.
            return if (sequence1 is String) (if (sequence !is String) indexOfFrom(sequence, sequence1, sequence.length) else sequence.indexOf(sequence1, 0)) >= 0 else indexOfFrom(sequence, sequence1, sequence.length) >= 0
        }
    }
}
