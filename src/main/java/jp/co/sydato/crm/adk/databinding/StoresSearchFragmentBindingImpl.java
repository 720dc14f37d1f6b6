/*
 * Connects the store search layout to two variables: a StoreSearchViewModel whose observable
 * conditions list drives the background colour, the list items and the location icon, and a
 * StoreSearchConfig that receives the search-button and location-icon clicks. Setters and list
 * changes set bits in mDirtyFlags and request a rebind. executeBindings then takes and clears the
 * flags and applies only the groups whose bits were set. The listeners and the item layout are
 * installed once, on the pass triggered by invalidateAll in the constructor.
 */
package jp.co.sydato.crm.adk.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.co.sydato.crm.adk.data.service.SearchCondition;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.ui.storesearch.MapWrapperLayout;
import jp.co.sydato.crm.adk.ui.storesearch.StoreSearchConfig;
import jp.co.sydato.crm.adk.ui.storesearch.StoreSearchViewModel;
import jp.co.tullys.app.R;

/**
 * Binds the store search layout: the background colour, the condition list and the location icon
 * follow the map view model's conditions, and the two click callbacks go to the StoreSearchConfig.
 */
public class StoresSearchFragmentBindingImpl extends StoresSearchFragmentBinding implements ClickCallback.ClickCallbackListener {

