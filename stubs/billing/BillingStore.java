/*
 * Stand-in for the billing service behind purchases: it answers unpaid. Only a test's own call to
 * recordPurchase sets a purchase.
 */
package billing;

import java.util.HashSet;
import java.util.Set;

public class BillingStore {
    private static final Set<String> purchased = new HashSet<>();

    public static synchronized boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    public static synchronized void recordPurchase(String productId) {
        purchased.add(productId);
    }
}
