/*
 * Declares the views and the two bound variables of a card screen whose binding logic lives in a
 * subclass. The subclass hands the inflated views to the constructor in a fixed order and
 * implements both setters. The getters return only what those setters have stored, and both return
 * null before any setter runs.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.card.main_setting.CardMainActivity;
import jp.co.sydato.crm.adk.ui.card.main_setting.CardMainViewModel;

/**
 * Base for the card list screen: an icon, an empty-state container, a list and a title. Subclasses
 * supply the bound fields' setters.
 */
public abstract class CardMainActivityBinding extends ViewDataBinding {

    /**
     * Final and assigned once in the constructor, so they refer to the same inflated views for the
     * life of the binding.
     */
    public final ImageView iconView;
    public final FrameLayout emptyLayout;
    public final RecyclerView recyclerView;
    public final ConstraintLayout rootLayout;
    public final TextView titleView;

    /**
     * The view order here must match the order in which the subclass passes the bindings array
     * entries.
     */
    protected CardMainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView, FrameLayout emptyLayout, RecyclerView recyclerView
        , ConstraintLayout rootLayout, TextView titleView) {
        // The local field count passes through unchanged and sets how many observables the
        // subclass can register.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
    }

    /**
     * These are written by the setters and read during the binding pass.
     */
    protected CardMainViewModel viewModel;
    protected CardMainActivity activity;

    public abstract void setViewModel(CardMainViewModel viewModel);

    public abstract void setActivity(CardMainActivity activity);


    /**
     * Nullable because the field stays unset until setActivity stores a value.
     */
    @androidx.annotation.Nullable
    public CardMainActivity getActivity() {
        return activity;
    }

    @androidx.annotation.Nullable
    public CardMainViewModel getViewModel() {
        return viewModel;
    }
}
