/*
 * Abstract data binding for the order cancel screen. It exposes five layout views as public final
 * fields and keeps the OrderCancelActivity given to setActivity, which getActivity then returns.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.OrderCancelActivity;

/**
 * Base binding for the order cancel screen; the activity set through setActivity is held in the
 * protected field.
 */
public abstract class OrderCancelActivityBinding extends ViewDataBinding
{
    public final Button submitButton;
    public final ImageView iconView;
    public final ConstraintLayout rootLayout;
    public final TextView messageView;
    public final TextView reasonView;
    /**
     * Stays null until a subclass's setActivity assigns it, so getActivity returns null before
     * that.
     */
    protected OrderCancelActivity activity;

    /**
     * Argument order is submit button, icon, root, message, reason; matching types allow a silent
     * mix-up of the two TextViews.
     */
    protected OrderCancelActivityBinding(final Object componentImporter, final View componentInfo, final int appInjector, final Button component, final ImageView component2, final ConstraintLayout component3, final TextView component4, final TextView component5) {
        super(componentImporter, componentInfo, appInjector);
        this.submitButton = component;
        this.iconView = component2;
        this.rootLayout = component3;
        this.messageView = component4;
        this.reasonView = component5;
    }

    /**
     * Implementations must store the argument in activity, because getActivity reads only that
     * field.
     */
    public abstract void setActivity(OrderCancelActivity p0);

    public OrderCancelActivity getActivity() {
        return activity;
    }
}
