/*
 * Binds beans summary data to two text views. setBeans stores the data, raises bit 0x2 and
 * requests a rebind. executeBindings formats the available points into noteText and the amount
 * until the next achievement into titleText with PriceFormatter. A pass copies and clears
 * mDirtyFlags under the lock before reading anything, so a change that arrives during a pass stays
 * set for the next one.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.BeansData;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binding for the beans summary: formats available points and the amount until the next
 * achievement.
 */
@SuppressWarnings("unchecked")
public class BeansItemBindingImpl extends BeansItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 3 to 7 come from these ids. Slots 0 to 2 are not listed here: they hold the root
        // and the two texts this class writes, and they reach the constructor through the same
        // eight-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.point_tag, 3);
        sViewsWithIds.put(R.id.detail_btn, 4);
        sViewsWithIds.put(R.id.textView1, 5);
        sViewsWithIds.put(R.id.textView2, 6);
        sViewsWithIds.put(R.id.bottle_tv, 7);
    }

    // views
    private final ConstraintLayout mRoot;
    private long mDirtyFlags = -1L;

    public BeansItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Slot-to-parameter mapping: 7 bottleTv, 4 detailBtn, 3 expiryText, 5 cardNameText, 6
     * balanceText, 1 noteText, 2 titleText. Moving an index puts a view into the wrong field, and
     * the compiler does not catch it when both are TextViews.
     */
    private BeansItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved for observing the hidden flag.
        super(bindingComponent, root, 1
                , (ConstraintLayout) bindings[7], (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[5]
                , (TextView) bindings[6], (TextView) bindings[1], (TextView) bindings[2]);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        // Only noteText and titleText have their tags cleared; these are the two views this
        // binding writes.
        this.noteText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Requests the first pass. With bit 0x4 set, that pass writes both texts even before any
        // beans are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is invalidate-all; it is part of the 0x6 mask, so the first pass formats and
            // sets both texts.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsHidden((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsHidden(ObservableBoolean IsHidden, int fieldId) {
        // Only field id 0, the boolean's own value, marks flag 0x1; other ids report no change.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the variable.
     *
     * @param variableId variable id
     * @param variable   variable value
     * @return {@code true} if the variable is set, {@code false} otherwise.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 22 and 10 match the layout variables; other ids return false.
        if (22 == variableId) {
            setHasStoredData((ObservableBoolean) variable);
        } else if (10 == variableId) {
            setBeans((BeansData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBeans(BeansData Beans) {
        this.beans = Beans;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies property 10, the same id that setVariable maps to setBeans.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setHasStoredData(ObservableBoolean HasStoredData) {
        // Only stores the reference. Unlike setBeans, it raises no dirty bit and requests no
        // rebind, and executeBindings never reads it.
        this.hasStoredData = HasStoredData;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, after the flags are cleared, so both texts come from one beans
        // reference even if setBeans runs during the pass. That later call leaves 0x2 set for the
        // next pass.
        BeansData beans = this.beans;
        java.lang.String beansGetUntilNextAchievementJavaLangObjectNull = null;
        int beansUntilNextAchievement = 0;
        int beansAvailablePoints = 0;
        java.lang.String beansGetAvailablePointsJavaLangObjectNull = null;

        // 0x6 covers the beans value and invalidate-all; a hidden-flag change (0x1) alone does not
        // reformat the texts.
        if ((dirtyFlags & 0x6L) != 0) {

                // With null beans both counts stay 0, so the views still get the formatted value
                // of 0 instead of keeping stale text.
                if (beans != null) {
                    // read beans.getUntilNextAchievement()
                    beansUntilNextAchievement = beans.getUntilNextAchievement();
                    // read beans.getAvailablePoints()
                    beansAvailablePoints = beans.getAvailablePoints();
                }


                // read PriceFormatter.format(beans.getUntilNextAchievement())
                beansGetUntilNextAchievementJavaLangObjectNull = PriceFormatter.format(beansUntilNextAchievement);
                // read PriceFormatter.format(beans.getAvailablePoints())
                beansGetAvailablePointsJavaLangObjectNull = PriceFormatter.format(beansAvailablePoints);
        }
        // Both texts are set together, so they always reflect the same beans object.
        if ((dirtyFlags & 0x6L) != 0) {

            // Example: beans with 1200 available points and 300 until the next achievement give
            // noteText the value of format(1200) and titleText the value of format(300).
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteText, beansGetAvailablePointsJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, beansGetUntilNextAchievementJavaLangObjectNull);
        }
    }

}
