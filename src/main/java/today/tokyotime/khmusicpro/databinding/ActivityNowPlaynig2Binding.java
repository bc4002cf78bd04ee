/*
 * Holds typed references to the views of the activity_now_playnig2 layout. These are buttons for
 * close, play, download, share, repeat, shuffle and a sleep timer, a RoundedImageView, a SeekBar
 * named slider, four TextViews, a FrameLayout and four LinearLayouts. Callers get an instance from
 * the static inflate methods, which build a new tree from the layout, or from bind, which wraps an
 * existing tree. ViewDataBinding creates the concrete subclass in both cases, and it passes the
 * found views to the protected constructor. The fields are final and set only there.
 */
package today.tokyotime.khmusicpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

import today.tokyotime.khmusicpro.R;

public abstract class ActivityNowPlaynig2Binding extends ViewDataBinding {
  /**
   * Three image buttons use plain ImageView, while btnDownload, btnPlay and btnShare use
   * AppCompatImageView. Callers see only the declared type.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final AppCompatImageView btnDownload;

  @NonNull
  public final AppCompatImageView btnPlay;

  @NonNull
  public final ImageView btnRepeat;

  @NonNull
  public final AppCompatImageView btnShare;

  @NonNull
  public final ImageView btnShuffle;

  @NonNull
  public final Button btnSleepTimer;

  @NonNull
  public final RoundedImageView imgArtist;

  @NonNull
  public final FrameLayout llAdView;

  @NonNull
  public final LinearLayout lnr;

  @NonNull
  public final LinearLayout lnrMain;

  @NonNull
  public final LinearLayout lnrToolbar;

  /**
   * main is a LinearLayout inside the tree, not the root. The root itself is reached through
   * getRoot.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final SeekBar slider;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtTotal;

  /**
   * The subclass must pass the views in this exact parameter order. A view in the wrong position
   * would fail its cast or land in the wrong field.
   */
  protected ActivityNowPlaynig2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, AppCompatImageView btnDownload, AppCompatImageView btnPlay,
      ImageView btnRepeat, AppCompatImageView btnShare, ImageView btnShuffle,
      Button btnSleepTimer, RoundedImageView imgArtist, FrameLayout llAdView, LinearLayout lnr,
      LinearLayout lnrMain, LinearLayout lnrToolbar, LinearLayout main, SeekBar slider,
      TextView txtName, TextView txtProgress, TextView txtTitle, TextView txtTotal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnDownload = btnDownload;
    this.btnPlay = btnPlay;
    this.btnRepeat = btnRepeat;
    this.btnShare = btnShare;
    this.btnShuffle = btnShuffle;
    this.btnSleepTimer = btnSleepTimer;
    this.imgArtist = imgArtist;
    this.llAdView = llAdView;
    this.lnr = lnr;
    this.lnrMain = lnrMain;
    this.lnrToolbar = lnrToolbar;
    this.main = main;
    this.slider = slider;
    this.txtName = txtName;
    this.txtProgress = txtProgress;
    this.txtTitle = txtTitle;
    this.txtTotal = txtTotal;
  }

  /**
   * Takes the default component from DataBindingUtil, which is null unless one was set. With
   * attachToRoot false, root only provides layout parameters.
   */
  @NonNull
  public static ActivityNowPlaynig2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNowPlaynig2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNowPlaynig2Binding>inflateInternal(inflater, R.layout.activity_now_playnig2, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add binding.getRoot()
   * itself, for example through setContentView.
   */
  @NonNull
  public static ActivityNowPlaynig2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNowPlaynig2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNowPlaynig2Binding>inflateInternal(inflater, R.layout.activity_now_playnig2, null, false, component);
  }

  /**
   * Use this for a view already inflated from activity_now_playnig2. It returns a binding over
   * that tree.
   */
  @NonNull
  public static ActivityNowPlaynig2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNowPlaynig2Binding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNowPlaynig2Binding)bind(component, view, R.layout.activity_now_playnig2);
  }
}
