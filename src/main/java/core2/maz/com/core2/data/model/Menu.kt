package core2.maz.com.core2.data.model

import org.json.JSONObject

/**
 * A feed item. Values in the kvp maps are String or org.json JSONArray.
 */
class Menu(json: JSONObject) {
    val identifier: String? = json.str("identifier")
    val type: String? = json.str("type")
    val title: String? = json.str("title")
    val sourceUrl: String? = json.str("sourceUrl")
    val contentUrl: String? = json.str("contentUrl")
    val hpubUrl: String? = json.str("hpubUrl")
    /**
     * An absent flag reads as false.
     */
    val isShareable: Boolean = json.optBoolean("shareable")
    /** Paid content is locked until it is purchased. */
    val isPaid: Boolean = json.optBoolean("paid")
    /**
     * Child items; empty, never null, so tree walks need no null check.
     */
    val menus: List<Menu> = json.menus("menus")
    /**
     * Each of these maps is null when its key is absent.
     */
    val videoAdTag: Map<String, Any?>? = json.map("videoAdTag")
    val googleAdsKvp: Map<String, Any?>? = json.map("googleAdsKvp")
    val spotxKvp: Map<String, Any?>? = json.map("spotxKvp")
}
