package com.renrofen.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start command (README), not one of the tests: runs the app in its host with the stand-in server,
 * optionally through a deep link (-Dstart.link=newtv://cboxtv/jump?...), presses the remote-control
 * keys of -Dstart.keys (comma separated: DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, ENTER, BACK, 0 to 9), each
 * followed by -Dstart.pace milliseconds of the app's time (3000 by default), and prints each screen
 * that is reached; -Dstart.memory=<MB> gives the device that much memory (2048 shows the AI TV page);
 * -Dstart.screen=<qualifiers> gives it that screen (w960dp-h540dp-land: the AI tests' landscape one);
 * -Dstart.login=true logs a user in first, as the tests do (AppHost.logIn).
 */
@RunWith(RobolectricTestRunner::class)
class StartCommand {

    @Test
    fun run() {
        val host = AppHost()
        try {
            System.getProperty("start.screen")?.takeIf { it.isNotBlank() }?.let { RuntimeEnvironment.setQualifiers(it) }
            System.getProperty("start.memory")?.toLongOrNull()?.let { host.setDeviceMemory(it) }
            host.startApp()
            if (System.getProperty("start.login").toBoolean()) host.logIn()
            host.launch(System.getProperty("start.link")?.takeIf { it.isNotBlank() })
            host.print()
            System.getProperty("start.keys", "").split(',').map { it.trim().uppercase() }.filter { it.isNotEmpty() }.forEach {
                println("-- key $it")
                host.press(it, System.getProperty("start.pace", "3000").toLong())
                host.print()
            }
        } finally {
            host.stop()
        }
    }
}
