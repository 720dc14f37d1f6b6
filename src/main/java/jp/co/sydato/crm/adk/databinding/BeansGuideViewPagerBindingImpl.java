/*
 * Binds a layout with one image inside a root layout. The constructor maps two views, passes the
 * image to the base class, tags the root with this binding and requests the first pass.
 * hasPendingBindings reports true from that request until executeBindings clears the flag.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Binds the image layout, which has no variables. Its only dirty bit is 0x1, so a bind just clears
 * the flag.
 */
public class BeansGuideViewPagerBindingImpl extends BeansGuideViewPagerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Index 1 in the mapBindings array is the image view passed to the superclass. Index 0 is
        // the root layout.
        sViewsWithIds.put(R.id.image, 1);
    }
    // views
    private final ConstraintLayout rootLayout;

    public BeansGuideViewPagerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 is the number of slots mapBindings fills: the root plus one view with an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private BeansGuideViewPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single bit this binding uses. Setting it makes hasPendingBindings
                // true until executeBindings runs.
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
    public boolean setVariable(int variableId, Object variable)  {
        // There are no variables, so every id is reported as accepted, including unknown ones.
        boolean variableSet = true;
        return variableSet;
    }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // No observable is ever registered, because the local field count is 0, so there is
            // never a field change to report.
            return false;
        }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on data, so clearing the flag is the whole pass. It still takes the
            // lock so that hasPendingBindings reads a consistent value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
