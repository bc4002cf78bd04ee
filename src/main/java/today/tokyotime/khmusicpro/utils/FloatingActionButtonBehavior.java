/*
 * Lifts a LinearLayout above a Snackbar inside a CoordinatorLayout by growing the layout's bottom
 * padding as the Snackbar moves.
 */
package today.tokyotime.khmusicpro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class FloatingActionButtonBehavior
        extends CoordinatorLayout.Behavior<LinearLayout> {

    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent,
                                   LinearLayout child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          LinearLayout child, View dependency) {
        float translationY = dependency.getTranslationY();
        float max = 0;
        float min = translationY - dependency.getHeight();
        // Taking the smaller of this and 0 keeps the offset at or below 0. A 48 px Snackbar at
        // translationY 0 gives -48, so 48 px of padding; fully slid down to 48 it gives 0.
        float floatingDistance = Math.min(max, min);
        child.setPadding(0, 0, 0, - (int)floatingDistance);
        return true;
    }
}
