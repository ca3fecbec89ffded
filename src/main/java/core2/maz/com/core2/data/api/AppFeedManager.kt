package core2.maz.com.core2.data.api

import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu

object AppFeedManager {

    /**
     * The menu of the cached feed whose children hold this identifier; null for a top-level or
     * unknown one.
     */
    @JvmStatic
    fun getParent(identifier: String?): Menu? = CachingManager.getAppFeed()?.menus?.let { findParent(it, identifier) }

    /**
     * Depth-first, in list order; the first menu with a matching direct child wins.
     */
    private fun findParent(menus: List<Menu>, identifier: String?): Menu? {
        for (menu in menus) {
            // A null identifier matches a child that has no identifier.
            if (menu.menus.any { it.identifier == identifier }) return menu
            findParent(menu.menus, identifier)?.let { return it }
        }
        return null
    }
}
