/*
 * Concrete registration form binding that keeps the email and password inputs and the agreement
 * checkbox in sync with three observable fields of the view model. invalidateAll, the two setters
 * and the field-change handlers build a dirty bit mask. executeBindings reads that mask,
 * re-registers whichever observables it names and writes their values to the views. Inverse
 * listeners push user edits back into the same fields. Two ClickCallbacks route clicks on the eye
 * icon and the error text to the activity's back and login methods.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.login.register.RegisterActivity;
import jp.co.sydato.crm.adk.ui.login.register.RegisterViewModel;
import jp.co.tullys.app.R;

/**
 * Registration form binding with two-way text and checkbox binding to RegisterViewModel, plus back
 * and login click callbacks.
 */
public class RegisterActivityBindingImpl extends RegisterActivityBinding implements ClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 7 to 13 are found by id. Slots 1 to 6 are bound views that mapBindings locates by
        // binding tag, which is why exactly those views get setTag(null) in the constructor, and
        // slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.tvTitle, 8);
        sViewsWithIds.put(R.id.lock, 9);
        sViewsWithIds.put(R.id.text_login, 10);
        sViewsWithIds.put(R.id.tl_username, 11);
        sViewsWithIds.put(R.id.tl_password, 12);
        sViewsWithIds.put(R.id.tips, 13);
    }

    private final View.OnClickListener mBackClickListener;
    private final View.OnClickListener mLoginClickListener;
    /**
     * Pushes edits from emailInput back into the view model's email field. It is a no-op while the
     * view model or its field is null.
     */
    private InverseBindingListener mUsernameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Setting the field notifies its observers, including this binding through slot 1. The
            // next pass therefore writes the same text back, and TextViewBindingAdapter.setText
            // leaves the view alone when the text is unchanged, which stops a loop.
            String usernameValue = TextViewBindingAdapter.getTextString(emailInput);
            RegisterViewModel viewModel = RegisterActivityBindingImpl.this.viewModel;

            if (viewModel != null) {

                ObservableField<String> usernameField = viewModel.getEmail();
                if (usernameField != null) {
                    usernameField.set(usernameValue);
                }
            }
        }
    };
    /**
     * Pushes the checkbox state into the view model's checked flag, so the flag follows user taps.
     */
    private InverseBindingListener mCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = agreeCheck.isChecked();
            RegisterViewModel viewModel = RegisterActivityBindingImpl.this.viewModel;

            if (viewModel != null) {

                ObservableBoolean checkedValue = viewModel.getChecked();
                if (checkedValue != null) {
                    // Setting the flag marks bit 4 through slot 2, so the next pass also updates
                    // registerButton's enabled state to follow the tap.
                    checkedValue.set(checked);
                }
            }
        }
    };
    /**
     * Mirror of the email listener for passwordInput. Edits go to the view model's password field,
     * whose slot 0 registration sets bit 1 and triggers a write-back pass through mask 49. A null
     * view model or field drops the edit.
     */
    private InverseBindingListener mPasswordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String passwordValue = TextViewBindingAdapter.getTextString(passwordInput);
            RegisterViewModel viewModel = RegisterActivityBindingImpl.this.viewModel;

            if (viewModel != null) {

                ObservableField<String> passwordField = viewModel.getPassword();
                if (passwordField != null) {
                    passwordField.set(passwordValue);
                }
            }
        }
    };
    @NonNull
    private final ConstraintLayout mRootLayout;
    /**
     * Guarded by this. Every writer ORs bits in under synchronized, except invalidateAll, which
     * overwrites the mask; only executeBindings reads and resets it.
     */
    private long mDirtyFlags;

    public RegisterActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private RegisterActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local observable fields, at registration slots 0, 1 and 2 in executeBindings.
        super(bindingComponent, root, 3,
                (ImageView) bindings[1],
                (CheckBox) bindings[4],
                (ImageView) bindings[9],
                (EditText) bindings[3],
                (Button) bindings[6],
                (TextView) bindings[5],
                (TextView) bindings[10],
                (TextView) bindings[13],
                (TextInputLayout) bindings[12],
                (TextInputLayout) bindings[11],
                (ConstraintLayout) bindings[7],
                (TextView) bindings[8],
                (EditText) bindings[2]);
        this.mDirtyFlags = -1L;
        this.eyeIcon.setTag(null);
        this.agreeCheck.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.emailInput.setTag(null);
        this.registerButton.setTag(null);
        this.errorText.setTag(null);
        this.passwordInput.setTag(null);
        setRootTag(root);
        // IDs 2 and 1 select the branch in onClick. They must match the cases there.
        this.mLoginClickListener = new ClickCallback(this, 2);
        this.mBackClickListener = new ClickCallback(this, 1);
        // Runs after both click callbacks exist, because the full pass it requests attaches them
        // to their views.
        invalidateAll();
    }

    /**
     * Registration slot 2 (checked flag) changed. Sets bit 4, which masks 52 and 55 pick up.
     */
    private boolean onChangeRememberFlag(ObservableBoolean field, int fieldId) {
        boolean fieldFlag = true;
        switch (fieldId) {
            // Field id 0 is the whole-object change that ObservableBoolean.set reports. Any other
            // id returns false, so no rebind is requested.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                break;
            default:
                fieldFlag = false;
        }
        return fieldFlag;
    }

    /**
     * Registration slot 1 changed. This slot holds getEmail, and bit 2 drives the emailInput
     * update through mask 50.
     */
    private boolean onChangePasswordField(ObservableField<String> field, int fieldId) {
        boolean fieldFlag = true;
        switch (fieldId) {
            // Same rule as the checked flag: only id 0 marks the field dirty.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                break;
            default:
                fieldFlag = false;
        }
        return fieldFlag;
    }

    /**
     * Registration slot 0 changed. This slot holds getPassword, and bit 1 drives the passwordInput
     * update through mask 49.
     */
    private boolean onChangeUsernameField(ObservableField<String> field, int fieldId) {
        boolean fieldFlag = true;
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                break;
            default:
                fieldFlag = false;
        }
        return fieldFlag;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 means full invalidation. Bits 1, 2 and 4 are field changes, 8 is the activity
            // and 16 is the view model.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case values are the slot numbers given to updateRegistration in executeBindings.
        // Returning true tells the library to schedule a rebind, and an unknown slot returns
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeUsernameField((ObservableField<String>) object, fieldId);
            case 1:
                return onChangePasswordField((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeRememberFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The casts throw ClassCastException when a non-null value of the wrong type is passed. A
        // null value is accepted and clears that variable.
        boolean handled = true;
        switch (variableId) {
            case 1:
                setActivity((RegisterActivity) variable);
                break;
            // Variable ID 37 is the view model, and ID 1 is the activity.
            case 37:
                setViewModel((RegisterViewModel) variable);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public void setActivity(@Nullable RegisterActivity Activity) {
        this.activity = Activity;
        synchronized (this) {
            // The activity is read only when a click happens, so bit 8 is not part of any mask in
            // executeBindings.
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable RegisterViewModel ViewModel) {
        // Bit 16 is in masks 49, 50 and 52, so a new view model re-registers all three fields,
        // moving the listeners off the old model, and copies its values into the inputs and
        // checkbox. A null view model unregisters them, empties both inputs, unchecks the box and
        // disables the button.
        this.viewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, View callbackArg_0) {
        // Id 1 comes from the eye icon and id 2 from the error text, as wired in executeBindings.
        // The activity is read into a local so the null check and the call see the same reference,
        // and clicks before setActivity do nothing.
        RegisterActivity Activity;
        switch (callbackId) {
            case 1:

                Activity = this.activity;
                if (Activity != null) {
                    Activity.onBackPressed();
                }
                break;
            case 2:

                Activity = this.activity;
                if (Activity != null) {
                    Activity.onLoginClicked();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        String passwordFieldT = null;
        long dirtyFlags;
        // The mask is copied and cleared under the lock, so changes flagged while this pass runs
        // leave bits set for another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // These defaults are what the views receive when the view model or its field is null:
        // false unchecks the box and disables the button, and null text empties an input.
        boolean rememberFlagF = false;
        // Read once so all three branches use the same view model even if setViewModel runs
        // meanwhile.
        RegisterViewModel viewModel = this.viewModel;
        String usernameFieldT = null;

        // 55 = 32 | 16 | 4 | 2 | 1: a full rebind, a new view model, or any field change. The
        // activity bit 8 is left out.
        long dirtyFlagsViewModel = dirtyFlags & 55L;
        if (dirtyFlagsViewModel != 0) {

            // 49 = 32 | 16 | 1. Re-registering slot 0 here moves the listener to the new view
            // model's password field, or drops it when the field is null.
            if ((dirtyFlags & 49L) != 0) {

                ObservableField<String> usernameField = null;
                if (viewModel != null) {
                    usernameField = viewModel.getPassword();
                }
                updateRegistration(0, usernameField);
                if (usernameField != null) {
                    passwordFieldT = usernameField.get();
                }
            }

            // 50 = 32 | 16 | 2: the email field in slot 1.
            if ((dirtyFlags & 50L) != 0) {

                ObservableField<String> passwordField = null;
                if (viewModel != null) {
                    passwordField = viewModel.getEmail();
                }
                updateRegistration(1, passwordField);
                if (passwordField != null) {
                    usernameFieldT = passwordField.get();
                }
            }

            // 52 = 32 | 16 | 4: the checked flag in slot 2. A null view model or field gives
            // false.
            if ((dirtyFlags & 52L) != 0) {

                ObservableBoolean rememberFlag = null;
                if (viewModel != null) {
                    rememberFlag = viewModel.getChecked();
                }
                updateRegistration(2, rememberFlag);
                if (rememberFlag != null) {
                    rememberFlagF = rememberFlag.get();
                }
            }
        }

        // Listeners and watchers are attached only on full invalidation, so a later rebind never
        // adds duplicates.
        if ((dirtyFlags & 32L) != 0) {
            // eyeIcon gets the back callback and errorText the login callback. The checkbox and
            // both inputs get inverse listeners, and the null arguments leave out a checked-change
            // listener and the before, on and after text hooks.
            this.eyeIcon.setOnClickListener(this.mBackClickListener);

            CompoundButtonBindingAdapter.setListeners(this.agreeCheck, null, this.mCheckedListener);
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, mUsernameListener);
            this.errorText.setOnClickListener(this.mLoginClickListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, mPasswordListener);
        }
        // Example: a user tap sets the checked flag, slot 2 sets bit 4, and 4 & 52 is nonzero, so
        // this block re-applies the checkbox state and enables or disables the button. A pure
        // email change sets bit 2 and skips this block, since 2 & 52 is 0.
        if ((dirtyFlags & 52L) != 0) {

            // The register button is enabled only while the agreement box is checked.
            CompoundButtonBindingAdapter.setChecked(this.agreeCheck, rememberFlagF);

            this.registerButton.setEnabled(rememberFlagF);
        }
        if ((dirtyFlags & 50L) != 0) {
            TextViewBindingAdapter.setText(this.emailInput, usernameFieldT);
        }
        // Masks 50 and 49 match the branches that read these values above, so each input is
        // written only in a pass that also read its field.
        if ((dirtyFlags & 49L) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, passwordFieldT);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
