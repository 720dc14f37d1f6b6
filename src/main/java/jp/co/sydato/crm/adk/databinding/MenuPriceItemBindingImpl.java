/*
 * Binds two string variables into two text views using a three-bit dirty mask. Each setter stores
 * its string, sets its bit, notifies and requests a rebind. executeBindings takes a snapshot of
 * the mask and clears it under the lock. It then writes text and visibility only for the strings
 * whose own bit or the full-rebind bit is set. hasPendingBindings reports any nonzero mask as
 * pending work.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;

/**
 * It binds a title and a value string. The value is written to titleView and the title to
 * valueView, so each base field shows the other string.
 */
public class MenuPriceItemBindingImpl extends MenuPriceItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There is no id table and there are no includes, so mapBindings fills every slot from the
     * layout's binding markers.
     */
    private static final SparseIntArray sViewIds = null;

    private final LinearLayout rootLayout;
    private long dirtyFlags;

    public MenuPriceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0 and the two text views at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                sIncludes, sViewIds));
    }

    private MenuPriceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes titleView and slot 1 becomes valueView. The local field count is 0
        // because no observable is watched.
        super(bindingComponent, root, 0
                , (TextView) bindings[2], (TextView) bindings[1]);

        // All bits start set, so both strings are bound on the first pass.
        this.dirtyFlags = -1;

        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the tags removes the binding markers once the views have been mapped.
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.valueView.setTag(null);

        // Ties this binding to its root view so it can be looked up from that view later.
        setRootTag(root);
        // Replaces the -1 with 4, so the first pass still updates both views through the all bit.
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is "invalidate all". It is part of both masks: 5 (title 1 + all) and 6 (value
            // 2 + all).
            this.dirtyFlags = 4;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable 34 is the title and 31 is the value.
        if (34 == variableId) {
            this.setTitle((String) variable);
            return true;
        } else if (31 == variableId) {
            this.setValue((String) variable);
            return true;
        }

        // Any other id returns false, telling the caller this layout has no such variable.
        return false;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        // The bit is set under the same lock that executeBindings uses to read and zero the mask,
        // so the bit cannot be lost between those two steps.
        synchronized (this) {
            this.dirtyFlags |= 2;
        }

        // 31 is the same id that setVariable maps to the value.
        this.notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }

        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsTemp;

        synchronized (this) {
            // Copying and zeroing together means a setter that runs during this pass sets a fresh
            // bit and gets its own later pass.
            dirtyFlagsTemp = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String title = this.title;
        String value = this.value;
        // 5 = title (1) + all (4). Each string is only written when its own bit or the all bit is
        // set.
        long titleDirty = 5 & dirtyFlagsTemp;
        // This only matters when valueDirty is set; otherwise neither it nor the value's string is
        // written.
        boolean isValueVisible = false;
        // A null text counts as visible; only an empty one is hidden
        boolean isTitleVisible = titleDirty != 0 ? !(title != null ? title.isEmpty() : false) : false;
        // 6 is value (2) plus all (4). Example: after setValue alone the mask is 2, so 2 & 6 = 2
        // runs the value path, while 2 & 5 = 0 skips the title.
        long valueDirty = dirtyFlagsTemp & 6;

        // As with the title, a null value leaves its view visible and only an empty string hides
        // it.
        if (valueDirty != 0) {
            if (value != null) {
                isValueVisible = value.isEmpty();
            }

            // Example: "" gives isEmpty true, flipped to false, so the view is gone; "120" gives
            // false, flipped to true, so it shows.
            isValueVisible = !isValueVisible;
        }

        // Text is written before visibility, in the same order as for the title below.
        if (valueDirty != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, value);
            BindingAdaptersKt.setVisibleOrGone(this.titleView, isValueVisible);
        }

        if (titleDirty != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, title);
            BindingAdaptersKt.setVisibleOrGone(this.valueView, isTitleVisible);
        }
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial 4, counts as pending until executeBindings clears
            // the mask.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
