/*
 * Binds one option row from two variables, the activity and the option. Each setter stores its
 * value, sets a dirty bit and requests a rebind. executeBindings copies and clears the bits, reads
 * the option's name and asks the activity's findMenuName for the chosen value, then writes the two
 * texts. A null lookup switches the input text to the not-set string resource. Nothing is
 * observed, so only the setters or invalidateAll trigger a new pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenuOption;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuOptionActivity;
import jp.co.tullys.app.R;

/**
 * Binds one option row: the option name and the chosen value's name, or a not-set text.
 */
public class LayoutOrderOptionItemBindingImpl extends LayoutOrderOptionItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null table: every view in the three slots is tagged in the layout.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    private final TextView nameText;

    public LayoutOrderOptionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are three slots: the root LinearLayout in bindings[0], nameText in bindings[1] and
        // the input TextView in bindings[2].
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutOrderOptionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are reserved for observables.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            );
        this.input.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        setRootTag(root);
        // invalidate target to fill initial data
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 passes both masks, 0x7 and 0x6, so the first pass fills both texts.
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


    /**
     * Id 1 sets the activity and 10 the option; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            // The casts are unchecked, so a value of the wrong type for id 1 or 10 throws
            // ClassCastException.
            setActivity((OrderMenuOptionActivity) variable);
        }
        else if (10 == variableId) {
            setOption((OrderMenuOption) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(OrderMenuOptionActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // Example: bit 0x1 gives 0x1 & 0x7 = 0x1, so input is recomputed, but 0x1 & 0x6 = 0,
            // so nameText keeps its text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Flag 1 refreshes both nameText and input, since the value lookup takes the option.
     */
    public void setOption(OrderMenuOption Option) {
        this.option = Option;
        synchronized(this) {
            // Bit 0x2 passes both the 0x7 and the 0x6 masks.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so there is no field change to handle.
        return false;
    }

    /**
     * The value text depends on both activity and option, the name only on option; flags 0x7 and
     * 0x6 reflect that split.
     */
    @Override
    protected void executeBindings() {
        // Because the flags are copied and cleared under the lock, a setter called mid-pass sets a
        // bit for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // true when no value is selected for the option
        boolean currentValueIsDefault = false;
        // text shown in input
        String displayedValue = null;
        // localize variables for thread safety
        OrderMenuOptionActivity activity = this.activity;
        // The locals hold one consistent pair of values for the whole pass.
        OrderMenuOption option = this.option;
        // activity.findMenuName(option)
        String activityFindMenuOptionValueNameOption = null;
        // option.name
        String optionName = null;

        if ((dirtyFlags & 0x7L) != 0) {

                if((dirtyFlags & 0x6L) != 0) {
                    if(option != null) {
                        // read option.name
                        optionName = option.getName();
                    }
                }
                // With no activity the lookup stays null and the row shows the not-set string.
                if(activity != null) {
                    // read activity.findMenuName(option)
                    activityFindMenuOptionValueNameOption = activity.findMenuName(option);
                }
                // Example: a lookup that returns a value name shows that name; a null lookup sets
                // this to true, and the resource string is shown instead.
                currentValueIsDefault = (activityFindMenuOptionValueNameOption==null);
                // Flags 3 and 4 record the chosen branch in the local copy only; nothing below
                // reads them.
                if((dirtyFlags & 0x7L) != 0) {
                    if(currentValueIsDefault) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The fallback string is loaded from resources each pass so it follows the current
            // locale.
            displayedValue = currentValueIsDefault ? input.getResources().getString(R.string.order_option_not_set) : activityFindMenuOptionValueNameOption;
            // This is written only under the same mask that computed the lookup, so it never shows
            // an unset default.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.input, displayedValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, optionName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): option
        flag 2 (0x4L): initial binding
        flag 3 (0x8L): a value is selected
        flag 4 (0x10L): no value is selected
    flag mapping end*/
}
