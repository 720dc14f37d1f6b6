/*
 * Maps the views of the speech-bubble row and binds nothing. The id table puts the triangle,
 * helper and body views in slots 1 to 3, the root takes slot 0, and the constructor hands the
 * three views to the base class. invalidateAll sets a single flag bit and executeBindings clears
 * it, so a binding pass changes no view.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.RelativeLayout;

/**
* ポイントセクションの吹き出し
*/
public class NoticeListItemBindingImpl extends NoticeListItemBinding {

    /**
     * Static lookup shared by instances; the layout includes no other layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot index; mapBindings uses it to find these views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.co.tullys.app.R.id.img_triangle, 1);
        sViewsWithIds.put(jp.co.tullys.app.R.id.tv_align_helper, 2);
        sViewsWithIds.put(jp.co.tullys.app.R.id.tv_body, 3);
    }
    private final RelativeLayout mboundView0;

    public NoticeListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root at 0 and the triangle, helper and body views at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NoticeListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The root is a RelativeLayout; the cast fails if the layout root changes type.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root so it can be looked up from that view.
        setRootTag(root);
        // Sets the single dirty bit; the first pass does nothing except clear it.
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
        // Pending only between invalidateAll and the next pass, since nothing else sets the flag.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this always reports no change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Reports every variable as taken and stores none; the layout binds nothing.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions, running the bindings only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
    /**
     * The initializer runs before the constructor body even though it is declared last, and
     * invalidateAll then narrows the value to 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
