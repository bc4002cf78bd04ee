/*
 * Snackbar behaviour that refuses swipe-to-dismiss for every bar it is attached to.
 */
package today.tokyotime.khmusicpro.activities;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class NoSwip extends BaseTransientBottomBar.Behavior {
    @Override
    public boolean canSwipeDismissView(View child) {
        return false;
    }
}
