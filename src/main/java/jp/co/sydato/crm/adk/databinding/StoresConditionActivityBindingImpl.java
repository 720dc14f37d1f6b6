/*
 * Binds the store condition screen. Title and clear-text taps go to the activity, the title color
 * follows whether any condition is selected, and the recycler view shows the view model's
 * condition list through an item binder backed by the activity. Two ObservableList observers in
 * slots 0 and 1 raise dirty bits 1 and 2 when a list is replaced, and the setters raise bits 4 and
 * 8. executeBindings swaps the flags out under the lock, reads only the inputs whose bits are set,
 * re-registers the observers, then writes each view under its own mask.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.data.service.SearchCondition;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.ui.storesearch.StoreConditionSettingActivity;
import jp.co.sydato.crm.adk.ui.storesearch.StoreConditionSettingViewModel;
import jp.co.tullys.app.R;

/**
 * Binds the store search condition screen: tap handlers, the clear-text color and the condition
 * list, all driven by the activity and the view model.
 */
public class StoresConditionActivityBindingImpl extends StoresConditionActivityBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Indices 4 and 5 are found by id; indices 0 to 3 are the views that take part in
        // bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.line, 5);
    }

    // views
    private final ConstraintLayout rootLayout;
    private final TextView titleText;
    private final TextView clearText;
    // listeners
    private final View.OnClickListener clickListenerOne;
    /**
     * Id 2 ends in confirmSelection and is attached to clearText.
     */
    private final View.OnClickListener clickListenerTwo;
    /**
     * Created on the first bind that has an activity, then reused with its activity replaced.
     */
    private ConditionListItemBinder listItemBinder;
    // list last handed to the recycler adapter
    private ObservableList<SearchCondition> conditionList;

    /**
     * Bits: 1 = selected list changed, 2 = conditions list changed, 4 = activity, 8 = view model,
     * 16 = full bind. Set by the code: 32 and 64 mark whether any condition is selected.
     */
    private long mDirtyFlags = -1L;

    public StoresConditionActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size of 6 covers indices 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private StoresConditionActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 2 is the number of observed local fields: slot 0 holds the selected list and
        // slot 1 holds the conditions list.
        super(bindingComponent, root, 2, (View) bindings[5], (RecyclerView) bindings[3],
            (ConstraintLayout) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.clearText = (TextView) bindings[2];
        this.clearText.setTag(null);
        this.storeList.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListenerOne = new ClickCallback(this, 1);
        this.clickListenerTwo = new ClickCallback(this, 2);
        // Queues the first bind, with every mask satisfied through bit 16.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone is enough, because every mask in executeBindings (20, 25, 26, 27)
            // includes it.
            mDirtyFlags = 16;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            // A value of the wrong type makes the cast throw rather than return false.
            setActivity((StoreConditionSettingActivity) variable);
        } else if (37 == variableId) {
            setViewModel((StoreConditionSettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(StoreConditionSettingActivity activity) {
        this.activity = activity;
        synchronized (this) {
            // Bit 4 is only in mask 20, so a new activity rebuilds the item binder and item layout
            // but leaves the lists and the color alone.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(StoreConditionSettingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 8 is in masks 25 and 26, so a new view model re-reads both lists, recolors the
            // title and refreshes the items.
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slots 0 and 1 are ever registered; any other slot returns false.
        switch (localFieldId) {
            case 0: {
                // The local field IDs here must match the updateRegistration slots used in
                // executeBindings.
                return onFirstListChanged((ObservableList<SearchCondition>) object, fieldId);
            }
            case 1: {
                return onSecondListChanged((ObservableList<SearchCondition>) object, fieldId);
            }
        }
        return false;
    }

    private boolean onFirstListChanged(ObservableList<SearchCondition> observableList, int fieldId) {
        // Field 0 means the list as a whole changed; only that marks the bind dirty, and any other
        // field ID is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 1 is in mask 25 only, so a replaced selected list recolors the title without
                // refreshing the items.
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onSecondListChanged(ObservableList<SearchCondition> observableList, int fieldId) {
        // Bit 2 is in mask 26 only, so a replaced conditions list refreshes the items without
        // recoloring the title.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackView) {
        switch (sourceId) {
            // Both cases act only when an activity is set; a tap before setActivity is dropped.
            case 1: {
                StoreConditionSettingActivity activity = this.activity;
                if (activity != null) {
                    activity.clearSelection();
                }
                break;
            }
            case 2: {
                StoreConditionSettingActivity activity = this.activity;
                if (activity != null) {
                    activity.confirmSelection();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing in one locked step keeps any flag raised during the bind for the
            // next pass.
            mDirtyFlags = 0;
        }

        StoreConditionSettingActivity activity = this.activity;
        StoreConditionSettingViewModel viewModel = this.viewModel;
        ObservableList<SearchCondition> conditions = null;
        ConditionListItemBinder itemBinder;
        // Mask 20 is activity or full bind; with no activity the item binder is null and the
        // adapter gets none.
        if ((dirtyFlags & 20) != 0 && activity != null) {
            ConditionListItemBinder binder = listItemBinder;
            if (binder == null) {
                binder = new ConditionListItemBinder();
                listItemBinder = binder;
            }
            // withActivity returns the binder itself here, because activity is non-null in this
            // branch.
            itemBinder = binder.withActivity(activity);
        } else {
            itemBinder = null;
        }
        int clearColor = 0;
        // Mask 27 covers every input that feeds the two lists, meaning both list bits, the view
        // model and the full bind; the activity bit alone skips this block.
        if ((dirtyFlags & 27) != 0) {
            // Mask 25 covers the selected list, the view model and a full bind, which are the
            // inputs of the selection check and the color.
            final long dirtyFlagsFor25 = dirtyFlags & 25;
            if (dirtyFlagsFor25 != 0) {
                ObservableList<SearchCondition> selectedConditions;
                if (viewModel != null) {
                    selectedConditions = viewModel.getSelectedConditions();
                } else {
                    selectedConditions = null;
                }
                // Registering in slot 0 swaps the observer to the current list, or drops it when
                // the list is null.
                updateRegistration(0, selectedConditions);
                // A null list counts as empty; for example, a size of 0 picks gray and a size of 3
                // picks orange.
                boolean noneSelected = (selectedConditions != null ? selectedConditions.size() : 0) == 0;
                // These flags only record the branch taken; nothing later reads bits 32 or 64.
                dirtyFlags |= noneSelected ? 64L : 32L;
                // clearColor stays 0 only when mask 25 is clear, and in that case setTextColor
                // below is skipped too.
                clearColor = ViewDataBinding.getColorFromResource(titleText,
                    noneSelected ? R.color.store_condition_clear_gray : R.color.store_condition_clear_orange);
            }
            // When only bit 1 is set, this is skipped and conditions stays null, but the items
            // update under mask 26 is skipped as well.
            if ((dirtyFlags & 26) != 0) {
                if (viewModel != null) {
                    conditions = viewModel.getConditions();
                }
                // Slot 1 observes the conditions list; a null view model passes null and drops the
                // observer.
                updateRegistration(1, conditions);
            }
        }
        // Bit 16 is set only by invalidateAll, so the listeners are attached once per full
        // invalidation.
        if ((dirtyFlags & 16) != 0) {
            // View Bindings
            titleText.setOnClickListener(clickListenerOne);
            clearText.setOnClickListener(clickListenerTwo);
        }
        if ((dirtyFlags & 25) != 0) {
            // View Bindings
            titleText.setTextColor(clearColor);
        }
        final long dirtyFlagsFor26 = dirtyFlags & 26;
        if (dirtyFlagsFor26 != 0) {
            // View Bindings
            RecyclerBindingAdapters.updateItems(storeList, conditionList, conditions);
        }
        if ((dirtyFlags & 20) != 0) {
            // View Bindings
            RecyclerBindingAdapters.setItemLayout(storeList, R.layout.condition_select_item, itemBinder);
        }
        // This is stored after updateItems so that the next bind passes this list as the previous
        // one.
        if (dirtyFlagsFor26 != 0) {
            // When mask 26 is clear, updateItems was not called, so the earlier list is kept.
            conditionList = conditions;
        }
    }

    /**
     * Forwards each recycler item bind to the activity; one instance is reused and only its
     * activity is replaced.
     */
    public static class ConditionListItemBinder implements DataBindingHandler {
        private StoreConditionSettingActivity activity;

        @Override
        public void bind(ViewDataBinding binding, Object p2, int position) {
            // The activity is read when each item binds, so items bound after a new activity is
            // set reach that newer activity.
            activity.bindItem(binding, p2, position);
        }

        public ConditionListItemBinder withActivity(StoreConditionSettingActivity p1) {
            // The previous activity is overwritten even when p1 is null.
            activity = p1;
            // Returns null for a null activity, so setItemLayout gets no binder instead of one
            // that would call through null.
            return (p1 == null ? null : this);
        }
    }
}
