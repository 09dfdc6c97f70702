package com.renrofen.plugin.cms

import android.os.Looper
import com.qihoo360.replugin.f
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.contract.SearchContract
import com.renrofen.host.AppHost
import com.renrofen.libs.PluginLib
import com.renrofen.plugin.cms.bean.SearchCondition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The "cmsRemote" service the start registers: a former plugin's search presenter reaches it by
 * name and gets the stand-in server's matches for a keyword; without it, a search returns 0.
 */
@RunWith(RobolectricTestRunner::class)
class CmsRemoteTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aPluginsSearchGoesThroughTheRemote() {
        host.startApp()
        // the start (AppInitializer) registers the remote and creates the plugin the callers go through
        waitFor { PluginLib.get().plugin != null }
        var found: List<String>? = null
        val view = object : SearchContract.View {
            override fun searchResult(requestId: Long, data: ArrayList<SubContent>?, total: Int?) {
                found = data?.map { it.title ?: "" }
            }
        }
        val presenter = SearchContract.SearchPresenter(RuntimeEnvironment.getApplication(), view)
        val id = presenter.search(SearchCondition.Builder().setKeyword("ocean").setPage("1").setRows("10"))
        assertNotEquals(0L, id)
        waitFor { found != null }
        assertEquals(listOf("Blue Ocean"), found)

        // without the CMS binder, as when its plugin is not installed, a search sends nothing
        f.a().a.remove("cmsRemote")
        assertEquals(0L, SearchContract.SearchPresenter(RuntimeEnvironment.getApplication(), view)
            .search(SearchCondition.Builder().setKeyword("ocean").setPage("1").setRows("10")))
    }

    /** Runs the main looper until [done], for 20 s at most. */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            if (!done()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
    }
}
