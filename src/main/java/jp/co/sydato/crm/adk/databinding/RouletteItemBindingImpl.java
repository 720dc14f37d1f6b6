/*
 * Binding for one row of the prize list. It shows only the prize name. The constructor maps three
 * view slots, clears tags and schedules a first pass; setPrize marks flag 0 and schedules a
 * rebind. executeBindings copies the prize name into nameText, or null when no prize is set.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Prize;
import jp.co.tullys.app.R;

/**
 * Binds a prize list row, showing only the prize name.
 */
public class RouletteItemBindingImpl extends RouletteItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // line1 has an id but no binding expression, so this table places it in slot 2.
        sViewsWithIds.put(R.id.line1, 2);
    }
    // views
    private final ConstraintLayout mboundView0;

    public RouletteItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 root, 1 name text, 2 the divider from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RouletteItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing in this row is observed, so onFieldChange always rejects
        // changes. Slot 2 is passed as a plain View.
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // invalidate target to fill initial data
        invalidateAll();
    }
    /**
     * Sets only the initial flag so the name is written once on the first pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
     * Id 10 sets the prize; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 10 accepts a null as well; setPrize stores it and the name is cleared on the next
        // pass.
        if (10 == variableId) {
            setPrize((Prize) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Flag 0 rewrites the name; the Prize is not observed, so changing its fields afterwards needs
     * another setPrize call.
     */
    public void setPrize(Prize Prize) {
        this.mPrize = Prize;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }


    /**
     * No updateRegistration call exists in this class, so no field change can reach here with a
     * registration to act on.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are swapped out under the lock, so a setPrize during the pass leaves its bit for
        // the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field currentValue.name
        String currentValueName = null;
        // localize variables for thread safety
        Prize prize = mPrize;

        // A null prize sets the name text to null, clearing any old value.
        if ((dirtyFlags & 0x3L) != 0) {
                if(prize != null) {
                    // read prize.name
                    currentValueName = prize.getName();
                }
        }
        // Example: after the first pass clears 0x2, a setPrize call sets 0x1; 0x3 & 0x1 is
        // nonzero, so the name is read and written again.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, currentValueName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): prize
        flag 1 (0x2L): initial binding
    flag mapping end*/
}
