/*
 * Abstract base for an image-only card item binding. It keeps the image, card view, pin button and
 * white view passed in by the subclass constructor, and the card last given to the subclass
 * setCard, which getCard returns.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.TullysCard;

/**
 * Base for card item layouts: exposes the card's views and holds the bound card for subclasses.
 */
public abstract class CardNoPinItemBinding extends ViewDataBinding {
    public final android.widget.ImageView imageView;
    public final androidx.cardview.widget.CardView cardView;
    public final android.widget.TextView pinBtn;
    public final android.view.View white;
    /**
     * Stays null until setCard is called, and a null card may be stored.
     */
    protected TullysCard card;
    /**
     * _localFieldCount is the number of observable registration slots the subclass needs.
     */
    protected CardNoPinItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageView
        , androidx.cardview.widget.CardView cardView
        , android.widget.TextView pinBtn
        , android.view.View white
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.cardView = cardView;
        this.pinBtn = pinBtn;
        this.white = white;
    }
    public abstract void setCard(TullysCard Card);

    @androidx.annotation.Nullable
    public TullysCard getCard() {
        return card;
    }
}
