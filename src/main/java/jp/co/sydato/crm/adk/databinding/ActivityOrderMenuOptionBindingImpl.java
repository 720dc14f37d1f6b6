/*
 * Connects the option-picker layout to an OrderMenuViewModel and an OrderMenuOptionActivity
 * through a bit set of dirty flags. Setters and observable callbacks only set bits and request a
 * rebind. executeBindings later takes and clears the bits under a lock, reads the view model's
 * options and menu observables, and re-registers listeners on them. It then writes the list items,
 * the row handler and the title only where their mask matches. The invalidateAll in the
 * constructor makes the first pass set everything, including the close listener.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.MobileOrderMenu;
import jp.co.sydato.crm.adk.data.service.OrderMenuOption;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuOptionActivity;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel;
import jp.co.tullys.app.R;

/**
 * Binds the option-picker screen: the toolbar title from the menu name, the option list items, and
 * a close icon that goes back.
 */
public class ActivityOrderMenuOptionBindingImpl extends ActivityOrderMenuOptionBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views are reached by id, and 4 to 7 are their slots in the bindings array that the
     * constructor reads.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
        sViewsWithIds.put(R.id.iv_menu, 6);
        sViewsWithIds.put(R.id.btn_option_confirm, 7);
    }
    // views
    private final ConstraintLayout rootLayout6;
    /**
     * Built once in the constructor with source id 1. A click routes to onClick.
     */
    private final View.OnClickListener mCallback19;
    // created on first bind and reused afterwards
    private OrderMenuCallback mAndroidxDatabindingRecyclerviewBindingAdapterOnBind;

    // bit 0: options, bit 1: menu, bit 2: activity, bit 3: viewModel, bit 4: full rebind
    private long mDirtyFlags = -1L;

    public ActivityOrderMenuOptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an 8-slot array. Slots 0 to 3 are the views whose tags the constructor
        // clears, and slots 4 to 7 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityOrderMenuOptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves local fields 0 and 1, the options and menu observables. Slots must follow
        // the base constructor's parameter order, so slot 4 (toolbar) becomes rootLayout and slot
        // 5 (tvTitle) becomes priceText.
        super(bindingComponent, root, 2, (ImageView) bindings[1], (Button) bindings[7], (ImageView) bindings[6], (RecyclerView) bindings[3], (ConstraintLayout) bindings[4], (TextView) bindings[2], (TextView) bindings[5]);
        closeImage.setTag(null);
        rootLayout6 = (ConstraintLayout) bindings[0];
        rootLayout6.setTag(null);
        optionList.setTag(null);
        titleText.setTag(null);
        setRootTag(root);
        mCallback19 = new ClickCallback(this, 1);
        // Runs last, so the callback and views already exist when the first full bind executes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is the full-rebind bit. Every mask in executeBindings() includes it, so all bindings run.
            mDirtyFlags = 0x10l;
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
    public boolean setVariable(int variableId, Object variable) {
        // 1 and 37 are the activity and viewModel variable ids. Any other id returns false, so the
        // caller knows this layout has no such variable.
        switch (variableId) {
            case 1:
                setActivity((OrderMenuOptionActivity) variable);
                return true;
            case 37:
                setViewModel((OrderMenuViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setActivity(OrderMenuOptionActivity activity) {
        this.activity = activity;
        synchronized(this) {
            // Bit 2 changes only the list row handler (mask 0x14), not the items or the title.
            mDirtyFlags |= 0x4l;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(OrderMenuViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 3 re-reads both observables from the new view model, because masks 0x19 and 0x1a
            // include it.
            mDirtyFlags |= 0x8l;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 for the
        // options field and 1 for the menu field.
        switch (localFieldId) {
            case 0 :
                return onChangeOptions((androidx.databinding.ObservableField<List<OrderMenuOption>>) object, fieldId);
            case 1 :
                return onChangeMenu((androidx.databinding.ObservableField<MobileOrderMenu>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOptions(androidx.databinding.ObservableField<List<OrderMenuOption>> Options, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the whole-value change an ObservableField reports on set. Returning
            // true makes the base class schedule a rebind, and other ids are ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1l;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeMenu(androidx.databinding.ObservableField<MobileOrderMenu> Menu, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2l;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because mCallback19 is the only callback, so every click here
        // comes from the close icon. With no activity set, the click does nothing.
        ComponentActivity activity = this.activity;
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a change that arrives during
        // binding sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<List<OrderMenuOption>> viewModelCommonOptions2ListOfJpCoSydatoCrmAdkDataServiceOrderMenuOption = null;
        OrderMenuOptionActivity activity = this.activity;
        // Example: setViewModel on a bound screen leaves dirtyFlags at 0x8. 0x8 & 0x14 is 0, so
        // the row handler is kept. 0x8 & 0x19 and 0x8 & 0x1a are nonzero, so the list and title
        // are reread. 0x8 & 0x10 is 0, so the listener is not reattached.
        OrderMenuViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<MobileOrderMenu> viewModelMobileOrderMenu = null;
        // Stays null unless the activity block below fills it, and it is only used under the same
        // 0x14 mask.
        OrderMenuCallback androidxDatabindingRecyclerviewBindingAdapterOnBind = null;
        List<OrderMenuOption> viewModelCommonOptions2GetValue = null;
        MobileOrderMenu viewModelMobileOrderMenuGetValue = null;
        java.lang.String viewModelMobileOrderMenuGetValueName = null;

        // The item-layout handler depends only on the activity or a full rebind.
        if ((dirtyFlags & 0x14l) != 0) {



                // With no activity the handler stays null. setItemLayout then gets null rather
                // than a handler that would throw in bind.
                if (activity != null) {
                    androidxDatabindingRecyclerviewBindingAdapterOnBind = mAndroidxDatabindingRecyclerviewBindingAdapterOnBind;
                    if (androidxDatabindingRecyclerviewBindingAdapterOnBind == null) {
                        androidxDatabindingRecyclerviewBindingAdapterOnBind = new OrderMenuCallback();
                        mAndroidxDatabindingRecyclerviewBindingAdapterOnBind = androidxDatabindingRecyclerviewBindingAdapterOnBind;
                    }
                    // withActivity returns the same cached object here because activity is not
                    // null.
                    androidxDatabindingRecyclerviewBindingAdapterOnBind = androidxDatabindingRecyclerviewBindingAdapterOnBind.withActivity(activity);
                }
        }
        // 0x1b is the union of the options mask 0x19 and the menu mask 0x1a. The inner check
        // repeats only the options part.
        if ((dirtyFlags & 0x1bl) != 0) {
            if ((dirtyFlags & 0x19l) != 0) {


                if (viewModel != null) {
                    // read viewModel.commonOptions2
                    viewModelCommonOptions2ListOfJpCoSydatoCrmAdkDataServiceOrderMenuOption = viewModel.getCommonOptions();
                }
                // This runs even when the observable is null, so the listener on the old view
                // model's options is dropped.
                updateRegistration(0, viewModelCommonOptions2ListOfJpCoSydatoCrmAdkDataServiceOrderMenuOption);


                // A null observable leaves the item list null.
                if (viewModelCommonOptions2ListOfJpCoSydatoCrmAdkDataServiceOrderMenuOption != null) {
                    // read viewModel.commonOptions2.get()
                    viewModelCommonOptions2GetValue = viewModelCommonOptions2ListOfJpCoSydatoCrmAdkDataServiceOrderMenuOption.get();
                }
            }
        }
        // Covers a menu change, a view-model change, or a full rebind. An options change (bit 0)
        // skips this block.
        if ((dirtyFlags & 0x1aL) != 0) {


                if (viewModel != null) {
                    // read viewModel.mobileOrderMenu
                    viewModelMobileOrderMenu = viewModel.getMobileOrderMenu();
                }
                // Field 1 is tracked as the menu observable, and G routes its changes to
                // onChangeMenu.
                updateRegistration(1, viewModelMobileOrderMenu);


                if (viewModelMobileOrderMenu != null) {
                    // read viewModel.mobileOrderMenu.get()
                    viewModelMobileOrderMenuGetValue = viewModelMobileOrderMenu.get();
                }


                // A missing view model, menu field or menu value each leave the name null, which
                // clears the title.
                if (viewModelMobileOrderMenuGetValue != null) {
                    // read viewModel.mobileOrderMenu.get().name
                    viewModelMobileOrderMenuGetValueName = viewModelMobileOrderMenuGetValue.getName();
                }
        }
        if ((dirtyFlags & 0x10l) != 0) {
            // The listener is attached only on a full rebind because mCallback19 never changes.
            this.closeImage.setOnClickListener(mCallback19);
        }
        if ((dirtyFlags & 0x19l) != 0) {
            // A null list is passed through as is when the view model or its value is missing.
            RecyclerBindingAdapters.setItems(this.optionList, viewModelCommonOptions2GetValue);
        }
        if ((dirtyFlags & 0x14l) != 0) {
            // Receives null when no activity is set, so rows get no handler.
            RecyclerBindingAdapters.setItemLayout(this.optionList, R.layout.layout_order_option_item, androidxDatabindingRecyclerviewBindingAdapterOnBind);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelMobileOrderMenuGetValueName);
        }
    }

    /**
     * Forwards each list row bind to the current activity. It is reused across binds and
     * re-pointed by withActivity.
     */
    public static class OrderMenuCallback implements DataBindingHandler {
        /**
         * Set by withActivity and read on every row bind. When a later pass finds no activity,
         * withActivity is not called, so this keeps the previous activity while the binding passes
         * null instead.
         */
        private OrderMenuOptionActivity activity;
        @Override
        public void bind(ViewDataBinding binding, Object item, int position) {
            OrderMenuOptionActivity activity = this.activity;

            // There is no null check here. The binding only hands this out through withActivity,
            // which returns null when the activity is null.
            activity.onBindOption(binding, item, position);
        }

        public OrderMenuCallback withActivity(OrderMenuOptionActivity activity) {
            this.activity = activity;
            // Returns null for a null activity so callers pass no handler instead of one holding
            // null.
            return this.activity == null ? null : this;
        }
    }
}
