/*
 * Declares the card history screen binding: the back button, toolbar, title text and recycler view
 * taken from the layout, plus the CardHistoryActivity and CardHistoryViewModel variables.
 * Subclasses set the variables through setActivity and setViewModel. The getters return whatever
 * was last stored, or null.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.card.history.CardHistoryActivity;
import jp.co.sydato.crm.adk.ui.card.history.CardHistoryViewModel;

/**
 * Base binding for the card history screen; exposes its views and keeps the activity and view
 * model variables.
 */
public abstract class CardHistoryActivityBinding extends ViewDataBinding {
    public final ImageView backButton;
    public final RecyclerView recyclerView;
    public final ConstraintLayout toolbar;
    public final TextView titleText;
    /**
     * Kept so that the subclass's click handling can reach the activity at click time.
     */
    protected CardHistoryActivity activity;
    /**
     * Stored by setViewModel for getViewModel; nothing in this class reads it otherwise.
     */
    protected CardHistoryViewModel viewModel;
    /**
     * Subclasses pass the views they resolved from the layout; local field count is the number of
     * observed fields.
     */
    protected CardHistoryActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView backButton, RecyclerView recyclerView, ConstraintLayout toolbar, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }
    /**
     * Implementations store the activity and mark it dirty before requesting a rebind.
     */
    public abstract void setActivity(CardHistoryActivity activity);
    public abstract void setViewModel(CardHistoryViewModel viewModel);

    @androidx.annotation.Nullable
    public CardHistoryActivity getActivity() {
        return activity;
    }

    @androidx.annotation.Nullable
    public CardHistoryViewModel getViewModel() {
        return viewModel;
    }
}
