/*
 * Abstract base holding the three id-mapped views of the disconnect section. The subclass casts
 * them out of its bindings array and hands them to the constructor, and the final fields keep them
 * fixed from then on.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the RPC disconnect layout, which has no binding variables. It only exposes the views
 * that have ids.
 */
public abstract class LayoutRpcDisconnectSectionBinding extends ViewDataBinding {

    public final TextView pointAllotmentText;

    /**
     * Comes from bindings slot 3, the view with id rpc_disconnect_button.
     */
    public final Button rpcDisconnectButton;

    public final FrameLayout iconFrame;

    /**
     * The argument order must match the bindings indexes that LayoutRpcDisconnectSectionBindingImpl passes: 2,
     * 3, 1.
     */
    protected LayoutRpcDisconnectSectionBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final android.widget.TextView pointAllotmentText,
            final android.widget.Button rpcDisconnectButton,
            final android.widget.FrameLayout iconFrame) {
        // The subclass passes 0 here because this layout observes no fields.
        super(bindingComponent, root, localFieldCount);
        this.pointAllotmentText = pointAllotmentText;
        this.rpcDisconnectButton = rpcDisconnectButton;
        this.iconFrame = iconFrame;
    }
}
