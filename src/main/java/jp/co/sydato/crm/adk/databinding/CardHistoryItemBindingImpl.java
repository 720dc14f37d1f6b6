/*
 * Shows one HistoryItem in a card history row: executeBindings puts the shop name in amountText
 * and the trade date, formatted by formatSlashDateTime, in subtitleView. setItem sets bit 0x1 and
 * invalidateAll sets bit 0x2, and either bit makes the next pass read the item and rewrite both
 * texts. The view array comes from mapBindings with five slots, indexed to match the casts in the
 * private constructor. Changes made inside a HistoryItem are not watched; only a new setItem call
 * or invalidateAll brings an update.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.Date;

import jp.co.sydato.crm.adk.ui.card.history.CardHistoryRow.HistoryItem;
import jp.co.sydato.crm.adk.util.DateFormatKt;
import jp.co.tullys.app.R;

/**
 * Binds a HistoryItem into the row: the shop name goes to amountText and the trade date, formatted
 * with slashes, goes to subtitleView.
 */
public class CardHistoryItemBindingImpl extends CardHistoryItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root view at slot 0; the constructor clears its tag and nothing reads it again.
     */
    private final ConstraintLayout container;
    /**
     * Slot 2; unlike the parent's views it is held only here, and it receives the shop name.
     */
    private final TextView amountText;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // The numbers are indexes into the view array that mapBindings fills; the constructor
        // casts array[3] and array[4], so they must match.
        CardHistoryItemBindingImpl.sViewsWithIds.put(R.id.body, 3);
        CardHistoryItemBindingImpl.sViewsWithIds.put(R.id.money_tv, 4);
    }

    private CardHistoryItemBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // The order of these casts has to follow the parent constructor's parameters; a wrong
        // index fails with a ClassCastException at inflation.
        super(bindingComponent, view, 0, (ConstraintLayout) array[3], (TextView) array[1], (TextView) array[4]);
        // Every bit is set at first; invalidateAll below narrows the flags to 0x2.
        this.mDirtyFlags = -1L;
        this.container = (ConstraintLayout) array[0];
        this.container.setTag(null);
        this.amountText = (TextView) array[2];
        this.amountText.setTag(null);
        // subtitleView is slot 1 and is not in sViewsWithIds; its tag is cleared like those of the
        // root and amountText.
        this.subtitleView.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    public CardHistoryItemBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        // Five slots: 0 is the root, 1 is subtitleView, 2 is amountText, and 3 and 4 are the body
        // and money_tv views found only by id.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, CardHistoryItemBindingImpl.sIncludes, CardHistoryItemBindingImpl.sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means "everything"; executeBindings tests mask 0x3, so this bit alone forces
            // a full rebind.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero means either the item changed (0x1) or a full rebind is queued (0x2).
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // 10 is the generated variable id for "item"; any other id is rejected by returning false.
        if (10 == variableId) {
            this.setItem((HistoryItem) variable);
            return true;
        }
        return false;
    }

    public void setItem(final HistoryItem viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Observers are notified with the same id 10 that setVariable accepts.
        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a setItem that runs during the
            // binding sets a fresh bit and is not lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Read once so that both texts in this pass come from the same item.
        final HistoryItem viewModel = this.viewModel;
        String shopName = null;
        Date tradeDate = null;
        String formatSlashDateTime = null;
        if ((mDirtyFlags & 0x3L) != 0x0L) {
            if (viewModel != null) {
                shopName = viewModel.getShopName();
                tradeDate = viewModel.getTradeDate();
            }
            // This still runs when viewModel is null, so formatSlashDateTime must accept a null
            // Date.
            formatSlashDateTime = DateFormatKt.formatSlashDateTime(tradeDate);
        }
        if ((mDirtyFlags & 0x3L) != 0x0L) {
            // With a null item, amountText gets null and subtitleView gets the result of
            // formatSlashDateTime for a null date.
            TextViewBindingAdapter.setText(this.amountText, shopName);
            TextViewBindingAdapter.setText(this.subtitleView, formatSlashDateTime);
        }
    }
}
