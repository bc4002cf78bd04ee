/*
 * Concrete binding for activity_purchase that finds each id'd view in one pass over the view tree
 * and hands them to the base constructor. The static table maps each view id to a slot in an array
 * of 21, with slot 0 reserved for the root. The public constructor lets mapBindings fill that
 * array before the private constructor casts each slot. The layout declares no variables or
 * expressions, so the invalidateAll, requestRebind and executeBindings cycle only sets and clears
 * a dirty flag.
 */
package today.tokyotime.khmusicpro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import today.tokyotime.khmusicpro.R;

public class ActivityPurchaseBindingImpl extends ActivityPurchaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 20 hold the views with ids; together with the root in slot 0 they make up the
        // 21 entries requested from mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivClose, 1);
        sViewsWithIds.put(R.id.ivCloseDark, 2);
        sViewsWithIds.put(R.id.lnrAppname, 3);
        sViewsWithIds.put(R.id.linearUnlockTitle, 4);
        sViewsWithIds.put(R.id.tvUnlockTitle, 5);
        sViewsWithIds.put(R.id.tvAllContent, 6);
        sViewsWithIds.put(R.id.tvThreeDayTrial, 7);
        sViewsWithIds.put(R.id.llSubscriptionData, 8);
        sViewsWithIds.put(R.id.tvInAppDescription, 9);
        sViewsWithIds.put(R.id.clPrice, 10);
        sViewsWithIds.put(R.id.lblPurchaseDescription, 11);
        sViewsWithIds.put(R.id.tvStartTrial, 12);
        sViewsWithIds.put(R.id.llYearly, 13);
        sViewsWithIds.put(R.id.tvBestValue, 14);
        sViewsWithIds.put(R.id.tvYearlySubscription, 15);
        sViewsWithIds.put(R.id.lnrPurchase, 16);
        sViewsWithIds.put(R.id.btRestorePurchase, 17);
        sViewsWithIds.put(R.id.ivDot, 18);
        sViewsWithIds.put(R.id.btTerms, 19);
        sViewsWithIds.put(R.id.pbProgress, 20);
    }

    public ActivityPurchaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityPurchaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root and becomes clPurchase. The other slots are cast in the base
        // constructor's parameter order, so the index given for each parameter must match the slot
        // registered for that id above; for example, btRestorePurchase takes slot 17.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ProgressBar) bindings[20]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the root's tag now that mapBindings has read it; setRootTag then records this
        // binding on the root view.
        this.clPurchase.setTag(null);
        setRootTag(root);
        // Schedules an initial binding pass; with no expressions, that pass only resets the dirty
        // flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit stands for all bindings, since there is nothing finer to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so any id is reported as set and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock pairs with hasPendingBindings, which reads the flag under the
        // same lock.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
