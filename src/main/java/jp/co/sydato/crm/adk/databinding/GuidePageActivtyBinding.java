/*
 * Exposes the guide page's tab dots, skip and next texts and ViewPager2 as public final fields. It
 * also keeps a GuidePageViewModel that a subclass sets.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.guidepage.GuidePageViewModel;

/**
 * Base for the guide page layout: exposes the tabs, the skip and next buttons and the pager, and
 * holds the view model.
 */
public abstract class GuidePageActivtyBinding extends ViewDataBinding {
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final android.widget.TextView skipText;
    public final android.widget.TextView nextText;
    public final androidx.viewpager2.widget.ViewPager2 pager;
    protected GuidePageViewModel viewModel;
    /**
     * The views are passed in by the subclass after mapping, in the order of their ids (tl_dot, tv_next,
     * tv_skip, vp_guidepage); this class only stores them.
     */
    protected GuidePageActivtyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.tabs.TabLayout tabLayout
        , android.widget.TextView nextText
        , android.widget.TextView skipText
        , androidx.viewpager2.widget.ViewPager2 pager
        ) {
        // The parameter order differs from the field order, so each view is assigned by name;
        // swapping skipText and nextText here would cross the two controls.
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.skipText = skipText;
        this.nextText = nextText;
        this.pager = pager;
    }
    public abstract void setViewModel(GuidePageViewModel ViewModel);
}
