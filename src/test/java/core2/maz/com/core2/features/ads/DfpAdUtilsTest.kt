/*
 * Checks the DFP banner helpers: whether the cached feed turns ads on, which AdSize displayDfpAd
 * gives a view for the enabled size flags and slot index, and what the ad listener does when an ad
 * fails or loads. The AppConfig and AppConstants flags are static, so reset() puts all of them
 * back after each test. Every ad view comes from adView(), and the two plain views serve as the
 * neighbours the listener hides when an ad fails.
 */
package core2.maz.com.core2.features.ads

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView

import core2.maz.com.core2.R
import core2.maz.com.core2.cacheFeed
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.ui.activities.MainActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DfpAdUtilsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val top = View(activity)
    private val bottom = View(activity)

    @After
    fun reset() {
        AppConfig.DFP_BANNER_SIZE = true; AppConfig.DFP_LARGE_BANNER_SIZE = true; AppConfig.DFP_MEDIUM_RECT_SIZE = true
        AppConfig.IS_STAGING = false; AppConstants.IS_BLOOMBERG = false
    }

    /** The caller hands in a view with its unit id, as from its layout. */
    private fun adView() = PublisherAdView(activity).apply {
        // The non-zero height lets the test see displayDfpAd collapse the view to 0 before any ad
        // loads.
        layoutParams = FrameLayout.LayoutParams(-1, 100)
        adUnitId = activity.getString(R.string.kDFPBannerAdUnitId)
    }

    private fun flags(banner: Boolean, large: Boolean, medium: Boolean) {
        AppConfig.DFP_BANNER_SIZE = banner; AppConfig.DFP_LARGE_BANNER_SIZE = large; AppConfig.DFP_MEDIUM_RECT_SIZE = medium
    }

    @Test
    fun hasDfpAdNeedsACachedFeedWithAdFrequency() {
        // No feed, or an adFrequency of 0, means no ads; a frequency of 4 turns them on.
        assertFalse(DfpAdUtils.hasDfpAd())
        cacheFeed("""{"adFrequency":0}""")
        assertFalse(DfpAdUtils.hasDfpAd())
        cacheFeed("""{"adFrequency":4}""")
        assertTrue(DfpAdUtils.hasDfpAd())
    }

    @Test
    fun displayCollapsesTheViewAndPicksTheSizeByFlags() {
        val view = adView()
        // With all three sizes enabled and index 0, the returned value from 1 to 3 picks banner,
        // medium rectangle or large banner in that order, and the view must hold exactly that one
        // size.
        val size = DfpAdUtils.displayDfpAd(view, 0, top, bottom, 0)
        assertEquals(0, view.layoutParams.height)
        assertTrue(size in 1..3)
        assertEquals(listOf(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER)[size - 1], view.adSizes!!.single())

        // Each pair of enabled sizes maps index 1 and index 2 to one size each, and the return
        // value echoes the index; for example, banner with large banner gives banner for 1 and
        // large banner for 2.
        val pairs = mapOf(listOf(true, true, false) to listOf(AdSize.BANNER, AdSize.LARGE_BANNER),
                listOf(true, false, true) to listOf(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE),
                listOf(false, true, true) to listOf(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER))
        for ((f, sizes) in pairs) {
            flags(f[0], f[1], f[2])
            for (index in 1..2) {
                val pair = adView()
                assertEquals(index, DfpAdUtils.displayDfpAd(pair, index, top, bottom, 0))
                assertEquals("$f $index", sizes[index - 1], pair.adSizes!!.single())
            }
        }
        // With a single size enabled the return is 0 whatever the index, and with no size enabled
        // the view keeps the size the caller set.
        flags(false, false, true)
        val single = adView()
        assertEquals(0, DfpAdUtils.displayDfpAd(single, 2, top, bottom, 0))
        assertEquals(AdSize.MEDIUM_RECTANGLE, single.adSizes!!.single())
        flags(false, false, false)
        val none = adView().apply { setAdSizes(AdSize.SMART_BANNER) }
        assertEquals(0, DfpAdUtils.displayDfpAd(none, 1, top, bottom, 0))
        assertEquals(AdSize.SMART_BANNER, none.adSizes!!.single())
    }

    @Test
    fun listenerOutcomesChangeTheLayoutAndTrackers() {
        val view = adView()
        // The last argument serves both as a bottom margin in dp and as the tracker key, so 7
        // becomes a margin of 7 times the display density, rounded, and the key 7 below.
        DfpAdUtils.displayDfpAd(view, 1, top, bottom, 7)
        // A failed load hides both neighbouring views; the error code is not inspected here.
        view.adListener.onAdFailedToLoad(3)
        assertEquals(View.GONE, top.visibility)
        assertEquals(View.GONE, bottom.visibility)

        // A later successful load restores WRAP_CONTENT height; while IS_BLOOMBERG is false, no
        // tracker is created.
        view.adListener.onAdLoaded()
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height)
        assertEquals(Math.round(7 * activity.resources.displayMetrics.density), params.bottomMargin)
        assertEquals(null, DfpAdUtils.trackerMap[7])

        // With the flag set, each load stores a running tracker under key 7; a second load stops
        // the old one and replaces it, so only one tracker per key keeps running.
        AppConstants.IS_BLOOMBERG = true
        view.adListener.onAdLoaded()
        val first = DfpAdUtils.trackerMap[7]!!
        assertTrue(first.isTracking)
        view.adListener.onAdLoaded()
        assertFalse(first.isTracking)
        assertNotSame(first, DfpAdUtils.trackerMap[7])
        assertTrue(DfpAdUtils.trackerMap[7]!!.isTracking)

        // Staging suppresses trackers even with the flag set, so key 8 stays empty after the load.
        AppConfig.IS_STAGING = true
        DfpAdUtils.displayDfpAd(view, 1, top, bottom, 8)
        view.adListener.onAdLoaded()
        assertEquals(null, DfpAdUtils.trackerMap[8])
    }
}
