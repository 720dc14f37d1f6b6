/*
 * Concrete binding for the terms-update dialog layout that only maps views and stores the dialog
 * variable; no expression ever reads that variable. The constructor builds the view array from
 * sViewsWithIds, hands five entries to the superclass and keeps the root. invalidateAll and
 * executeBindings then just set and clear a dirty mask, so a rebind changes no view.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.RakutenTermsUpdateDialog;
import jp.co.tullys.app.R;

/**
 * Layout with no bound expressions. The views are mapped only by id and handed to the superclass.
 */
public class RakutenPointTermsUpdateDialogBindingImpl extends RakutenPointTermsUpdateDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to its slot in the array from mapBindings. The private constructor reads
     * slot 1 as container, 2 as descriptionText, 3 as messageText, 4 as btnViewTerms and 5 as
     * btnUnlink.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_content, 3);
        sViewsWithIds.put(R.id.btn_view_terms, 4);
        sViewsWithIds.put(R.id.btn_unlink, 5);
    }

    public RakutenPointTermsUpdateDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 views: the root at 0 and the five id-mapped views at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private RakutenPointTermsUpdateDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing in this layout is observed, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
                , (TextView) bindings[5]
                , (Button) bindings[4]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag the inflated layout gave the root. setRootTag then records this binding
        // on the root view so the binding can be looked up from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit used, and it exists only so that the first pass runs once.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never cause a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 11 is the only one accepted; any other id returns false so the caller knows
        // it was not set.
        if (11 == variableId) {
            setViewModel((RakutenTermsUpdateDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RakutenTermsUpdateDialog ViewModel) {
        // Stores the reference only. The dirty flags are not touched and no rebind is requested,
        // since no expression depends on the value.
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        // Only clears the mask, which makes hasPendingBindings false; there are no views to
        // update.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
