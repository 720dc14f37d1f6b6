/*
 * Declares the views of the beans summary layout and its two variables, the beans data and a
 * stored-data flag, for a subclass to bind. The constructor assigns the views once. The subclass's
 * setters fill the protected fields that the getters return.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.BeansData;

/**
 * Base for the beans layout. It holds the display views and an observable flag telling whether
 * the user has stored data.
 */
public abstract class BeansItemBinding extends ViewDataBinding {
    protected BeansData beans;
    /**
     * Null until setHasStoredData stores a value; getHasStoredData returns the reference as is.
     */
    protected ObservableBoolean hasStoredData;

    /**
     * The seven views are assigned by position, so callers must keep this order.
     */
    protected BeansItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout bottleTv
        , TextView detailBtn
        , TextView expiryText
        , TextView cardNameText
        , TextView balanceText
        , TextView noteText
        , TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottleTv = bottleTv;
        this.detailBtn = detailBtn;
        this.expiryText = expiryText;
        this.cardNameText = cardNameText;
        this.balanceText = balanceText;
        this.noteText = noteText;
        this.titleText = titleText;
    }
    public abstract void setBeans(BeansData beans);
    public abstract void setHasStoredData(ObservableBoolean hasStoredData);
    // views
    public final ConstraintLayout bottleTv;
    public final TextView detailBtn;
    public final TextView expiryText;
    public final TextView cardNameText;
    public final TextView balanceText;
    public final TextView noteText;
    public final TextView titleText;

    public BeansData getBeans() {
        return beans;
    }

    public ObservableBoolean getHasStoredData() {
        return hasStoredData;
    }
}
