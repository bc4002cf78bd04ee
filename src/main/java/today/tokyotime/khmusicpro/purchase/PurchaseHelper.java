/*
 * Wraps one Google Play BillingClient for an activity: it connects, looks up product details,
 * reads current purchases and purchase history, launches the purchase flow, and consumes or
 * acknowledges returned purchases. Callers call startConnection first and wait for onConnected
 * before any query. A purchase flow's result arrives through the PurchaseListener given to the
 * constructor. The caller then passes that result to consumePurchase for consumables, or to
 * nonConsumablePurchase for one-time products and subscriptions. Each purchase is checked with
 * isVerified before it is consumed, acknowledged or counted, and current ownership is cached in
 * PurchasePref.
 */
package today.tokyotime.khmusicpro.purchase;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsParams.Product;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.security.Security;
import today.tokyotime.khmusicpro.utils.PurchasePref;

public class PurchaseHelper {

    private final Activity activity;
    private final BillingClient billingClient;
    /**
     * True from startPayment until the next purchases-updated callback clears it.
     */
    private boolean isPurchasing = false;


    public PurchaseHelper(Activity activity, PurchaseListener purchaseListener) {
        this.activity = activity;

        // Every result of launchBillingFlow on this client arrives here. The flag is cleared only
        // after the caller's listener returns.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            purchaseListener.onPurchasesUpdated(billingResult, purchases);
            isPurchasing = false;
        };

