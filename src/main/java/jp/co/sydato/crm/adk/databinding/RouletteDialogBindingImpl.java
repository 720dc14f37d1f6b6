/*
 * Binding for the roulette result layout. The constructor maps eight view slots, clears the tags
 * of the bound views and creates two click callbacks. Setting the view model marks it dirty, and
 * executeBindings then reads its prize observable, registers it as local field 0 and writes the
 * prize's formatted points into textPoint. A later change to that observable sets flag 0 and
 * triggers the same pass. Clicks on the layout and on the action image call the dialog's
 * back-to-top and close handlers, respectively.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Prize;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteResultDialog;
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteViewModel;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds the roulette result layout: it shows the formatted points of the view model's current
 * prize and routes two clicks to the prize item dialog.
 */
public class RouletteDialogBindingImpl extends RouletteDialogBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids without a binding expression to their slot in the bindings array; slots 4 to 7
     * are only reachable through this table.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.iv, 6);
        sViewsWithIds.put(R.id.textView1, 7);
    }
    // views
    private final ConstraintLayout contentLayout;
    /**
     * Taken from slot 3; on the first pass it receives secondaryClickListener, which calls
     * onCloseClicked.
     */
    private final ImageView actionImage;
    // listeners
    private final View.OnClickListener primaryClickListener;
    private final View.OnClickListener secondaryClickListener;

    public RouletteDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Eight slots: 0 is the root, 1 to 3 are tagged bound views, 4 to 7 come from
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Views are passed in the base order: description from slot 2, limit from slot 7, name from
     * slot 5 and point from slot 1, so textPoint is the tagged view in slot 1.
     */
    private RouletteDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count; field 0 observes rouletteViewModel.prize so a new prize
        // value marks flag 0 dirty.
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[4]
            , (ImageView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[1]
            );
        this.itemLayout.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.actionImage = (ImageView) bindings[3];
        this.actionImage.setTag(null);
        // textDescription, textLimit and textName come from untagged or id-only slots and have no
        // binding tag to clear.
        this.textPoint.setTag(null);
        // The root is tagged only after every bound view's tag is cleared, so later lookups start
        // from a known state.
        setRootTag(root);
        // listeners
        primaryClickListener = new ClickCallback(this, 1);
        // Source ids 1 and 2 pick the branch in onClick; they must match the switch cases there.
        secondaryClickListener = new ClickCallback(this, 2);
        // invalidate target to fill initial data
        invalidateAll();
    }
    /**
     * Replaces the dirty bits with the initial-binding flag only, then asks for a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: any pending bits are dropped and just the listener setup and
                // points text run.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is set; the field starts all ones, so a fresh
     * binding always reports true.
     */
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
     * Variable ids 11 and 37 select activity and viewModel; any other id returns false so the
     * caller knows it was not accepted.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // An id that is recognised still reports true when the value is null; the setter just
        // stores the null.
        boolean variableSet = true;
        if (11 == variableId) {
            setActivity((RouletteResultDialog) variable);
        }
        else if (37 == variableId) {
            setViewModel((RouletteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only sets flag 1; no text depends on the activity, since it is read only when a click fires.
     */
    @Override
    public void setActivity(RouletteResultDialog Activity) {
        // The parameter is stored without a null check; with null, both click branches do nothing.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * Flag 2 makes executeBindings() read the view model's prize again and re-register the observer on it.
     */
    @Override
    public void setViewModel(RouletteViewModel ViewModel) {
        this.mRouletteViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }


    /**
     * Only local field 0 exists; changes reported for any other id are ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The unchecked cast relies on slot 0 only ever being registered with the
                // ObservableField returned by getPrize.
                return onPrizeChanged((androidx.databinding.ObservableField<Prize>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the whole-object change, marks dirty; changes to other fields of the
     * observable are ignored.
     */
    private boolean onPrizeChanged(androidx.databinding.ObservableField<Prize> prize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the field once, so a concurrent clear cannot null it between the check and the call;
     * with no prize item a click does nothing.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source id 1 comes from itemLayout and calls onBackToTopClicked; id 2 comes from
        // actionImage and calls onCloseClicked; any other id falls through and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                RouletteResultDialog activity = this.mActivity;
                if (activity != null) {
                    activity.onBackToTopClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                RouletteResultDialog activity = this.mActivity;
                if (activity != null) {
                    activity.onCloseClicked();
                }
                break;
            }
        }
    }

    /**
     * Takes and clears the dirty bits under the lock, so updates arriving during the rebind
     * schedule a fresh pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field currentValue.points
        int currentValuePoints = 0;
        // localize variables for thread safety
        RouletteViewModel rouletteViewModel = this.mRouletteViewModel;
        // rouletteViewModel.prize
        androidx.databinding.ObservableField<Prize> rouletteViewModelPrize = null;
        // formatted currentValue.points
        String currentValuePointsJavaLangStringValueOfCurrentValuePoints = null;
        // currentValue
        Prize currentValue = null;

        // 0xd is flags 0, 2 and 3: the prize observable, the view model, or the initial bind; a
        // prizeItem change alone skips this.
        if ((dirtyFlags & 0xdL) != 0) {

                if (rouletteViewModel != null) {
                    rouletteViewModelPrize = rouletteViewModel.getPrize();
                }
                // Called even with null, so a view model without a prize stops observing the old
                // observable.
                updateRegistration(0, rouletteViewModelPrize);

                // Each step is null-checked in turn, view model then observable then prize, and
                // any null leaves currentValue or the points at their defaults.
                if (rouletteViewModelPrize != null) {
                    // read rouletteViewModel.prize.get()
                    currentValue = rouletteViewModelPrize.get();
                }

                if (currentValue != null) {
                    // read currentValue.points
                    currentValuePoints = currentValue.getPoints();
                }

                // A missing view model or prize leaves points at 0, so 0 is formatted and shown,
                // not a blank.
                currentValuePointsJavaLangStringValueOfCurrentValuePoints = PriceFormatter.format(currentValuePoints);
        }
        // Listeners are attached only on the initial pass, since they never change.
        if ((dirtyFlags & 0x8L) != 0) {
            // Both listeners are the final fields made in the constructor, so reattaching them on
            // a later full invalidation puts the same objects back.
            this.itemLayout.setOnClickListener(primaryClickListener);
            this.actionImage.setOnClickListener(secondaryClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Mask 0xd matches the read block above, so the text is written only on passes that
            // computed a new value; TextViewBindingAdapter.setText skips the write when the text
            // is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPoint, currentValuePointsJavaLangStringValueOfCurrentValuePoints);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rouletteViewModel.prize
        flag 1 (0x2L): activity
        flag 2 (0x4L): rouletteViewModel
        flag 3 (0x8L): initial binding
    flag mapping end*/
}
