/*
 * Declares the state that a menu-page binding carries: the pager adapter, a boxed page position,
 * the item view model and the RecyclerView handed in by the subclass constructor. The setters are
 * abstract, so the subclass can mark what changed and schedule a rebind. The getters return the
 * stored fields as they are.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenusPagerAdapter;

/**
 * Base for one menu page's list; it holds the pager adapter, the page position and the item view
 * model for subclasses to bind.
 */
public abstract class LayoutOrderMenusPagerBinding extends ViewDataBinding {

    protected OrderMenusPagerAdapter mMenu;
    /**
     * The position is boxed, so a subclass may receive null before a page is assigned.
     */
    protected Integer mPosition;
    protected OrderMenuViewModel mItem;
    public final RecyclerView recyclerView;

    public abstract void setItem(OrderMenuViewModel orderMenuViewModel);

    public abstract void setMenu(OrderMenusPagerAdapter orderMenusPagerAdapter);

    public abstract void setPosition(Integer num);

    protected LayoutOrderMenusPagerBinding(Object obj, View view, int localFieldCount, RecyclerView recyclerView2) {
        // The local field count passes through to ViewDataBinding unchanged; the subclass decides
        // how many observables it registers.
        super(obj, view, localFieldCount);
        this.recyclerView = recyclerView2;
    }

    public OrderMenusPagerAdapter getMenu() {
        return mMenu;
    }

    public Integer getPosition() {
        return mPosition;
    }

    public OrderMenuViewModel getItem() {
        return mItem;
    }
}
