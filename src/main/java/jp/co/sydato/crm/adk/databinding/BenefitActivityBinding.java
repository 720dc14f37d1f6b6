/*
 * Holds the view references and bound variables for the benefit screen's layout, on top of the
 * androidx data binding base class. The constructor passes the binding component, root and local
 * field count up to ViewDataBinding and stores the six views it is given. The activity and view
 * model setters are left to a subclass, and the getters only return whatever that subclass stored.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity;
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitViewModel;

public abstract class BenefitActivityBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageView mImageView;
    @NonNull
    public final BeansPointHeaderBinding mToolbar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView mRecyclerView;
    @NonNull
    public final android.widget.TextView mTitleText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mFooterLayout;
    @NonNull
    public final android.widget.TextView mFooterText;
    // variables
    @Nullable
    protected BenefitActivity mActivity;
    @Nullable
    protected BenefitViewModel mBenefitViewModel;

    /**
     * Views arrive in a fixed order and are stored under other names: banner goes to mImageView,
     * bean to mRecyclerView, title to mTitleText, footer to mFooterLayout and termsOfUse to
     * mFooterText.
     */
    protected BenefitActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView banner
        , BeansPointHeaderBinding toolbar
        , androidx.recyclerview.widget.RecyclerView bean
        , android.widget.TextView title
        , androidx.constraintlayout.widget.ConstraintLayout footer
        , android.widget.TextView termsOfUse
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mImageView = banner;
        this.mToolbar = toolbar;
        this.mRecyclerView = bean;
        this.mTitleText = title;
        this.mFooterLayout = footer;
        this.mFooterText = termsOfUse;

    }

    public abstract void setActivity(@Nullable BenefitActivity activity);

    public abstract void setBenefitViewModel(@Nullable BenefitViewModel benefitViewModel);

    /**
     * Returns null until a subclass setter assigns mActivity.
     */
    public BenefitActivity getActivity() {
        return mActivity;
    }

    public BenefitViewModel getBenefitViewModel() {
        return mBenefitViewModel;
    }
}
