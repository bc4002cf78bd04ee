// Stand-in for the data-binding runtime's DataBindingUtil: sets or inflates a layout and binds its views through the app's DataBinderMapperImpl.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import today.tokyotime.khmusicpro.DataBinderMapperImpl;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /** No default component is ever set in this app. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedView(null, contentView, layoutId);
    }

    /** Binds the view the last inflation added to parent. */
    static <T extends ViewDataBinding> T bindToAddedView(DataBindingComponent component, ViewGroup parent, int layoutId) {
        return bind(component, parent.getChildAt(parent.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        return (T) DataBinderMapperImpl.getDataBinder(component, root, layoutId);
    }
}
