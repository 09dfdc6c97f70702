package com.renrofen

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InitializerTest {

    @Test
    fun listenersWaitForTheInitAndRunOnceOnTheMainThread() {
        val init = Initializer.of("test-init")
        assertSame("one initializer per type", init, Initializer.of("test-init"))

        val calls = mutableListOf<String>()
        init.addListener(object : Initializer.Listener {
            override fun onReady() { calls += "early@" + (Looper.myLooper() == Looper.getMainLooper()) }
        })
        val done = CountDownLatch(1)
        init.runAsync { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
        Thread.sleep(200)
        assertEquals("queued until the main looper runs", emptyList<String>(), calls)

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("early@true"), calls)

        init.addListener(object : Initializer.Listener {
            override fun onReady() { calls += "late" }
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("after the init a listener runs at once, the early one not again", listOf("early@true", "late"), calls)
    }
}
