/*
 * Binds one row of the point history. The setters store the item, count and position, set one
 * dirty bit each and request a rebind. executeBindings then redraws only the groups the bits
 * select. Bits 0x2 and 0x8 redraw the label, the formatted date and the signed amount, whose
 * colour follows its sign. Bits 0x1, 0x4 and 0x8 redraw the divider's visibility. No observable is
 * registered, so data reaches the row only through these setters.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.Date;

import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryItem;
import jp.co.tullys.app.R;

/**
 * Binding for one point-history row: the date, label and signed amount, plus a divider that is
 * hidden on the last row.
 */
public class PointHistoryItemBindingImpl extends PointHistoryItemBinding {

    /**
     * No included layouts are passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Card and content are only referenced (slots 6 and 7); the tagged views fill slots 1 to 5
        // and the root fills slot 0.
        sViewsWithIds.put(R.id.card, 6);
        sViewsWithIds.put(R.id.content, 7);
    }

    /**
     * All bits start set, so the row counts as pending until its first bind.
     */
    private long mDirtyFlags = -1L;

    public PointHistoryItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 8 covers slots 0 to 7 as cast in the constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 0 is the FrameLayout root, slots 1 to 5 are the tagged text views and divider, and
     * slots 6 and 7 are the card and content found by id.
     */
    private PointHistoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[3],
                (TextView) bindings[4],
                (CardView) bindings[6],
                (FrameLayout) bindings[0],
                (ConstraintLayout) bindings[7],
                (View) bindings[5],
                (TextView) bindings[1],
                (TextView) bindings[2]);
        // The lookup tags on the bound views are cleared once they are held in fields.
        this.textDate.setTag(null);
        this.textPoints.setTag(null);
        this.frameIcon.setTag(null);
        this.viewDivider.setTag(null);
        this.textLabel.setTag(null);
        this.textValue.setTag(null);
        setRootTag(root);
        // Requests the first bind so every view is filled before the row is drawn.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is full invalidation; it is included in both the 0xa and 0xd masks, so every
            // view is refreshed.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, @Nullable Object obj, int type) {
        // Always false, because the row registers no observables; this matches the local field
        // count of 0 passed to the base constructor.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The ids 30, 10 and 9 map to count, history item and position; unknown ids return false.
        if (30 == variableId) {
            setCount((Integer) variable);
            return true;
        } else if (10 == variableId) {
            setHistoryItem((PointHistoryItem.HistoryItem) variable);
            return true;
        } else if (9 == variableId) {
            setPosition((Integer) variable);
            return true;
        }
        return false;
    }

    /**
     * Stores into mCount and notifies property id 9, the id that setVariable routes to this
     * setter.
     */
    @Override
    public void setPosition(int position) {
        this.mCount = position;
        synchronized (this) {
            // Bit 4 triggers only the divider branch (mask 0xd).
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setCount(int count) {
        this.mPosition = count;
        synchronized (this) {
            // Bit 1 also triggers only the divider branch.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    /**
     * Notifies id 10, the same id setVariable uses for the history item.
     */
    public void setHistoryItem(@Nullable PointHistoryItem.HistoryItem histItem) {
        this.mPointItem = histItem;
        synchronized (this) {
            // Bit 2 triggers the text and colour branch (mask 0xa).
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Taking and clearing the flags under the lock means a setter that runs during the bind
        // sets a new bit and causes another pass.
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // The fields are read into locals once, so one pass uses a single consistent set of
        // values.
        int count = mCount;
        PointHistoryItem.HistoryItem item = mPointItem;
        int position = mPosition;

        // These defaults are never written to the views, because each write block below uses the
        // same mask as the block that computes its values.
        boolean hasNext = false;
        Date createdAt = null;
        String dateText = null;
        int amount = 0;
        String label = null;
        int pointsColor = 0;
        int dateColor = 0;
        String value = null;

        // the divider is shown below every row except the last one
        if ((flags & 0xdL) != 0) {
            // For example, with count 5, positions 0 to 3 show the divider and position 4 hides
            // it. With count 0, no position is below -1, so the divider is hidden.
            hasNext = position < count - 1;
        }

        if ((flags & 0xaL) != 0) {
            // A null item leaves amount at 0, which is treated as non-negative: "+" is prefixed
            // and the coffee colour is used.
            amount = 0;
            if (item != null) {
                label = item.getNote();
                createdAt = item.getCreatedAt();
                amount = item.getAmount();
            }

            // This is called even when createdAt is null because the item is null.
            dateText = jp.co.sydato.crm.adk.util.DateFormatKt.formatSlashDateTime(createdAt);

            // Zero counts as a gain here, so only strictly negative amounts switch to black.
            boolean isNegative = amount < 0;
            // For example, an amount of -50 gives isNegative true and value "" + format(-50),
            // while 120 gives "+" + format(120).
            String formattedAmount = jp.co.sydato.crm.adk.util.PriceFormatter.format(amount);

            if ((flags & 0xaL) != 0) {
                if (isNegative) {
                    flags |= 0x2a0L;
                } else {
                    flags |= 0x150L;
                }
            }

            // The colour is resolved through textDate's own resources; the amount text below gets
            // the same choice through textPoints.
            dateColor = isNegative
                    ? ViewDataBinding.getColorFromResource(textDate, android.R.color.black)
                    : ViewDataBinding.getColorFromResource(textDate, R.color.coffee);

            pointsColor = isNegative
                    ? ViewDataBinding.getColorFromResource(textPoints, android.R.color.black)
                    : ViewDataBinding.getColorFromResource(textPoints, R.color.coffee);

            // Negative amounts get no prefix, presumably because the formatted value already
            // carries its own sign; gains are prefixed with "+".
            value = (isNegative ? "" : "+") + formattedAmount;
        }

        // textValue receives the formatted date while textLabel receives the note.
        if ((flags & 0xaL) != 0) {
            this.textDate.setTextColor(dateColor);
            TextViewBindingAdapter.setText(this.textPoints, value);
            this.textPoints.setTextColor(pointsColor);
            TextViewBindingAdapter.setText(this.textLabel, label);
            TextViewBindingAdapter.setText(this.textValue, dateText);
        }
        if ((flags & 0xdL) != 0) {
            // Invisible rather than gone, so the row height stays the same whether or not the
            // divider is shown.
            jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt.setVisibleOrInvisible(this.viewDivider, hasNext);
        }
    }

    /**
     * Reads the flags under the lock that guards every write to them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) return false;
        }
        return true;
    }
}
