/*
 * Holds the views of the card guide layout and the CardGuideDialog bound to it. A subclass finds
 * the views, passes them to the constructor, and implements setCard to store mCard and schedule a
 * rebind. getCard reads the same field back.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.card.CardGuideDialog;

/**
 * Base for the card guide layout; subclasses supply setCard and decide which views respond to the
 * bound dialog.
 */
public abstract class CardGuideDialogBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setCard and read by getCard; it is null until a dialog is set.
     */
    protected CardGuideDialog mCard;
    public final ConstraintLayout content;
    public final ImageView image;
    public final TextView title;
    public final TextView titleView;

    public abstract void setCard(CardGuideDialog cardGuideDialog);

    /**
     * The view arguments are stored in the same order they are passed, so subclasses must give
     * them in this order.
     */
    protected CardGuideDialogBinding(Object obj, View view, int localFieldCount, ConstraintLayout constraintLayout, ImageView imageView, TextView textView, TextView textView2) {
        super(obj, view, localFieldCount);
        this.content = constraintLayout;
        this.image = imageView;
        this.title = textView;
        this.titleView = textView2;
    }

    @androidx.annotation.Nullable
    public CardGuideDialog getCard() {
        return mCard;
    }
}
