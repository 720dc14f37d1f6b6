/*
 * Connects the card registration layout to a CardRegisterActivity and a CardRegisterViewModel. Two
 * inverse listeners write edits in cardNumberInput and expiryInput back into the view model's
 * cardNumber and pin fields. Changes to those fields set dirty bits that make executeBindings push
 * the text back and recompute whether submitButton2 is enabled. The back icon and the submit
 * button share this object as click listener, told apart by ids 1 and 2 in onClick, which forwards
 * to the current activity. executeBindings chains extra local bits (0x20 to 0x400) so that each
 * later check runs only when the earlier one passed.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.card.register.CardRegisterActivity;
import jp.co.sydato.crm.adk.ui.card.register.CardRegisterViewModel;
import jp.co.tullys.app.R;

/**
 * Binds the card register form. Submit is enabled only when the card number is exactly 16
 * characters and the pin exactly 4, e.g. "1234567812345678" with "1234".
 */
public class CardRegisterActivityBindingImpl extends CardRegisterActivityBinding implements ClickCallback.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 5 to 12 must match the bindings slots passed to the super constructor below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The toolbar is slot 5, which the constructor passes up as rootLayout.
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.tvTitle, 6);
        sViewsWithIds.put(R.id.tv1, 7);
        sViewsWithIds.put(R.id.tv2, 8);
        // Slots 9 and 11 are cast to TextInputLayout in the constructor, so these ids must name
        // that type.
        sViewsWithIds.put(R.id.tl_card_number, 9);
        sViewsWithIds.put(R.id.card_number_tips, 10);
        sViewsWithIds.put(R.id.tl_pin, 11);
        sViewsWithIds.put(R.id.pin_tips, 12);
    }

    // views
    private final ConstraintLayout rootLayout11;
    /**
     * Both listeners wrap this object, with ids 1 and 2 that onClick switches on; both are built
     * once in the constructor.
     */
    private final View.OnClickListener backClickListener;
    private final View.OnClickListener submitClickListener;
    // listeners
    private InverseBindingListener cardNumberWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Set the value of cardNumber
            CardRegisterViewModel cardNumbers = viewModel;
            // The listener reads the current viewModel on each change, so it follows setViewModel
            // without being reattached.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(cardNumberInput);
            if (cardNumbers != null) {
                ObservableField<String> cardNumber = cardNumbers.getCardNumber();
                if (cardNumber != null) {
                    cardNumber.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same write back for the pin, read from expiryInput.
     */
    private InverseBindingListener pinWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Set the value of pin
            CardRegisterViewModel pins = viewModel;
            String callbackArg_0 = TextViewBindingAdapter.getTextString(expiryInput);
            if (pins != null) {
                ObservableField<String> pin = pins.getPin();
                if (pin != null) {
                    // Writing the pin fires onChangePin, which sets 0x2 and causes expiryInput to
                    // be rebound with the same text.
                    pin.set(callbackArg_0);
                }
            }
        }
    };
    // Dirty Flag
    private long dirtyFlags = -1;
    /**
     * Slot 4 is the button whose enabled state is bound; the base class field submitButton holds
     * slot 7.
     */
    @NonNull
    private final TextView submitButton2;

    public CardRegisterActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array, covering indices 0 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CardRegisterActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the local field count, matching registration ids 0 (cardNumber) and 1 (pin).
        super(bindingComponent, root, 2
            , (ImageView) bindings[1]
            , (EditText) bindings[2]
            , (TextView) bindings[10]
            , (EditText) bindings[3]
            , (TextView) bindings[12]
            , (TextInputLayout) bindings[9]
            , (TextInputLayout) bindings[11]
            , (ConstraintLayout) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            );
        // Slots 0 to 4 are the tagged views found by mapBindings, and their tags are cleared once
        // they are mapped.
        this.cardIcon.setTag(null);
        this.cardNumberInput.setTag(null);
        // The root layout, slot 0, is not among the views passed to the super constructor.
        this.rootLayout11 = (ConstraintLayout) bindings[0];
        this.rootLayout11.setTag(null);
        this.submitButton2 = (TextView) bindings[4];
        this.submitButton2.setTag(null);
        this.expiryInput.setTag(null);
        setRootTag(root);
        // listeners
        backClickListener = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 1 );
        submitClickListener = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 2 );
        // Forces a first full bind so the listeners and watchers get attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the initial flag 0x10. Every mask checked in executeBindings includes it,
            // so all views refresh.
            dirtyFlags = 0x10L;
        }
        // Asks the base class to run executeBindings for the new flags.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set, including the initial -1, counts as pending work.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Ids 0 and 1 match the updateRegistration calls in executeBindings.
                return onChangeCardNumber((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangePin((ObservableField<String>) object, fieldId);
        }
        // Unknown ids report no change, so no rebind is requested.
        return false;
    }
    private boolean onChangeCardNumber(ObservableField<String> viewModelCardNumber, int fieldId) {
        // Only fieldId 0 (the whole value) marks the binding dirty; other property ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 rereads the card number and, through 0x1b, the submit state, but
                    // leaves the pin text alone.
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePin(ObservableField<String> viewModelPin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 is outside 0x19, so a pin change never rewrites cardNumberInput.
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 1 and 37 must match the ids passed to notifyPropertyChanged in the setters.
        if (1 == variableId) {
            // A value of the wrong type throws ClassCastException here instead of returning false.
            setActivity((CardRegisterActivity) variable);
        }
        else if (37 == variableId) {
            setViewModel((CardRegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable CardRegisterActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // Flag 0x4 appears in no view mask, so a new activity rebinds nothing. Clicks read the
            // field when they fire.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable CardRegisterViewModel viewModelIn) {
        this.viewModel = viewModelIn;
        synchronized(this) {
            // Bit 0x8 is in every view mask, so a new view model rereads both fields, re-registers
            // them and refreshes both texts and the button.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }


    @Override
    public final void onClick(int index, View view) {
        switch(index) {
        case 1: {
            // localize variables for thread safety
            ComponentActivity cardRegisterActivityOnBackButtonClickAndroidViewViewNull1 = activity;
            // activity.onBackPressed()
            if (cardRegisterActivityOnBackButtonClickAndroidViewViewNull1 != null) {
                // Reached through backClickListener, id 1; a click with no activity set does
                // nothing.
                cardRegisterActivityOnBackButtonClickAndroidViewViewNull1.onBackPressed();
            }
            break;
        }
        case 2: {
            // localize variables for thread safety
            CardRegisterActivity cardRegisterActivityOnRegisterClickedAndroidViewViewNull1 = activity;
            // activity.onRegisterClicked()
            if (cardRegisterActivityOnRegisterClickedAndroidViewViewNull1 != null) {
                // Reached through submitClickListener, id 2; as with the back click, a null
                // activity makes this a no-op.
                cardRegisterActivityOnRegisterClickedAndroidViewViewNull1.onRegisterClicked();
            }
            break;
        }
        }
    }
    @Override
    protected void executeBindings() {
        // Swap under the lock so changes arriving during the bind set fresh flags and schedule
        // another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        CardRegisterViewModel viewModel = this.viewModel;
        // viewModel.pin.get().length() == 4
        boolean viewModelPinLengthEqual4 = true;
        // whether the submit button is enabled
        boolean submitEnabled = false;
        // viewModel.cardNumber.get()
        String viewModelCardNumberGet = null;
        // viewModel.cardNumber.get() != null
        boolean viewModelCardNumberJavaLangObjectNull = false;
        // viewModel.pin
        ObservableField<String> viewModelPin = null;
        // viewModel.pin.get()
        String viewModelPinGet = null;

        // 0x1b covers cardNumber, pin, viewModel and the initial bind: anything that can change
        // the submit state.
        if ((dirtyFlags & 0x1bL) != 0) {
            // viewModel.cardNumber
            ObservableField<String> viewModelCardNumber = null;

                // With no view model the field stays null, and the card number text becomes null.
                if (viewModel != null) {
                    // read viewModel.cardNumber
                    viewModelCardNumber = viewModel.getCardNumber();
                }
            // Registering a null field drops the earlier listener, so a replaced view model stops
            // driving this binding.
            updateRegistration(0, viewModelCardNumber);

                if (viewModelCardNumber != null) {
                    // read viewModel.cardNumber.get()
                    viewModelCardNumberGet = viewModelCardNumber.get();
                }

                // read viewModel.cardNumber.get() != null
                viewModelCardNumberJavaLangObjectNull = (viewModelCardNumberGet) != (null);
            if((dirtyFlags & 0x1bL) != 0) {
                if(viewModelCardNumberJavaLangObjectNull) {
                        // 0x400 and 0x200 record whether the card number is non-null, so length is
                        // read only when it exists.
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // 0x1a covers pin, viewModel and the initial bind, and leaves out cardNumber.
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.pin
                    viewModelPin = viewModel.getPin();
                }
                // A null view model registers null here, which stops slot 1 from observing the
                // previous pin field.
                updateRegistration(1, viewModelPin);

                if (viewModelPin != null) {
                    // read viewModel.pin.get()
                    viewModelPinGet = viewModelPin.get();
                }
            }
        }

        // viewModel.cardNumber.get().length() == 16, only read while the card number is set
        boolean viewModelCardNumberLengthEqual16 = false;
        if ((dirtyFlags & 0x400L) != 0) {
            // For "1234567812345678" the length is 16, so this is true; "123456781234567" gives
            // false.
            viewModelCardNumberLengthEqual16 = (viewModelCardNumberGet != null ? viewModelCardNumberGet.length() : 0) == 16;
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            if (!viewModelCardNumberJavaLangObjectNull) {
                viewModelCardNumberLengthEqual16 = false;
            }
            if((dirtyFlags & 0x1bL) != 0) {
                // 0x40 or 0x20 carries the card number result into the pin checks below.
                if(viewModelCardNumberLengthEqual16) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        else {
            // Outside 0x1b none of the submit inputs changed, and the button is not touched
            // either.
            viewModelCardNumberLengthEqual16 = false;
        }

        // viewModel.pin.get() != null, only read while the card number is valid
        boolean viewModelPinJavaLangObjectNull = false;
        // The pin is read only once the card number is valid. This mirrors the short-circuit of
        // the enabled expression.
        if ((dirtyFlags & 0x40L) != 0) {

                if (viewModel != null) {
                    // read viewModel.pin
                    viewModelPin = viewModel.getPin();
                }
            // When only the card number changed (0x1), the 0x1a block was skipped, so this is
            // where the pin is read in that pass.
            updateRegistration(1, viewModelPin);

                if (viewModelPin != null) {
                    // read viewModel.pin.get()
                    viewModelPinGet = viewModelPin.get();
                }
            viewModelPinJavaLangObjectNull = (viewModelPinGet) != (null);
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            // An invalid card number makes the pin count as missing, so 0x80 is chosen and the pin
            // length is never compared.
            if (!viewModelCardNumberLengthEqual16) {
                viewModelPinJavaLangObjectNull = false;
            }
            if((dirtyFlags & 0x1bL) != 0) {
                if(viewModelPinJavaLangObjectNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        else {
            viewModelPinJavaLangObjectNull = false;
        }

        // 0x100 means the card number is valid and the pin is non-null. Only then is the pin
        // length compared to 4.
        if ((dirtyFlags & 0x100L) != 0) {

                if (viewModel != null) {
                    // read viewModel.pin
                    viewModelPin = viewModel.getPin();
                }
            updateRegistration(1, viewModelPin);

                if (viewModelPin != null) {
                    // read viewModel.pin.get()
                    viewModelPinGet = viewModelPin.get();
                }
            // For example, "1234" keeps the flag true, while "12345" or "" turns it false.
            if ((viewModelPinGet != null ? viewModelPinGet.length() : 0) != 4) {
                viewModelPinLengthEqual4 = false;
            }
        }
        else {
            // Without 0x100 the pin length check counts as failed.
            viewModelPinLengthEqual4 = false;
        }
        // submitEnabled stays false unless every earlier check passed.
        if ((dirtyFlags & 0x1bL) != 0 && viewModelPinJavaLangObjectNull) {
            // Card "1234567812345678" with pin "1234" sets 0x400, 0x40 and 0x100, and the length
            // is 4, so submit is enabled; with pin "123" it stays disabled.
            submitEnabled = viewModelPinLengthEqual4;
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {
            // api target 1

            this.cardIcon.setOnClickListener(backClickListener);
            // The nulls leave the before, on and after callbacks unset, so only cardNumberWatcher
            // hears edits.
            TextViewBindingAdapter.setTextWatcher(this.cardNumberInput, null, null, null, cardNumberWatcher);
            this.submitButton2.setOnClickListener(submitClickListener);
            // Attached only on the full bind, so the watchers are added once rather than stacked
            // on every change.
            TextViewBindingAdapter.setTextWatcher(this.expiryInput, null, null, null, pinWatcher);
        }
        // 0x19 covers cardNumber, viewModel and the initial bind, so pin edits do not reset the
        // card number text.
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.cardNumberInput, viewModelCardNumberGet);
        }
        // The enabled state is recomputed for any submit input change, card number edits included.
        if ((dirtyFlags & 0x1bL) != 0) {
            // api target 1

            this.submitButton2.setEnabled(submitEnabled);
        }
        // Pin text is refreshed only for pin, viewModel or initial changes.
        if ((dirtyFlags & 0x1aL) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.expiryInput, viewModelPinGet);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.cardNumber
        flag 1 (0x2L): viewModel.pin
        flag 2 (0x4L): activity
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): card number missing or not 16 long
        flag 6 (0x40L): card number set and 16 long
        flag 7 (0x80L): card number not valid or pin missing
        flag 8 (0x100L): card number valid and pin set
        flag 9 (0x200L): viewModel.cardNumber.get() == null
        flag 10 (0x400L): viewModel.cardNumber.get() != null
    flag mapping end*/
}
