/*
 * Binds a payment method row by setting its text from the view model's label resource. The
 * constructor maps three slots, clears the tags on the root and the text view, and invalidates
 * with 0x2. setViewModel sets 0x1. executeBindings copies and clears the flags, and when either
 * bit is set it reads getLabelRes and applies it. The text is cleared when the model is null or
 * the id is 0.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.card.charge.PaymentMethod;
import jp.co.tullys.app.R;

/**
 * Binding for one payment method row; only the balance text is bound.
 */
@SuppressWarnings("unchecked")
public class LayoutChargeMethodItemBindingImpl extends LayoutChargeMethodItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The icon is at slot 2; slots 0 and 1 are the tagged root and balance text.
        sViewsWithIds.put(R.id.iv, 2);
    }

    /**
     * All bits are set at first, so hasPendingBindings is true until the first bind.
     */
    private long mDirtyFlags = -1L;

    public LayoutChargeMethodItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutChargeMethodItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields, so the local field count is 0.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0], (ImageView) bindings[2], (TextView) bindings[1]);
        // The icon from slot 2 keeps its tag, because it was found by id through sViewsWithIds.
        this.rootLayout.setTag(null);
        this.balanceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is invalidate-all; with 0x1 for the view model it forms the 0x3 mask below.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever needs a rebind.
        return false;
    }

    /**
     * Sets the variable.
     *
     * @param variableId variable id
     * @param variable   variable value
     * @return {@code true} if the variable is set, {@code false} otherwise.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 10 is accepted here; it must match the layout's variable id.
        if (10 == variableId) {
            setViewModel((PaymentMethod) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(PaymentMethod ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property 10, matching the id that setVariable accepts.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are cleared. A model set during binding is either used in this pass
        // or its 0x1 bit triggers another pass.
        PaymentMethod viewModel = this.mViewModel;
        int viewModelTextResId = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null view model the resource id stays 0.
                if (viewModel != null) {
                    // read viewModel.getLabelRes()
                    viewModelTextResId = viewModel.getLabelRes();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The int overload of setText treats the value as a string resource id.
            if (viewModelTextResId != 0) {
                this.balanceText.setText(viewModelTextResId);
            } else {
                // Passing null clears text left from an earlier model, for example when a label id
                // of 0 follows a real one.
                this.balanceText.setText(null);
            }
        }
    }
}
