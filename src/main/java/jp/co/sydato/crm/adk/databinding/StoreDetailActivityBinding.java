/*
 * Defines the abstract binding for the store detail screen. It holds twelve final view references,
 * filled once from positional constructor arguments, plus protected activity, view model and store
 * variables for the generated subclass. The subclass supplies the setters and all binding logic.
 * This class only stores what it is given and passes the binding component, root and
 * observed-field count to ViewDataBinding.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Store;
import jp.co.sydato.crm.adk.ui.storesearch.StoreDetailActivity;
import jp.co.sydato.crm.adk.ui.storesearch.StoreDetailViewModel;

/**
 * Base binding for the store detail screen, exposing its views and the activity, view model and
 * store variables.
 */
public abstract class StoreDetailActivityBinding extends ViewDataBinding
{
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView addressView;
    @NonNull
    public final ImageView storeImageView;
    /**
     * Typed as a plain View, so any view class at that binding index is accepted.
     */
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView phoneView;
    @NonNull
    public final TextView hoursView;
    @NonNull
    public final TextView mapLabelView;
    @NonNull
    public final TextView routeView;
    @NonNull
    public final TextView infoView;
    @NonNull
    public final TextView serviceView;
    @NonNull
    public final TextView noteView;
    /**
     * This is the base-class field; the subclass keeps its own layout root separately as
     * rootLayout3.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    protected StoreDetailActivity activity;
    /**
     * Replacing it through the subclass setter changes which ObservableField the binding observes
     * on the next pass.
     */
    protected StoreDetailViewModel viewModel;
    /**
     * Declared with no abstract setter here, unlike activity and viewModel.
     */
    protected Store store;

    /**
     * The order of the views is part of the contract with the generated subclass. Reordering the
     * parameters mismatches the casts there.
     */
    protected StoreDetailActivityBinding(final  Object bindingComponent,
                                     final  View root,
                                     final int localFieldCount,
                                     final  TextView nameView,
                                     final  TextView addressView,
                                     final  ImageView storeImageView,
                                     final  View dividerView,
                                     final  TextView phoneView,
                                     final  TextView hoursView,
                                     final  TextView mapLabelView,
                                     final  TextView routeView,
                                     final  TextView infoView,
                                     final  TextView serviceView,
                                     final  TextView noteView,
                                     final  ConstraintLayout rootLayout) {
        // localFieldCount sizes the observer slots; the store detail subclass passes 1 for its
        // single observed field.
        super(bindingComponent, root, localFieldCount);
        this.nameView = nameView;
        this.addressView = addressView;
        this.storeImageView = storeImageView;
        this.dividerView = dividerView;
        this.phoneView = phoneView;
        this.hoursView = hoursView;
        this.mapLabelView = mapLabelView;
        this.routeView = routeView;
        this.infoView = infoView;
        this.serviceView = serviceView;
        this.noteView = noteView;
        this.rootLayout = rootLayout;
    }

    /**
     * The subclass marks a dirty bit and requests a rebind, so the views refresh later rather than
     * within this call.
     */
    public abstract void setActivity(@Nullable StoreDetailActivity var);
    public abstract void setViewModel(@Nullable StoreDetailViewModel var);

}
