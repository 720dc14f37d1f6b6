/*
 * Turns one Order into the texts and visibility of a list row. setOrder stores the order, sets bit
 * 1 and requests a rebind. executeBindings later takes the flags under the lock, reads every Order
 * getter at once and writes every view, because there is only one dirty group. No observables are
 * registered, so edits inside the same Order object reach the row only after setOrder or
 * invalidateAll runs again.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;

import jp.co.sydato.crm.adk.data.service.Order;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.order.OrderPlatformLabelBinderKt;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds one Order into a list row: store, address, order number, start time, amount, platform
 * label and cancel label.
 */
public class LayoutOrderHistoryItemBindingImpl extends LayoutOrderHistoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 9 to 12 are views that have IDs but no expression. Slots 1 to 8 are bound views
        // found through their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_name, 9);
        sViewsWithIds.put(R.id.tv_price_prefix, 10);
        sViewsWithIds.put(R.id.tv_number_prefix, 11);
        sViewsWithIds.put(R.id.btn_detail, 12);
    }

    @NonNull
    private final ConstraintLayout mRootLayout;
    /**
     * Slot 2, which receives the store name.
     */
    @NonNull
    private final TextView mboundView2;
    /**
     * Slot 7, the card that is shown only when the cancel label is non-empty.
     */
    @NonNull
    private final MaterialCardView mboundView7;
    /**
     * Slot 8, which receives the cancel label.
     */
    @NonNull
    private final TextView mboundView8;
    /**
     * Set to -1 in the constructor, then replaced by 2 in invalidateAll before any bind runs.
     */
    private long mDirtyFlags;

    public LayoutOrderHistoryItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root, eight tagged views and four ID'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private LayoutOrderHistoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base fields take slots in argument order. executeBindings writes the store address to
        // titleView (slot 3), the order number to dateView (slot 5), the platform label to
        // statusView (slot 6), the formatted amount to totalView (slot 4) and the start time to
        // priceView (slot 1).
        super(bindingComponent, root, 0,
                (Button) bindings[12],
                (TextView) bindings[3],
                (LinearLayout) bindings[9],
                (TextView) bindings[5],
                (TextView) bindings[11],
                (TextView) bindings[6],
                (TextView) bindings[4],
                (TextView) bindings[10],
                (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView7 = (MaterialCardView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.titleView.setTag(null);
        this.dateView.setTag(null);
        this.statusView.setTag(null);
        this.totalView.setTag(null);
        this.priceView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means "rebind everything". Bit 1 is set by setOrder. The mask 3 in
            // executeBindings covers both.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    /**
     * With a local field count of 0 nothing is registered, so no field change ever arrives to
     * handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        switch (variableId) {
            // Variable ID 10 is the order. Any other ID is reported as unhandled so the caller can
            // tell it was ignored.
            case 10:
                setOrder((Order) variable);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Setting the same Order again still triggers a full rewrite of the row. This is how the row
     * picks up edits made inside that Order.
     */
    public void setOrder(@Nullable Order Order) {
        this.order = Order;
        synchronized (this) {
            // Flags are read and cleared under the same lock in executeBindings, so a concurrent
            // set is never lost.
            this.mDirtyFlags |= 1;
        }
        // Notifies listeners on this binding with the same id that setVariable accepts for the
        // order.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int priceValue = 0;
        String priceViewAndroidString = null;
        String totalViewAndroidString = null;
        String title = null;
        boolean isWebOrder = false;
        String dateViewAndroidString = null;
        String statusValue = null;
        // Read once so the whole pass uses one order even if setOrder runs concurrently.
        Order Order = this.order;
        String totalValue = null;

        // Either bit (order changed or full invalidation) recomputes every value. There is no
        // finer-grained update.
        long dirtyFlagsOrder = dirtyFlags & 3L;
        if (dirtyFlagsOrder != 0) {

            // With a null order, every text stays null and the amount stays 0. The row then shows
            // the formatted 0, and isWebOrder stays false.
            if (Order != null) {
                priceViewAndroidString = Order.getStartTimeInList();
                title = Order.getAppStoreName();
                totalViewAndroidString = Order.getAppStoreAddress();
                dateViewAndroidString = Order.getOrderNumber();
                isWebOrder = Order.isWebOrder();
                priceValue = Order.getAmount();

                statusValue = Order.getOrderListCancelLabel();
            }
            totalValue = PriceFormatter.format(priceValue);
        }

        // The cancel card is visible only when the label is non-null and non-empty. For example,
        // "" or null gives false, so the card is gone.
        boolean statusLabelCancelNotEmpty = false;
        if (dirtyFlagsOrder != 0) {
            // The ternary yields true for null or empty, and the next line inverts it. For
            // example, a label "Cancelled" gives isEmpty false, so the flag ends true and the card
            // shows.
            statusLabelCancelNotEmpty = statusValue != null ? statusValue.isEmpty() : true;
            statusLabelCancelNotEmpty = !statusLabelCancelNotEmpty;
        }
        // Same mask as dirtyFlagsOrder, so all eight bound views are written together on every
        // pass.
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, title);

            // The card's visibility and the label text inside it come from the same statusValue,
            // so they never disagree.
            BindingAdaptersKt.setVisibleOrGone(this.mboundView7, statusLabelCancelNotEmpty);
            TextViewBindingAdapter.setText(this.mboundView8, statusValue);
            TextViewBindingAdapter.setText(this.titleView, totalViewAndroidString);
            TextViewBindingAdapter.setText(this.dateView, dateViewAndroidString);
            // The platform label is set through a custom adapter from the web-order flag rather
            // than from text.
            OrderPlatformLabelBinderKt.setPlatformLabel(this.statusView, isWebOrder);
            TextViewBindingAdapter.setText(this.totalView, totalValue);
            TextViewBindingAdapter.setText(this.priceView, priceViewAndroidString);
        }
    }

    /**
     * True from setOrder or invalidateAll until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
