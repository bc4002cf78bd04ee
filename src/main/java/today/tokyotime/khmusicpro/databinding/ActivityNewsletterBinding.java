/*
 * Holds typed references to the views of the activity_newsletter layout: three EditText inputs,
 * the Button btSignUpNewsletter, several TextViews and three LinearLayouts. Instances come from
 * the static inflate methods, which build a new tree from the layout, or from bind, which wraps an
 * existing one. Either way, ViewDataBinding creates the concrete subclass, which hands the found
 * views to the protected constructor. The fields are final, so they keep pointing at the same
 * views for the life of the binding.
 */
package today.tokyotime.khmusicpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import today.tokyotime.khmusicpro.R;

public abstract class ActivityNewsletterBinding extends ViewDataBinding {
  @NonNull
  public final Button btSignUpNewsletter;

  @NonNull
  public final TextView btTermsAndCondition;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etLastName;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout lnrAppname;

  @NonNull
  public final LinearLayout lnrPurchase;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvFirstName;

  @NonNull
  public final TextView tvLastName;

  @NonNull
  public final TextView tvNewsletterDescription;

  @NonNull
  public final TextView tvPumpkin;

  /**
   * Parameter order is fixed, and the subclass must pass each view in the matching position.
   * btTermsAndCondition is typed TextView, not Button, so callers see it only as a TextView.
   */
  protected ActivityNewsletterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btSignUpNewsletter, TextView btTermsAndCondition, EditText etEmail, EditText etFirstName,
      EditText etLastName, LinearLayout llMain, LinearLayout lnrAppname, LinearLayout lnrPurchase,
      TextView tvEmail, TextView tvFirstName, TextView tvLastName,
      TextView tvNewsletterDescription, TextView tvPumpkin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btSignUpNewsletter = btSignUpNewsletter;
    this.btTermsAndCondition = btTermsAndCondition;
    this.etEmail = etEmail;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.llMain = llMain;
    this.lnrAppname = lnrAppname;
    this.lnrPurchase = lnrPurchase;
    this.tvEmail = tvEmail;
    this.tvFirstName = tvFirstName;
    this.tvLastName = tvLastName;
    this.tvNewsletterDescription = tvNewsletterDescription;
    this.tvPumpkin = tvPumpkin;
  }

  /**
   * Passes the default component from DataBindingUtil, which is null unless one was set. When
   * attachToRoot is false, root only lends its layout parameters, and the caller adds the view
   * later.
   */
  @NonNull
  public static ActivityNewsletterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewsletterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewsletterBinding>inflateInternal(inflater, R.layout.activity_newsletter, root, attachToRoot, component);
  }

  /**
   * Builds the tree with no parent and without attaching it, so the caller places
   * binding.getRoot() itself, for example with setContentView.
   */
  @NonNull
  public static ActivityNewsletterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewsletterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNewsletterBinding>inflateInternal(inflater, R.layout.activity_newsletter, null, false, component);
  }

  /**
   * For a view already inflated from activity_newsletter; it returns a binding over that tree
   * instead of creating new views.
   */
  @NonNull
  public static ActivityNewsletterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewsletterBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNewsletterBinding)bind(component, view, R.layout.activity_newsletter);
  }
}
