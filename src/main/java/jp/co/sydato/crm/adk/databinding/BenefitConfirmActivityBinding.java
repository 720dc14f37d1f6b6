/*
 * Declares the views and variables of the benefit confirm screen for data binding. A subclass maps
 * the views and passes them to the constructor in the declared order. It also implements
 * setActivity and setViewModel, which store the fields that the getters return and that the
 * subclass reads when it rebinds and handles clicks.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.bean.benefit.confirm.BenefitConfirmActivity;
import jp.co.sydato.crm.adk.ui.bean.benefit.confirm.BenefitConfirmViewModel;

/**
 * Base binding for the benefit confirm screen. It holds the header include, the card and the
 * amount views, together with the bound activity and view model.
 */
public abstract class BenefitConfirmActivityBinding extends ViewDataBinding {
    public final ImageView imageView;
    /**
     * Binding of the included header layout; its own variables and rebinds are handled through
     * this object.
     */
    public final BeansPointBinding headerLayout;
    public final View divider;
    public final TextView titleView;
    public final TextView subtitleView;
    public final CardView cardView;
    public final ImageView iconView;
    public final TextView labelView;
    public final ConstraintLayout contentLayout;
    public final TextView amountView;
    public final TextView totalView;
    /**
     * May be null, and then the subclass attaches no navigation actions and the back click does
     * nothing.
     */
    protected BenefitConfirmActivity activity;
    /**
     * May be null, and then the subclass shows no item name or image and passes null to the
     * header.
     */
    protected BenefitConfirmViewModel viewModel;

    /**
     * The views are stored in argument order, so subclasses must pass them in that order.
     */
    protected BenefitConfirmActivityBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView, BeansPointBinding headerLayout, View divider, TextView titleView, TextView subtitleView, CardView cardView, ImageView iconView, TextView labelView, ConstraintLayout contentLayout, TextView amountView, TextView totalView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.headerLayout = headerLayout;
        this.divider = divider;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.cardView = cardView;
        this.iconView = iconView;
        this.labelView = labelView;
        this.contentLayout = contentLayout;
        this.amountView = amountView;
        this.totalView = totalView;
    }

    public abstract void setActivity(BenefitConfirmActivity activity);

    public abstract void setViewModel(BenefitConfirmViewModel viewModel);

    public BenefitConfirmActivity getActivity() {
        return activity;
    }

    public BenefitConfirmViewModel getViewModel() {
        return viewModel;
    }
}
