/*
 * Binds one category row. setCategory and setSelected each store their value, set a dirty bit
 * under a lock, notify the property id and request a rebind. executeBindings then takes and clears
 * the bits in one step. The text comes from the category name and the background from the selected
 * flag. Each is rewritten only when its own bit or the full-rebind bit is set, so changing one
 * input leaves the other view alone. The layout is a single TextView, so one binding slot is
 * mapped.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.Category;
import jp.co.tullys.app.R;

/**
 * Binds one Category to a single TextView. Dirty bits: 0x1 category, 0x2 selected, 0x4 full
 * rebind; 0x8 and 0x10 are only set locally while a rebind runs.
 */
public class MenuCategoryItemBindingImpl extends MenuCategoryItemBinding {

    /**
     * No included layouts and no id map: the only view is the root, found as slot 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set, so the first rebind is always pending before invalidateAll
     * narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    /**
     * One slot is mapped: the root TextView, which is also nameText.
     */
    public MenuCategoryItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private MenuCategoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        , (TextView) bindings[0]
        );
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The plain assignment drops any other pending bits; 0x4 alone still passes both
                // the 0x5 and 0x6 masks, so every view is rewritten.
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
        // Variable ids 7 and 20 must match the ids passed to notifyPropertyChanged in the setters;
        // an id that matches neither returns false so the caller knows it was not bound.
        if (7 == variableId) {
            // The cast throws ClassCastException on a value of another type; null is accepted, and
            // the name then becomes null on the next rebind.
            setCategory((Category) variable);
        }
        else if (20 == variableId) {
            // Null is allowed here; executeBindings unboxes it to false.
            setSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCategory(@Nullable Category Category) {
        this.mCategory = Category;
        synchronized(this) {
            // Example: setCategory alone gives flags 0x1, which passes the 0x5 test but not 0x6,
            // so only the text is rewritten and the background stays as it was.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setSelected(@Nullable Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // Example: setSelected(true) alone gives flags 0x2, so the background switches to
            // shape_order_category_bg while the text is left untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered; the field count passed up is
        // 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear happen under one lock, so a setter that runs during the rebind sets its
        // bit again and gets another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.sydato.crm.adk.data.service.Category category = mCategory;
        java.lang.String categoryName = null;
        java.lang.Boolean selected = mSelected;
        boolean selectedBoolean = false;
        android.graphics.drawable.Drawable nameTextViewDrawableAndroidDrawableNullNullNullNullNull = null;

        // 0x5 is the category bit or full rebind. A null category leaves the name null, which
        // clears the text.
        if ((dirtyFlags & 0x5L) != 0) {

                if (category != null) {
                    // read category.name
                    categoryName = category.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // read ViewDataBinding.safeUnbox(selected)
                selectedBoolean = ViewDataBinding.safeUnbox(selected);
            // These bits record which branch was taken and are not read again in this method.
            if((dirtyFlags & 0x6L) != 0) {
                if (selectedBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read selected ? @drawable/shape_order_category_bg : @drawable/shape_category_bg
                nameTextViewDrawableAndroidDrawableNullNullNullNullNull = selectedBoolean ? androidx.appcompat.content.res.AppCompatResources.getDrawable(nameText.getContext(), R.drawable.shape_order_category_bg) : androidx.appcompat.content.res.AppCompatResources.getDrawable(nameText.getContext(), R.drawable.shape_category_bg);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The drawable is fetched with the text view's own context on every pass where this
            // test passes; nothing is cached between passes.
            ViewBindingAdapter.setBackground(this.nameText, nameTextViewDrawableAndroidDrawableNullNullNullNullNull);
        }
        // The text is written after the background, and only when the category or a full rebind is
        // pending.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, categoryName);
        }
    }

}