        this.billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
    }

    public void startConnection(PurchaseConnectionListener purchaseSkuListListener) {
        // onDisconnection fires both when setup fails and when a working connection is lost.
        // Nothing here reconnects, so the caller must call startConnection again.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    purchaseSkuListListener.onConnected();

                } else {
                    purchaseSkuListListener.onDisconnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                purchaseSkuListListener.onDisconnection();
            }
        });
    }

    public void getSkuList(List<String> skuList, boolean isSubscription, PurchaseSkuListListener purchaseSkuListListener) {

        // "subs" and "inapp" are the Play Billing product type strings. Every id in one call gets
        // the same type, so subscriptions and one-time products need separate calls.
        final String productType = isSubscription ? "subs" : "inapp";
        final List<Product> products = new ArrayList<>();
        // Example: ids ["a","b"] with isSubscription false build two Product entries, both
        // "inapp", sent in one request.
        for (int i = 0; i < skuList.size(); i++) {
            products.add(Product.newBuilder()
                    .setProductId(skuList.get(i))
                    .setProductType(productType)
                    .build());
        }
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products).build();

        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                // The listener is called for every response code, so callers check billingResult
                // before using the list.
                purchaseSkuListListener.onSkuDetailsList(billingResult, productDetailsList);
            }
        });
    }

    public void getPurchaseList(boolean isSubscription, final PurchasedCachedListener purchasedCachedListener) {

        final String productType = isSubscription ? "subs" : "inapp";
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, final List<Purchase> purchases) {
                        // The caller is told first and the PurchasePref flag is written afterward.
                        // A listener that reads PurchasePref synchronously therefore still sees
                        // the earlier value.
                        purchasedCachedListener.onPurchasesHistory(billingResult, purchases);
                        int count = 0;
                        // Only verified purchases count. For example, three purchases of which one
                        // verifies give count 1 and store true; none verifying stores false.
                        for (Purchase purchase : purchases) {
                            if (isVerified(purchase)) {
                                count++;
                            }
                        }

                        PurchasePref purchasePref = new PurchasePref(activity);
                        // Subscriptions set the history flag and in-app products set the in-app
                        // flag. An empty result clears the matching flag.
                        if (isSubscription) {
                            Log.e("TAG", "onQueryPurchasesResponse: purchase list called:pos" + count);
                            purchasePref.saveHistory(count > 0);
                        } else {
                            purchasePref.savePurchaseInApp(count > 0);
                        }

                    }
                }
        );
    }

    public void getPurchaseListAsync(boolean isSubscription, final PurchasedAllListListener purchasedListListener) {

        final String productType = isSubscription ? "subs" : "inapp";
        // Purchase history returns the latest record per product, including expired and consumed
        // ones, so it reflects past buying rather than current ownership.
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                        showToast("Purchase Code=" + billingResult.getResponseCode());

                        // This path does no verification and no PurchasePref update.
                        purchasedListListener.onPurchasesHistoryAsync(billingResult, list);

                    }
                }
        );
    }

    /**
     * Needs ProductDetails from getSkuList. The outcome is reported only through the constructor's
     * PurchaseListener, never by this method's return.
     */
    public void startPayment(ProductDetails productDetails, @Nullable String offerToken) {


        isPurchasing = true;
        ProductDetailsParams.Builder productParamBuilder = ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        // Subscriptions need an offer token from their subscription offer details; one-time
        // products pass null and skip it.
        if (offerToken != null) {
            productParamBuilder = productParamBuilder.setOfferToken(offerToken);
        }

        ProductDetailsParams productDetailsParams = productParamBuilder.build();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(ImmutableList.of(productDetailsParams))
                .build();
        // Each flow carries exactly one product.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * For consumable products; consuming lets the same product be bought again.
     */
    public void consumePurchase(BillingResult billingResult, @Nullable List<Purchase> purchases, InAppConsumeListener inAppConsumeListener) {

        if (purchases != null) {
            int sizeOfProducts = purchases.size();
        }

        // Only an OK result with a list goes on. Cancellation and other codes produce no listener
        // call.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

            // Iterate over the purchases
            for (Purchase purchase : purchases) {
                // Each purchase is consumed separately, so the listener is called once per
                // verified purchase, with that purchase's token.
                handlePurchaseConsumable(purchase, inAppConsumeListener);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User canceled
            showToast("Canceled Purchase");
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * Unverified purchases are skipped with no callback. Exceptions while building the request are
     * printed and swallowed.
     */
    private void handlePurchaseConsumable(final Purchase purchase, final InAppConsumeListener inAppConsumeListener) {

        try {
            boolean isValidPurchase = isVerified(purchase);
            // Consume the purchase if it's verified
            if (isValidPurchase) {

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                    inAppConsumeListener.onConsumablePurchase(billingResult, purchaseToken);
                };

                billingClient.consumeAsync(consumeParams, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For one-time products and subscriptions, which are acknowledged rather than consumed.
     */
    public void nonConsumablePurchase(BillingResult billingResult, @Nullable List<Purchase> purchases, final InAppNonConsumeOrSubscriptionListener inAppNonConsumeOrSubscriptionListener) {

        if (purchases != null) {
            int sizeOfProducts = purchases.size();
        }

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchaseNonConsumable(purchase, inAppNonConsumeOrSubscriptionListener);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User canceled
            showToast("Canceled Purchase");
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * Checks the purchase's signed JSON against the public key through Security, and any exception
     * counts as not verified. Protected so the subclass can check purchases itself.
     */
    protected boolean isVerified(Purchase purchase) {
        try {
            String base64Public = "YOUR_BASE64_PUBLIC_KEY";
            return Security.verifyPurchase(base64Public, purchase.getOriginalJson(), purchase.getSignature());
        } catch (Exception e) {
            return false;
        }

    }

    private void handlePurchaseNonConsumable(final Purchase purchase, final InAppNonConsumeOrSubscriptionListener inAppNonConsumeOrSubscriptionListener) {

        try {

            boolean isValidPurchase = isVerified(purchase);

            if (isValidPurchase) {

                // Pending purchases are neither acknowledged nor reported here.
                if (purchase.getPurchaseState() == PurchaseState.PURCHASED) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    if (!purchase.isAcknowledged()) {

                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {

                                PurchasePref sessionPref = new PurchasePref(activity);
                                // The in-app flag is set when the acknowledge response arrives,
                                // whatever its response code. That code is passed on to the
                                // listener.
                                sessionPref.savePurchaseInApp(true);

                                inAppNonConsumeOrSubscriptionListener.onNonConsumableAcknowledge(billingResult, purchase.getPurchaseToken());
                            }
                        };

                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build();

                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    }
                }
            } else {
                // An unverified purchase is reported as a security error and is not acknowledged.
                inAppNonConsumeOrSubscriptionListener.onSecurityError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showToast(String s) {
    }

    /**
     * Receives every purchase-flow result, including cancellations, with a list that may be null.
     */
    public interface PurchaseListener {
        void onPurchasesUpdated(final BillingResult billingResult, @Nullable final List<Purchase> purchases);
    }

    public interface PurchaseSkuListListener {
        void onSkuDetailsList(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> skuDetails);
    }

    public interface PurchaseConnectionListener {
        void onConnected();

        void onDisconnection();
    }

    public interface PurchasedAllListListener {
        void onPurchasesHistoryAsync(BillingResult billingResult, List<PurchaseHistoryRecord> history);
    }

    public interface InAppConsumeListener {
        void onConsumablePurchase(final BillingResult billingResult, final String purchaseToken);
    }

    /**
     * Despite the method name, it receives current purchases from queryPurchasesAsync, not history
     * records.
     */
    public interface PurchasedCachedListener {
        void onPurchasesHistory(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface InAppNonConsumeOrSubscriptionListener {
        void onNonConsumableAcknowledge(BillingResult billingResult, String purchaseToken);
        void onSecurityError();
    }
}
