/*
 * Declares the connect screen's views, two included child bindings, and the activity and
 * view-model slots for the concrete binding to fill. The subclass passes every view and child
 * binding into the constructor and implements both setters. The getters return what those setters
 * stored.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointConnectActivity;
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel;

/**
 * Connect-screen binding. The header and footer are nested bindings, exposed so callers can reach
 * their views.
 */
public abstract class RakutenPointConnectActivityBinding extends ViewDataBinding {

    /**
     * The subclass attaches its single click listener to this view.
     */
    public final ImageView logo;

    /**
     * The header and footer are child bindings from included layouts, not plain views.
     */
    public final LayoutRpcLoggedInViewBinding connectedLayout;

    public final LayoutRpcLoggedOutViewBinding connectLayout;

    public final ConstraintLayout rootLayout;

    public final TextView messageText;

    /**
     * Null until setActivity runs. The subclass's click handler reads it at tap time.
     */
    protected RakutenPointConnectActivity activity;

    /**
     * The subclass reads this on each pass to reach the linked flag and the inquiry result.
     */
    protected RakutenPointViewModel viewModel;

    protected RakutenPointConnectActivityBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView logo, LayoutRpcLoggedInViewBinding connectedLayout,
        LayoutRpcLoggedOutViewBinding connectLayout, ConstraintLayout rootLayout, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logo = logo;
        this.connectedLayout = connectedLayout;
        this.connectLayout = connectLayout;
        this.rootLayout = rootLayout;
        this.messageText = messageText;
    }

    /**
     * Both setters are abstract. Implementations decide whether setting a value schedules a
     * rebind.
     */
    public abstract void setActivity(RakutenPointConnectActivity activity);

    public abstract void setViewModel(RakutenPointViewModel viewModel);

    public RakutenPointConnectActivity getActivity() {
        return activity;
    }

    public RakutenPointViewModel getViewModel() {
        return viewModel;
    }
}
