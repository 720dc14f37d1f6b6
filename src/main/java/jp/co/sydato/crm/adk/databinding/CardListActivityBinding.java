/*
 * Gives a card list screen typed access to its header, register button, empty-state text and
 * RecyclerView, plus slots for the screen's activity and CardListViewModel. The views are fixed at
 * construction. The two variables are set through abstract setters that a subclass implements and
 * read through getters on the protected fields.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.card.list.CardListActivity;
import jp.co.sydato.crm.adk.ui.card.list.CardListViewModel;

public abstract class CardListActivityBinding extends ViewDataBinding {

    public final ImageView imageView;
    public final FrameLayout frameLayout;
    public final RecyclerView recyclerView;
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout registerBtn;
    public final TextView emptyText;
    protected CardListActivity mActivity;
    protected CardListViewModel mViewModel;

    /**
     * headerLayout and registerBtn are both ConstraintLayout, so passing them in swapped order
     * compiles but attaches each field to the other view.
     */
    protected CardListActivityBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView,
        FrameLayout frameLayout, RecyclerView recyclerView, ConstraintLayout headerLayout,
        ConstraintLayout registerBtn, TextView emptyText) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.frameLayout = frameLayout;
        this.recyclerView = recyclerView;
        this.headerLayout = headerLayout;
        this.registerBtn = registerBtn;
        this.emptyText = emptyText;
    }

    public abstract void setActivity(CardListActivity activity);

    public abstract void setViewModel(CardListViewModel viewModel);

    /**
     * Returns null until mActivity is assigned, since nothing in this class writes it.
     */
    @androidx.annotation.Nullable
    public CardListActivity getActivity() {
        return mActivity;
    }

    @androidx.annotation.Nullable
    public CardListViewModel getViewModel() {
        return mViewModel;
    }
}
