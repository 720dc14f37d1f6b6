/*
 * Exposes a prompt layout's two buttons, its container and its two texts as public final fields,
 * and holds an OrderCardDialog for subclasses. The subclass passes the looked-up views to the
 * constructor in the declared argument order and implements setOrder. getOrder returns whatever
 * setOrder last stored, or null before any call.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.OrderCardDialog;

/**
 * Base for the login or register prompt; it holds the bound order and the prompt's buttons and
 * texts for subclasses.
 */
public abstract class DialogOrderCardBinding extends ViewDataBinding {

    /**
     * Written only by subclass implementations of setOrder.
     */
    protected OrderCardDialog mOrder;
    public final Button btnLogin;
    public final Button btnRegister;
    public final ConstraintLayout content;
    public final TextView tvContent;
    public final TextView tvTitle;

    public abstract void setOrder(OrderCardDialog order);

    /**
     * The order of the view arguments is the order subclasses must pass from their binding slots;
     * the two TextViews go to tvContent, then tvTitle.
     */
    protected DialogOrderCardBinding(Object obj, View view, int localFieldCount, Button button, Button button2, ConstraintLayout constraintLayout, TextView textView, TextView textView2) {
        super(obj, view, localFieldCount);
        this.btnLogin = button;
        this.btnRegister = button2;
        this.content = constraintLayout;
        this.tvContent = textView;
        this.tvTitle = textView2;
    }

    public OrderCardDialog getOrder() {
        return mOrder;
    }
}
