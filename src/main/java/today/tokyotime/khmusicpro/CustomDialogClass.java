/*
 * A dialog where the signed-in user sets a new password. Change reads both fields and rejects an
 * empty password on the spot; it then hands the request to the account manager. Cancel only
 * dismisses the dialog.
 */
package today.tokyotime.khmusicpro;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.models.user.User;

public class CustomDialogClass extends Dialog implements View.OnClickListener {

    /**
     * Context used for the toast and for each DataManager lookup.
     */
    private Activity activity;
    private EditText editTextPassword, editTextConfirmPassword;

    public CustomDialogClass(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_password);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        findViewById(R.id.btn_change).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                changePassword();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Only emptiness is checked here. Both trimmed values, together with the current user's id, go
     * to the account manager's changePassword, which decides the outcome. The dialog closes only
     * on a successful callback, so on failure it stays open with the typed text.
     */
    private void changePassword() {
        String password = editTextPassword.getText().toString().trim();
        String confirmation = editTextConfirmPassword.getText().toString().trim();
        if (password.isEmpty()) {
            editTextPassword.setError("Password required");
            editTextPassword.requestFocus();
            return;
        }
        User user = DataManager.getInstance(activity).getAccountManager().getUser();
        DataManager.getInstance(activity).getAccountManager().changePassword(success -> {
            if (success) {
                Toast.makeText(activity, "Password changed", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }, user.getId(), password, confirmation);
    }
}
