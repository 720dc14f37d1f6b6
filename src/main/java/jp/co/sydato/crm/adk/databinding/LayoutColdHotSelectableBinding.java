/*
 * Declares the base binding for a selectable card. It holds the card and its title text, both
 * final and set once by the subclass constructor.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Base holding a title text and its card container; the subclass does the binding.
 */
public abstract class LayoutColdHotSelectableBinding extends ViewDataBinding {

    // views
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final MaterialCardView cardContainer;

    /**
     * The views are passed in by the subclass after it maps the layout.
     */
    protected LayoutColdHotSelectableBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textTitle
        , MaterialCardView cardContainer
    ) {
        // The subclass passes its root view from slot 0 as the card and the slot 1 label as the
        // title.
        super(_bindingComponent, _root, _localFieldCount);
        this.textTitle = textTitle;
        this.cardContainer = cardContainer;
    }
}
