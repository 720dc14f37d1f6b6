/*
 * Declares the base binding for the auto-charge screen. It holds public final view fields that the
 * constructor fills once from arguments a subclass passes, and two variables, the activity and the
 * view model. Only a subclass can set those variables, through the abstract setters. The getters
 * return whatever the setters last stored, so both are null until a setter runs. Callers reach the
 * views through these fields and drive updates through setActivity and setViewModel.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.card.auto_charge.AutoChargeViewModel;
import jp.co.sydato.crm.adk.ui.card.auto_charge.CardAutoChargeActivity;

/**
 * Auto-charge screen binding. It has sixteen views, all handed to the constructor in a fixed
 * order.
 */
public abstract class CardAutoChargeActivityBinding extends ViewDataBinding {

    public final ImageView autoChargeIcon;

    public final TextView statusText;

    public final TextView amountText;

    public final ConstraintLayout settingsLayout;

    public final ConstraintLayout limitLayout;

    public final ConstraintLayout cardLayout;

    public final ImageView arrowIcon;

    /**
     * divider1 and divider2 are typed as plain View, so only View methods apply to them without a
     * cast.
     */
    public final View divider1;

    public final View divider2;

    public final TextView noteText;

    public final TextView helpText;

    public final TextView linkText;

    public final ConstraintLayout footerLayout;

    public final TextView priceText;

    public final TextView labelText;

    public final TextView hintText;

    /**
     * The activity and view model are set through the abstract setters below and read by the
     * implementation's bindings.
     */
    protected CardAutoChargeActivity mActivity;

    protected AutoChargeViewModel mViewModel;

    /**
     * Arguments are matched by position. Reordering a parameter here means reordering the casts in
     * every subclass constructor.
     */
    protected CardAutoChargeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView autoChargeIcon, TextView statusText, TextView amountText,
        ConstraintLayout settingsLayout, ConstraintLayout limitLayout, ConstraintLayout cardLayout,
        ImageView arrowIcon, View divider1, View divider2, TextView noteText, TextView helpText,
        TextView linkText, ConstraintLayout footerLayout, TextView priceText, TextView labelText,
        TextView hintText) {
        // The super call must run first; it hands the binding component, the root view and the
        // count of observed local fields to ViewDataBinding before any view field is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.autoChargeIcon = autoChargeIcon;
        this.statusText = statusText;
        this.amountText = amountText;
        this.settingsLayout = settingsLayout;
        this.limitLayout = limitLayout;
        this.cardLayout = cardLayout;
        this.arrowIcon = arrowIcon;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.noteText = noteText;
        this.helpText = helpText;
        this.linkText = linkText;
        this.footerLayout = footerLayout;
        this.priceText = priceText;
        this.labelText = labelText;
        this.hintText = hintText;
    }

    public abstract void setActivity(CardAutoChargeActivity activity);

    public abstract void setViewModel(AutoChargeViewModel viewModel);

    @androidx.annotation.Nullable
    public CardAutoChargeActivity getActivity() {
        // Returns null until setActivity has stored an activity, and null again after
        // setActivity(null).
        return mActivity;
    }

    @androidx.annotation.Nullable
    public AutoChargeViewModel getViewModel() {
        // Returns null until setViewModel has stored a view model, and null again after
        // setViewModel(null).
        return mViewModel;
    }
}
