/*
 * Maps each data-binding layout of this app to its generated binding class, as the data-binding
 * compiler would: DataBindingUtil asks it for the binding of a layout's root view.
 */
package today.tokyotime.khmusicpro;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import today.tokyotime.khmusicpro.databinding.ActivityMediationArtistBindingImpl;
import today.tokyotime.khmusicpro.databinding.ActivityNewsletterBindingImpl;
import today.tokyotime.khmusicpro.databinding.ActivityNewsletterSubscribedBindingImpl;
import today.tokyotime.khmusicpro.databinding.ActivityNowPlaynig2BindingImpl;
import today.tokyotime.khmusicpro.databinding.ActivityPurchaseBindingImpl;
import today.tokyotime.khmusicpro.databinding.DialogLoaderBindingImpl;

public class DataBinderMapperImpl {

    /** Returns null for a layout that has no binding. */
    public static ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_mediation_artist) {
            checkTag(view, "activity_mediation_artist");
            return new ActivityMediationArtistBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_newsletter) {
            checkTag(view, "activity_newsletter");
            return new ActivityNewsletterBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_newsletter_subscribed) {
            checkTag(view, "activity_newsletter_subscribed");
            return new ActivityNewsletterSubscribedBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_now_playnig2) {
            checkTag(view, "activity_now_playnig2");
            return new ActivityNowPlaynig2BindingImpl(component, view);
        } else if (layoutId == R.layout.activity_purchase) {
            checkTag(view, "activity_purchase");
            return new ActivityPurchaseBindingImpl(component, view);
        } else if (layoutId == R.layout.dialog_loader) {
            checkTag(view, "dialog_loader");
            return new DialogLoaderBindingImpl(component, view);
        }
        return null;
    }

    /** The binding maps the root through its "layout/<name>_0" tag, so a root without it cannot be bound. */
    private static void checkTag(View view, String layoutName) {
        if (!("layout/" + layoutName + "_0").equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + view.getTag());
        }
    }
}
