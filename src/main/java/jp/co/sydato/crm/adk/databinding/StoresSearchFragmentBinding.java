/*
 * Declares the views and the two variable setters of the store search screen.
 * StoresSearchFragmentBindingImpl passes the views to the constructor and implements the setters,
 * which store into the protected fields and schedule a rebind. The Impl then reads those fields
 * during executeBindings and onClick.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.co.sydato.crm.adk.ui.storesearch.MapWrapperLayout;
import jp.co.sydato.crm.adk.ui.storesearch.StoreSearchConfig;
import jp.co.sydato.crm.adk.ui.storesearch.StoreSearchViewModel;

/**
 * Abstract holder for the store search layout; a subclass supplies the setters and view updates,
 * this class only keeps the view references.
 */
public abstract class StoresSearchFragmentBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final RecyclerView storeList;

    public final ImageView locationIcon;

    public final FloatingActionButton searchButton;

    /**
     * In StoresSearchFragmentBindingImpl this is bindings[0], the root of the layout, while
     * rootLayout is the child at index 1.
     */
    public final MapWrapperLayout mapLayout;

    /**
     * Typed as StoreSearchConfig despite the name; setStoreSearchViewModel takes that type, so
     * both must change together.
     */
    protected StoreSearchConfig mStoreSearchViewModel;

    /**
     * Supplies the conditions list that drives the background, the list and the icon; while it is
     * null the list is treated as empty.
     */
    protected StoreSearchViewModel mMapViewModel;

    /**
     * The views are final and set once here, so they must exist in the layout when the binding is
     * built.
     */
    protected StoresSearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout, RecyclerView storeList, ImageView locationIcon,
            FloatingActionButton searchButton, MapWrapperLayout mapLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.storeList = storeList;
        this.locationIcon = locationIcon;
        this.searchButton = searchButton;
        this.mapLayout = mapLayout;
    }

    /**
     * setVariable in the Impl routes binding variable id 13 here.
     */
    public abstract void setStoreSearchViewModel(StoreSearchConfig _storeSearchViewModel);

    /**
     * setVariable in the Impl routes binding variable id 37 here.
     */
    public abstract void setMapViewModel(StoreSearchViewModel _mapViewModel);

}
