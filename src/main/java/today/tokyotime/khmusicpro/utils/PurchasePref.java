/*
 * Keeps purchase state in its own private preferences file. It holds a JSON PurchaseData record of
 * the subscription status with the time it was saved, plus a separate in-app purchase flag.
 * isAnyPurchased grants access for an active newsletter, an in-app purchase or a saved
 * subscription. isCheckPurchase decides whether the subscription should be checked again.
 */
package today.tokyotime.khmusicpro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import today.tokyotime.khmusicpro.models.purchase.PurchaseData;

public class PurchasePref {
    private final String PURCHASE_PREFERENCE = "purchaseHistoryData";
    private final String PURCHASE_HISTORY = "purchaseHistory";
    private final String PURCHASE_IN_APP_LIST = "purchaseInAppHistory";
    Context context;

    public PurchasePref(Context mContext) {
        context = mContext;
    }

    private SharedPreferences getPref() {
        return context.getSharedPreferences(PURCHASE_PREFERENCE, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }

    /**
     * Saving and the timeout check both use this day-first pattern in the default locale and time
     * zone.
     */
    private SimpleDateFormat getDateFormatter() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
    }

    /**
     * Each call replaces the previous record and stamps it with the current time, which restarts
     * the 24-hour window.
     */
    public void saveHistory(boolean status) {
        PurchaseData data = new PurchaseData();
        data.setLastCheckedDate(getCurrentDate());
        data.setPurchased(status);
        String json = new Gson().toJson(data);
        getEditor().putString(PURCHASE_HISTORY, json).apply();
    }

    public void savePurchaseInApp(boolean status) {
        getEditor().putBoolean(PURCHASE_IN_APP_LIST, status).apply();
    }

    public boolean isUserPurchasedInApp() {
        return getPref().getBoolean(PURCHASE_IN_APP_LIST, false);
    }

    public boolean isAnyPurchased() {
        if (AppSharedPreferences.getConstant(context).isNewsLetterActive() || isUserPurchasedInApp() || isUserPurchasedSubscription()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isUserPurchasedSubscription() {
        boolean status = false;
        String json = getPref().getString(PURCHASE_HISTORY, null);
        if (TextUtils.isEmpty(json)) {
            status = false;
        } else {
            status = new Gson().fromJson(json, PurchaseData.class).isPurchased();
        }
        return status;
    }

    /**
     * Returns false when an in-app purchase is stored or the record says not purchased. Returns
     * true when no record exists, or when a purchased record was saved 24 or more hours ago.
     */
    public boolean isCheckPurchase() {
        if (isUserPurchasedInApp()) {
            return false;
        }
        boolean status = false;
        String json = getPref().getString(PURCHASE_HISTORY, null);
        if (TextUtils.isEmpty(json)) {
            status = true;
        } else {
            PurchaseData data = new Gson().fromJson(json, PurchaseData.class);
            if (!data.isPurchased()) {
                status = false;
            } else {
                status = isPurchaseTimeOut(data.getLastCheckedDate());
            }
        }
        return status;
    }

    private boolean isPurchaseTimeOut(String date) {
        boolean status = false;
        try {
            SimpleDateFormat sdf = getDateFormatter();
            Date lastDate = sdf.parse(date);
            Date currentDate = new Date();
            long diff = currentDate.getTime() - lastDate.getTime();
            long seconds = diff / 1000;
            long minutes = diff / (60 * 1000);
            // Integer division truncates, so 23 hours 59 minutes gives 23 and no timeout, while
            // exactly 86,400,000 ms gives 24.
            int hours = (int) (diff / (60 * 60 * 1000));
            long days = diff / (24 * 60 * 60 * 1000);
            if (hours >= 24) {
                status = true;
            }
        } catch (ParseException e) {
            // A stored date that cannot be parsed counts as not timed out.
            e.printStackTrace();
            status = false;
        }

        return status;
    }

    private String getCurrentDate() {
        return getDateFormatter().format(new Date());
    }
}
