/*
 * Concrete binding for a card item that shows only the card's image. It maps five slots, stores
 * the card in setCard, and on any dirty pass passes the card's image URL to loadImageUrl. The
 * white view, card view and pin button are only exposed through the base class and never bound
 * here.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * A single card image. Dirty bits: 0x1 = card replaced, 0x2 = full rebind.
 */
public class CardNoPinItemBindingImpl extends CardNoPinItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These views carry ids but no expressions; they are mapped to slots 2 to 4 so the base
        // class can expose them.
        sViewsWithIds.put(R.id.white, 2);
        sViewsWithIds.put(R.id.cardView, 3);
        sViewsWithIds.put(R.id.pinBtn, 4);
    }
    /**
     * Slot 0, the root; it gets no bindings of its own and only has its tag cleared.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts at -1, and the constructor's invalidateAll narrows it to 2.
     */
    private long mDirtyFlags = -1L;
    public CardNoPinItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0, the image found by its binding tag at 1, and the three
        // id-mapped views at 2 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CardNoPinItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: the image is slot 1 and the white view slot 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[2]
            );
        // Only the image and root carry binding tags, so only their tags are cleared.
        this.imageView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
    invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2L;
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 10 is the card. A null card is accepted and later binds a null URL.
        if (10 == variableId) {
            setCard((TullysCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCard(TullysCard Card) {
        // The field is written before the dirty bit is set, matching the order used in the row
        // binding.
        this.card = Card;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable slots, changes inside a card never trigger a rebind; only setCard
        // does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TullysCard card = this.card;

        java.lang.String cardImageUrl2 = null;

        // Any dirty bit reloads the image, and a null card passes a null URL to the loader.
        if ((dirtyFlags & 0x3L) != 0) {
                if (card != null) {
                    cardImageUrl2 = card.getImageUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdaptersKt.loadImageUrl(this.imageView, cardImageUrl2);
        }
    }

}
