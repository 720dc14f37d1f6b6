/*
 * Declares the card header binding: the card image, four divider views and four text views, plus
 * the TullysCard variable they show. A subclass finds the views, passes them in constructor order
 * and implements setCard to store the card and schedule a rebind. getCard returns the last card
 * stored, or null.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.TullysCard;

/**
 * Base binding for the card view: image, four dividers and the number, name, expiry and balance
 * texts.
 */
public abstract class CardHistoryHeaderBinding extends ViewDataBinding {
    public final ImageView cardImage;
    public final View divider1;
    public final View divider2;
    public final View divider3;
    public final View divider4;
    public final TextView cardNumberText;
    public final TextView cardNameText;
    public final TextView expiryText;
    public final TextView balanceText;
    /**
     * Null until setCard runs; the subclass reads it at binding time instead of copying its values
     * here.
     */
    protected TullysCard card;
    /**
     * Parameter order fixes which view each field holds; subclasses must pass them in this order.
     */
    protected CardHistoryHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView cardImage, View divider1, View divider2, View divider3, View divider4,
        TextView cardNumberText, TextView cardNameText, TextView expiryText, TextView balanceText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardImage = cardImage;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.cardNumberText = cardNumberText;
        this.cardNameText = cardNameText;
        this.expiryText = expiryText;
        this.balanceText = balanceText;
    }
    public abstract void setCard(TullysCard card);

    /**
     * Nullable because no card exists until setCard is called.
     */
    @androidx.annotation.Nullable
    public TullysCard getCard() {
        return card;
    }
}
