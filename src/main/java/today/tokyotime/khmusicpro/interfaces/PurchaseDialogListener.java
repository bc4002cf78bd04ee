/*
 * Callback that hands a Play Billing SkuDetails object to onPurchase.
 */
package today.tokyotime.khmusicpro.interfaces;

import com.android.billingclient.api.SkuDetails;

public interface PurchaseDialogListener {
    void onPurchase(SkuDetails details);
}
