/*
 * Supplies the view fields of ActivityNewsletterBinding from an inflated activity_newsletter tree
 * and tracks pending rebinds. The public constructor has mapBindings collect the views into an
 * array: the root at index 0 and each id in sViewsWithIds at its mapped index. The private
 * constructor casts each slot into the parent's field. The layout declares no variables and no
 * observed fields, so executeBindings has nothing to write to the views and only clears
 * mDirtyFlags.
 */
package today.tokyotime.khmusicpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import today.tokyotime.khmusicpro.R;

public class ActivityNewsletterBindingImpl extends ActivityNewsletterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view id to array slot. For example, R.id.etEmail maps to 9, so bindings[9] is cast
        // to EditText and becomes etEmail. The root needs no entry because it always takes slot 0,
        // which is how llMain receives it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lnrAppname, 1);
        sViewsWithIds.put(R.id.tvPumpkin, 2);
        sViewsWithIds.put(R.id.tvNewsletterDescription, 3);
        sViewsWithIds.put(R.id.tvFirstName, 4);
        sViewsWithIds.put(R.id.etFirstName, 5);
        sViewsWithIds.put(R.id.tvLastName, 6);
        sViewsWithIds.put(R.id.etLastName, 7);
        sViewsWithIds.put(R.id.tvEmail, 8);
        sViewsWithIds.put(R.id.etEmail, 9);
        sViewsWithIds.put(R.id.btSignUpNewsletter, 10);
        sViewsWithIds.put(R.id.lnrPurchase, 11);
        sViewsWithIds.put(R.id.btTermsAndCondition, 12);
    }

    public ActivityNewsletterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 13 covers the 12 mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityNewsletterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order, not slot order, so each cast reads the slot
        // the map gave that view's id.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[7]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Removes the root tag read by mapBindings, and setRootTag then stores this binding on the
        // root view.
        this.llMain.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags from its all-ones start value to 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Keeps nothing and returns true for any id, reporting the variable as handled.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    /**
     * Only resetting the flags is enough here, so hasPendingBindings turns false after the first
     * pass.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
