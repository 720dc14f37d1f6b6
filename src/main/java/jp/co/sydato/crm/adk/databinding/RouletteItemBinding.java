/*
 * Holds the divider and name views of one roulette list row, supplied by a subclass constructor,
 * plus a protected Prize field that this class never assigns.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Prize;

public abstract class RouletteItemBinding extends ViewDataBinding {
    public final View divider;
    public final TextView nameText;
    protected Prize mPrize;
    protected RouletteItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View divider, TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.nameText = nameText;
    }
}
