/*
 * Binds a scanner layout whose root is a RelativeLayout holding the barcode view with id
 * dbv_custom. The constructor locates both views through mapBindings, clears the root's tag and
 * schedules one pass. With no variables or observed fields, every pass only resets mDirtyFlags to
 * zero.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import jp.co.tullys.app.R;

/**
 * Binding for the scanner layout with no variables and no expressions; it only locates the root
 * and the barcode view.
 */
public class CustomScanFragmentBindingImpl extends CustomScanFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is where mapBindings places the view with this id, which matches the cast of
        // bindings[1] below.
        sViewsWithIds.put(R.id.dbv_custom, 1);
    }

    /**
     * Kept only so its tag can be cleared, since nothing is bound to it.
     */
    private final RelativeLayout rootLayout;

    public CustomScanFragmentBindingImpl(DataBindingComponent component, View view) {
        // The array size 2 covers slot 0 for the root and slot 1 for dbv_custom.
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, sIncludes, sViewsWithIds));
    }

    private CustomScanFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing in the layout is observed.
        super(bindingComponent, root, 0
                , (DecoratedBarcodeView) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the mDirtyFlags initializer, so the all-ones start value is replaced by 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized((Object) this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized ((Object) this) {
            if ((this.mDirtyFlags != 0L)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId,
            Object component,
            int bindingComponentFieldId) {
        // No observable is registered, so every change report is declined.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object viewModel) {
        // Every variable id reports true here although none is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so a pass only clears the flags so hasPendingBindings returns false.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
