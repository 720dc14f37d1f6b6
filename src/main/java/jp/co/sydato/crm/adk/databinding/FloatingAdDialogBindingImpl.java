/*
 * Resolves a CardView root and three id-tagged views into a four-slot array and passes the popup
 * views to FloatingAdDialogBinding. The only state is a dirty-flag long: -1 at first, set to 0x1
 * by invalidateAll at the end of construction, zeroed by executeBindings, and read by
 * hasPendingBindings. No variable or observable is bound, so onFieldChange reports false.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.widget.ImageVideoView;
import jp.co.tullys.app.R;

/**
 * Binds the image and video popup. There are no variables, so every pass only clears the flags.
 */
public class FloatingAdDialogBindingImpl extends FloatingAdDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These three ids fill bindings slots 1 to 3. Slot 0 is the CardView root.
        sViewsWithIds.put(R.id.root, 1);
        sViewsWithIds.put(R.id.imageVideoView, 2);
        sViewsWithIds.put(R.id.exitImageView, 3);
    }

    private long mDirtyFlags = -1L;
    private final CardView cardView;

    public FloatingAdDialogBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root
    ) {
        // Four slots: 0 for the CardView root and 1 to 3 for the ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FloatingAdDialogBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // The local field count is 0 because nothing observable is registered. The views go in
        // reverse slot order, 3, 2, 1, to match the base constructor's exit image, player and
        // layout parameters.
        super(
                bindingComponent,
                root,
                0,
                (ImageView) bindings[3],
                (ImageVideoView) bindings[2],
                (ConstraintLayout) bindings[1]
        );

        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value would do here, since executeBindings only clears it and
            // hasPendingBindings only tests it against zero.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Reports every variable as handled, even though none is stored.
        return handled;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from data. Clearing the flags stops hasPendingBindings from staying
        // true.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
