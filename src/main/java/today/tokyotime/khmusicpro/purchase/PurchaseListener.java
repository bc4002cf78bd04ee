/*
 * Supplies no-op defaults for purchase callbacks, so a subclass overrides only what it needs and
 * must supply only onSecurityError. It implements none of PurchaseHelper's nested interfaces, and
 * its onSkuDetailsList takes SkuDetails rather than ProductDetails, so it cannot be passed to
 * PurchaseHelper directly.
 */
package today.tokyotime.khmusicpro.purchase;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public abstract class PurchaseListener {
    public abstract void onSecurityError();

    public void onDisconnection() {
    }

    public void onSkuDetailsList(BillingResult billingResult, List<SkuDetails> skuDetails) {
    }

    public void onPurchasesHistoryAsync(BillingResult billingResult, List<PurchaseHistoryRecord> history) {
    }

    public void onPurchasesHistory(BillingResult billingResult, List<Purchase> purchases) {
    }

    public void onConsumablePurchase(final BillingResult billingResult, final String purchaseToken) {
    }

    public void onNonConsumableAcknowledge(BillingResult billingResult, final String purchaseToken) {
    }

    public void onPurchasesUpdated(final BillingResult billingResult, @Nullable final List<Purchase> purchases) {
    }
}
