/*
 * Connects the card history screen layout to its activity; the only effect at run time is a click
 * listener on the back button that calls onBackPressed on the stored CardHistoryActivity. The
 * constructor gets the views from mapBindings and calls invalidateAll, which sets bit 0x4. The
 * next executeBindings consumes that bit and attaches mCallback1. setActivity sets bit 0x1 and
 * requests a rebind, while setViewModel only stores its value, so neither one attaches the
 * listener again. Dirty bits are read and written only inside synchronized(this).
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.card.history.CardHistoryActivity;
import jp.co.sydato.crm.adk.ui.card.history.CardHistoryViewModel;
import jp.co.tullys.app.R;

/**
 * Binds the card history screen; its only expression is the back button click routed to the
 * activity.
 */
public class CardHistoryActivityBindingImpl extends CardHistoryActivityBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the views found by id are listed here; slots 0 and 1 are the root and the back button,
     * which the constructor casts directly.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
    }
    // views
    private final ConstraintLayout mRootLayout;
    // listeners
    private final View.OnClickListener mCallback1;

    public CardHistoryActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 root, 1 back button, 2 to 4 from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CardHistoryActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is watched, so G always returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[4]
            , (ConstraintLayout) bindings[2]
            , (TextView) bindings[3]
            );
        // Clears the tag that mapBindings used on the back button, as is done for the root below.
        this.backButton.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickCallback(this, 1);
        // invalidate target to fill initial data
        invalidateAll();
    }
    /**
     * Resets dirty bits to the initial flag; only the click listener setup runs afterwards.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The rebind runs later through the base class, so hasPendingBindings reports true until
        // executeBindings clears the flags.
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
     * Id 1 is the activity and 37 the view model; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // For example, setVariable(37, model) calls setViewModel and returns true, while
        // setVariable(5, card) stores nothing and returns false.
        if (1 == variableId) {
            setActivity((CardHistoryActivity) variable);
        }
        else if (37 == variableId) {
            setViewModel((CardHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            // A false result tells the caller that this layout does not declare the variable.
            return variableSet;
    }

    /**
     * Marks flag 0 and requests a rebind, although n() only acts on the initial-binding flag.
     */
    @Override
    public void setActivity(CardHistoryActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Stores the view model without marking dirty or requesting a rebind, since no expression
     * reads it.
     */
    @Override
    public void setViewModel(CardHistoryViewModel ViewModel) {
        this.viewModel = ViewModel;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * One listener, so sourceId is not checked; with no activity set the back press is ignored.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        CardHistoryActivity activity = this.activity;
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared together, so a setActivity that runs during this pass
        // leaves bit 0x1 for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener is set once; a later activity change needs no rebind because onClick reads
        // the field each time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.backButton.setOnClickListener(mCallback1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): initial binding
    flag mapping end*/
}
