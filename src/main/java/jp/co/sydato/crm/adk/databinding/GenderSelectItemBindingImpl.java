/*
 * Shows one gender as label text and colors the label's background by whether the
 * ProfileViewModel's gender field currently equals that gender. setViewModel, setGender and the
 * observable callback each OR a bit into mDirtyFlags and request a rebind. executeBindings takes
 * and clears those bits, moves the listener onto the current view model's field, then writes the
 * background and the text. The background mask 0xf covers every dirty bit, so a change on either
 * side recolors the label; the text is rewritten only when the gender itself changed or a full
 * rebind is pending.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.converter.Gender;
import jp.co.sydato.crm.adk.ui.guidepage.ProfileFragment;
import jp.co.sydato.crm.adk.ui.guidepage.ProfileViewModel;
import jp.co.tullys.app.R;

/**
 * Binds one gender label and highlights it when it matches the gender chosen in the profile view
 * model. Dirty bits: 0x1 = the view model's gender field changed, 0x2 = view model replaced, 0x4 =
 * gender replaced, 0x8 = full rebind.
 */
public class GenderSelectItemBindingImpl extends GenderSelectItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with all bits set so the first pass binds everything; invalidateAll narrows this to
     * the full-rebind bit.
     */
    private long mDirtyFlags = -1L;
    public GenderSelectItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One view is mapped: the label at index 0, which becomes the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private GenderSelectItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves registration slot 0 for the view model's
        // ObservableField.
        super(bindingComponent, root, 1
            , (TextView) bindings[0]
            );
        this.label.setTag(null);
        setRootTag(root);
    invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside both the 0xf and 0xc masks, so background and text are both
                // rebound.
                mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 37 is the view model id and 10 the gender id; any other id returns false, so the caller
     * knows the variable was not consumed.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (37 == variableId) {
            setViewModel((ProfileViewModel) variable);
        }
        else if (10 == variableId) {
            setGender((Gender) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks 0x4, which falls in both the 0xf and 0xc masks, so a new gender updates both the
     * highlight and the text.
     */
    @Override
    public void setGender(Gender Gender) {
        this.gender = Gender;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    /**
     * Marks 0x2, which only the 0xf mask holds, so swapping view models recolors the label but
     * keeps its text.
     */
    @Override
    public void setViewModel(ProfileViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Slot 0 is the only registered observable; any other slot returns false and causes no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeGender((ObservableField<Gender>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGender(ObservableField<Gender> ViewModelGender, int fieldId) {
        // Field id 0 means the whole observable changed, which is what ObservableField.set
        // reports; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear under the lock, so a change made during this pass sets fresh bits for the
        // next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProfileViewModel viewModel = this.viewModel;
        Gender gender = this.gender;
        ObservableField<Gender> viewModelGender = null;
        int labelBackgroundColor = 0;
        String genderLabel = null;

        // 0xf covers every dirty bit, so this block runs on any pending change.
        if ((dirtyFlags & 0xfL) != 0) {
                // With no view model the field stays null, so the comparison is null against
                // gender and is true only when gender is also null.
                if (viewModel != null) {
                    viewModelGender = viewModel.getGender();
                }
            // Moves the listener to the current view model's field; a null field only drops the
            // old listener.
            updateRegistration(0, viewModelGender);

            // the label is highlighted when the view model's gender is this label's gender
            boolean selected = (viewModelGender != null ? viewModelGender.get() : null) == gender;
            if ((dirtyFlags & 0xfL) != 0) {
                // Bits 0x20 and 0x10 only record the chosen color within this local copy; they
                // never reach mDirtyFlags.
                dirtyFlags |= selected ? 0x20L : 0x10L;
            }
            // Example: if the view model's gender equals this gender, gender_select is used,
            // otherwise gender_not_select; the color is resolved from the label's resources.
            labelBackgroundColor = ViewDataBinding.getColorFromResource(this.label, selected ? R.color.gender_select : R.color.gender_not_select);
            // The label text depends only on the gender, so a view model change alone leaves the
            // text untouched.
            if ((dirtyFlags & 0xcL) != 0) {
                genderLabel = ProfileFragment.genderLabel(gender);
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // The color int is wrapped as a drawable because the background is set as a Drawable.
            ViewBindingAdapter.setBackground(this.label, Converters.convertColorToDrawable(labelBackgroundColor));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.label, genderLabel);
        }
    }

}
