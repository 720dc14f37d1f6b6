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
    protected TullysCard card;

    public final TextView mainBadge;

    public final TextView pinLabel;

    public final ImageView cardImage;

    public final TextView balanceLabel;

    public final TextView statusLabel;

    public final TextView balanceText;

    public final ImageView pinIcon;

    public final TextView updatedAtText;

    /**
     * The subclass must pass the views in this parameter order. Swapping two arguments of the same
     * type would compile but bind the wrong view.
     */
    protected CardListItemBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final android.widget.TextView mainBadge,
            final android.widget.ImageView cardImage,
            final android.widget.TextView pinLabel,
            final android.widget.ImageView pinIcon,
            final android.widget.TextView statusLabel,
            final android.widget.TextView balanceLabel,
            final android.widget.TextView balanceText,
            final android.widget.TextView updatedAtText) {
        super(bindingComponent, root, localFieldCount);
        this.mainBadge = mainBadge;
        this.cardImage = cardImage;
        this.pinLabel = pinLabel;
        this.pinIcon = pinIcon;
        this.statusLabel = statusLabel;
        this.balanceLabel = balanceLabel;
        this.balanceText = balanceText;
        this.updatedAtText = updatedAtText;
    }

    @androidx.annotation.Nullable
    public TullysCard getCard() {
        return card;
    }

    public abstract void setCard(@androidx.annotation.Nullable TullysCard card);
}
