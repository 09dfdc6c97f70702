package com.renrofen.cms

import android.os.Looper
import com.renrofen.libs.Libs
import com.renrofen.utils.GlobalObservable
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The boot guide and a content request through the app's own classes (CmsLibary.init -> BootGuide
 * -> its boot tasks -> Retrofit services with a host_type), against a server on the loopback that
 * the cboxtv.server setting names. BootGuide is one object per run, so the tests go in name order.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CmsServerTest {

    companion object {
        @Volatile var answerBootGuide = false
        var ready = false
        val paths: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        val server: MockWebServer by lazy {
            MockWebServer().apply {
                setDispatcher(object : Dispatcher() {
                    override fun dispatch(request: RecordedRequest): MockResponse {
                        val path = (request.path ?: "").substringBefore('?')
                        paths += path
                        val base = url("/").toString()
                        return when {
                            path.startsWith("/auth/bootGuide") && answerBootGuide -> MockResponse().setBody(
                                """<?xml version="1.0" encoding="UTF-8"?><addresses><address name="CMS" url="${base}cms/"/>""" +
                                    """<address name="SEARCH" url="${base}search/"/></addresses>""")
                            path.endsWith("/content/c1/c1/c1.json") -> MockResponse().setBody(
                                """{"errorCode":"0","errorMessage":"","data":{"contentID":"c1","title":"Hello","contentType":"PS"}}""")
                            path.endsWith("/c2.json") -> MockResponse().setResponseCode(500).setBody(
                                """{"errorCode":"50001","errorMessage":"no such content"}""")
                            path.startsWith("/auth/bootGuide") -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                            else -> MockResponse().setResponseCode(404)
                        }
                    }
                })
                start()
            }
        }

        fun startApp() {
            if (System.getProperty("cboxtv.server") != null) return
            System.setProperty("cboxtv.server", server.url("/").toString())
            Libs.init(RuntimeEnvironment.getApplication(), "key", "channel", "flavor",
                false, false, "client", "", "", false)
            GlobalObservable.enabled = true
            CmsLibary.init(RuntimeEnvironment.getApplication(), "key", "channel", "flavor", 0,
                BootGuildListener { ready = true })
        }

        /** Runs the main looper, its clock going 100 ms a step (the boot tasks retry after 5 s), until [condition]. */
        fun waitFor(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 20_000
            while (!condition()) {
                assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }

        fun bootGuideAnswered() {
            answerBootGuide = true
            startApp()
            waitFor("the boot guide") { ready }
        }
    }

    @Test
    fun a_bootGuideFallsBackToItsDefaultsThenResolvesHostTypesFromTheServerAnswer() {
        startApp()
        val base = server.url("/").toString()

        // the server can't be reached: the built-in defaults (pointed here by the setting) stay in use
        waitFor("the first boot-guide request") { paths.isNotEmpty() }
        assertEquals("/auth/bootGuide", paths[0])
        assertEquals(base, BootGuide.getBaseUrl(BootGuide.CMS))
        assertFalse(ready)

        // the retry gets the answer: each host_type resolves to the address the server gave
        bootGuideAnswered()
        assertEquals(base + "cms/", BootGuide.getBaseUrl(BootGuide.CMS))
        assertEquals(base + "search/", BootGuide.getBaseUrlForResult(BootGuide.AI_CMS, BootGuide.SEARCH)?.getBaseUrl())
        assertEquals("a key the answer lacks resolves to nothing", "", BootGuide.getBaseUrl(BootGuide.PERSON))
    }

    @Test
    fun b_contentRequestIsParsedIntoTheBeansAndAServerErrorReachesTheCaller() {
        bootGuideAnswered()
        val content = runBlocking { CmsRequests.getSuspendContent("c1") }
        assertEquals("0", content.errorCode)
        assertEquals("Hello", content.data.title)
        assertEquals("c1", content.data.contentID)
        assertTrue(paths.contains("/api/v31/key/channel/content/c1/c1/c1.json"))

        // a server error reaches the caller as its error code and message, with no data
        val missing = runBlocking { CmsRequests.getSuspendContent("c2") }
        assertEquals("50001", missing.errorCode)
        assertEquals("no such content", missing.errorMessage)
        assertNull(missing.data)
    }
}
