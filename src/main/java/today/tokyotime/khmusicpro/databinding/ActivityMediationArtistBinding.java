/*
 * Holds typed references to the views of the activity_mediation_artist layout, so callers can
 * reach those views without looking them up by id. A caller gets an instance from an inflate
 * method, which builds the view tree from that layout, or from bind, which wraps a tree that
 * already exists. Both routes go through ViewDataBinding, which creates the concrete subclass and
 * passes it the views it found through the protected constructor. Every field is final and is set
 * once in that constructor.
 */
package today.tokyotime.khmusicpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.views.InfoView;

public abstract class ActivityMediationArtistBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final InfoView infoView;

  @NonNull
  public final LinearLayout layoutActivity;

  @NonNull
  public final LinearLayout lnrToolbar;

  @NonNull
  public final FrameLayout main;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TextView txtTitle;

  /**
   * Subclasses must pass the views in this parameter order. A view passed in the wrong slot would
   * fail its cast or end up in the wrong field. _localFieldCount tells ViewDataBinding how many
   * observable fields the subclass tracks.
   */
  protected ActivityMediationArtistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnAdd, ImageView btnBack, InfoView infoView, LinearLayout layoutActivity,
      LinearLayout lnrToolbar, FrameLayout main, RecyclerView recyclerView,
      SwipeRefreshLayout refresh, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
    this.infoView = infoView;
    this.layoutActivity = layoutActivity;
    this.lnrToolbar = lnrToolbar;
    this.main = main;
    this.recyclerView = recyclerView;
    this.refresh = refresh;
    this.txtTitle = txtTitle;
  }

  /**
   * Uses the default component from DataBindingUtil, which stays null unless one was set. With
   * attachToRoot true, the new tree is added to root. With false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityMediationArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMediationArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMediationArtistBinding>inflateInternal(inflater, R.layout.activity_mediation_artist, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, as the overload below shows. The returned root
   * therefore has no parent until the caller adds it, for example through
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityMediationArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMediationArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMediationArtistBinding>inflateInternal(inflater, R.layout.activity_mediation_artist, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_mediation_artist instead of inflating a new tree.
   */
  @NonNull
  public static ActivityMediationArtistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMediationArtistBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMediationArtistBinding)bind(component, view, R.layout.activity_mediation_artist);
  }
}
