/*
 * Abstract base for the logo binding that holds its one nullable Boolean; the subclass setter
 * writes mFlag, and getFlag returns it unchanged, null included.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The point-partner logo of the linked section; its one variable, flag, says whether it shows.
 */
public abstract class LayoutRpcLogoBinding extends ViewDataBinding {

    @Nullable
    protected Boolean mFlag;

    protected LayoutRpcLogoBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setFlag(@Nullable Boolean flag);

    @Nullable
    public Boolean getFlag() {
        return mFlag;
    }
}
