/*
 * Adds a purchase lookup that checks in-app products first and subscriptions only when no in-app
 * purchase exists. The caller gets either the found list or an empty list.
 */
package today.tokyotime.khmusicpro.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class PumpkinPurchaseHelper extends PurchaseHelper {

    public PumpkinPurchaseHelper(Activity activity, PurchaseHelper.PurchaseListener purchaseListener) {
        super(activity, purchaseListener);
    }

    public void getPurchaseList(PurchasedCachedListener purchasedCachedListener) {
        // In-app purchases first, subscriptions as fallback
        getPurchaseList(false, new PurchasedCachedListener() {
            @Override
            public void onPurchasesHistory(BillingResult billingResult, List<Purchase> purchases) {
                // Only the first purchase is verified. If it passes, the whole list goes through;
                // if not, the caller gets an empty list, even when later entries would verify.
                if (purchases != null && purchases.size() > 0) {

                    if (isVerified(purchases.get(0))) {

                        purchasedCachedListener.onPurchasesHistory(billingResult, purchases);

                    } else {
                        purchasedCachedListener.onPurchasesHistory(billingResult, new ArrayList<>());
                    }
                } else {
                    // Reached on an empty or null in-app result. The base query also stores the
                    // subscription flag in PurchasePref after this callback returns.
                    PumpkinPurchaseHelper.this.getPurchaseList(true, new PurchasedCachedListener() {
                        @Override
                        public void onPurchasesHistory(BillingResult billingResult, List<Purchase> purchases) {
                            if (purchases != null && purchases.size() > 0) {

                                if (isVerified(purchases.get(0))) {

                                    purchasedCachedListener.onPurchasesHistory(billingResult, purchases);

                                } else {
                                    purchasedCachedListener.onPurchasesHistory(billingResult, new ArrayList<>());
                                }
                            } else {
                                // With no subscriptions either, the caller receives the library's
                                // list unchanged, which may be empty.
                                purchasedCachedListener.onPurchasesHistory(billingResult, purchases);
                            }
                        }
                    });
                }
            }
        });
    }
}
