/*
 * Lets a user request a password reset email. A button click checks the typed address against the
 * platform email pattern and, if it matches, passes it to the account manager. The account
 * manager's callback shows a confirmation dialog on success and only logs on failure. The dark
 * theme setting here changes only the status bar color.
 */
package today.tokyotime.khmusicpro.activities;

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
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextEmail;
    public static final String TAG = "TAgForgotPassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        editTextEmail = findViewById(R.id.editTextEmail);
        findViewById(R.id.reminderPasswordButton).setOnClickListener(this);
        // Runs after setContentView, once the window exists, so the status bar color can be
        // changed.
        initTheme();
    }

    private void initTheme() {
        // Reads the same IS_DARK_THEME key that BaseActivity uses.
        boolean isDarkTheme = AppSharedPreferences.getConstant(this).getBoolean("IS_DARK_THEME");
        if (isDarkTheme) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reminderPasswordButton:
                forgotPassword();
                break;
        }
    }

    private void forgotPassword() {

        // Trimming keeps leading and trailing spaces from failing the pattern. An empty field
        // fails it and shows the inline error with focus on the field.
        String email = editTextEmail.getText().toString().trim();

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editTextEmail.setError("Enter a valid email");
            editTextEmail.requestFocus();
            return;
        }
        DataManager.getInstance(this).getAccountManager().forgotPassword(onResponseListener, email);

    }

    /**
     * The account manager calls this with the outcome. On failure only a log line is written, so
     * the user sees no message.
     */
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isOK) {
            if (isOK) {
                AppUtil.showLog(TAG, "Success");
                AppUtil.showAlert(ForgotPassword.this, "", "A reset email has been sent! Please check your email.");
            } else {
                AppUtil.showLog(TAG, "Errorr");
            }
        }
    };
}
