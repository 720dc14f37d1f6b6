/*
 * Declares the shared shape of the order menu option screen binding: the views found in the
 * inflated layout, kept as public final fields set once by the constructor, plus the activity and
 * view model variables. A subclass passes the views in constructor parameter order and implements
 * the two setters, which store into the protected fields that the getters here return.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuOptionActivity;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel;

/**
 * Base for the order menu option screen. Subclasses receive the activity and the view model
 * through the abstract setters.
 */
public abstract class ActivityOrderMenuOptionBinding extends ViewDataBinding {

    /**
     * Written only by the subclass setter, so getActivity returns null until setActivity has run.
     */
    protected OrderMenuOptionActivity activity;

    /**
     * Null until setViewModel runs. The subclass reads its observables while binding.
     */
    protected OrderMenuViewModel viewModel;

    public final ImageView closeImage;

    public final Button btnOptionConfirm;


    public final ImageView iconImage;

    public final RecyclerView optionList;

    /**
     * The subclass fills this from binding slot 4, which is the view with id toolbar.
     */
    public final ConstraintLayout rootLayout;

    public final TextView titleText;


    /**
     * The subclass fills this from binding slot 5, which is the view with id tvTitle.
     */
    public final TextView priceText;

    /**
     * There are three ImageView-or-TextView pairs of the same type. A subclass must pass them in
     * exactly this order.
     */
    protected ActivityOrderMenuOptionBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final android.widget.ImageView closeImage,
            final android.widget.Button btnOptionConfirm,
            final android.widget.ImageView iconImage,
            final androidx.recyclerview.widget.RecyclerView optionList,
            final androidx.constraintlayout.widget.ConstraintLayout rootLayout,
            final android.widget.TextView titleText,
            final android.widget.TextView priceText) {
        // localFieldCount is the number of observables the subclass can listen to, and the
        // subclass passes 2.
        super(bindingComponent, root, localFieldCount);
        this.closeImage = closeImage;
        this.btnOptionConfirm = btnOptionConfirm;
        this.iconImage = iconImage;
        this.optionList = optionList;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.priceText = priceText;
    }

    /**
     * Implementations are expected to mark their own flags dirty and request a rebind.
     */
    public abstract void setActivity(OrderMenuOptionActivity Activity);

    public abstract void setViewModel(OrderMenuViewModel ViewModel);

    public OrderMenuOptionActivity getActivity() {
        return activity;
    }

    public OrderMenuViewModel getViewModel() {
        return viewModel;
    }
}
