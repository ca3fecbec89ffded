/*
 * Runs the sign-in flow end to end in Robolectric against a local stub server, which is given a
 * temp feed file. The sign-in test points the app at the server through the core2.baseUrl system
 * property and builds LoginActivity. It waits for the WebFragment to appear, posts the sign-in
 * form straight to that page's URL over HTTP, then pumps the main looper until the finish, the
 * stored login, the onboarding flag and the new feed all show. A second test points the base URL
 * at a refusing path and expects a toast. A third calls the WebView clients of a bare WebFragment
 * directly to check its error page and its loader.
 */
package core2.maz.com.core2

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView

import com.torritra.features.pin.WebPresenter

import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.ui.login.WebFragment

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import signinserver.SignInServer

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * The temp feed handed to the server; its adFrequency of 3 is the value the sign-in test waits
     * to see in the cached feed, so the two must stay in step.
     */
    private val feed = File.createTempFile("feed", ".json").apply { writeText("""{"adFrequency":3,"menus":[{"identifier":"news"}]}""") }
    /**
     * Each test instance starts its own server and stop() closes it after the test; tests always
     * read the address back through baseUrl() rather than assuming a port.
     */
    private val server = SignInServer(0, feed.toPath()).start()

    @After
    fun stop() = server.stop()

    /**
     * setup() drives the activity through create, start and resume, so its startup work has been
     * posted by the time it returns.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(MyApplication.getAppContext(), LoginActivity::class.java)).setup().get()

    /**
     * Null until the activity has added the sign-in page to R.id.container, so callers poll it
     * with waitFor instead of reading it once.
     */
    private fun page(activity: LoginActivity) = activity.supportFragmentManager.findFragmentById(R.id.container) as WebFragment?

    @Test
    fun signInAtThePageStoresTheLoginAndOpensMain() {
        // Set before login() so the activity built afterwards sends its calls to this server; the
        // refused test sets a different value the same way.
        System.setProperty("core2.baseUrl", server.baseUrl())
        val activity = login()
        // The page appears only after asynchronous work posts back to the main looper, so the
        // looper is pumped until the fragment is there.
        waitFor { page(activity) != null }
        val signInUrl = page(activity)!!.url!!
        assertTrue(signInUrl.startsWith(server.baseUrl() + "/signin/"))

        // The form is posted directly to the server because the Robolectric WebView does not
        // render or submit pages; the body is URL-encoded form data with the @ escaped.
        val form = URL(signInUrl).openConnection() as HttpURLConnection
        form.requestMethod = "POST"
        form.doOutput = true
        form.outputStream.use { it.write("email=reader%40example.com".toByteArray()) }
        assertEquals(200, form.responseCode)

        // The result of the sign-in reaches the activity through the main looper, so waiting for
        // isFinishing also drains those callbacks before the checks below.
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("reader@example.com", PersistentManager.getPreferences().getString("Email", null))
        // The raw login response is stored as one string, so the check is a substring match on its
        // success field rather than a parse.
        assertTrue(PersistentManager.getPreferences().getString("login", "")!!.contains("\"success\":true"))
        assertTrue(PersistentManager.isOnBoardingFlowShown())
        // The feed refresh after sign-in is also asynchronous, so it is awaited separately; 3 is
        // the adFrequency written to the temp feed above.
        waitFor { CachingManager.getAppFeed()?.adFrequency == 3 }
    }

    @Test
    fun refusedTokenCallShowsCallFailed() {
        // The extra path makes the token call fail, so the activity shows the failure toast and
        // never adds a sign-in page.
        System.setProperty("core2.baseUrl", server.baseUrl() + "/refused")
        val activity = login()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Call Failed", ShadowToast.getTextOfLatestToast())
        assertNull(page(activity))
        // Polling is cancelled through a new presenter on the same activity, so no repeating work
        // is left running into the next test.
        WebPresenter(activity, activity).cancelPolling()
    }

    @Test
    fun webFragmentErrorPageAndLoader() {
        // The fragment takes its URL from the key_sign_in_url argument, so it can be tested on its
        // own without a server.
        val fragment = WebFragment().apply { arguments = android.os.Bundle().apply { putString("key_sign_in_url", "http://localhost/page") } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its view and WebView can be looked up
        // on the very next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.requireView().findViewById<WebView>(R.id.webView)!!
        val web = shadowOf(webView)
        assertEquals("http://localhost/page", web.lastLoadedUrl)
        // The page is expected to refuse mixed content, so an HTTPS page cannot load plain HTTP
        // resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)

        // Both requests claim the main frame, so the fragment must tell them apart by URL: an
        // error for another URL leaves the page loaded, and only an error for the page's own URL
        // swaps in the bundled error page.
        web.webViewClient.onReceivedError(webView, request("http://localhost/logo.png"), error())
        assertEquals("http://localhost/page", web.lastLoadedUrl)
        web.webViewClient.onReceivedError(webView, request("http://localhost/page"), error())
        assertEquals("file:///android_asset/myerrorpage.html", web.lastLoadedUrl)

        val content = fragment.requireView().findViewById<View>(R.id.rel)!!
        val loader = fragment.requireView().findViewById<View>(R.id.webLoader)!!
        web.webViewClient.onPageStarted(webView, "http://localhost/page", null)
        // Progress 74 keeps the content hidden, while 75 shows it and hides the loader, so 75 is
        // the lowest progress at which the page is revealed.
        web.webChromeClient!!.onProgressChanged(webView, 74)
        assertEquals(View.GONE, content.visibility)
        web.webChromeClient!!.onProgressChanged(webView, 75)
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals(View.GONE, loader.visibility)
    }

    /**
     * A minimal request object whose isForMainFrame is true for every URL, which is why the error
     * handling above has to compare URLs.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * A host-lookup failure with a fixed description; the tests check only its effect on the
     * loaded URL.
     */
    private fun error() = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "failed"
    }
}
