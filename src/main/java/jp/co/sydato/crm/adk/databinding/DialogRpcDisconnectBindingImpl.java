/*
 * Resolves six views from the layout into an array, with slot 0 the root ConstraintLayout, and
 * passes them to the base constructor. A dirty-flag long tracks pending work: the constructor sets
 * it to -1, invalidateAll replaces it with 2 and requests a rebind, and executeBindings zeroes it.
 * setVariable accepts only id 11, casting the value to DisconnectDialog and storing it through
 * setDialog.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.DisconnectDialog;
import jp.co.tullys.app.R;

/**
 * Binds the confirm dialog layout. It holds a DisconnectDialog but binds no expressions from it,
 * so no view here changes with the model.
 */
public class DialogRpcDisconnectBindingImpl extends DialogRpcDisconnectBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // These are the indexes the constructor reads: 1 is prompt, 2 and 4 are spacers, 3 is
        // confirm, and 5 is cancel.
        DialogRpcDisconnectBindingImpl.sViewsWithIds.put(R.id.prompt, 1);
        DialogRpcDisconnectBindingImpl.sViewsWithIds.put(R.id.space_1, 2);
        DialogRpcDisconnectBindingImpl.sViewsWithIds.put(R.id.btn_confirm, 3);
        DialogRpcDisconnectBindingImpl.sViewsWithIds.put(R.id.space_2, 4);
        DialogRpcDisconnectBindingImpl.sViewsWithIds.put(R.id.btn_cancel, 5);
    }

    private DialogRpcDisconnectBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // The arguments follow the parent constructor's order, not the index order, so array[5]
        // comes first.
        super(bindingComponent, view, 0, (TextView) array[5], (Button) array[3], (ConstraintLayout) array[0], (TextView) array[1], (View) array[2], (View) array[4]);
        // Marks every bit dirty first; invalidateAll a few lines down narrows the value to 2 and
        // requests the first pass.
        this.mDirtyFlags = -1L;
        // rootLayout is array[0], the root ConstraintLayout; its tag is cleared before setRootTag
        // records this binding on the view.
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    public DialogRpcDisconnectBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        // Six slots: index 0 for the root and indexes 1 to 5 for the ids in sViewsWithIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, DialogRpcDisconnectBindingImpl.sIncludes, DialogRpcDisconnectBindingImpl.sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // A value of the wrong type under id 11 throws ClassCastException at the cast rather than
        // being ignored; null passes the cast and is stored.
        if (11 == variableId) {
            this.setDialog((DisconnectDialog) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setDialog(final DisconnectDialog dialog) {
        // Unlike the other setters, this one sets no dirty bit and requests no rebind, because
        // nothing in executeBindings reads the model.
        this.dialog = dialog;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the pending state, so hasPendingBindings reports false afterward.
            this.mDirtyFlags = 0L;
        }
    }
}
