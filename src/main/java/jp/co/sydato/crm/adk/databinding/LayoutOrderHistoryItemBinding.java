/*
 * Holds nine views of an order row as public final fields, plus the Order being shown. The binding
 * logic is left to LayoutOrderHistoryItemBindingImpl. That subclass casts its mapped slots in the
 * constructor's argument order. It passes 0 local fields, since the Order is read as a plain
 * object and nothing inside it is observed.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Order;

/**
 * Base binding for order detail; subclasses bind the order field and views.
 */
public abstract class LayoutOrderHistoryItemBinding extends ViewDataBinding
{
    public final Button actionButton;
    public final TextView titleView;
    public final LinearLayout contentLayout;
    public final TextView dateView;
    public final TextView idView;
    public final TextView statusView;
    public final TextView totalView;
    public final TextView quantityView;
    public final TextView priceView;
    /**
     * Written by the subclass's setOrder and read once per executeBindings pass. It may be null.
     */
    protected Order order;

    /**
     * Argument order must match the generated subclass's casts; swapping two TextView arguments
     * compiles but binds the wrong view.
     */
    protected LayoutOrderHistoryItemBinding(final Object componentImporter, final View componentInfo, final int appInjector, final Button component, final TextView component2, final LinearLayout component3, final TextView component4, final TextView component5, final TextView component6, final TextView component7, final TextView component8, final TextView component9) {
        super(componentImporter, componentInfo, appInjector);
        this.actionButton = component;
        this.titleView = component2;
        this.contentLayout = component3;
        this.dateView = component4;
        this.idView = component5;
        this.statusView = component6;
        this.totalView = component7;
        this.quantityView = component8;
        this.priceView = component9;
    }
}
