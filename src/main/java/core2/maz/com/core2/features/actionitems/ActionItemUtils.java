/*
 * Answers whether a menu is locked by asking PurchaseHelper, which also counts a locked parent in
 * the cached feed.
 */
package core2.maz.com.core2.features.actionitems;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.BaseActivity;

public class ActionItemUtils {

    /** The purchase lock of this menu. */
    public static boolean isLocked(BaseActivity activity, Menu menu) {
        return PurchaseHelper.getInstance().isLocked(menu);
    }
}
