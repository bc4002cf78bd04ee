/*
 * Account sign-up screen. It validates name, email and password, then chains three server calls:
 * registration, a fetch of the user's data, and a check that the email is verified for the
 * newsletter. A verified email leads to MainActivity in a fresh task; an unverified one leads to
 * the newsletter screen. One loading dialog stays up from the register tap until the user data
 * arrives, and a second one covers the verification check. The InfoView is handed to the register
 * call and hidden once the user data has been fetched.
 */
package today.tokyotime.khmusicpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.dialog.LoadingDialog;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.views.InfoView;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText editTextName, editTextEmail, editTextPassword;
    public static final String TAG = "TAgRegisterActivity";
    private LoadingDialog loadingDialog;
    private InfoView infoView;

    /**
     * This handles the registration call. On success it moves straight on to fetching the user's
     * data and keeps the loading dialog showing. On failure it only dismisses the dialog, and the
     * fields keep their text for another try.
     */
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            if (success) {
                AppUtil.showLog(TAG, "Success");
                DataManager.getInstance(RegisterActivity.this).getAccountManager().getUserData(onResponseListenerGetUserData);
            } else {
                loadingDialog.dismiss();
                AppUtil.showLog(TAG, "Error");
            }
        }
    };

    /**
     * Whatever the result, the first loading dialog ends here. gotoMain runs only if the user data
     * came back.
     */
    private OnResponseListener onResponseListenerGetUserData = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            loadingDialog.dismiss();
            infoView.hide();
            if (success) {
                gotoMain();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        editTextName = findViewById(R.id.editTextName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        infoView = findViewById(R.id.infoView);

        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.textViewLogin).setOnClickListener(this);

        if (AppSharedPreferences.getConstant(this).getBoolean("IS_DARK_THEME")) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        loadingDialog = new LoadingDialog(this);
    }

    /**
     * This local dialog shadows the field and covers only the verification request. The email is
     * read back from the stored user data, so this step depends on getUserData having saved it.
     */
    private void gotoMain() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        String email = AppSharedPreferences.getConstant(this).getEmailFromUserdata(this);
        DataManager.getInstance(this).getNewsletterManager().checkIfEmailVerified(email, new OnResponseListener() {
            @Override
            public void onResponded(boolean success) {
                loadingDialog.dismiss();
                if (success) {
                    // The newsletterSignup preference is set only when the server confirms that
                    // the email is verified.
                    AppSharedPreferences.getConstant(RegisterActivity.this).setBoolean("newsletterSignup", true);
                    // NEW_TASK together with CLEAR_TASK removes this screen and the tutorial from
                    // the back stack, so Back from MainActivity leaves the app.
                    startActivity(new Intent(RegisterActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                } else {
                    // On an unverified email this activity stays open under the newsletter screen.
                    NewsletterActivity.start(RegisterActivity.this);
                }
            }
        });
    }

    private void register() {
        String name = editTextName.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        String password = editTextPassword.getText().toString().trim();

        if (name.isEmpty()) {
            editTextName.setError("Name required");
            editTextName.requestFocus();
            return;
        }
        // Android's EMAIL_ADDRESS pattern also rejects an empty string, so no separate empty check
        // is needed.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editTextEmail.setError("Enter a valid email");
            editTextEmail.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            editTextPassword.setError("Password required");
            editTextPassword.requestFocus();
            return;
        }
        // The dialog shows only after every field has passed, so a failed check never leaves it
        // up. The platform is sent as the fixed value "android".
        loadingDialog.show();
        DataManager.getInstance(this).getAccountManager().registerWithMail(onResponseListener, name, email, password, "android", infoView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                register();
                break;
            case R.id.textViewLogin:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }
}
