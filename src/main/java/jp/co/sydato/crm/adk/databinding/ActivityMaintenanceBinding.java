/*
 * Holds final references to an icon and four text views, each set once when the subclass
 * constructor runs, so a binding's views never change afterwards.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of a summary row with no bound variables, so callers fill them directly.
 */
public abstract class ActivityMaintenanceBinding extends ViewDataBinding {

    /**
     * The Impl subclass fills these from the bindings array, so which layout view each field holds
     * depends on its slot order there.
     */
    public final ImageView iconImage;
    public final TextView labelText;
    public final TextView footerText;
    public final TextView subText;
    public final TextView valueText;

    /**
     * The constructor's order (value before sub and footer) differs from the field declaration
     * order. Pass the arguments by this signature.
     */
    protected ActivityMaintenanceBinding(final Object bindingComponent, final View view, final int localFieldCount, final ImageView iconImage, final TextView labelText, final TextView valueText, final TextView subText, final TextView footerText) {
        super(bindingComponent, view, localFieldCount);
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.valueText = valueText;
        this.subText = subText;
        this.footerText = footerText;
    }
}
