/*
 * Holds the four views of an order confirm dialog layout as final fields, along with a
 * ConfirmDialogFragment reference. The lookup of views from the layout and the setter are left to
 * a subclass. That subclass passes the views into the constructor and implements setViewModel,
 * which fills the protected viewModel field that getViewModel reads back. Until setViewModel has
 * run, getViewModel returns null.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.ConfirmDialogFragment;

/**
 * Base binding for the order confirm dialog, holding its four views and the fragment set as view
 * model.
 */
public abstract class DialogOrderConfirmBinding extends ViewDataBinding {
    public final TextView btnCancel;
    public final Button btnConfirm;
    public final LinearLayout contentLayout;
    public final TextView subtitleText;
    protected ConfirmDialogFragment viewModel;
    /**
     * The view references are final and set once here by the subclass.
     */
    protected DialogOrderConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnCancel, Button btnConfirm, LinearLayout contentLayout, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
    }
    public abstract void setViewModel(ConfirmDialogFragment viewModel);

    public ConfirmDialogFragment getViewModel() {
        return viewModel;
    }
}
