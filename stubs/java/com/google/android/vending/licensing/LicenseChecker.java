// Stand-in for the licensing library's LicenseChecker: a licence server that always refuses, answering dontAllow(NOT_LICENSED) off the calling thread.
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LicenseChecker {

    private final String packageName;
    private boolean destroyed;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.packageName = context.getPackageName();
    }

    /**
     * Always answers dontAllow(NOT_LICENSED) from a new thread and ignores the policy and key,
     * whereas the library's checker asks the Play licensing service.
     */
    public void checkAccess(final LicenseCheckerCallback callback) {
        new Thread(() -> {
            synchronized (LicenseChecker.this) {
                if (!destroyed) {
                    callback.dontAllow(Policy.NOT_LICENSED);
                }
            }
        }, "LicenseChecker").start();
    }

    public void followLastLicensingUrl(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    public synchronized void onDestroy() {
        destroyed = true;
    }
}
