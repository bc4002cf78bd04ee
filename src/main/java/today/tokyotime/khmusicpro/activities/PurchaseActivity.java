/*
 * Presents the subscription screen and drives a billing flow through PumpkinPurchaseHelper.
 * onCreate binds views. init then creates the view model and wires the close, restore and terms
 * actions plus the dark palette. initPurchase connects to billing and loads subscription products
 * into a monthly and a yearly buy button, and initObserver hides the progress bar once products
 * arrive. The helper field and the view model are shared across these steps, so init must run
 * before the other two. A completed or restored purchase stores the purchased flags and restarts
 * MainActivity as a fresh task.
 */
package today.tokyotime.khmusicpro.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.databinding.ActivityPurchaseBinding;
import today.tokyotime.khmusicpro.dialog.LoadingDialog;
import today.tokyotime.khmusicpro.purchase.PumpkinPurchaseHelper;
import today.tokyotime.khmusicpro.purchase.PurchaseHelper;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.PurchasePref;
import today.tokyotime.khmusicpro.viewmodel.PurchaseViewModel;

public class PurchaseActivity extends BaseActivity {
    private LoadingDialog loadingDialog;

    /**
     * Holds the loaded product list as observable data; it is created in init and watched by
     * initObserver.
     */
    protected PurchaseViewModel viewModel;

    /**
     * Only builds an explicit intent for this activity and starts it from the given context.
     */
    public static void start(final Context context) {
        startPurchaseAfterNewsletterCheck(context);
    }


