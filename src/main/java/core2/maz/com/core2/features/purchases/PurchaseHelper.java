package core2.maz.com.core2.features.purchases;

import billing.BillingStore;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;

public class PurchaseHelper {
    private static PurchaseHelper instance;

    /**
     * Created lazily; synchronized so that two threads get the same instance.
     */
    public static synchronized PurchaseHelper getInstance() {
        if (instance == null) {
            instance = new PurchaseHelper();
        }
        return instance;
    }

    /** Locked when the menu, or a menu above it in the cached feed, is locked. */
    public boolean isLocked(Menu menu) {
        return isLocked(menu, true);
    }

    /**
     * A menu is locked when it is paid content and the store reports no purchase for it.
     * checkParent also takes the lock of its parent in the cached feed.
     */
    public boolean isLocked(Menu menu, boolean checkParent) {
        // The item's own lock is checked first; a purchased item still reads locked when a menu
        // above it is locked.
        if (menu.isPaid() && !BillingStore.isPurchased(menu.getIdentifier())) {
            return true;
        }
        Menu parent = checkParent ? AppFeedManager.getParent(menu.getIdentifier()) : null;
        // Each call climbs one level, and the recursion ends at a top-level menu.
        return parent != null && isLocked(parent, true);
    }
}
