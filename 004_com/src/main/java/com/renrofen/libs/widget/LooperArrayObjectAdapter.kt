/*
 * Presents a finite list as nearly endless for looping rows. size reports Int.MAX_VALUE whenever
 * there is data, and get wraps any index by the real item count. A static map keyed by block id
 * keeps a step offset across adapter instances. getDefaultIndex adds that step to a starting index
 * near the middle of the range.
 */
package com.renrofen.libs.widget

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

class LooperArrayObjectAdapter : ArrayObjectAdapter {

    companion object {
        private var stepMap: HashMap<String, Int> = HashMap()
    }

    private var mBlockId: String? = ""
    private var step: Int = 0
    private fun getMBlockId(): String? {
        if (mBlockId.isNullOrEmpty()) {
            mBlockId = "100000"
        }
        return mBlockId
    }

    constructor(blockId: String?) {
        mBlockId = blockId
        initialize()
    }

    constructor(blockId: String?, presenter: Presenter?) : super(presenter) {
        mBlockId = blockId
        initialize()
    }

    constructor(presenterSelector: PresenterSelector?) : super(presenterSelector) {
        step = 0
    }

    constructor(blockId: String?, presenterSelector: PresenterSelector?) : super(presenterSelector) {
        mBlockId = blockId
        initialize()
    }

    constructor(presenter: Presenter?) : super(presenter) {
        step = 0
    }

    private fun initialize() {
        // The first adapter for a block id records step 0, and each later adapter adds 2 to the
        // stored value and uses the result. A null or empty id falls back to a fixed key.
        if (!stepMap.contains(getMBlockId()!!)) {
            stepMap[getMBlockId()!!] = 0
        } else {
            val i = stepMap[getMBlockId()!!] ?: 0
            step = i + 2
            stepMap[getMBlockId()!!] = step
        }
        step = stepMap[getMBlockId()!!] ?: 0
    }

    fun getDefaultIndex(): Int {
        if (super.size() != 0) {
            // Example with 5 items and step 0: 1073741823 % 5 is 3, which gives 1073741820, a
            // multiple of 5, so the start maps to item 0 plus the step.
            return 1073741823 - 1073741823 % super.size() + step
        } else {
            return 0
        }
    }

    fun updateStep(value: Int?, isLeft: Boolean) {
        if (value != null) {
            step = value
            // The step takes the given value, while the stored value for the block moves 2 past it
            // when isLeft is true and 1 past it otherwise.
            stepMap[getMBlockId()!!] = step + if (isLeft) 2 else 1
        }
    }

    override fun size(): Int {
        if (super.size() <= 0) {
            return 0
        }
        return Int.MAX_VALUE
    }

    override fun get(index: Int): Any {
        // Uses super.size so the modulo runs on the real item count rather than Int.MAX_VALUE.
        return super.get(index % super.size())
    }
}
