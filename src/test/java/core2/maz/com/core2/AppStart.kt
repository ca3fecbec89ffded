package core2.maz.com.core2

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import signinserver.SignInServer

import java.io.File

/**
 * The start (README): the launcher in Robolectric with the stub sign-in server running, the feed
 * file given by -Dfeed put in place as the cached feed. Prints the screen that opened and its extras.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val feed = System.getProperty("feed")?.let { File(it) }
        // Port 0 lets the server pick a free port, so the base URL is read back from it rather
        // than fixed.
        val server = SignInServer(0, feed?.toPath()).start()
        // Set before launch so the app's requests go to this server.
        System.setProperty("core2.baseUrl", server.baseUrl())
        try {
            // Without -Dfeed nothing is cached and the launcher runs with no feed.
            feed?.let { cacheFeed(it.readText()) }
            val next = launch()
            println("Opened: " + next.component!!.className)
            next.extras?.keySet()?.sorted()?.forEach { println("  $it = " + next.extras!!.get(it)) }
        } finally {
            server.stop()
        }
    }
}
