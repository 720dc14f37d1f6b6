/*
 * Declares the title TextView and the optionMenu field for an option menu header; the subclass
 * supplies the setter and fills the text.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenuOptionMenu;

/**
 * Base binding for an option menu header; the title text is the only exposed view.
 */
public abstract class LayoutOrderOptionPopupItemBinding extends ViewDataBinding {
    public final TextView titleText;
    protected OrderMenuOptionMenu optionMenu;
    /**
     * optionMenu has no setter here; it is assigned by the subclass.
     */
    protected LayoutOrderOptionPopupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        // The title view is final and is taken once from the subclass's bindings array.
        this.titleText = titleText;
    }
}
