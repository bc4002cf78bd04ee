/*
 * Binding holder for the dialog_loader layout, exposing its loading indicator and the card that
 * holds it. The component-free inflate and bind calls pass DataBindingUtil's default component on
 * to ViewDataBinding. That builds DialogLoaderBindingImpl from R.layout.dialog_loader and fills
 * both fields through the protected constructor. The layout's root view is not exposed as a field.
 */
package today.tokyotime.khmusicpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wang.avi.AVLoadingIndicatorView;

import today.tokyotime.khmusicpro.R;

public abstract class DialogLoaderBinding extends ViewDataBinding {
  /**
   * Animated indicator view from the com.wang.avi library.
   */
  @NonNull
  public final AVLoadingIndicatorView avi;

  @NonNull
  public final CardView xCvLoader;

  /**
   * avi comes before xCvLoader, and the subclass passes its casts in this order.
   */
  protected DialogLoaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AVLoadingIndicatorView avi, CardView xCvLoader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avi = avi;
    this.xCvLoader = xCvLoader;
  }

  @NonNull
  public static DialogLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogLoaderBinding>inflateInternal(inflater, R.layout.dialog_loader, root, attachToRoot, component);
  }

  /**
   * Ends in an inflate with a null root and attachToRoot false, so the returned view is detached
   * and has no parent layout parameters.
   */
  @NonNull
  public static DialogLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogLoaderBinding>inflateInternal(inflater, R.layout.dialog_loader, null, false, component);
  }

  public static DialogLoaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLoaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogLoaderBinding)bind(component, view, R.layout.dialog_loader);
  }
}
