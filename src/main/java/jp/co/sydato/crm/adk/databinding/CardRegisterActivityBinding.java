/*
 * Declares the base type for the card registration layout binding. It holds the eleven views
 * handed up by the generated subclass and the activity and view model variables that the subclass
 * stores. Callers use the view fields directly and read the variables through the nullable
 * getters, which return what the last setter stored, or null before any set.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.sydato.crm.adk.ui.card.register.CardRegisterActivity;
import jp.co.sydato.crm.adk.ui.card.register.CardRegisterViewModel;

/**
 * Views of the card registration layout plus its activity and view model variables; the subclass
 * provides both setters.
 */
public abstract class CardRegisterActivityBinding extends ViewDataBinding {

    public final ImageView cardIcon;

    public final EditText cardNumberInput;

    public final TextView cardNumberLabel;

    public final EditText expiryInput;

    public final TextView expiryLabel;

    public final TextInputLayout cardNumberLayout;

    public final TextInputLayout expiryLayout;

    /**
     * The subclass fills this from the slot mapped to R.id.toolbar; it keeps the top-level layout
     * in a field of its own.
     */
    public final ConstraintLayout rootLayout;

    public final TextView submitButton;

    public final TextView titleText;

    public final TextView hintText;

    /**
     * Written by the subclass setter and read there each time a click fires; null until set.
     */
    protected CardRegisterActivity activity;

    /**
     * Null until setViewModel runs; the subclass then reads its cardNumber and pin fields.
     */
    protected CardRegisterViewModel viewModel;

    /**
     * The subclass passes views in this exact order from its bindings array, and the two text
     * input layouts wrap the two edit fields.
     */
    protected CardRegisterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView cardIcon, EditText cardNumberInput, TextView cardNumberLabel,
        EditText expiryInput, TextView expiryLabel, TextInputLayout cardNumberLayout,
        TextInputLayout expiryLayout,
        ConstraintLayout rootLayout, TextView submitButton,
        TextView titleText, TextView hintText) {
        // The local field count tells the base class how many observable fields the subclass may
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardIcon = cardIcon;
        this.cardNumberInput = cardNumberInput;
        this.cardNumberLabel = cardNumberLabel;
        this.expiryInput = expiryInput;
        this.expiryLabel = expiryLabel;
        this.cardNumberLayout = cardNumberLayout;
        this.expiryLayout = expiryLayout;
        this.rootLayout = rootLayout;
        this.submitButton = submitButton;
        this.titleText = titleText;
        this.hintText = hintText;
    }

    /**
     * Implementations store the value and schedule a rebind; the subclass decides what, if
     * anything, each variable updates.
     */
    public abstract void setActivity(CardRegisterActivity activity);

    public abstract void setViewModel(CardRegisterViewModel viewModel);

    @androidx.annotation.Nullable
    public CardRegisterActivity getActivity() {
        return activity;
    }

    @androidx.annotation.Nullable
    public CardRegisterViewModel getViewModel() {
        return viewModel;
    }
}
