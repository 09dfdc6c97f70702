/*
 * Wraps one FastData as a node of a doubly linked chain, whose links toLinkedList sets after
 * construction.
 */
package com.renrofen.bean

import com.renrofen.TimeUtils2

class FastPlay(val fastData: FastData) {

    var preFastData: FastPlay? = null
    var nextFastData: FastPlay? = null

    /**
     * Walks forward to the first node starting after the TimeUtils2 time and returns its
     * predecessor. For example, starts 100, 200, 300 at time 250 yield the 200 node. The result is
     * null if every start has passed or the head starts later.
     */
    fun current(): FastPlay? {
        return if (fastData.dayStartTime > TimeUtils2.currentTimeMillis()) {
            preFastData
        } else {
            nextFastData?.current()
        }
    }

    fun equalsData(data: FastData?): Boolean {
        return data == fastData
    }
}
