/*
 * Abstract base for the benefit detail screen binding. A subclass passes the resolved views to the
 * constructor, which stores each one in a public final field. The subclass also implements the two
 * setters, which record the activity and view model in the protected fields that the getters
 * return. The included beans point header is held as its own binding rather than as a view, so its
 * values are set through that binding's setters.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailActivity;
import jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailViewModel;

/**
 * Holds the activity and view model variables plus twelve detail views, including the nested beans
 * point binding, all fixed once the constructor runs.
 */
public abstract class BenefitDetailActivityBinding extends ViewDataBinding {

    /**
     * Written by the subclass setActivity; it stays null until that is called, so getActivity can
     * return null.
     */
    protected BenefitDetailActivity mActivity;
    /**
     * Written by the subclass setViewModel; getViewModel returns null before that.
     */
    protected BenefitDetailViewModel mViewModel;
    public final ImageView imageBenefit;
    /**
     * This is a child binding for the included header, not a View, so its text is pushed in
     * through its own setters rather than set directly.
     */
    public final BeansPointHeaderBinding beansPoint;
    public final TextView textTitle;
    public final View viewDivider;
    public final CardView cardBenefit;
    public final TextView textDescription;
    public final ImageView imageLogo;
    public final View viewSeparator;
    public final TextView textExpiry;
    public final ConstraintLayout layoutRoot;
    public final TextView textPeriod;
    public final TextView textNotice;

    /**
     * Arguments are assigned in order; a subclass must pass views in exactly this sequence, since
     * several share the same type and a swap would not be caught.
     */
    protected BenefitDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       ImageView imageBenefit, BeansPointHeaderBinding beansPoint,
                                       TextView textTitle, View viewDivider,
                                       CardView cardBenefit, TextView textDescription,
                                       ImageView imageLogo, View viewSeparator,
                                       TextView textExpiry, ConstraintLayout layoutRoot,
                                       TextView textPeriod, TextView textNotice) {
        // The local field count sets how many observable slots the base class tracks and later
        // reports to onFieldChange.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageBenefit = imageBenefit;
        this.beansPoint = beansPoint;
        this.textTitle = textTitle;
        this.viewDivider = viewDivider;
        this.cardBenefit = cardBenefit;
        this.textDescription = textDescription;
        this.imageLogo = imageLogo;
        this.viewSeparator = viewSeparator;
        this.textExpiry = textExpiry;
        this.layoutRoot = layoutRoot;
        this.textPeriod = textPeriod;
        this.textNotice = textNotice;
    }

    /**
     * An implementation must store the value in mActivity and schedule a rebind; the getter below
     * only reads the field.
     */
    public abstract void setActivity(BenefitDetailActivity Activity);

    public abstract void setViewModel(BenefitDetailViewModel ViewModel);

    public BenefitDetailActivity getActivity() {
        return mActivity;
    }

    public BenefitDetailViewModel getViewModel() {
        return mViewModel;
    }
}
