/*
 * Binds the point history screen: a back image, a list and an empty-state label. Setting the view
 * model marks a dirty bit and requests a rebind. executeBindings then reads the view model's
 * history items, observes that list in local field slot 0, and shows either the list or the empty
 * label depending on whether it has items. Later list changes arrive through onFieldChange, set
 * bit 0x1 and run the same visibility pass. A click on the back image goes through a ClickCallback
 * with id 1 to onClick, which asks the current activity to go back. All dirty bits live in
 * mDirtyFlags under the object's lock.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryActivity;
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryItem;
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.databinding.ObservableItemList;
import jp.co.tullys.app.R;

/**
 * Screen binding for the point history list: a back button plus a list and an empty label that
 * swap visibility. Bits: 0x1 list contents, 0x2 activity, 0x4 view model, 0x8 full rebind.
 */
public class PointHistoryActivityBindingImpl extends PointHistoryActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * No included layouts, so mapBindings is given null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that carry no binding tag to their slot, so mapBindings can still place the
     * toolbar and title in the array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The ids mapped here sit at slots 4 and 5 of the bindings array, after the four tagged
        // views at slots 0 to 3.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final View.OnClickListener mCallback;

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first bind; the
     * constructor's invalidateAll then narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public PointHistoryActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 6 slots: root, back image, list, empty text, toolbar and title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * Casts each mapped view into the slot order the base class expects: back image 1, list 2,
     * empty text 3, toolbar 4 and title 5, with the root at 0.
     */
    private PointHistoryActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 is the one observed list registered in slot 0 during
        // executeBindings.
        super(bindingComponent, root, 1
        , (ImageView) bindings[1]
        , (RecyclerView) bindings[2]
        , (TextView) bindings[3]
        , (ConstraintLayout) bindings[4]
        , (TextView) bindings[5]
        );
        // The tags that mapBindings used to find the tagged views are cleared once the views are
        // held in fields.
        this.backImage.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.historyList.setTag(null);
        this.emptyText.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback = new ClickCallback(this, 1);
        // Schedules the first bind, which attaches the click listener and sets the initial
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 passes both the listener mask and the 0xd mask, so a full rebind also redoes
                // the visibility.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters and onFieldChange use when they write
        // them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes the generated variable ids 1 and 37 to their setters; any other id returns false so
     * the caller knows this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setActivity((PointHistoryActivity) variable);
        }
        else if (37 == variableId) {
            setViewModel((PointHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable PointHistoryActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Changing the activity only sets 0x2, and no mask in executeBindings includes 0x2;
        // onClick reads the field each time it runs.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PointHistoryViewModel ViewModel) {
        // Bit 0x4 is inside the 0xd mask, so the next bind reads the new view model's list, moves
        // the registration to it and recomputes visibility.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the history list registered by updateRegistration(0, ...); fieldId 0
                // means the whole object changed.
                return onChangePointList((ObservableItemList<PointHistoryItem>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change to the list as a whole, marks it dirty and returns true; any other
     * property id returns false and causes no rebind.
     */
    private boolean onChangePointList(ObservableItemList<PointHistoryItem> PointList, int fieldId) {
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
        // The flags are copied and cleared in one locked step, so a change that arrives during the
        // bind sets a fresh bit and gets its own rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read into a local once, so the whole pass works on one instance even
        // if the setter runs meanwhile.
        jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryViewModel viewModel = mViewModel;
        boolean viewModelPointListEmpty = false;
        boolean viewModelPointListNotEmpty = false;
        // Stays 0 when the view model or its list is null, so that case is shown as empty: the
        // list is gone and the empty label is visible.
        int viewModelPointListGetSize = 0;
        ObservableItemList<PointHistoryItem> viewModelPointList = null;

        // 0xd covers list changes, a new view model and a full rebind.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.historyItems
                    viewModelPointList = viewModel.getHistoryItems();
                }
                // Registering with null drops the old listener, so changes to a list the screen no
                // longer uses do not trigger rebinds.
                updateRegistration(0, viewModelPointList);

                if (viewModelPointList != null) {
                    // read viewModel.historyItems.size()
                    viewModelPointListGetSize = viewModelPointList.size();
                }

                // read viewModel.historyItems.size() == 0
                viewModelPointListEmpty = (viewModelPointListGetSize) == (0);

                // read viewModel.historyItems.size() != 0
                viewModelPointListNotEmpty = (viewModelPointListGetSize) != (0);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener is attached only on a full rebind because it is a final field that
            // never changes.
            this.backImage.setOnClickListener(mCallback);
        }
        // The two booleans are always opposite, so exactly one view is visible; for example, a
        // size of 3 shows the list and hides the label.
        if ((dirtyFlags & 0xdL) != 0) {

            BindingAdaptersKt.setVisibleOrGone(this.historyList, viewModelPointListNotEmpty);
            BindingAdaptersKt.setVisibleOrGone(this.emptyText, viewModelPointListEmpty);
        }
    }

    /**
     * sourceId is not checked, since the only callback this binding creates has id 1.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // activity
        ComponentActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;

        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {

            // A null activity makes the click do nothing.
            activity.onBackPressed();
        }
    }

}