    /**
     * There are no included layouts and no id-only views, so mapBindings finds all five views by
     * their binding tags; that is why the constructor clears each tag afterwards.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Both listeners are created once in the constructor and attached only on the setup pass. Each
     * calls back into onClick with its own source id.
     */
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Stays null until the first pass, so the first updateItems call receives null as the previous
     * list.
     */
    private ObservableList<SearchCondition> mConditions;
    /**
     * Bit 0x1 is the conditions list, 0x2 the StoreSearchConfig, 0x4 the map view model and 0x8
     * the one-time setup. The 0x10 to 0x80 bits only pick branches inside one pass. Starting at -1
     * marks everything dirty until invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * Public entry point for an inflated root. mapBindings collects the views into an array, and
     * the private constructor casts them.
     */
    public StoresSearchFragmentBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root
    ) {
        // Five bound views, with indexes 0 to 4 matching the casts in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private StoresSearchFragmentBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // A localFieldCount of 1 reserves observer slot 0, which executeBindings registers on the
        // conditions list and onFieldChange dispatches on.
        super(
                bindingComponent,
                root,
                1,
                (ConstraintLayout) bindings[1],
                (RecyclerView) bindings[2],
                (ImageView) bindings[3],
                (FloatingActionButton) bindings[4],
                (MapWrapperLayout) bindings[0]
        );

        this.rootLayout.setTag(null);
        this.storeList.setTag(null);
        this.locationIcon.setTag(null);
        this.searchButton.setTag(null);
        this.mapLayout.setTag(null);

        setRootTag(root);
        // The ids passed here are the sourceId values that onClick switches on: 2 is the search
        // button and 1 is the location icon.
        mCallback3 = new ClickCallback(this, 2);
        mCallback2 = new ClickCallback(this, 1);
        // Sets only the 0x8 bit, so the first pass installs the listeners and the item layout.
        // Mask 0xd also covers 0x8, so the first pass binds the conditions too.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces every flag instead of OR-ing, which drops any partial dirt. Mask 0xd
            // includes 0x8, so the full rebind still covers it.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first pass, and again whenever a setter, invalidateAll or a
     * list change sets a bit. A 0x2-only state also counts as pending, even though that pass
     * writes nothing.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Slot 0 is the only observed object, so any other id is ignored. Returning true lets the base
     * class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        switch (mLocalFieldId) {
            case 0:
                return onConditionsChanged((ObservableList<SearchCondition>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // The 13 and 37 are binding variable ids. 13 carries a StoreSearchConfig despite the
        // setter's name. A value of the wrong type throws ClassCastException here.
        if (13 == variableId) {
            setStoreSearchViewModel((StoreSearchConfig) variable);
        } else if (37 == variableId) {
            setMapViewModel((StoreSearchViewModel) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setStoreSearchViewModel(StoreSearchConfig storeSearchViewModel) {
        this.mStoreSearchViewModel = storeSearchViewModel;
        synchronized (this) {
            // The 0x2 bit is outside mask 0xd, so setting the config triggers no view update.
            // onClick reads the field directly each time it runs.
            mDirtyFlags |= 0x2L;
        }
        // notifyPropertyChanged tells observers of this binding that variable 13 changed, and
        // requestRebind schedules executeBindings.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setMapViewModel(StoreSearchViewModel mapViewModel) {
        this.mMapViewModel = mapViewModel;
        synchronized (this) {
            // 0x4 is inside mask 0xd, so a new view model makes the next pass re-read the list,
            // move the list observer and redo the colour and icon.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and cleared under the lock. A change that arrives during the pass
        // therefore sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableList<SearchCondition> conditions = null;
        // Read once so the whole pass uses one view model, even if the setter runs at the same
        // time.
        StoreSearchViewModel mapViewModel = mMapViewModel;

        int cardStoreListMapViewConditionsEmptyColorCardStoreListMapViewConditionsEmptyStoreConditionGrayStoreConditionOrange = 0;
        boolean conditionsEmpty = false;
        Drawable mboundView3AndroidDrawableIconCurrent2KtAndroidDrawableIconCurrent1Kt = null;

        // Mask 0xd is the conditions, the view model and the setup bits. A null view model leaves
        // the conditions null, and a null list counts as empty.
        if ((dirtyFlags & 0xdL) != 0) {
            if (mapViewModel != null) {
                conditions = mapViewModel.getConditions();
            }
            // Moves the observer to the current list, or clears it when the list is null, so
            // changes to an old list stop marking this binding dirty.
            updateRegistration(0, conditions);
            // Example: a list of 3 conditions gives false, which selects the orange colour and
            // icon_current2. A null view model or an empty list gives true.
            conditionsEmpty = (conditions != null ? conditions.size() : 0) == 0;

            if ((dirtyFlags & 0xdL) != 0) {
                if (conditionsEmpty) {
                    dirtyFlags |= 0xa0L;
                } else {
                    dirtyFlags |= 0x50L;
                }
            }
            // gray and the first icon while no search condition is set
            cardStoreListMapViewConditionsEmptyColorCardStoreListMapViewConditionsEmptyStoreConditionGrayStoreConditionOrange = ViewDataBinding.getColorFromResource(this.rootLayout, conditionsEmpty ? R.color.store_condition_gray : R.color.store_condition_orange);
            mboundView3AndroidDrawableIconCurrent2KtAndroidDrawableIconCurrent1Kt = AppCompatResources.getDrawable(this.locationIcon.getContext(), conditionsEmpty ? R.drawable.icon_current1 : R.drawable.icon_current2);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Converters.convertColorToDrawable wraps the int colour in a drawable so that the
            // generic setBackground adapter can take it.
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(cardStoreListMapViewConditionsEmptyColorCardStoreListMapViewConditionsEmptyStoreConditionGrayStoreConditionOrange));
            // The previous list is passed in with the new one so the adapter can compare them.
            // mConditions is updated only after this call for that reason.
            RecyclerBindingAdapters.updateItems(this.storeList, mConditions, conditions);
            ImageViewBindingAdapter.setImageDrawable(this.locationIcon, mboundView3AndroidDrawableIconCurrent2KtAndroidDrawableIconCurrent1Kt);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Runs only on the 0x8 setup pass. Later setter calls do not reinstall these.
            RecyclerBindingAdapters.setItemLayout(this.storeList, R.layout.condition_text_item);
            this.locationIcon.setOnClickListener(mCallback2);
            this.searchButton.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Remembered as the "old" list for the next updateItems call.
            this.mConditions = conditions;
        }
    }

    /**
     * Called on the main thread by ClickCallback. A null config makes the click do nothing.
     */
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // The field is read into a local once, so the null check and the call see the same object
        // even if the setter runs in between.
        switch (sourceId) {
            case 2: {
                StoreSearchConfig storeSearchViewModel = mStoreSearchViewModel;
                if (storeSearchViewModel != null) {
                    storeSearchViewModel.openRefine();
                }
                break;
            }
            case 1: {
                StoreSearchConfig storeSearchViewModel = mStoreSearchViewModel;
                if (storeSearchViewModel != null) {
                    storeSearchViewModel.onLocateRequested();
                }
                break;
            }
        }
    }

    /**
     * Marks the search conditions as changed.
     */
    private boolean onConditionsChanged(ObservableList<SearchCondition> viewModelConditions, int fieldId) {
        // Setting 0x1, which is inside mask 0xd, makes the next pass re-read the view model's list
        // and call updateItems with the old and the new list.
        switch (fieldId) {
            // 0 stands for any property
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
}
