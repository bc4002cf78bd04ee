/*
 * Builds a loader dialog with no title bar, whose content is the inflated loader layout on a
 * transparent window background; the caller decides whether back press and outside touches may
 * dismiss it.
 */
package today.tokyotime.khmusicpro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import today.tokyotime.khmusicpro.databinding.DialogLoaderBinding;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        // A dialog made with only an activity can be cancelled by the user.
        this(activity, true);
    }

    public LoadingDialog(Activity activity, boolean cancelable) {
        super(activity);
        // Window features must be requested before any content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(DialogLoaderBinding.inflate(activity.getLayoutInflater()).getRoot());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
    }
}
