/*
 * Holds typed references to the widgets of the activity_purchase layout and provides static
 * factories that create or attach its binding. The inflate overloads without a component pass
 * DataBindingUtil's default component to their deprecated counterparts. Those call
 * ViewDataBinding.inflateInternal with R.layout.activity_purchase, and data binding then builds
 * ActivityPurchaseBindingImpl, which fills every field through the protected constructor. The bind
 * overloads do the same for a view tree that is already inflated. Each field is final and assigned
 * once, so callers read widgets straight off the binding instead of calling findViewById.
 */
package today.tokyotime.khmusicpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import today.tokyotime.khmusicpro.R;

public abstract class ActivityPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView btRestorePurchase;

  @NonNull
  public final TextView btTerms;

  @NonNull
  public final ConstraintLayout clPrice;

  /**
   * The concrete subclass passes the layout's root view (bindings slot 0) here, so this is the
   * top-level ConstraintLayout of the screen.
   */
  @NonNull
  public final ConstraintLayout clPurchase;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCloseDark;

  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final TextView lblPurchaseDescription;

  @NonNull
  public final LinearLayout linearUnlockTitle;

  @NonNull
  public final LinearLayout llSubscriptionData;

  @NonNull
  public final LinearLayout llYearly;

  @NonNull
  public final LinearLayout lnrAppname;

  @NonNull
  public final LinearLayout lnrPurchase;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvAllContent;

  @NonNull
  public final TextView tvBestValue;

  @NonNull
  public final TextView tvInAppDescription;

  /**
   * Typed as a Button, unlike the other tv-prefixed fields, which are TextViews.
   */
  @NonNull
  public final Button tvStartTrial;

  @NonNull
  public final TextView tvThreeDayTrial;

  @NonNull
  public final TextView tvUnlockTitle;

  @NonNull
  public final TextView tvYearlySubscription;

  /**
   * Parameters arrive in a fixed order that the subclass's super call must follow exactly. Each
   * one is cast from the array built by mapBindings, so a reordering would put the wrong widget in
   * a field or make a cast fail.
   */
  protected ActivityPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btRestorePurchase, TextView btTerms, ConstraintLayout clPrice,
      ConstraintLayout clPurchase, ImageView ivClose, ImageView ivCloseDark, ImageView ivDot,
      TextView lblPurchaseDescription, LinearLayout linearUnlockTitle,
      LinearLayout llSubscriptionData, LinearLayout llYearly, LinearLayout lnrAppname,
      LinearLayout lnrPurchase, ProgressBar pbProgress, TextView tvAllContent, TextView tvBestValue,
      TextView tvInAppDescription, Button tvStartTrial, TextView tvThreeDayTrial,
      TextView tvUnlockTitle, TextView tvYearlySubscription) {
    // _localFieldCount is the number of observable fields the binding tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btRestorePurchase = btRestorePurchase;
    this.btTerms = btTerms;
    this.clPrice = clPrice;
    this.clPurchase = clPurchase;
    this.ivClose = ivClose;
    this.ivCloseDark = ivCloseDark;
    this.ivDot = ivDot;
    this.lblPurchaseDescription = lblPurchaseDescription;
    this.linearUnlockTitle = linearUnlockTitle;
    this.llSubscriptionData = llSubscriptionData;
    this.llYearly = llYearly;
    this.lnrAppname = lnrAppname;
    this.lnrPurchase = lnrPurchase;
    this.pbProgress = pbProgress;
    this.tvAllContent = tvAllContent;
    this.tvBestValue = tvBestValue;
    this.tvInAppDescription = tvInAppDescription;
    this.tvStartTrial = tvStartTrial;
    this.tvThreeDayTrial = tvThreeDayTrial;
    this.tvUnlockTitle = tvUnlockTitle;
    this.tvYearlySubscription = tvYearlySubscription;
  }

  /**
   * root supplies layout parameters for the inflated view and, when attachToRoot is true, also
   * becomes its parent.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPurchaseBinding>inflateInternal(inflater, R.layout.activity_purchase, root, attachToRoot, component);
  }

  /**
   * Ends in an inflate with a null root and attachToRoot false, so the returned view is detached
   * and gets no parent layout parameters.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPurchaseBinding>inflateInternal(inflater, R.layout.activity_purchase, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from activity_purchase, because the deprecated
   * overload casts the resulting binding to this type.
   */
  public static ActivityPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPurchaseBinding)bind(component, view, R.layout.activity_purchase);
  }
}
