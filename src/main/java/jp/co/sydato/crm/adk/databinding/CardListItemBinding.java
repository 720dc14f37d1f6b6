/*
 * Holds the views of one card row and the card shown in it; the views are assigned once in the
 * constructor. A subclass maps the inflated views into that constructor and implements setCard.
 * getCard returns only what the subclass has stored in the card field, which is null until then.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.TullysCard;

/**
 * Base for the card item layout. Its fields are assigned from the constructor arguments, whose
 * order differs from the declaration order.
 */
public abstract class CardListItemBinding extends ViewDataBinding {
    /**
     * Written by the subclass's setCard and read in its binding pass.
     */
    protected TullysCard card;

    public final TextView settingBtn;

    public final TextView pinBtn;

    public final ImageView ivCard;

    public final TextView balanceLabel;

    public final TextView chargeBtn;

    public final TextView balanceText;

    public final ImageView refreshBtn;

    public final TextView updatedAtText;

    /**
     * The subclass must pass the views in this parameter order. Swapping two arguments of the same
     * type would compile but bind the wrong view.
     */
    protected CardListItemBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final android.widget.TextView settingBtn,
            final android.widget.ImageView ivCard,
            final android.widget.TextView pinBtn,
            final android.widget.ImageView refreshBtn,
            final android.widget.TextView chargeBtn,
            final android.widget.TextView balanceLabel,
            final android.widget.TextView balanceText,
            final android.widget.TextView updatedAtText) {
        // localFieldCount is the number of observable fields the subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.settingBtn = settingBtn;
        this.ivCard = ivCard;
        this.pinBtn = pinBtn;
        this.refreshBtn = refreshBtn;
        this.chargeBtn = chargeBtn;
        this.balanceLabel = balanceLabel;
        this.balanceText = balanceText;
        this.updatedAtText = updatedAtText;
    }

    @androidx.annotation.Nullable
    public TullysCard getCard() {
        return card;
    }

    /**
     * Accepts null. getCard reflects the argument only once the implementation has stored it in
     * the card field.
     */
    public abstract void setCard(@androidx.annotation.Nullable TullysCard card);
}
