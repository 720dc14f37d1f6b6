/*
 * Holds the four views of a push permission dialog layout as final public fields and keeps a
 * PushPermissionDialog in a protected field. A subclass finds the views, passes them through the
 * constructor and implements setViewModel to fill that field. No getter is declared here, so only
 * subclasses read viewModel.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.PushPermissionDialog;

/**
 * Base binding for the push permission dialog, holding its four views and the dialog as view
 * model.
 */
public abstract class DialogOrderPushPermissionBinding extends ViewDataBinding {
    public final TextView btnCancel;
    public final Button btnConfirm;
    public final LinearLayout contentLayout;
    public final TextView subtitleText;
    protected PushPermissionDialog viewModel;
    /**
     * The subclass supplies the views cast from its bindings array in this order.
     */
    protected DialogOrderPushPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnCancel, Button btnConfirm, LinearLayout contentLayout, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
    }
    public abstract void setViewModel(PushPermissionDialog viewModel);
}
