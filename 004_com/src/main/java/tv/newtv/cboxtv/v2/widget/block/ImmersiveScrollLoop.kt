/*
 * Runs the block's auto-rotation through the second program's subPrograms as a suspending loop.
 * After an initial wait, each pass runs on the main thread: it scrolls to the item at
 * currentPosition, shows it, and then advances or stops. The loop waits delayTime between passes.
 * delayTime is shared with the caller, so the waits set here are visible outside.
 */
package tv.newtv.cboxtv.v2.widget.block

import com.renrofen.log.TvLogHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * 轮播滚动循环逻辑，用于 ImmersiveSmallWindowVIPBlock.startScroll()。
 */
internal suspend fun CoroutineScope.runScrollLoop(
    block: ImmersiveSmallWindowVIPBlock,
    delayTime: Ref.LongRef,
) {
    if (!isActive) return
    delay(delayTime.element)
    while (true) {
        // Resetting this on each pass makes a zero wait last one step only and picks up any change
        // to autoTime.
        delayTime.element = block.autoTime
        withContext(Dispatchers.Main) {
            TvLogHelper.error(
                "ImmersiveScroll",
                "开始轮播：startScroll....." + block.autoTime
            )
            if (block.currentPosition <
                block.mPage?.programs?.getOrNull(1)?.subPrograms?.size ?: 0
            ) {
                block.scrollToPosition(block.currentPosition)
                block.updateProgram(
                    block.mPage?.programs?.get(1)?.subPrograms?.get(block.currentPosition),
                    false
                )
                // The loop advances past items that have no video or whose recommendedType isn't
                // "10". An item with both a video and type "10" calls stopScroll instead.
                if (block.mPage?.programs?.get(1)?.subPrograms?.get(block.currentPosition)?.video == null
                    || block.mPage?.programs?.get(1)?.subPrograms?.get(block.currentPosition)?.recommendedType != "10"
                ) {
                    block.currentPosition++
                } else {
                    block.stopScroll()
                }
            } else {
                // Past the end the index wraps to 0 and the next wait is skipped. If the index is
                // already 0, as with an empty list, the normal wait stays and the loop doesn't
                // spin.
                if (block.currentPosition != 0) delayTime.element = 0
                block.currentPosition = 0
            }
        }
        if (!isActive) return
        delay(delayTime.element)
    }
}
