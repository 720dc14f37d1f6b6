/*
 * Abstract base for the card row binding. It holds seven views handed over by the subclass
 * constructor, and the card last set by the subclass's setCard, which getCard returns.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.TullysCard;

/**
 * Base binding for a card row; subclasses fill the views from mTullysCard.
 */
public abstract class CardMainItemBinding extends ViewDataBinding {

    /**
     * Written by the subclass setCard before it requests a rebind, and read back during
     * executeBindings.
     */
    protected TullysCard mCard;
    public final ImageView imageView;
    public final TextView titleView;
    public final ImageView selectedIcon;
    public final TextView subtitleView;
    public final TextView nameView;
    public final TextView detailView;
    public final TextView balanceView;

    protected CardMainItemBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView ImageView
        , TextView TitleView
        , ImageView SelectedIcon
        , TextView SubtitleView
        , TextView NameView
        , TextView DetailView
        , TextView BalanceView
    ) {
        // The views are fixed at construction and never replaced, which lets subclasses read them
        // without null checks.
        super(bindingComponent, root, localFieldCount);
        this.imageView = ImageView;
        this.titleView = TitleView;
        this.selectedIcon = SelectedIcon;
        this.subtitleView = SubtitleView;
        this.nameView = NameView;
        this.detailView = DetailView;
        this.balanceView = BalanceView;
    }

    @androidx.annotation.Nullable
    public TullysCard getCard() {
        // Returns null until a card has been set, and also after setCard(null).
        return mCard;
    }

    public abstract void setCard(@androidx.annotation.Nullable TullysCard card);
}
