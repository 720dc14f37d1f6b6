/*
 * Shows the view model's available bean points as one string in the root TextView. setBean stores
 * the view model and raises 0x2, a change inside the view model's beans ObservableField reaches
 * onFieldChange through slot 0 and raises 0x1, and invalidateAll raises 0x4. Each pass clears the
 * bits under the lock, walks from view model to field to data with a null check at each step, and
 * registers slot 0 on the field it found. It then writes the formatted points with the beans
 * string appended.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.BeansData;
import jp.co.sydato.crm.adk.ui.bean.BeansViewModel;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Shows the available bean points followed by the beans unit string. Bits: 0x1 the observed beans
 * field, 0x2 bean view model, 0x4 full rebind.
 */
public class BeansPointBindingImpl extends BeansPointBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;

    public BeansPointBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Only the root TextView is bound, so the array has one slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private BeansPointBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the beans ObservableField, registered in slot 0.
        super(bindingComponent, root, 1
        , (TextView) bindings[0]
        );
        // Clears the tag on the TextView, which is also the root; setRootTag then stores this
        // binding on that same view.
        this.tvBeans.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Starts with 0x4 so the first pass writes the text even before a view model is
                // set.
                mDirtyFlags = 0x4L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 37 is shared with other bindings' view model variables; each binding maps it to its
        // own setter.
        if (37 == variableId) {
            setBean((BeansViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBean(@Nullable BeansViewModel Bean) {
        // The field is written before 0x2 is raised, so any pass that sees the bit reads the new
        // view model.
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBeansList((ObservableField<BeansData>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeansList(ObservableField<BeansData> BeansList, int fieldId) {
        // Field id 0 means the observable's own value changed; any other property id is ignored
        // and reports no change.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mBean once, after the flags are cleared, so a whole pass uses one view model even
        // if setBean runs meanwhile.
        jp.co.sydato.crm.adk.ui.bean.BeansViewModel viewModel = mBean;
        java.lang.String viewModelBeansListGetAvailablePointsTitleTextResourcesGetStringRString = null;
        jp.co.sydato.crm.adk.data.service.BeansData viewModelBeansListGet = null;
        ObservableField<jp.co.sydato.crm.adk.data.service.BeansData> viewModelBeansList = null;
        // Stays 0 when the view model, its field or the field's value is null. In that case the
        // text shows the formatted 0 plus the beans string rather than keeping stale text.
        int viewModelBeansListGetAvailablePoints = 0;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.beans
                    viewModelBeansList = viewModel.getBeans();
                }
                // Re-registering on every pass follows the view model to a new beans field and
                // stops listening to the old one.
                updateRegistration(0, viewModelBeansList);

                if (viewModelBeansList != null) {
                    // read viewModel.beans.get()
                    viewModelBeansListGet = viewModelBeansList.get();
                }

                if (viewModelBeansListGet != null) {
                    // read viewModel.beans.get().AvailablePoints
                    viewModelBeansListGetAvailablePoints = viewModelBeansListGet.getAvailablePoints();
                }

                // read PriceFormatter.format(viewModel.beans.get().AvailablePoints) + @string/beans
                viewModelBeansListGetAvailablePointsTitleTextResourcesGetStringRString = PriceFormatter.format(viewModelBeansListGetAvailablePoints) + this.tvBeans.getResources().getString(R.string.beans);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: 500 available points give the result of PriceFormatter.format(500) followed
            // directly by the beans string, with no separator added here.
            TextViewBindingAdapter.setText(this.tvBeans, viewModelBeansListGetAvailablePointsTitleTextResourcesGetStringRString);
        }
    }

}
