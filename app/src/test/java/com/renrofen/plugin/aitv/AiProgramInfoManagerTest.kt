package com.renrofen.plugin.aitv

import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.info.AiProgramInfoManager
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The AI player's random programme for a channel: one whose programmes all started more than six
 * days ago has none, and the call returns instead of refilling its queue without end.
 */
@RunWith(RobolectricTestRunner::class)
class AiProgramInfoManagerTest {

    @Test(timeout = 10_000)
    fun aChannelWithOnlyOldProgrammesHasNoRandomOne() {
        val manager = AiProgramInfoManager.getInstance()
        val old = AiProgram().apply { startTime = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000 }
        manager.randomPrograms[7] = arrayListOf(old, old)
        manager.playingPrograms.remove(7)
        assertNull(manager.getRandomProgram(7))
    }
}
