/*
 * Declares the card history row binding: the root layout, the title and subtitle text views, and
 * the HistoryItem shown in the row. setItem is left to the subclass, which stores the item in the
 * viewModel field that getItem returns.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.card.history.CardHistoryRow;

/**
 * Base binding for a card history row, with its rows' views and the HistoryItem it shows.
 */
public abstract class CardHistoryItemBinding extends ViewDataBinding
{
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;
    /**
     * Left for the concrete binding to set. This class declares no setter.
     */
    protected CardHistoryRow.HistoryItem viewModel;

    /**
     * The views are stored in parameter order, so subclasses must pass the root layout, then the
     * subtitle, then the title.
     */
    protected CardHistoryItemBinding(final  Object bindingComponent,
                                      final  View root,
                                      final int localFieldCount,
                                      final  ConstraintLayout rootLayout,
                                      final  TextView subtitleView,
                                      final  TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }


    /**
     * Accepts null; implementations still mark the row for rebinding.
     */
    public abstract void setItem(@androidx.annotation.Nullable CardHistoryRow.HistoryItem item);

    /**
     * Returns null until setItem has stored an item.
     */
    @androidx.annotation.Nullable
    public CardHistoryRow.HistoryItem getItem() {
        return viewModel;
    }
}
