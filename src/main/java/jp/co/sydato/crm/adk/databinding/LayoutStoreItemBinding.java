/*
 * Declares the seven text views and the two variables of a store row, and leaves all binding work
 * to a subclass that fills them from a mapped view array. Callers read the views directly and
 * change the row through the setters.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Store;

/**
 * Base for the store info layout. It holds the seven text views and the visible flag and store
 * variables, and subclasses decide how they are bound.
 */
public abstract class LayoutStoreItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView statusText;
    /**
     * Both variables are written by subclass setters and read during the subclass's binding pass;
     * the flag is a boxed Boolean, so it may be null.
     */
    protected Boolean visibleFlag;
    protected Store store;

    /**
     * Views are stored in parameter order, so a subclass must pass them in exactly this sequence.
     */
    protected LayoutStoreItemBinding(Object bindingComponent, View root, int bindNum, TextView titleText, TextView subtitleText, TextView priceText, TextView amountText, TextView dateText, TextView noteText, TextView statusText) {
        super(bindingComponent, root, bindNum);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.noteText = noteText;
        this.statusText = statusText;
    }

    public abstract void setVisibleFlag(@Nullable Boolean visibleFlag);
}
