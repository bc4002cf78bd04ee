/*
 * Checks the purchase flows under Robolectric when billing reaches no store: the subscription
 * screen, restoring, signature checks on incoming purchases, the lock on paid songs, the licence
 * dialog and the in-app message button. Purchase state lives in PurchasePref. Saving its history
 * as true is how a test becomes a purchaser, and AppUtil.isUserPurchased is read to prove that
 * nothing made the user paid. Screens are built by hand from intents taken from the application's
 * started-activity queue, so each click that starts a screen is checked before the next launch.
 */
package today.tokyotime.khmusicpro.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.Button;
import com.google.firebase.inappmessaging.model.CardMessage;
import com.google.firebase.inappmessaging.model.Text;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.ListActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.PurchaseActivity;
import today.tokyotime.khmusicpro.dialog.LoadingDialog;
import today.tokyotime.khmusicpro.fragments.MoreActivity;
import today.tokyotime.khmusicpro.purchase.PumpkinPurchaseHelper;
import today.tokyotime.khmusicpro.purchase.PurchaseHelper;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.PurchasePref;
import today.tokyotime.khmusicpro.views.StrokeTextView;
import today.tokyotime.khmusicpro.shell.Session;

/** Subscribing and restoring with no store behind billing, the lock badge, the licence refusal and the in-app "Purchase" button. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.startBackend();
    }



    @Test
    public void subscribeAndRestoreLeaveTheUserUnpaid() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Remove ads on the More screen must open the purchase screen.
        more.findViewById(R.id.lnrRemoveAds).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, next).setup().get();
        TestHost.idle();
        // Every dialog shown so far is checked: a LoadingDialog may have appeared, but it must not
        // still be showing once billing has failed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
        // With no product details, the trial and yearly buttons stay hidden and the progress bar
        // stays up.
        assertEquals(View.GONE, purchase.findViewById(R.id.tvStartTrial).getVisibility());
        assertEquals(View.GONE, purchase.findViewById(R.id.tvYearlySubscription).getVisibility());
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.pbProgress).getVisibility());
        // The latest dialog is the billing failure prompt, and its positive button carries the
        // retry label.
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertEquals(app.getString(R.string.retry_button), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        purchase.findViewById(R.id.btRestorePurchase).performClick();
        TestHost.idle();
        // A restore with no store finds nothing: a not-found toast, no screen launched and the
        // user still unpaid.
        assertEquals(app.getString(R.string.lbl_subscription_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AppUtil.isUserPurchased(app));

        // Closing finishes the screen, and a fresh More screen still offers Remove ads because
        // nothing was bought.
        purchase.findViewById(R.id.ivClose).performClick();
        assertTrue(purchase.isFinishing());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(MoreActivity.class).setup().get()
                .findViewById(R.id.lnrRemoveAds).getVisibility());
    }

    @Test
    public void aPurchaseWithoutAValidSignatureIsNotAcknowledged() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // The helper's own listener ignores results; only the listener passed to
        // nonConsumablePurchase below is observed.
        PumpkinPurchaseHelper helper = new PumpkinPurchaseHelper(purchase, (result, purchases) -> {
        });
        // A purchase in the purchased state whose signature must fail verification against the
        // app's key.
        Purchase forged = new Purchase("{\"orderId\":\"GPA.1\",\"purchaseState\":1,\"purchaseToken\":\"t\",\"acknowledged\":false}", "c2lnbmVk");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        AtomicBoolean refused = new AtomicBoolean(), acknowledged = new AtomicBoolean();
        // Response code OK with this purchase runs the non-consumable path, where a failed
        // signature must call onSecurityError and must not acknowledge.
        helper.nonConsumablePurchase(ok, Collections.singletonList(forged), new PurchaseHelper.InAppNonConsumeOrSubscriptionListener() {
            @Override
            public void onNonConsumableAcknowledge(BillingResult billingResult, String purchaseToken) {
                acknowledged.set(true);
            }

            @Override
            public void onSecurityError() {
                refused.set(true);
            }
        });
        // Lets any posted callbacks run before the two flags are read.
        TestHost.idle();
        assertTrue(refused.get());
        assertFalse(acknowledged.get());
        assertFalse(AppUtil.isUserPurchased(app));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOutlinedLabelDrawsItsTextInsideASmallView() {
        StrokeTextView label = new StrokeTextView(app);
        label.setText("Lifetime");
        label.setTextColor(Color.TRANSPARENT);   // only the outline shows
        // Measured and laid out at exactly 200x60, so the outline must fit inside a small view.
        label.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        label.layout(0, 0, 200, 60);
        Bitmap bitmap = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(bitmap));
        int[] pixels = new int[200 * 60];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 60);
        // With the fill transparent, any non-transparent pixel must come from the stroke, which
        // proves the outline is drawn inside the 200x60 bounds.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p != Color.TRANSPARENT));
    }

    private RecyclerView newReleases() {
        // The release-song list holds both free and paid songs, which the lock test needs.
        Intent intent = new Intent(app, ListActivity.class).putExtra("type", "release-song").putExtra("title", "New releases");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        RecyclerView songs = list.findViewById(R.id.recyclerViewMain);
        // Waits until the adapter is set and more than three rows are laid out, so the lock counts
        // have several rows to compare.
        TestHost.waitFor(() -> songs.getAdapter() != null && songs.getChildCount() > 3);
        return songs;
    }

    /**
     * Counts only the rows currently attached to the RecyclerView, not every item in the adapter.
     */
    private int lockedRows(RecyclerView songs) {
        int locked = 0;
        for (int i = 0; i < songs.getChildCount(); i++) {
            if (songs.getChildAt(i).findViewById(R.id.viewLock).getVisibility() == View.VISIBLE) locked++;
        }
        return locked;
    }

    @Test
    public void lockOnPaidSongsOpensPurchaseAndPurchasersSeeNone() {
        RecyclerView songs = newReleases();
        // Some of the visible rows must be locked, but not all of them.
        assertTrue(lockedRows(songs) > 0);
        assertTrue(lockedRows(songs) < songs.getChildCount());
        for (int i = 0; i < songs.getChildCount(); i++) {
            View lock = songs.getChildAt(i).findViewById(R.id.viewLock);
            if (lock.getVisibility() == View.VISIBLE) {
                ((ViewGroup) lock).getChildAt(0).performClick();
                break;
            }
        }
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After purchase history is saved, a freshly built list shows no locks.
        new PurchasePref(app).saveHistory(true);
        assertEquals(0, lockedRows(newReleases()));
    }

    @Test
    public void licenceRefusalOffersRestoreAccess() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        // For a signed-up user, MainActivity later shows the licence refusal as an AlertDialog, so
        // the test waits until that dialog is showing.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.Button restore = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.restore_access_button), restore.getText().toString());
        // Restore access must open a view intent for this package's store page and leave
        // MainActivity open.
        restore.performClick();
        TestHost.idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));
        assertFalse(main.isFinishing());
    }

    @Test
    public void inAppPurchaseButtonOpensThePurchaseScreen() {
        // Removes listeners left by earlier activities, so that only the MainActivity built next
        // reacts to clicks.
        FirebaseInAppMessaging.getInstance().removeAllListeners();
        Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup();
        TestHost.idle();
        // Clears launches from MainActivity's own setup, so the checks below see only what the
        // message clicks start.
        shadowOf(app).clearNextStartedActivities();
        // A button labelled Later starts nothing.
        FirebaseInAppMessaging.getInstance().messageClicked(new CardMessage(), new Action(null, new Button(new Text("Later"))));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only the button labelled PURCHASE opens the purchase screen.
        FirebaseInAppMessaging.getInstance().messageClicked(new CardMessage(), new Action(null, new Button(new Text("PURCHASE"))));
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
