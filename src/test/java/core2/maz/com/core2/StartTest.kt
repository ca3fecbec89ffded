/*
 * Holds the helpers the other tests import and checks where the launcher sends the user. cacheFeed
 * writes the feed the launcher reads, launch builds SplashActivity and returns the intent it
 * started, and waitFor pumps the main looper until asynchronous work lands. The routing test
 * caches four feeds in turn within one Robolectric application, so the onboarding flag set by the
 * home run carries into the last launch. The other tests cover a deep link with no cached feed and
 * the skip button on the subscription screen.
 */
package core2.maz.com.core2

import android.content.Intent
import android.view.View

import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SplashActivity
import core2.maz.com.core2.ui.activities.SubscriptionActivity
import core2.maz.com.core2.ui.login.LoginActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Writes the cached app feed. */
fun cacheFeed(json: String) = CachingManager.saveAppFeed(json)

/** Starts the launcher and returns the intent it opened. */
fun launch(): Intent {
    // setup() runs the whole launch synchronously, so the splash must already be finishing, which
    // means it has routed and started the next screen.
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    assertTrue(splash.isFinishing)
    // Taking the next started activity also removes it from the queue, so repeated launches each
    // get their own intent, in order.
    return shadowOf(MyApplication.getAppContext() as android.app.Application).nextStartedActivity
}

/** Runs the main looper until the condition holds, as async work (HTTP, Glide) posts back to it. */
fun waitFor(condition: () -> Boolean) {
    // The 15-second cap makes a callback that never arrives fail with "timed out" instead of
    // hanging the run.
    val deadline = System.currentTimeMillis() + 15000
    while (!condition()) {
        // idle() runs only what is already queued; the short sleep gives background threads time
        // to post more work before the condition is checked again.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherRoutesByOnboardingAction() {
        // With action signin, allowSkip reaches LoginActivity as allow_skip and isRegistrationWall
        // is set; the onboarding flag stays false because the user has not reached home yet.
        cacheFeed("""{"onboardingMetadata":{"action":"signin","allowSkip":true}}""")
        val login = launch()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("allow_skip", false))
        assertTrue(login.getBooleanExtra("isRegistrationWall", false))
        assertEquals(false, PersistentManager.isOnBoardingFlowShown())

        // The same test with a new feed: each launch reads whatever was cached last, and allowSkip
        // false turns into a false allow_skip extra.
        cacheFeed("""{"onboardingMetadata":{"action":"subs","allowSkip":false}}""")
        val subs = launch()
        assertEquals(SubscriptionActivity::class.java.name, subs.component!!.className)
        assertEquals(false, subs.getBooleanExtra("allow_skip", true))

        // Routing to home is what marks onboarding as shown, and that flag then overrides the
        // signin action cached next.
        cacheFeed("""{"onboardingMetadata":{"action":"home"}}""")
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
        assertTrue(PersistentManager.isOnBoardingFlowShown())
        // Once onboarding was shown, a feed asking for sign-in no longer routes there.
        cacheFeed("""{"onboardingMetadata":{"action":"signin","allowSkip":true}}""")
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun noFeedOpensMainWithTheDeeplink() {
        // No feed is cached in this test; the VIEW intent's data is passed on to MainActivity as
        // actionUrl, with deeplinkAction set to true.
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
                Intent(Intent.ACTION_VIEW, android.net.Uri.parse("app://story/1"))).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("app://story/1", next.getStringExtra("actionUrl"))
        assertTrue(next.getBooleanExtra("deeplinkAction", false))
    }

    @Test
    fun skipMarksOnboardingShownAndOpensMain() {
        // allow_skip true must make the skip view visible; the second activity below, started
        // without the extra, has it gone.
        val intent = Intent(MyApplication.getAppContext(), SubscriptionActivity::class.java).putExtra("allow_skip", true)
        val subs = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().get()
        val skip = subs.findViewById<View>(R.id.skip)!!
        assertEquals(View.VISIBLE, skip.visibility)
        // A skip click records onboarding as shown, starts MainActivity and finishes the
        // subscription screen.
        skip.performClick()
        assertTrue(PersistentManager.isOnBoardingFlowShown())
        assertEquals(MainActivity::class.java.name, shadowOf(subs).nextStartedActivity.component!!.className)
        assertTrue(subs.isFinishing)
        val noSkip = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        assertEquals(View.GONE, noSkip.findViewById<View>(R.id.skip)!!.visibility)
    }
}
