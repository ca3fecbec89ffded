/*
 * Checks the query fragments that ParamBuilder and GoogleAdParam add to ad requests. The auxiliary
 * part is built from a Menu's contentUrl and from its googleAdsKvp, filtered by the cached
 * googleAdsKeys. The device part is read from secure settings when isAmazon is set and is fetched
 * asynchronously otherwise. isAmazon is static, so reset() clears it.
 */
package core2.maz.com.core2.features.ads

import android.provider.Settings

import core2.maz.com.core2.cacheFeed
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.waitFor

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class ParamBuilderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val zeroId = "00000000-0000-0000-0000-000000000000"

    @After
    fun reset() {
        AppConstants.isAmazon = false
    }

    @Test
    fun auxiliaryParamsCarryTheCachedKeysOnly() {
        cacheFeed("""{"googleAdsKeys":["section","tags"]}""")
        val menu = Menu(JSONObject("""{"contentUrl":"https://c/a1","googleAdsKvp":{"section":"news","other":"x","tags":["a","b"]}}"""))
        val param = ParamBuilder().getAuxiliaryParam(menu)
        // correlator and scor must carry the same number; description_url is the encoded
        // contentUrl, and cust_params is encoded once more as a whole.
        val match = Regex("&correlator=(\\d+)&scor=(\\d+)&description_url=https%3A%2F%2Fc%2Fa1&cust_params=(.*)").matchEntire(param)!!
        assertEquals(match.groupValues[1], match.groupValues[2])
        // Only keys listed in googleAdsKeys pass, so other is dropped. A list value is joined with
        // a comma and a space, each pair ends in & and pairs are joined by another &, which gives
        // the doubled & between section and tags.
        assertEquals(URLEncoder.encode("section=news&&tags=a, b&", "UTF-8"), match.groupValues[3])

        val none = Menu(JSONObject("""{"contentUrl":"https://c/a2","googleAdsKvp":{"other":"x"}}"""))
        // With no matching key, cust_params is left out entirely and the string ends at
        // description_url.
        assertTrue(ParamBuilder().getAuxiliaryParam(none).endsWith("&description_url=https%3A%2F%2Fc%2Fa2"))
    }

    @Test
    fun amazonIdComesFromSecureSettings() {
        AppConstants.isAmazon = true
        assertEquals("&rdid=$zeroId&is_lat=0&idtype=adid", ParamBuilder().buildGoogleAdParam(context))
        // limit_ad_tracking 1 turns into is_lat=1, and advertising_id is copied as rdid.
        Settings.Secure.putInt(context.contentResolver, "limit_ad_tracking", 1)
        Settings.Secure.putString(context.contentResolver, "advertising_id", "abc-1")
        assertEquals("&rdid=abc-1&is_lat=1&idtype=adid", ParamBuilder().buildGoogleAdParam(context))
    }

    @Test
    fun withoutPlayServicesTheFetchedParamsKeepTheZeroId() {
        // The fetch finishes asynchronously, so the main looper is pumped until the stored value
        // is non-empty; without Play Services it still reports is_lat=1.
        GoogleAdParam.fetchNeededParam(context)
        waitFor { GoogleAdParam.getNeededParam().isNotEmpty() }
        assertEquals("&rdid=$zeroId&is_lat=1&idtype=adid", GoogleAdParam.getNeededParam())
    }
}
