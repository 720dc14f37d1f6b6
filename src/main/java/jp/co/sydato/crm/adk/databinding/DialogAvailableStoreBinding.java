/*
 * Declares the six views of a dialog layout as public final fields, so callers reach them without
 * a lookup. A subclass finds the views and passes them to the constructor, which forwards the
 * binding component, root and local field count to ViewDataBinding.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the charge summary layout; the subclass supplies the view array order.
 */
public abstract class DialogAvailableStoreBinding extends ViewDataBinding
{
    public final View divider;
    public final ConstraintLayout rootLayout;
    public final TextView titleView;
    public final TextView tvClose;
    public final TextView tvLink;
    public final TextView methodView;

    /**
     * Views arrive in constructor argument order, which differs from the field order here: root
     * layout first, then divider.
     */
    protected DialogAvailableStoreBinding(final Object componentImporter, final View componentInfo, final int appInjector, final ConstraintLayout component, final View component2, final TextView component3, final TextView component4, final TextView component5, final TextView component6) {
        // appInjector is the local field count that ViewDataBinding receives, and the subclass
        // passes 0.
        super(componentImporter, componentInfo, appInjector);
        this.rootLayout = component;
        this.divider = component2;
        this.titleView = component3;
        this.tvClose = component4;
        this.tvLink = component5;
        this.methodView = component6;
    }
}
