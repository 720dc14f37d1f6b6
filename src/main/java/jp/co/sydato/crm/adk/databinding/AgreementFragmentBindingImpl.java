/*
 * Connects an AgreementViewModel's agreed ObservableBoolean two ways with the agreement check box,
 * and styles the next button from that value. setGuidePage, or a change of the observed agreed
 * value, sets a dirty bit and requests a rebind. executeBindings then takes and clears the bits
 * under the lock, reads agreed and pushes background, clickability, text color and check state.
 * The check box listener writes user toggles back into the same ObservableBoolean, which marks bit
 * 1 and leads to another pass. Every read and write of the dirty flags is guarded by
 * synchronized(this), so setters, change callbacks and the pass see one consistent value.
 */
package jp.co.sydato.crm.adk.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import jp.co.sydato.crm.adk.ui.guidepage.AgreementViewModel;
import jp.co.sydato.crm.adk.widget.AppWebView;
import jp.co.tullys.app.R;

/**
 * Binding for the agreement guide page. Bit 1 is the agreed field, 2 the view model and 4 the full
 * rebind.
 */
public class AgreementFragmentBindingImpl extends AgreementFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final InverseBindingListener checkedChangeListener;
    private long mDirtyFlags;

    static {
        // The layout includes no other binding layouts.
        sIncludes = null;
        // Views that have no expression are found by id: ids textView8, webview, textView12,
        // textView10 and textView11 go to slots 3 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView8, 3);
        sViewsWithIds.put(R.id.webview, 4);
        sViewsWithIds.put(R.id.textView12, 5);
        sViewsWithIds.put(R.id.textView10, 6);
        sViewsWithIds.put(R.id.textView11, 7);
    }

    public AgreementFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the root, 1 the check box, 2 the button, and 3 to 7 the id-only views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private AgreementFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves id 0 for the agreed ObservableBoolean. The views are taken
        // from slots 2, 1, 6, 7, 5, 3 and 4, in the order the base constructor expects.
        super(bindingComponent, root, 1, (Button)bindings[2], (CheckBox)bindings[1], (TextView)bindings[6], (TextView)bindings[7], (View)bindings[5], (TextView)bindings[3], (AppWebView)bindings[4]);
        // Writes the check box state back into the view model
        this.checkedChangeListener = new InverseBindingListener(){

            @Override
            public void onChange() {
                // Reads the check state at callback time. With a null view model or a null agreed
                // field, the toggle is dropped and nothing is written back.
                boolean checked = AgreementFragmentBindingImpl.this.agreeCheckBox.isChecked();
                AgreementViewModel agreementViewModel = AgreementFragmentBindingImpl.this.guidePage;
                if (agreementViewModel != null) {
                    ObservableBoolean observableBoolean = agreementViewModel.getAgreed();
                    if (observableBoolean != null) {
                        observableBoolean.set(checked);
                    }
                }
            }
        };
        // Starts with every bit set until invalidateAll below narrows it to the full-rebind bit 4.
        this.mDirtyFlags = -1;
        // Clears the binding tags that mapBindings used to find these views.
        this.nextButton.setTag(null);
        this.agreeCheckBox.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Field id 0 is the whole-object change that ObservableBoolean.set reports; it sets bit 1 and
     * returns true so a rebind is requested. Any other id returns false and causes no rebind.
     */
    private boolean onChangeAgreed(ObservableBoolean observableBoolean, int fieldId) {
        switch (fieldId) {
            default: {
                return false;
            }
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops other pending bits; that is harmless because
            // mask 7 in executeBindings already covers bit 4.
            this.mDirtyFlags = 4;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the agreed field, is registered, so case 0 falls through to the call
        // below.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: 
        }
        return this.onChangeAgreed((ObservableBoolean)object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        // Id 38 is the same id setGuidePage announces. Any other id returns false, so the caller
        // knows the variable was not handled here.
        if (38 == variableId) {
            this.setGuidePage((AgreementViewModel)object);
            return true;
        }
        return false;
    }

    @Override
    public void setGuidePage(@Nullable AgreementViewModel agreementViewModel) {
        // The model is stored before the bit is set, so the pass that bit triggers reads the new
        // model.
        this.guidePage = agreementViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // Notifies observers of this binding that the variable changed, then schedules the pass.
        this.notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a change that arrives during the
            // pass sets bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AgreementViewModel agreementViewModel = this.guidePage;
        // 7 covers every bit, so any change recomputes the button state.
        long changedFlags = dirtyFlags & 7L;
        boolean agreed = false;
        Drawable background;
        int textColor;
        if (changedFlags != 0) {
            ObservableBoolean observableBoolean = agreementViewModel != null ? agreementViewModel.getAgreed() : null;
            // Registers the current agreed field at local id 0; passing null removes the listener
            // from an earlier model's field.
            this.updateRegistration(0, observableBoolean);
            if (observableBoolean != null) {
                agreed = observableBoolean.get();
            }
            if (changedFlags != 0) {
                // Bits 16, 32, 64 and 128 are set on the local copy only and are not tested
                // afterwards.
                dirtyFlags |= agreed ? 80L : 40L;
            }
            // Example: with agreed false, the button gets the unclickable background and the
            // unclickable color, stays unclickable and the box is unchecked; with agreed true, all
            // three switch to the clickable resources.
            background = AppCompatResources.getDrawable(this.nextButton.getContext(), agreed ? R.drawable.agreement_btn_clickable_bg : R.drawable.agreement_btn_unclickable_bg);
            textColor = ViewDataBinding.getColorFromResource(this.nextButton, agreed ? R.color.colorBtnLoginClickable : R.color.colorBtnLoginUnClickable);
        } else {
            // These defaults are never written, because the view updates below test the same mask
            // 7.
            textColor = 0;
            background = null;
        }
        if ((7L & dirtyFlags) != 0) {
            ViewBindingAdapter.setBackground(this.nextButton, background);
            // The next button is only clickable while agreed is true; with no view model it stays
            // false.
            this.nextButton.setClickable(agreed);
            this.nextButton.setTextColor(textColor);
            // The adapter only calls setChecked when the state differs, which stops a loop between
            // this write and the inverse listener.
            CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, agreed);
        }
        if ((dirtyFlags & 4L) != 0) {
            // The listener is attached only on a full rebind; attaching it after setChecked keeps
            // the initial set from echoing back.
            CompoundButtonBindingAdapter.setListeners(this.agreeCheckBox, null, this.checkedChangeListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from any setter, field change or invalidateAll until executeBindings clears
        // the flags.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
