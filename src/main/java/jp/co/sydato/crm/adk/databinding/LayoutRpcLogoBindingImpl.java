/*
 * Binds the logo image from the flag variable. setFlag stores the value, sets bit 0x1 and requests
 * a rebind, and executeBindings takes and clears the flags before setting the image's visibility.
 * The root ImageView is the layout's only bound view and is found through its tag, so mapBindings
 * needs one slot and no id table.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.BR;

/**
 * Binds the logo: a true flag shows the image, false or null hides it (GONE). Dirty bits: 0x1
 * flag, 0x2 full rebind.
 */
public class LayoutRpcLogoBindingImpl extends LayoutRpcLogoBinding {

    private long mDirtyFlags = -1L;
    private final ImageView logoImage;

    public LayoutRpcLogoBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private LayoutRpcLogoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.logoImage = (ImageView) bindings[0];
        this.logoImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-rebind bit and is part of the 0x3 mask, so the first pass sets the
            // visibility even if setFlag was never called.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.flag is the variable id for flag; any other id returns false, and a non-Boolean value
        // for it fails the cast.
        if (BR.flag == variableId) {
            setFlag((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setFlag(@Nullable Boolean flag) {
        this.mFlag = flag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.flag);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean flag = ViewDataBinding.safeUnbox(mFlag);
        // Example: setFlag(true) sets 0x1, the 0x3 mask matches, and the image becomes VISIBLE.
        // After setFlag(null) the unboxed value is false, so the image becomes GONE.
        if ((dirtyFlags & 0x3L) != 0) {
            this.logoImage.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }
}
