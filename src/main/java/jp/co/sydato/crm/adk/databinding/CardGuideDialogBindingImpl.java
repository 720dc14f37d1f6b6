/*
 * Wires the card guide layout so that a tap on the title view calls dismissWithCallback on the
 * bound CardGuideDialog. The constructor gets the five views from mapBindings, hands four of them
 * to the base class and calls invalidateAll, which sets bit 2 and requests a rebind.
 * executeBindings then attaches mCallback1 to the title. setCard only stores the dialog and
 * requests another pass, because onClick reads mCard at click time instead of copying it into a
 * view. Every read and write of mDirtyFlags happens under the instance lock.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.card.CardGuideDialog;
import jp.co.tullys.app.R;

/**
 * Binds one card guide item; tapping the title calls dismissWithCallback on the bound dialog.
 */
public class CardGuideDialogBindingImpl extends CardGuideDialogBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; each slot number must stay below the array
     * size of 5 given to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    /**
     * setCard sets bit 1 and invalidateAll sets bit 2; zero means no binding is pending.
     */
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.content, 2);
        sparseIntArray.put(R.id.title, 3);
        sparseIntArray.put(R.id.image, 4);
    }

    public CardGuideDialogBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Five slots: 0 is the root, 1 is the clickable title, and 2 to 4 are views found only by
        // id.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private CardGuideDialogBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // bindings[1] becomes title and bindings[3] becomes titleView, so only the tagged title
        // view receives the click listener.
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[2], (ImageView) bindings[4], (TextView) bindings[1], (TextView) bindings[3]);
        // Every bit is set here until invalidateAll, just below, replaces them with bit 2.
        this.mDirtyFlags = -1;
        // The tag that mapBindings used to find the title is cleared once the view has been
        // mapped.
        this.title.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag(null);
        setRootTag(view);
        // One listener object serves all clicks; its id 1 reaches onClick as callbackId, and
        // onClick does not check it.
        this.mCallback1 = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object obj) {
        // Variable id 11 is the only one accepted; others return false.
        if (11 != variableId) {
            return false;
        }
        setCard((CardGuideDialog) obj);
        return true;
    }

    @Override
    public void setCard(CardGuideDialog cardGuideDialog) {
        this.mCard = cardGuideDialog;
        synchronized (this) {
            // Bit 1 is set but no binding reads it; the click handler reads mCard when the click
            // happens.
            this.mDirtyFlags |= 1;
        }
        // Notifies observers of this binding with the same id 11 that setVariable accepts.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, View view) {
        // If no card dialog is bound, the click is ignored.
        CardGuideDialog cardGuideDialog = this.mCard;
        if (cardGuideDialog != null) {
            cardGuideDialog.dismissWithCallback();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Bit 2 is set only by invalidateAll, so the listener is attached once per full
        // invalidation.
        if ((dirtyFlags & 2) != 0) {
            this.title.setOnClickListener(this.mCallback1);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the writers use, so a flag set on another thread is
        // seen here.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
}
