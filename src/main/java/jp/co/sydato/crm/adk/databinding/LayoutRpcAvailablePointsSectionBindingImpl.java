/*
 * Implements the available-points section: three setters record values and dirty bits, and
 * executeBindings turns them into view state on the next rebind. Each setter stores its value,
 * sets its bit under the object lock, notifies property listeners and requests a rebind.
 * invalidateAll replaces the flags with 0x8 instead. executeBindings takes and clears the flags,
 * then writes each view whose mask matches: 0x9 selects labelFour, 0xa selects genderGroup
 * visibility and 0xc selects labelTwo. Since 0x8 is in every mask, the constructor's invalidateAll
 * fills all three views on the first pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds the points usage form from three plain variables with no observed fields, which is why G
 * always returns false.
 */
public class LayoutRpcAvailablePointsSectionBindingImpl extends jp.co.sydato.crm.adk.databinding.LayoutRpcAvailablePointsSectionBinding {

    /**
     * This section includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The key is a view id and the value is the slot mapBindings fills with that view; the
     * constructor's casts depend on these slot numbers.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rpc_available_points_label, 4);
        sViewsWithIds.put(R.id.rpc_time_restricted_points_label, 5);
        sViewsWithIds.put(R.id.rpc_use_some_points, 6);
        sViewsWithIds.put(R.id.rpc_use_some_points_input_view, 7);
        sViewsWithIds.put(R.id.input_points, 8);
        sViewsWithIds.put(R.id.input_points_text_field, 9);
        sViewsWithIds.put(R.id.input_points_suffix, 10);
        sViewsWithIds.put(R.id.rpc_use_all_points, 11);
        sViewsWithIds.put(R.id.rpc_use_no_points, 12);
    }

    /**
     * Bit 0x1 is selectedIndex, 0x2 isEnabled, 0x4 selectedPosition, 0x8 setup; 0x10 and 0x20 are
     * set only inside executeBindings().
     */
    private long dirtyFlags = -1;

    /**
     * The root view at bindings slot 0, held only so its layout tag can be cleared.
     */
    private final LinearLayout rootLayout;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field exists whose change could trigger a
        // rebind here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        // Ids 35, 14 and 36 map to the three setters; casts fail if a value of another type is
        // passed.
        if (35 == variableId) {

            setSelectedIndex((Integer) variable);
        } else if (14 == variableId) {

            setEnabled((Boolean) variable);
        } else if (36 == variableId) {

            setSelectedPosition((Integer) variable);
        } else {
            // An unknown id changes nothing and reports false, meaning the variable is not one of
            // this layout's.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelectedIndex(Integer selectedIndex) {
        this.selectedIndex = selectedIndex;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        // requestRebind schedules executeBindings instead of running it, so several setter calls
        // in a row are applied in one pass.
        super.requestRebind();
    }

    @Override
    public void setEnabled(Boolean enabled) {
        this.isEnabled = enabled;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }



    public LayoutRpcAvailablePointsSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's tree once and returns 13 slots: the root and the tagged
        // labelTwo, labelFour and genderGroup at 0 to 3, and the id-mapped views at 4 to 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private LayoutRpcAvailablePointsSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no observable fields are tracked by this binding.
        super(bindingComponent, root, 0
            , (TextInputLayout) bindings[8]
            , (TextView) bindings[10]
            , (TextInputEditText) bindings[9]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (RadioGroup) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (RadioButton) bindings[11]
            , (RadioButton) bindings[12]
            , (RadioButton) bindings[6]
            , (LinearLayout) bindings[7]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The tags that marked the root and the three tagged views are cleared once they are
        // mapped, leaving setTag on those views for other code.
        this.rootLayout.setTag(null);
        this.labelTwo.setTag(null);
        this.genderGroup.setTag(null);
        this.labelFour.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // invalidate all and execute bindings
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR. Pending setter bits are dropped, but nothing
                // is lost, because 0x8 is in every mask and so rewrites all three views.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first pass has run, because the flags start at -1
            // and are then set to 0x8.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copy and clear under the lock so setter calls during the pass are not lost.
            this.dirtyFlags = 0;
        }
        // selectedIndex
        java.lang.Integer selectedIndex = this.selectedIndex;
        // isEnabled
        java.lang.Boolean enabled = isEnabled;
        // selectedPosition
        java.lang.Integer selectedPosition = this.selectedPosition;
        // "(" + PriceFormatter.format(selectedIndex)
        java.lang.String PointStatusGetSelectedIndexJpCoSydatoCrmAdkUtilPriceFormatterFrom = null;
        // PriceFormatter.format(selectedPosition)
        java.lang.String PointStatusSelectedPositionJpCoSydatoCrmAdkUtilPriceFormatterFrom = null;
        boolean enabledViewGONEViewVISIBLE = false;
        int enabledViewGONEViewGONEViewVISIBLE = 0;
        // "(" + PriceFormatter.format(selectedIndex) + ")"
        java.lang.String stringFormatProportionalPointsLabelUsageJpCoSydatoCrmAdkUtilPriceFormatterFromPointStatusGetSelectedIndex = null;

        // Runs when selectedIndex changed or on a full rebind. Otherwise the string stays null,
        // and labelFour is left alone because its write below uses the same mask.
        if ((dirtyFlags & 0x9L) != 0) {

                // Wraps the formatted index in parentheses; for example a formatted value of 1,200
                // gives "(1,200)".
                PointStatusGetSelectedIndexJpCoSydatoCrmAdkUtilPriceFormatterFrom = "(" + PriceFormatter.format(selectedIndex);
                stringFormatProportionalPointsLabelUsageJpCoSydatoCrmAdkUtilPriceFormatterFromPointStatusGetSelectedIndex = PointStatusGetSelectedIndexJpCoSydatoCrmAdkUtilPriceFormatterFrom + ")";
        }
        if ((dirtyFlags & 0xaL) != 0) {

                // read isEnabled
                enabledViewGONEViewVISIBLE = ViewDataBinding.safeUnbox(enabled);
            if((dirtyFlags & 0xaL) != 0) {
                if(enabledViewGONEViewVISIBLE) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read isEnabled ? View.GONE : View.VISIBLE
                enabledViewGONEViewGONEViewVISIBLE = (enabledViewGONEViewVISIBLE) ? View.GONE : View.VISIBLE;
        }
        // 0xc covers selectedPosition and setup, so labelTwo is also filled on the first pass.
        if ((dirtyFlags & 0xcL) != 0) {


                // read PriceFormatter.format(selectedPosition)
                PointStatusSelectedPositionJpCoSydatoCrmAdkUtilPriceFormatterFrom = PriceFormatter.format(selectedPosition);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Example: setEnabled(true) sets bit 0x2, and 0xa & 0x2 is non-zero, so genderGroup
            // becomes GONE. Masks 0x9 and 0xc miss, so labelTwo and labelFour keep their text.
            this.genderGroup.setVisibility(enabledViewGONEViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Written only when selectedPosition changed or on a full rebind, with whatever
            // PriceFormatter.format returned for it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTwo, PointStatusSelectedPositionJpCoSydatoCrmAdkUtilPriceFormatterFrom);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Mask 0x9 means a selectedIndex change alone rewrites labelFour with the
            // parenthesised string built above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelFour, stringFormatProportionalPointsLabelUsageJpCoSydatoCrmAdkUtilPriceFormatterFromPointStatusGetSelectedIndex);
        }
    }
}