    private static void startPurchaseAfterNewsletterCheck(Context context) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        context.startActivity(intent);
    }

    /// Purchase helper
    PumpkinPurchaseHelper purchaseHelper;
    ConstraintLayout clPurchase;
    TextView lblPurchaseDescription;
    TextView btTerms;
    Button tvStartTrial;
    ImageView ivClose;
    ImageView ivDot;
    ProgressBar pbProgress;

    /**
     * Typed view access from data binding, used for the dark-theme styling, the dark close button
     * and the yearly option, alongside the views looked up by id above.
     */
    private ActivityPurchaseBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase);

        loadingDialog = new LoadingDialog(this);
        clPurchase = findViewById(R.id.clPurchase);
        lblPurchaseDescription = findViewById(R.id.lblPurchaseDescription);
        tvStartTrial = findViewById(R.id.tvStartTrial);
        ivClose = findViewById(R.id.ivClose);
        pbProgress = findViewById(R.id.pbProgress);
        btTerms = findViewById(R.id.btTerms);
        ivDot = findViewById(R.id.ivDot);

        // Order matters: init creates viewModel, which both the product callback in initPurchase
        // and the observer in initObserver dereference.
        init();
        initPurchase();
        initObserver();
    }

    private void initObserver() {
        // The list is only ever set with a non-empty product list, so an empty or failed product
        // query leaves the progress bar visible.
        viewModel.listPurchase.observe(this, productDetails -> {
            if (productDetails != null) {
                pbProgress.setVisibility(View.GONE);
            }
        });
    }

    private void init() {
        viewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the subscription screen has been seen before closing; the
                // dark-theme close button below does the same, since only one of the two is
                // visible at a time.
                AppSharedPreferences.getConstant(mActivity).setBoolean("isSubscriptionViewDisplayed", true);
                finish();
            }
        });

        binding.ivCloseDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSharedPreferences.getConstant(mActivity).setBoolean("isSubscriptionViewDisplayed", true);
                finish();
            }
        });

        final TextView btRestorePurchase = findViewById(R.id.btRestorePurchase);
        btRestorePurchase.setOnClickListener(v -> {
            // Asks the helper for the cached purchases; the answer is moved to the UI thread
            // before any toast is shown or activity started.
            purchaseHelper.getPurchaseList(new PurchaseHelper.PurchasedCachedListener() {
                @Override
                public void onPurchasesHistory(final BillingResult billingResult, final List<Purchase> purchasesHistoryList) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Null and empty results both count as nothing found.
                            if (purchasesHistoryList == null || purchasesHistoryList.size() == 0) {
                                Toast.makeText(PurchaseActivity.this, getString(R.string.lbl_subscription_not_found), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            boolean hasPurchased = false;
                            for (int i = 0; i < purchasesHistoryList.size(); i++) {
                                final String developerPayload = purchasesHistoryList.get(i).getDeveloperPayload();
                                int state = purchasesHistoryList.get(i).getPurchaseState();

                                // Any one entry in the purchased state is enough; entries in other
                                // states, such as pending, are skipped. For a list of one pending
                                // and one purchased item, the loop stops at the second and the
                                // restore succeeds.
                                if (state == Purchase.PurchaseState.PURCHASED) {
                                    hasPurchased = true;
                                    break;
                                }
                            }

                            if (!hasPurchased) {
                                Toast.makeText(PurchaseActivity.this, getString(R.string.lbl_subscription_not_found), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            Toast.makeText(PurchaseActivity.this, getString(R.string.lbl_subscription_found), Toast.LENGTH_SHORT).show();
                            savePurchaseAndExit();
                        }
                    });
                }
            });
        });

        btTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens an address chosen inside AppUtil; nothing on this screen changes.
                AppUtil.redirectToUrl(mActivity);
            }
        });

        // update if dark
        updateIfDark();

    }

    private void updateIfDark() {
        // When the saved dark-theme flag is false, the layout's light colors and regular close
        // button remain.
        boolean isDark = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
        if (isDark) {
            //Title
            binding.tvUnlockTitle.setTextColor(getResources().getColor(R.color.color_blue));

            binding.tvAllContent.setTextColor(getResources().getColor(R.color.color_blue));

            //Description
            binding.tvThreeDayTrial.setTextColor(getResources().getColor(R.color.white));
            binding.tvInAppDescription.setTextColor(getResources().getColor(R.color.white));
            //description
            binding.lblPurchaseDescription.setTextColor(getResources().getColor(R.color.white));

            //Start trial
            binding.tvStartTrial.setTextColor(getResources().getColor(R.color.white));
            binding.tvBestValue.setTextColor(getResources().getColor(R.color.white));
            binding.tvYearlySubscription.setTextColor(getResources().getColor(R.color.white));
            //restore purchase
            binding.btRestorePurchase.setTextColor(getResources().getColor(R.color.white));
            binding.ivDot.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(),
                    R.color.white));
            //Close button
            binding.ivClose.setVisibility(View.GONE);
            // Swaps which close button is shown; both carry the same handler from init.
            binding.ivCloseDark.setVisibility(View.VISIBLE);

            binding.btTerms.setTextColor(getResources().getColor(R.color.white));

            // In dark mode both buy targets get the blue button shape.
            binding.tvStartTrial.setBackground(getResources().getDrawable(R.drawable.shape_subscription_button_blue));
            binding.llYearly.setBackground(getResources().getDrawable(R.drawable.shape_subscription_button_blue));

            binding.clPurchase.setBackgroundColor(getResources().getColor(R.color.black));

        }
    }

    private void initPurchase() {
        // Shown on every call, including retries, and dismissed either when products arrive or on
        // disconnection.
        loadingDialog.show();

        // Called after a purchase is acknowledged; the result moves to the UI thread, shows a
        // success toast and stores the purchase.
        PurchaseHelper.InAppNonConsumeOrSubscriptionListener nonConsumeOrSubscriptionListener = new PurchaseHelper.InAppNonConsumeOrSubscriptionListener() {
            @Override
            public void onNonConsumableAcknowledge(final BillingResult billingResult, final String payLoad) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PurchaseActivity.this, getString(R.string.lbl_subscription_success), Toast.LENGTH_SHORT).show();
                        savePurchaseAndExit();
                    }
                });
            }

            @Override
            public void onSecurityError() {

            }
        };

        // The update callback reads the purchaseHelper field when a purchase update arrives, which
        // is after this assignment completes, and routes it through nonConsumablePurchase to the
        // listener above. Each retry replaces the field with a new helper.
        purchaseHelper = new PumpkinPurchaseHelper(this, (billingResult, purchaseList) ->
                purchaseHelper.nonConsumablePurchase(billingResult, purchaseList, nonConsumeOrSubscriptionListener));

        purchaseHelper.startConnection(new PurchaseHelper.PurchaseConnectionListener() {
            @Override
            public void onConnected() {

                // Product ids come from AppUtil and are queried only after the connection reports
                // success.
                final ArrayList<String> skuList = AppUtil.getSubscriptionSkuList();

                purchaseHelper.getSkuList(skuList, true, new PurchaseHelper.PurchaseSkuListListener() {
                    @Override
                    public void onSkuDetailsList(final BillingResult billingResult, final List<ProductDetails> productDetailsList) {
                        PurchaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissed on every result, before the emptiness check, so an
                                // empty or null list just closes the dialog and leaves the buy
                                // buttons untouched.
                                loadingDialog.dismiss();

                                if (productDetailsList != null && productDetailsList.size() > 0) {
                                    String monthlyPrice = "";
                                    ProductDetails productDetailsMonthly = null;
                                    String offeridTokenMonthly = "";
                                    String yearlyPrice = "";
                                    String offerIdTokenYearly = "";
                                    ProductDetails productDetailsYearly = null;

                                    for (int i = 0; i < productDetailsList.size(); i++) {

                                        final ProductDetails productDetails = productDetailsList.get(i);
                                        // Only the first offer of each product is read; its offer
                                        // token is what startPayment later receives.
                                        final ProductDetails.SubscriptionOfferDetails subscriptionInfo = productDetails.getSubscriptionOfferDetails().get(0);

                                        // Billing periods are ISO 8601 durations such as P1M or
                                        // P1Y, lowercased before comparing. A phase with period
                                        // P1M and formatted price 4.99 sets monthlyPrice to that
                                        // text and remembers this product and token. A later
                                        // product with a matching phase overwrites the earlier
                                        // one, and a product with neither period is ignored.
                                        for (int j = 0; j < subscriptionInfo.getPricingPhases().getPricingPhaseList().size(); j++) {
                                            final String billingPeriod =
                                                    subscriptionInfo.getPricingPhases().getPricingPhaseList().get(j).getBillingPeriod().toLowerCase();

                                            if (billingPeriod.equals("p1m")) {
                                                monthlyPrice = subscriptionInfo.getPricingPhases().getPricingPhaseList().get(j).getFormattedPrice();
                                                productDetailsMonthly = productDetails;
                                                offeridTokenMonthly = subscriptionInfo.getOfferToken();
                                            }
                                            if (billingPeriod.equals("p1y")) {
                                                yearlyPrice = subscriptionInfo.getPricingPhases().getPricingPhaseList().get(j).getFormattedPrice();
                                                productDetailsYearly = productDetails;
                                                offerIdTokenYearly = subscriptionInfo.getOfferToken();
                                            }
                                        }
                                    }

                                    lblPurchaseDescription.setVisibility(View.VISIBLE);
                                    // The monthly price is formatted into the buy-now string; if
                                    // no monthly phase was found, it is the empty string and the
                                    // stored product stays null.
                                    tvStartTrial.setText(getString(R.string.lbl_buy_now, monthlyPrice));
                                    tvStartTrial.setVisibility(View.VISIBLE);

                                    // Copied to final locals because the loop variables are
                                    // reassigned and so cannot be captured by the anonymous
                                    // listener.
                                    final ProductDetails finalProductDetailsMonthly = productDetailsMonthly;
                                    final String finalOfferidTokenMonthly = offeridTokenMonthly;
                                    tvStartTrial.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            purchaseHelper.startPayment(finalProductDetailsMonthly, finalOfferidTokenMonthly);
                                        }
                                    });

                                    // The yearly option mirrors the monthly one, but its click
                                    // target is the llYearly container rather than the text view.
                                    binding.tvYearlySubscription.setText(getString(R.string.lbl_buy_yearly, yearlyPrice));
                                    binding.tvYearlySubscription.setVisibility(View.VISIBLE);

                                    final ProductDetails finalProductDetailsYearly = productDetailsYearly;
                                    final String finalOfferidTokenYearly = offerIdTokenYearly;

                                    binding.llYearly.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            purchaseHelper.startPayment(finalProductDetailsYearly, finalOfferidTokenYearly);
                                        }
                                    });

                                    // Publishing the list lets the observer from initObserver hide
                                    // the progress bar.
                                    viewModel.listPurchase.setValue(productDetailsList);
                                }
                            }
                        });
                    }
                });

            }

            @Override
            public void onDisconnection() {
                // A lost connection closes the loading dialog and asks the user whether to retry.
                loadingDialog.dismiss();
                retryPurchase();
            }
        });
    }

    private void savePurchaseAndExit() {

        // The purchase is recorded in two places, the purchase history preference and the
        // isUserHasPurchased flag, before leaving.
        PurchasePref purchasePref = new PurchasePref(this);
        purchasePref.saveHistory(true);

        // save isUserHasPurchased into local storage
        AppSharedPreferences.getConstant(this).setBoolean("isUserHasPurchased", true);

        // CLEAR_TASK with NEW_TASK empties the current task, so this screen and any screens under
        // it are gone and MainActivity becomes the only one.
        Intent intent = new Intent(mActivity, MainActivity.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void retryPurchase() {
        // The dialog cannot be cancelled, so the user must pick retry, which reruns the whole
        // connect-and-load sequence, or quit, which closes this screen.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.err_no_internet)
                .setCancelable(false)
                //set message
                .setMessage(R.string.err_no_internet_description)
                //set positive button
                .setPositiveButton(R.string.retry_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //set what would happen when positive button is clicked
                        initPurchase();
                    }
                })
                //set negative button
                .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //set what should happen when negative button is clicked
                        finish();
                    }
                })
                .show();
    }
}
