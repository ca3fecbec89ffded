/*
 * Checks the sharing helpers, the PiP gate and PDF page writing against one cached feed of five
 * top-level entries written in init. Each share call is expected either to start a chooser
 * wrapping an ACTION_SEND intent, which shared() unwraps from the activity's next started intent,
 * or to start nothing and show an alert. The item's parent decides which link is shared and
 * whether a paid item may be shared at all. AppConstants.isAmazon is static, so reset() clears it
 * after every test.
 */
package core2.maz.com.core2.features.actionitems.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import billing.BillingStore

import com.crashlytics.android.answers.Answers

import core2.maz.com.core2.R
import core2.maz.com.core2.cacheFeed
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.pdfviewer.FileUtils
import core2.maz.com.core2.features.pip.PipHelper
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.ui.activities.MainActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareUtilsTest {
    /**
     * Built before init writes the feed, since property initializers and init blocks run in
     * declaration order.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * The expected text when sharing falls back to the store link: that link plus the same two
     * newlines that every shared link ends with.
     */
    private val store = "https://play.google.com/store/apps/details?id=core2.maz.com.core2\n\n"

    init {
        cacheFeed("""{"menus":[
            {"identifier":"news","title":"News","type":"menu","shareable":true,"menus":[
                {"identifier":"a1","title":"Story","type":"article","sourceUrl":"https://src/a1","contentUrl":"https://content/a1"},
                {"identifier":"a2","title":"Brief","type":"article","contentUrl":"https://content/a2"}]},
            {"identifier":"mag","title":"Mag","shareable":true,"hpubUrl":"https://hpub","menus":[
                {"identifier":"m1","title":"Issue","sourceUrl":"https://src/m1","contentUrl":"https://content/m1"}]},
            {"identifier":"closed","title":"Closed","menus":[{"identifier":"c1","title":"Note","type":"article"}]},
            {"identifier":"paid","title":"Paid","paid":true,"menus":[{"identifier":"p1","title":"Locked","type":"article","contentUrl":"https://content/p1"}]},
            {"identifier":"video","title":"Video","paid":true}]}""")
    }

    @After
    fun reset() {
        AppConstants.isAmazon = false
    }

    /**
     * Finds an item by identifier among the top-level entries and their children; each parent is
     * listed after its own children, and first stops at the only match.
     */
    private fun item(id: String) = CachingManager.getAppFeed()!!.menus.flatMap { it.menus + it }.first { it.identifier == id }

    /** The ACTION_SEND intent inside the chooser the activity started, or null. */
    private fun shared(): Intent? = shadowOf(activity).nextStartedActivity?.let {
        // Anything started other than a chooser fails the test here, so every share path checked
        // must go through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, it.action)
        it.getParcelableExtra(Intent.EXTRA_INTENT)
    }

    @Test
    fun shareItemSendsTheArticleLink() {
        ShareUtils.shareItem(activity, item("a1"), true)
        val send = shared()!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://src/a1\n\n", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Story", send.getStringExtra(Intent.EXTRA_SUBJECT))
        // The share is also logged to Answers with the item identifier as contentId, and the
        // analytics path joins the parent and item titles with a slash.
        assertEquals("a1", Answers.getInstance().shares.last().attributes["contentId"])
        assertEquals("News/Story", GoogleAnalyaticHandler.getItemPath(item("a1")))
    }

    @Test
    fun linkChoiceFollowsTheParent() {
        // a2 has no sourceUrl, so its contentUrl is used. m1 sits under the parent with an hpubUrl
        // and gets its contentUrl even though it has a sourceUrl. c1's parent is not shareable and
        // news is itself a menu, so both fall back to the store link.
        val links = mapOf("a2" to "https://content/a2\n\n", "m1" to "https://content/m1\n\n", "c1" to store, "news" to store)
        for ((id, link) in links) {
            ShareUtils.shareItem(activity, item(id), true)
            // The identifier is the assertion message, so a failure names the item whose link was
            // wrong.
            assertEquals(id, link, shared()!!.getStringExtra(Intent.EXTRA_TEXT))
        }
        // With isAmazon set, the store fallback switches to the link kept for that flag.
        AppConstants.isAmazon = true
        ShareUtils.shareItem(activity, item("c1"), true)
        assertEquals("https://www.amazon.com/gp/mas/dl/android?p=core2.maz.com.core2\n\n", shared()!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun lockedItemIsRefusedUnlessMeteringAllowsIt() {
        // p1 sits under a paid parent and the feed has no metering yet, so nothing is started and
        // the locked-share message is shown instead.
        ShareUtils.shareItem(activity, item("p1"), false)
        assertNull(shared())
        assertEquals(activity.getString(R.string.feed_locked_share_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // Rewrites the cached file by inserting metering at the start of the root object;
        // replaceFirst changes only the first brace, which is the root's.
        CachingManager.saveAppFeed(File(activity.filesDir, CachingManager.APP_FEED_FILE).readText()
                .replaceFirst("{", """{"metering":{"allowSavedAndSharing":true},"""))
        // The same call now goes through, because metering with allowSavedAndSharing lets a locked
        // item be shared.
        ShareUtils.shareItem(activity, item("p1"), false)
        assertEquals("Locked", shared()!!.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun menuItemSharesTheAppLink() {
        // A menu shared as a feature sends the store link with the app name as subject, not its
        // own title.
        ShareUtils.shareFeature(item("news"), activity, false)
        val send = shared()!!
        assertEquals(store, send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(activity.getString(R.string.kAppName), send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun sharePdfAndImage() {
        // sharePDF refuses a locked item with a different message from shareItem's, while a1 under
        // the free parent gets the store link.
        ShareUtils.sharePDF(item("p1"), activity, PurchaseHelper.getInstance(), true)
        assertNull(shared())
        assertEquals(activity.getString(R.string.feed_content_locked_share_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        ShareUtils.sharePDF(item("a1"), activity, PurchaseHelper.getInstance(), true)
        assertEquals(store, shared()!!.getStringExtra(Intent.EXTRA_TEXT))

        // The image is sent as a content URI from the app's file provider with a read grant, and
        // the text is the same link shareItem sends for a1.
        ShareUtils.shareImage(activity, item("a1"))
        val image = shared()!!
        val uri = image.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.torritra.thewriter.provider", uri.authority)
        assertTrue(image.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("https://src/a1\n\n", image.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun pipNeedsThePurchaseOfThePaidParent() {
        // video is a paid top-level item, so PiP is refused until a purchase for its identifier is
        // recorded; news is not paid and is allowed without one.
        assertTrue(PipHelper.supportsPiPMode())
        assertFalse(PipHelper.pipModeAllowed(item("video")))
        assertTrue(PipHelper.pipModeAllowed(item("news")))
        BillingStore.recordPurchase("video")
        assertTrue(PipHelper.pipModeAllowed(item("video")))
    }

    @Test
    fun pdfPageImageReadsBackAndTheBitmapIsRecycled() {
        // writeImageToFile recycles the bitmap it was given, so callers must not use it
        // afterwards; the width and height are read back from the file to show the write
        // completed.
        val bitmap = Bitmap.createBitmap(30, 12, Bitmap.Config.ARGB_8888)
        val file = File(activity.filesDir, "page.webp")
        FileUtils.writeImageToFile(file, bitmap)
        assertTrue(bitmap.isRecycled)
        val read = BitmapFactory.decodeFile(file.path)
        assertEquals(30, read.width)
        assertEquals(12, read.height)
    }
}
