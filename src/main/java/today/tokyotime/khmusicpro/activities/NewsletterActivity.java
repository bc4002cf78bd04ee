/*
 * Collects a newsletter sign-up (first name, last name, email), pre-filled from saved user data,
 * and keeps the user on this screen until the email is verified. The sign-up button validates the
 * form, then asks the newsletter manager whether the email is already verified. If it is, the
 * sign-up is recorded and MainActivity starts on a fresh task; if not, the form is posted to the
 * account manager. After a successful post, checkOnResume makes every later onResume re-check
 * verification, so coming back from the mail app either completes sign-up or shows a reminder.
 */
package today.tokyotime.khmusicpro.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.util.HashMap;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.databinding.ActivityNewsletterBinding;
import today.tokyotime.khmusicpro.dialog.LoadingDialog;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.newsletter.NewsLetterData;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;

public class NewsletterActivity extends BaseActivity {
    ActivityNewsletterBinding binding;
    /**
     * Form values from the last valid submit; built in checkValidData and passed to the subscribe
     * call.
     */
    private NewsLetterData newsLetterData;
    /**
     * Stays false until the subscribe call succeeds; from then on each resume re-checks
     * verification.
     */
    private boolean checkOnResume = false;

    public static void start(Context mActivity) {
        Intent intent = new Intent(mActivity, NewsletterActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Verification is checked only after a successful subscribe, while the dark-mode pass runs
        // on every resume.
        if (checkOnResume)
            checkEmailVerified();
        setDarkModeIfRequired();
    }

    /**
     * Re-check run on resume. It reads the email now in the field, not the one saved in
     * newsLetterData, so an edit after subscribing changes what is checked. A verified email
     * stores newsletterSignup and starts MainActivity with NEW_TASK and CLEAR_TASK, which replaces
     * the whole back stack; otherwise only the reminder dialog appears.
     */
    private void checkEmailVerified() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        String email = binding.etEmail.getText().toString();
        DataManager.getInstance(this).getNewsletterManager().checkIfEmailVerified(email,
                emailVerified -> {
                    loadingDialog.dismiss();
                    if (emailVerified) {
                        // Persisted so the completed sign-up is remembered across launches.
                        AppSharedPreferences.getConstant(this).setBoolean("newsletterSignup", true);
                        startActivity(new Intent(this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        showAlertForVerifyEmail();
                    }
                });
    }

    /**
     * Reminder for an unverified email; its button only closes the dialog, so the user stays here
     * until a later resume checks again.
     */
    private void showAlertForVerifyEmail() {
        new AlertDialog.Builder(this)
                .setMessage("Your registration will be complete once you verify your email, please verify your email to subscribe newsletter.")
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * First step of a submit: the same verification lookup as checkEmailVerified, but an
     * unverified email leads to the subscribe call with the just-built newsLetterData instead of a
     * reminder, so an already verified address skips subscribing again.
     */
    private void checkEmailVerifiedFirst() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        String email = binding.etEmail.getText().toString();
        DataManager.getInstance(this).getNewsletterManager().checkIfEmailVerified(email,
                emailVerified -> {
                    loadingDialog.dismiss();
                    if (emailVerified) {
                        AppSharedPreferences.getConstant(this).setBoolean("newsletterSignup", true);
                        startActivity(new Intent(this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        callApiNewsletterSubscribe(newsLetterData);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setData and the click listeners touch its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_newsletter);
        AppUtil.setFont(mActivity, binding.tvPumpkin, mActivity.getString(R.string.almamono));
        setData();
        setClickListener();
        setDarkModeIfRequired();
    }


    /**
     * Only night mode recolours the views; day and undefined modes leave them as they are.
     */
    private void setDarkModeIfRequired() {
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                setDarkModeUI();
                break;
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
    }

    private void setDarkModeUI() {
        binding.llMain.setBackgroundColor(getResources().getColor(R.color.black));
        binding.tvNewsletterDescription.setTextColor(getResources().getColor(R.color.white));
        binding.tvFirstName.setTextColor(getResources().getColor(R.color.white));
        binding.tvLastName.setTextColor(getResources().getColor(R.color.white));
        binding.tvEmail.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Pre-fills the form from stored user data; every field stays editable before submitting.
     */
    private void setData() {
        binding.etFirstName.setText(AppSharedPreferences.getConstant(this).getFirstName(this));
        binding.etLastName.setText(AppSharedPreferences.getConstant(this).getLastName(this));
        binding.etEmail.setText(AppSharedPreferences.getConstant(this).getEmailFromUserdata(this));
    }

    private void setClickListener() {
        binding.btSignUpNewsletter.setOnClickListener(v -> {
            checkValidData();
        });

        binding.btTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.redirectToUrl(mActivity);
            }
        });
    }

    /**
     * Fields are checked in order and only the first failure is toasted: first name "A" with empty
     * last name and empty email shows just the last-name error. The email must match
     * Patterns.EMAIL_ADDRESS, while a name made only of spaces passes TextUtils.isEmpty.
     */
    private void checkValidData() {
        String firstName = binding.etFirstName.getText().toString();
        String lastName = binding.etLastName.getText().toString();
        String email = binding.etEmail.getText().toString();
        if (TextUtils.isEmpty(firstName)) {
            showError(R.string.err_first_name_empty);
        } else if (TextUtils.isEmpty(lastName)) {
            showError(R.string.err_last_name_empty);
        } else if (TextUtils.isEmpty(email)) {
            showError(R.string.err_email_empty);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError(R.string.err_email_invalid);
        } else {
            // A new object on each valid submit, so the subscribe call uses these values even if
            // the fields change while the check runs.
            newsLetterData = new NewsLetterData();
            newsLetterData.setFirstName(firstName);
            newsLetterData.setLastName(lastName);
            newsLetterData.setEmail(email);
            newsLetterData.setDeviceId(AppUtil.getAdDeviceId(this, false));
            checkEmailVerifiedFirst();
        }
    }

    /**
     * Posts first name, last name and email as a map. On failure a toast appears and the user may
     * submit again; on success resume checks are switched on and the mail prompt is shown.
     */
    private void callApiNewsletterSubscribe(NewsLetterData newsLetterData) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HashMap<String, String> body = new HashMap<>();
        body.put("firstname", newsLetterData.getFirstName());
        body.put("lastname", newsLetterData.getLastName());
        body.put("email", newsLetterData.getEmail());
        DataManager.getInstance(this).getAccountManager().newsLetterSignup(body, new OnResponseListener() {
            @Override
            public void onResponded(boolean success) {
                loadingDialog.dismiss();
                if (!success) {
                    Toast.makeText(mActivity, "Newsletter signup failed, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Must be set before the user leaves for the mail app, or coming back would not
                // trigger the verification check.
                checkOnResume = true;
                showAlertForOpenGmail();
            }
        });
    }

    private void showAlertForOpenGmail() {
        new AlertDialog.Builder(this)
                .setTitle("THANKS FOR REGISTRATION")
                .setMessage("You will receive email verification mail from us; please verify you email to unlock sounds. Please check your 'Junk' or 'Spam' folder.")
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openGmailApp();
                    }
                }).create().show();
    }

    /**
     * Launches the installed mail app by its package name; if the package is absent, only a toast
     * appears and the user stays here.
     */
    private void openGmailApp() {
        String gmailPackageName = "com.google.android.gm";
        if (appInstalledOrNot(gmailPackageName)) {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(gmailPackageName);
            startActivity(LaunchIntent);
        } else {
            Toast.makeText(mActivity, "gmail not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A package counts as installed when PackageManager returns its info; NameNotFoundException
     * means it is absent and gives false.
     */
    private Boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    private void showError(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }


    /**
     * Back does nothing, so this screen is left through MainActivity once verification succeeds.
     */
    @Override
    public void onBackPressed() {

    }
}
