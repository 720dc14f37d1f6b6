/*
 * Binds one store row in two steps. First, setVisibleFlag and setStore store the value, set a
 * dirty bit and request a rebind. Later, executeBindings takes and clears those bits under the
 * lock and touches only the views tied to them. Flag changes recolour the card background and two
 * text views; store changes rewrite four texts, build the pick-up line and switch the note and
 * status visibility on the open state. Every read or write of mDirtyFlags is synchronized, so a
 * bit set by a setter is either in the current snapshot or left for the next pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.Store;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * Shows one store's name, address, hours and status, and tints the card when visibleFlag is true.
 * Dirty bits: 0x1 = visibleFlag, 0x2 = store, 0x4 = full rebind.
 */
public class LayoutStoreItemBindingImpl extends LayoutStoreItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // tv_hours_prefix has no bound value, but it still gets slot 8 so the base class can
        // expose it.
        sViewsWithIds.put(R.id.tv_hours_prefix, 8);
    }
    /**
     * Filled from slots 0 and 1 of the mapped array; the base class exposes neither of them.
     */
    private final android.widget.FrameLayout frameRoot;
    private final androidx.constraintlayout.widget.ConstraintLayout constraintRoot;

    /**
     * Starts with every bit set, so the binding reports pending work until its first pass; the
     * constructor's invalidateAll then narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    public LayoutStoreItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots cover the frame root, the inner constraint layout and seven text views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutStoreItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is registered, so only the setters
        // trigger rebinds.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Clearing a tag removes the layout tag that mapBindings used to find the view; amountText
        // is not cleared because it was found by id through sViewsWithIds.
        this.frameRoot = (android.widget.FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.constraintRoot.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.priceText.setTag(null);
        this.dateText.setTag(null);
        this.noteText.setTag(null);
        this.statusText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
    invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both the 0x5 and 0x6 masks, so the colours and the texts are
                // all refreshed.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 21 and 10 match the notifyPropertyChanged calls in the two setters. A value of the wrong
     * type throws ClassCastException at the cast, and an unknown id returns false without touching
     * anything.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (21 == variableId) {
            setVisibleFlag((java.lang.Boolean) variable);
        }
        else if (10 == variableId) {
            setStore((Store) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisibleFlag(java.lang.Boolean VisibleFlag) {
        this.visibleFlag = VisibleFlag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it, so setting both variables
        // in a row leads to one pass with bits 0x3.
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public void setStore(Store Store) {
        this.store = Store;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so field change callbacks never request a rebind.
        return false;
    }

    /**
     * Example: after setStore alone the snapshot is 0x2. Since 0x2 & 0x6 is nonzero but 0x2 & 0x5
     * is zero, the texts and visibility change while the colours stay as they were.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read after the flags are cleared, so a setter that runs later sets its
        // bit again and its value is bound on the next pass.
        java.lang.Boolean visibleFlag = this.visibleFlag;
        Store store = this.store;

        // These defaults never reach a view, because each value is only written under the same
        // mask that computed it.
        int constraintRootBackgroundColor = 0;
        int dateTextColor = 0;
        int subtitleTextColor = 0;
        java.lang.String storeAddress = null;
        java.lang.String storeTodayBusinessTime = null;
        java.lang.String storeName = null;
        java.lang.String storeStatusText = null;
        java.lang.String storeWaitingRange = null;
        java.lang.String pickUpTimeText = null;
        boolean isOpen = false;
        boolean isOpenStore = false;

        if ((dirtyFlags & 0x5L) != 0) {
            // A null visibleFlag unboxes to false, so it gets the white and black styling.
            boolean visible = ViewDataBinding.safeUnbox(visibleFlag);
            if ((dirtyFlags & 0x5L) != 0) {
                // These are per-branch bits for this pass only; they are never written back to
                // mDirtyFlags.
                dirtyFlags |= visible ? 0x150L : 0xa8L;
            }
            // Example: visibleFlag true gives a mint background with green subtitle and date text;
            // any other value gives white with black text.
            constraintRootBackgroundColor = ViewDataBinding.getColorFromResource(this.constraintRoot, visible ? R.color.mint : R.color.white);
            dateTextColor = visible
                ? ViewDataBinding.getColorFromResource(this.dateText, R.color.green)
                : ViewDataBinding.getColorFromResource(this.dateText, R.color.black);
            subtitleTextColor = visible
                ? ViewDataBinding.getColorFromResource(this.subtitleText, R.color.green)
                : ViewDataBinding.getColorFromResource(this.subtitleText, R.color.black);
        }
        // A null store still enters this branch, so all four texts are set to null and the
        // visibility rules below still run.
        if ((dirtyFlags & 0x6L) != 0) {
                    if(store!=null) {
                        storeStatusText = store.getStatusText();
                        storeTodayBusinessTime = store.getTodayBusinessTime();
                        isOpen = store.isOpen();
                        storeName = store.getName();
                        storeWaitingRange = store.getWaitingRange();
                        storeAddress = store.getAddress();
                    }
                // With no store, isOpen stays false, so the note is shown and the status text is
                // hidden.
                isOpenStore = !isOpen;
            // Built on every store change, even when the status view ends up invisible.
            pickUpTimeText = this.statusText.getResources().getString(R.string.store_pick_up_time) + " " + storeWaitingRange;
        }
        // Views are written only after every value is computed, colours before texts.
        if ((dirtyFlags & 0x5L) != 0) {
            ViewBindingAdapter.setBackground(this.constraintRoot, Converters.convertColorToDrawable(constraintRootBackgroundColor));
            this.subtitleText.setTextColor(subtitleTextColor);
            this.dateText.setTextColor(dateTextColor);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // The address goes to titleText, today's business time to priceText, the name to
            // dateText and the status text to noteText.
            TextViewBindingAdapter.setText(this.titleText, storeAddress);
            TextViewBindingAdapter.setText(this.priceText, storeTodayBusinessTime);
            TextViewBindingAdapter.setText(this.dateText, storeName);
            TextViewBindingAdapter.setText(this.noteText, storeStatusText);
            // The note takes no space when the store is open.
            BindingAdaptersKt.setVisibleOrGone(this.noteText, isOpenStore);
            TextViewBindingAdapter.setText(this.statusText, pickUpTimeText);
            // The status keeps its space when hidden, so the layout does not shift between open
            // and closed stores.
            BindingAdaptersKt.setVisibleOrInvisible(this.statusText, isOpen);
        }
    }

}
