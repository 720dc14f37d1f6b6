/*
 * Abstract base binding for the card_no_pin layout, with static factories. inflate passes that
 * layout id to DataBindingUtil.inflate, and bind wraps a view already inflated from it. Neither
 * declares variables or views beyond the root.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Base of the card_no_pin layout, which the mapper lists as a data-binding layout but no screen
 * names: a root view with no variables and no views of its own.
 */
public abstract class CardNoPinBinding extends ViewDataBinding {

    protected CardNoPinBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // The field count goes straight to ViewDataBinding as the number of observable slots.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static CardNoPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is true the inflated view is added to root, which then must not be
        // null.
        return DataBindingUtil.inflate(inflater, R.layout.card_no_pin, root, attachToRoot);
    }

    public static CardNoPinBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
