/*
 * Holds the views of a coupons screen layout and two binding variables, a fragment and a list view
 * model, as an abstract data binding base. The constructor keeps each view from the inflated
 * layout in a final field, a subclass implements the two setters, and the getters return the
 * protected fields those setters are meant to fill.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.coupons.CouponsFragment;
import jp.co.sydato.crm.adk.ui.coupons.CouponsViewModel;

public abstract class CouponsFragmentBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout couponsContainer;
    @NonNull
    public final ImageView couponImage;
    @NonNull
    public final RecyclerView couponList;
    @NonNull
    public final TextView couponTitle;
    /** Variable couponsViewModel (id 13): the fragment, despite the name. */
    protected CouponsFragment mCouponsViewModel;

    /** Variable couponsListViewModel (id 37): the list's view model. */
    protected CouponsViewModel mCouponsListViewModel;

    /**
     * The first three arguments go unchanged to ViewDataBinding, and the four views that follow
     * are stored in their matching final fields.
     */
    protected CouponsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout couponsContainer
        , ImageView couponImage
        , RecyclerView couponList
        , TextView couponTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.couponsContainer = couponsContainer;
        this.couponImage = couponImage;
        this.couponList = couponList;
        this.couponTitle = couponTitle;
    }
    public abstract void setCouponsViewModel(@Nullable CouponsFragment couponsViewModel);

    public abstract void setCouponsListViewModel(@Nullable CouponsViewModel couponsListViewModel);

    @Nullable
    public CouponsFragment getCouponsViewModel() {
        return mCouponsViewModel;
    }

    @Nullable
    public CouponsViewModel getCouponsListViewModel() {
        return mCouponsListViewModel;
    }
}
