/*
 * Fills the view fields of ActivityMediationArtistBinding from an inflated
 * activity_mediation_artist tree and tracks whether a rebind is pending. The public constructor
 * asks mapBindings to walk the tree into an array. The root sits at index 0, and each id in
 * sViewsWithIds sits at its mapped index. The private constructor then casts those slots into the
 * parent's fields. The layout binds no variables or observables, so a rebind only clears
 * mDirtyFlags.
 */
package today.tokyotime.khmusicpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import today.tokyotime.khmusicpro.R;

public class ActivityMediationArtistBindingImpl extends ActivityMediationArtistBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to an array slot. For example, R.id.btn_add maps to 5, so bindings[5]
        // becomes btnAdd. The root is not listed because it always takes slot 0, which is how main
        // receives the FrameLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_activity, 1);
        sViewsWithIds.put(R.id.lnrToolbar, 2);
        sViewsWithIds.put(R.id.btn_back, 3);
        sViewsWithIds.put(R.id.txt_title, 4);
        sViewsWithIds.put(R.id.btn_add, 5);
        sViewsWithIds.put(R.id.refresh, 6);
        sViewsWithIds.put(R.id.recyclerView, 7);
        sViewsWithIds.put(R.id.info_view, 8);
    }

    public ActivityMediationArtistBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 9 covers the 8 mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityMediationArtistBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (today.tokyotime.khmusicpro.views.InfoView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root tag that mapBindings read. setRootTag then stores this binding on the
        // root view so it can be found again from that view.
        this.main.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 1 and schedules the first
        // executeBindings.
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
     * Stores nothing for any id. Returning true tells the caller the variable was handled.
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
     * Only resets the flags, so after the first rebind hasPendingBindings returns false until
     * invalidateAll runs again.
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
