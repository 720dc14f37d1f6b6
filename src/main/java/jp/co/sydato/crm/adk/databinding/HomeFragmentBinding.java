/*
 * Declares the base binding for the dashboard screen. It holds the list view passed in by the
 * subclass and the view model variable, which subclasses set and callers read back through
 * getViewModel.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.main.DashboardViewModel;

/**
 * Holds the dashboard list view and its view model variable.
 */
public abstract class HomeFragmentBinding extends ViewDataBinding {

    /**
     * Final, so it always refers to the view given at construction.
     */
    public final RecyclerView recyclerView;

    protected DashboardViewModel viewModel;

    protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    /**
     * The subclass stores the model and schedules a rebind.
     */
    public abstract void setViewModel(DashboardViewModel viewModel);

    public DashboardViewModel getViewModel() {
        return viewModel;
    }
}
