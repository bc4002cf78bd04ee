/*
 * Binding for the activity_newsletter_subscribed layout that exposes no view fields, so callers
 * only get the root through getRoot. The static inflate methods build a new tree from the layout,
 * and bind wraps one that already exists. ViewDataBinding creates the concrete subclass for both,
 * and the protected constructor only forwards the component, root and field count.
 */
package today.tokyotime.khmusicpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import today.tokyotime.khmusicpro.R;

public abstract class ActivityNewsletterSubscribedBinding extends ViewDataBinding {
  protected ActivityNewsletterSubscribedBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Uses DataBindingUtil's default component, null unless one was set. attachToRoot decides
   * whether the new tree is added to root or only takes its layout parameters.
   */
  @NonNull
  public static ActivityNewsletterSubscribedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewsletterSubscribedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewsletterSubscribedBinding>inflateInternal(inflater, R.layout.activity_newsletter_subscribed, root, attachToRoot, component);
  }

  /**
   * Passes null as parent and false for attaching, so the returned root has no parent until the
   * caller adds it.
   */
  @NonNull
  public static ActivityNewsletterSubscribedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewsletterSubscribedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNewsletterSubscribedBinding>inflateInternal(inflater, R.layout.activity_newsletter_subscribed, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_newsletter_subscribed instead of creating
   * new views.
   */
  @NonNull
  public static ActivityNewsletterSubscribedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewsletterSubscribedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityNewsletterSubscribedBinding)bind(component, view, R.layout.activity_newsletter_subscribed);
  }
}
