/*
 * Maps five view slots of the card dialog layout onto the base class fields and runs the usual
 * dirty-flag cycle. executeBindings only clears the flags, so hasPendingBindings turns false after
 * the first scheduled pass. Because setItem schedules nothing, the item is a plain holder for
 * other code to read.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.RakutenCardDialog;
import jp.co.tullys.app.R;

/**
 * Binding for a Rakuten card item. It maps the item views but binds no data to them.
 */
public class RakutenCardScreenDialogBindingImpl extends RakutenCardScreenDialogBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds;

    static {
        // Four ids fill slots 1 to 4 and slot 0 is the root, five slots in all, as passed to
        // mapBindings.
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.title, 1);
        sViewIds.put(R.id.btn_close, 2);
        sViewIds.put(R.id.content1, 3);
        sViewIds.put(R.id.content2, 4);
    }

    private long dirtyFlags;

    public RakutenCardScreenDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5,
                sIncludes, sViewIds));
    }

    private RakutenCardScreenDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The container is slot 0, which is the root itself. The other views come from the id
        // table.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2], (ConstraintLayout) bindings[0], (TextView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[1]);
        // All bits are set here, and invalidateAll replaces them with 2 on the next line.
        this.dirtyFlags = -1;

        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, so any earlier bits are dropped. Apart from 0, 2
            // is the only value written after construction.
            this.dirtyFlags = 2;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base was given zero local fields, so nothing is ever registered and no change is
        // ever handled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 11 is the only variable accepted. Other ids return false and leave the item as it
        // was.
        if (11 == variableId) {
            this.setItem((RakutenCardDialog) variable);
            return true;
        }

        return false;
    }

    /**
     * It only stores the item. No dirty bit is set and no rebind is requested, so changing the
     * item does not change any view.
     */
    @Override
    public void setItem(RakutenCardDialog item) {
        this.item = item;
    }

    /**
     * There are no expressions to evaluate. Clearing the flags only makes hasPendingBindings
     * report that nothing is pending.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
