/*
 * Declares the abstract binding for the store condition screen. It stores three views passed by
 * position and exposes the activity and view model through getters. The concrete subclass
 * implements both setters. The getters return whatever those setters last stored.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.storesearch.StoreConditionSettingActivity;
import jp.co.sydato.crm.adk.ui.storesearch.StoreConditionSettingViewModel;

/**
 * The base binding for the store condition screen. It carries the activity and the conditions
 * model for subclasses to bind.
 */
public abstract class StoresConditionActivityBinding extends ViewDataBinding {

    public final ConstraintLayout contentLayout;
    /**
     * A plain View, so any view type at its binding index fits.
     */
    public final View dimView;
    public final RecyclerView storeList;
    protected StoreConditionSettingActivity activity;
    protected StoreConditionSettingViewModel viewModel;

    /**
     * The order here is dimView, storeList, contentLayout. Subclasses must cast their view array
     * entries to match.
     */
    protected StoresConditionActivityBinding(final Object bindingComponent, final View view, final int localFieldCount, final View dimView, final RecyclerView storeList, final ConstraintLayout contentLayout) {
        // The condition subclass passes 2 here, one slot for each observed list.
        super(bindingComponent, view, localFieldCount);
        this.dimView = dimView;
        this.storeList = storeList;
        this.contentLayout = contentLayout;
    }

    /**
     * Returns null until setActivity has been called, since the constructor leaves the field
     * unset.
     */
    public StoreConditionSettingActivity getActivity() {
        return activity;
    }

    public StoreConditionSettingViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setActivity(final StoreConditionSettingActivity activity);

    public abstract void setViewModel(final StoreConditionSettingViewModel viewModel);
}
