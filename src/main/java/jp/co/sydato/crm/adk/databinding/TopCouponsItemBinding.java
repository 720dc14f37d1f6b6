package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * A holder for a title and message layout with no bound variables.
 */
public abstract class TopCouponsItemBinding extends ViewDataBinding {

    public final TextView title;
    public final LinearLayout linearLayout;
    public final TextView message;

    protected TopCouponsItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView title, LinearLayout linearLayout, TextView message) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.linearLayout = linearLayout;
        this.message = message;
    }

}
