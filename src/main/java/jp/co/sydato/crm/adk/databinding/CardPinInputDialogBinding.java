/*
 * Abstract base for the PIN input layout binding. It holds eight views passed in by the subclass
 * constructor and two bound objects, a CardPinInputDialog and a CardPinInputViewModel, which the
 * getters return.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog;
import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputViewModel;

/**
 * Base for the PIN input layout binding: holds the bound views, and the generated subclass
 * implements the two setters and stores the values in the protected fields.
 */
public abstract class CardPinInputDialogBinding extends ViewDataBinding {

    public final TextView primaryText;
    public final TextView secondaryText;
    public final ConstraintLayout rootLayout;
    public final TextView tertiaryText;

    /**
     * The field names and types are crossed: the view model field holds the dialog and the actions
     * field holds the view model, as the setters' parameter types show.
     */
    protected CardPinInputDialog pinInputViewModel;
    protected CardPinInputViewModel pinInputActions;

    /**
     * The only editable view; the other seven views are text views or the root layout.
     */
    public final EditText inputField;
    public final TextView quaternaryText;
    public final TextView quinaryText;
    public final TextView senaryText;

    /**
     * The view parameters are stored in the same order as the public fields, so a subclass must
     * pass its slots in that order.
     */
    protected CardPinInputDialogBinding(Object object, View root, int localFieldCount
            , TextView primaryText
            , TextView secondaryText
            , ConstraintLayout rootLayout
            , TextView tertiaryText
            , EditText inputField
            , TextView quaternaryText
            , TextView quinaryText
            , TextView senaryText
    ) {
        // localFieldCount is how many observables the subclass may register, passed straight to
        // ViewDataBinding.
        super(object, root, localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.rootLayout = rootLayout;
        this.tertiaryText = tertiaryText;
        this.inputField = inputField;
        this.quaternaryText = quaternaryText;
        this.quinaryText = quinaryText;
        this.senaryText = senaryText;
    }

    /**
     * The parameter type is the dialog even though the name says view model, as the field it pairs
     * with shows.
     */
    public abstract void setPinInputViewModel(CardPinInputDialog PinInputDialog);

    /**
     * The parameter type is the view model, matching the pinInputActions field.
     */
    public abstract void setPinInputActions(CardPinInputViewModel CardPinInputViewModel);

    @androidx.annotation.Nullable
    public CardPinInputDialog getPinInputViewModel() {
        // Returns null until the subclass setter has stored a dialog.
        return pinInputViewModel;
    }

    @androidx.annotation.Nullable
    public CardPinInputViewModel getPinInputActions() {
        // Returns null until the subclass setter has stored a view model.
        return pinInputActions;
    }
}
