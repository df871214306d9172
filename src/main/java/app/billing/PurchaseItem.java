/*
 * Wraps a Billing Library Purchase so PurchaseManager can cache it and look it up by SKU. equals,
 * hashCode and toString all delegate to the wrapped Purchase, so two items are equal exactly when
 * their purchases are.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

public class PurchaseItem {
    private final Purchase details;
    protected PurchaseItem(Purchase details) {
        this.details = details;
    }

    public String getSku() {
        return details.getSku();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PurchaseItem))
            return false;
        PurchaseItem item = (PurchaseItem)o;
        return details.equals(item.details);
    }

    @Override
    public int hashCode() {
        return details.hashCode();
    }

    @Override
    public String toString() {
        return details.toString();
    }
}
