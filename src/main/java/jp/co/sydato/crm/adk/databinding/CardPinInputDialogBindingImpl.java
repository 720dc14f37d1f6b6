/*
 * Connects the card PIN dialog layout to two variables: a CardPinInputDialog (pinInputViewModel)
 * and a CardPinInputViewModel (pinInputActions). Setters and observed-field callbacks OR bits into
 * dirtyFlags under the object lock and request a rebind. executeBindings then takes and clears
 * those bits and refreshes only the views whose masks they touch. Text typed into inputField is
 * copied into the view model's pin field by pinTextListener. The clear button goes through onClick
 * to onCloseClicked, and the submit text view gets a PinInputSubmitAction that calls
 * onSubmitClicked. The click listener and the text watcher are attached only on the full pass that
 * invalidateAll starts from the constructor.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog;
import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds the PIN dialog: the entered text flows both ways with the view model's pin field, and
 * submit is enabled only for exactly four characters.
 */
public class CardPinInputDialogBindingImpl extends CardPinInputDialogBinding implements ClickCallback.ClickCallbackListener { 

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; slots 0 to 4 are tagged views and are absent
     * from this map.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        android.util.SparseIntArray sparseIntArray = new android.util.SparseIntArray();
            sparseIntArray.put(R.id.content, 5);
            sparseIntArray.put(R.id.title, 6);
            sparseIntArray.put(R.id.tips, 7);
            sparseIntArray.put(R.id.card_no_text, 8);
            // Slot 9 is cast to TextView when passed to the super constructor, so the view with
            // this id must be a TextView or construction fails.
            sparseIntArray.put(R.id.pin_text, 9);
        sViewsWithIds = sparseIntArray;
    }

    // reused submit action, created on first binding
    private PinInputSubmitAction submitAction;

    // two-way binding: writes the edited text back into the view model
    private InverseBindingListener pinTextListener = new InverseBindingListener() {

        // Runs on every text change; with no view model or no pin field the edit is dropped
        // rather than stored.
        @Override
        public void onChange() {

            String pinInput = TextViewBindingAdapter.getTextString(inputField);
            // The outer field is read on every call, so a view model set later through
            // setPinInputActions is picked up without reattaching the listener.
            CardPinInputViewModel pinInputActions = CardPinInputDialogBindingImpl.this.pinInputActions;

            if (pinInputActions != null) {
                ObservableField<String> viewModelConfirm = pinInputActions.getPin();
                if (viewModelConfirm != null) {
                    // Setting the field fires onConfirmChanged through slot 1, which sets 0x2 and
                    // causes inputField to be rebound with the same text.
                    viewModelConfirm.set(pinInput);
                }
            }
        }
    };
    /**
     * Starts as all bits set so a binding counts as pending before invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout9;

    /**
     * Slot 4 view; its clicks reach onClick through clickListener.
     */
    private final android.widget.ImageView clearButton;

    /**
     * A single ClickCallback built with id 1 in the constructor; it is attached to the clear
     * button only during the full bind.
     */
    private final View.OnClickListener clickListener; 
    

    public CardPinInputDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Ten slots: indices 0 to 9, matching the highest index used in the casts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private CardPinInputDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed: slot 0 is the card number shown and slot 1 is the entered pin.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Clearing the binding tags leaves the views' tags free once mapping is done.
        this.primaryText.setTag(null);
        this.tertiaryText.setTag(null);
        // Slot 0 is the root layout, which is not among the views passed to the super constructor,
        // so it is kept here.
        this.rootLayout9 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout9.setTag(null);
        this.clearButton = (android.widget.ImageView) bindings[4];
        this.clearButton.setTag(null);
        this.inputField.setTag(null);
        // Tags the root view with this binding object.
        setRootTag(root);
        // listeners
        clickListener = new ClickCallback(this, 1);
        // This must run after clickListener is assigned, because the bind it requests attaches
        // that listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set, including the initial -1, means executeBindings has work left.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the "bind everything" bit; it alone triggers the one-time listener setup in
            // executeBindings.
            dirtyFlags = 0x10L;
        }
        // Asks the base class to run executeBindings for the new flags.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the ids given to updateRegistration in executeBindings: 0 for
        // getCardNumber() and 1 for getPin().
        switch (localFieldId) {
            case 0 :
                return onPinChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onConfirmChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // Unknown ids report no change, so no rebind follows.
        return false;
    }
    /**
     * Handles slot 0, which executeBindings registers to the card number field; bit 0x1 later
     * refreshes primaryText.
     */
    private boolean onPinChanged(androidx.databinding.ObservableField<java.lang.String> PinInputViewModelPin, int fieldId) {
        // Only a whole-object change (field id 0) marks the pin dirty; other property ids are
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 1, the pin field; bit 0x2 refreshes inputField and the submit enabled state.
     */
    private boolean onConfirmChanged(androidx.databinding.ObservableField<java.lang.String> PinInputViewModelConfirm, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 11 and 37 are the binding variable ids; any other id returns false so the caller
        // knows it was not handled.
        if (11 == variableId) {
            // A value of the wrong type throws ClassCastException here instead of returning false.
            setPinInputViewModel((jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog) variable);
        }
        else if (37 == variableId) {
            setPinInputActions((jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPinInputViewModel(jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog PinInputViewModel) {
        this.pinInputViewModel = PinInputViewModel;
        synchronized(this) {
            // Bit 0x4 appears only in the 0x14 masks, so a new dialog replaces the submit action
            // and rereads no text.
            dirtyFlags |= 0x4L;
        }
        // notifyPropertyChanged lets outer bindings that observe this one see the new variable
        // before the rebind runs.
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setPinInputActions(jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputViewModel PinInputActions) {
        this.pinInputActions = PinInputActions;
        synchronized(this) {
            // Bit 0x8 is in both 0x19 and 0x1a, so a new view model rereads and re-registers both
            // observable fields.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock so changes made during binding schedule
            // another pass rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The variables are copied to locals so that a setter running during the bind cannot
        // change them between checks.
        CardPinInputDialog pinInputViewModel = this.pinInputViewModel;
        CardPinInputViewModel pinInputActions = this.pinInputActions;
        PinInputSubmitAction pinInputActionsSubmitCard3 = null;
        // 0x14 means the dialog variable changed or a full rebind; the submit action object is
        // reused across rebinds and only its target is replaced.
        if ((dirtyFlags & 0x14L) != 0 && pinInputViewModel != null) {
            PinInputSubmitAction cachedAction = this.submitAction;
            if (cachedAction == null) {
                cachedAction = new PinInputSubmitAction();
                this.submitAction = cachedAction;
            }
            // withPresenter overwrites the cached action's target, so a button that still holds
            // this action now calls the new dialog.
            pinInputActionsSubmitCard3 = cachedAction.withPresenter(pinInputViewModel);
        }

        String viewModelPinGet = null;
        String viewModelConfirmGet = null;
        // This defaults to false, so when 0x1a is clear submitEnabled keeps its false default and
        // is not computed.
        boolean viewModelConfirmIsEmptyInverse = false;
        // 0x1b covers pin (0x1), confirm (0x2), actions (0x8) and full (0x10); dialog-only changes
        // skip the text work.
        if ((dirtyFlags & 0x1bL) != 0) {
            // 0x19 means card number, view model or full bind; only these reread the text shown in
            // primaryText.
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableField<String> viewModelPin = null;
                if (pinInputActions != null) {
                    viewModelPin = pinInputActions.getCardNumber();
                }
                // Registration is refreshed even when the field is null so a previous field stops
                // being observed.
                updateRegistration(0, viewModelPin);
                if (viewModelPin != null) {
                    viewModelPinGet = viewModelPin.get();
                }
            }
            // 0x1a means pin, view model or full bind; these reread the pin and recompute whether
            // submit is enabled.
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableField<String> viewModelConfirm = null;
                if (pinInputActions != null) {
                    viewModelConfirm = pinInputActions.getPin();
                }
                updateRegistration(1, viewModelConfirm);
                if (viewModelConfirm != null) {
                    viewModelConfirmGet = viewModelConfirm.get();
                }
                // A null confirm counts as non-empty here, so the length check still runs and
                // yields false because a null length is taken as 0.
                boolean viewModelConfirmIsEmpty = (viewModelConfirmGet) == null ? false : viewModelConfirmGet.isEmpty();
                viewModelConfirmIsEmptyInverse = !viewModelConfirmIsEmpty;
                // 0x20 and 0x40 are local-only bits that tell the next block whether the length
                // check is needed.
                if (viewModelConfirmIsEmpty) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
        }
        // the length is only checked for a non-empty input
        boolean viewModelConfirmLengthEqual4 = false;
        if ((dirtyFlags & 0x40L) != 0) {
            // For example "1234" gives true while "123" or "12345" give false.
            viewModelConfirmLengthEqual4 = ((viewModelConfirmGet != null ? viewModelConfirmGet.length() : 0)) == (4);
        }
        boolean submitEnabled = false;
        // An empty pin "" makes the inverse false, so submitEnabled stays false, just as "123"
        // gives false through the length check.
        if ((dirtyFlags & 0x1aL) != 0 && viewModelConfirmIsEmptyInverse) {
            submitEnabled = viewModelConfirmLengthEqual4;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // This also runs with a null view model, and then sets null text on primaryText.
            TextViewBindingAdapter.setText(this.primaryText, viewModelPinGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Text is pushed back into the field as well as read from it; the watcher then writes
            // the same value into confirm again.
            this.tertiaryText.setEnabled(submitEnabled);
            TextViewBindingAdapter.setText(this.inputField, viewModelConfirmGet);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // Runs only under 0x14, so pin edits never replace the click action.
            BindingAdaptersKt.setOnClickAction(this.tertiaryText, pinInputActionsSubmitCard3);
        }
        // Listeners and the text watcher are attached only on a full rebind, so they are installed
        // once rather than on every change.
        if ((dirtyFlags & 0x10L) != 0) {
            // clickListener was built with id 1; onClick does not look at sourceId.
            this.clearButton.setOnClickListener(this.clickListener);
            // The three nulls leave the before, on and after text callbacks unset, so only the
            // inverse listener is told of edits.
            TextViewBindingAdapter.setTextWatcher(this.inputField, (null), (null), (null), pinTextListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // pinInputViewModel.onCloseClicked()
        jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog pinInputViewModel = this.pinInputViewModel;
        // pinInputViewModel != null
        boolean pinInputViewModelJavaLangObjectNull = false;

        // Clicks before the dialog variable is set, or after it is cleared, are ignored.
        pinInputViewModelJavaLangObjectNull = (pinInputViewModel) != (null);
        if (pinInputViewModelJavaLangObjectNull) {
            pinInputViewModel.onCloseClicked();
        }
    }
    /**
     * Adapter from the submit button click to the dialog's submit handler.
     */
    public static class PinInputSubmitAction implements Function0<Unit> {
        /**
         * The target dialog, replaced in place by withPresenter on each rebind that hits 0x14.
         */
        private jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog value;
        @Override
        public Unit invoke() {
            // Called only after withPresenter returned non-null, so value is set at that point.
            value.onSubmitClicked();
            return null;
        }
        /**
         * Stores the target and returns the action to install.
         */
        public PinInputSubmitAction withPresenter(jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog value) {
            this.value = value;
            // Returning null for a null dialog leaves the button with no click action.
            return value == null ? null : this;
        }
    }
}
