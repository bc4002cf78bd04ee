/*
 * Runs a Google Play license check for an activity as soon as it is constructed. LicenseChecker
 * reports on a background thread, so results are posted through a Handler created on the
 * constructing thread. That Handler clears the activity's progress indicator and, for a denied
 * license, shows a dialog. The dialog either repeats the check, opens the licensing URL, or
 * finishes the activity. The owner must call handleOnDestroy when the activity is destroyed.
 */
package today.tokyotime.khmusicpro.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import today.tokyotime.khmusicpro.R;

public class PurchaseSecurity {

    /**
     * Public key that LicenseChecker uses to verify signed license responses.
     */
    private final String BASE_64_PUBLIC;

    // Placeholder salt; replace with app-specific random bytes
    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    private Handler mHandler;
    private final Activity activity;

    public PurchaseSecurity(final Activity activity, String base64Public) {
        this.activity = activity;
        this.BASE_64_PUBLIC = base64Public;
        // The check starts inside the constructor, so the object must be built on a thread with a
        // Looper, normally the UI thread, for the Handler below.
        checkLicencing();
    }

    private void checkLicencing() {

        // new Handler() binds to the current thread's Looper, and every UI change below is posted
        // to it.
        this.mHandler = new Handler();

        // ANDROID_ID ties the key for cached license data to this device, so cached data copied
        // from another device does not decode.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        this.mLicenseCheckerCallback = new MyLicenseCheckerCallback();

        // Construct the LicenseChecker with a Policy.
        this.mChecker = new LicenseChecker(activity, new ServerManagedPolicy(activity,
                new AESObfuscator(SALT, activity.getPackageName(), deviceId)), BASE_64_PUBLIC);

        doCheck();
    }

    private void doCheck() {
        // Shows the activity's indeterminate progress indicator until a callback posts the code
        // that hides it.
        activity.setProgressBarIndeterminateVisibility(true);
        // Asynchronous; the result arrives in MyLicenseCheckerCallback.
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    private void displayResult(final String result) {
        mHandler.post(new Runnable() {
            public void run() {
                activity.setProgressBarIndeterminateVisibility(false);
            }
        });
    }

    private void displayDialog(final boolean showRetry) {
        mHandler.post(new Runnable() {
            public void run() {
                activity.setProgressBarIndeterminateVisibility(false);
                // 1 selects the retry form of the dialog and 0 the restore-access form.
                onCreateDialog(showRetry ? 1 : 0).show();
            }
        });
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int reason) {
            if (activity.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Should allow user access.
            displayResult(activity.getString(R.string.allow));
        }

        public void dontAllow(int reason) {
            if (activity.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            displayResult(activity.getString(R.string.dont_allow));
            // Show a dialog that lets the user restore access or quit.
            // If the reason for the lack of license is that the service is
            // unavailable or there is another problem, we display a
            // retry button on the dialog and a different message.
            displayDialog(reason == Policy.RETRY);
        }

        public void applicationError(int errorCode) {
            if (activity.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // applicationError only clears the progress indicator; no dialog is offered for it.
            String result = String.format(activity.getString(R.string.application_error), errorCode);
            displayResult(result);
        }
    }


    Dialog onCreateDialog(int id) {
        // Only id 1 means retry; any other id gives the restore-access dialog.
        final boolean bRetry = id == 1;
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.unlicensed_dialog_title)
                .setMessage(bRetry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
                .setPositiveButton(bRetry ? R.string.retry_button : R.string.restore_access_button, new DialogInterface.OnClickListener() {
                    boolean mRetry = bRetry;

                    public void onClick(DialogInterface dialog, int which) {
                        // Retry reruns the full check with the same checker and callback.
                        // Otherwise the user is sent to the licensing URL from the last response.
                        if (mRetry) {
                            doCheck();
                        } else {
                            mChecker.followLastLicensingUrl(activity);
                        }
                    }
                })
                .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Quitting finishes the activity that owns the check.
                        activity.finish();
                    }
                })
                .create();
    }

    public void handleOnDestroy() {
        // Releases the checker's connection to the licensing service; call it from the activity's
        // onDestroy.
        this.mChecker.onDestroy();
    }

}
