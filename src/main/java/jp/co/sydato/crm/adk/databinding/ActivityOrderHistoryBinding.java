/*
 * Defines the order history binding's public shape: four final views supplied by the subclass
 * constructor, and the view model and activity that only subclass setters write. The getters
 * return whatever was last set, or null before the first setter call.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.order.OrderHistoryActivity;
import jp.co.sydato.crm.adk.ui.order.OrderViewModel;

/**
 * Abstract holder for the order history layout; view references are fixed at construction, the
 * view model and activity arrive later through the setters.
 */
public abstract class ActivityOrderHistoryBinding extends ViewDataBinding {

    public final ImageView emptyIcon;

    public final RecyclerView orderList;

    public final ConstraintLayout rootLayout;

    public final TextView titleText;

    /**
     * Read in executeBindings to get the order list; protected so the subclass setter can write
     * it.
     */
    protected OrderViewModel mViewModel;

    protected OrderHistoryActivity mActivity;

    /**
     * All four views are assigned once; a subclass passes them after the base binding is set up.
     */
    protected ActivityOrderHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView emptyIcon, RecyclerView orderList, ConstraintLayout rootLayout,
            TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyIcon = emptyIcon;
        this.orderList = orderList;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    /**
     * Implementations store the value, mark it dirty and request a rebind, so views update only
     * when the bind runs.
     */
    public abstract void setViewModel(OrderViewModel _viewModel);

    public abstract void setActivity(OrderHistoryActivity _activity);

    public OrderViewModel getViewModel() {
        return mViewModel;
    }

    public OrderHistoryActivity getActivity() {
        return mActivity;
    }
}
