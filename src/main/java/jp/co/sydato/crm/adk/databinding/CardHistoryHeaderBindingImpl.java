/*
 * Fills the card header views from a TullysCard: the image URL goes to loadImageUrl, and the views
 * also get the balance as a yen string, the card number, and the expiry date formatted by
 * formatJapaneseDate with a matching visibility. setCard sets bit 0x1 and invalidateAll sets bit
 * 0x2, and both end in requestRebind. Whenever either bit is set, executeBindings reads the card
 * once, derives every value and writes all five view properties. The flags are swapped out under
 * the instance lock, so a setter running on another thread is not lost.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Binds a card object to the views of its layout. Bit 0x1 means the card changed and bit 0x2 means
 * a full refresh was requested.
 */
public class CardHistoryHeaderBindingImpl extends CardHistoryHeaderBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Holds the views found only by id: the four lines and text_history. Their slot numbers decide
     * which divider and which text field each one becomes in the constructor below.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        // Views that have ids but no binding expressions take slots 5 to 9. Slots 0 to 4 hold the
        // root and the bound views, so the array size passed to mapBindings must stay 10.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.line1, 5);
        viewsWithIds.put(R.id.line2, 6);
        viewsWithIds.put(R.id.line3, 7);
        viewsWithIds.put(R.id.text_history, 8);
        viewsWithIds.put(R.id.line4, 9);
    }
    /**
     * Slot 0 of the mapped array; it is used only to clear its tag.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public CardHistoryHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 passed on means no observable fields are tracked, so changes made inside the card
        // object are not picked up until setCard is called again.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private CardHistoryHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping: 1 is the image; 5, 6, 7 and 9 are the dividers; 8 is cardNumberText; and
        // 4, 2 and 3 are cardNameText, expiryText and balanceText.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The tags are cleared after mapping so they do not clash with setTag calls elsewhere.
        this.cardImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cardNameText.setTag(null);
        this.expiryText.setTag(null);
        this.balanceText.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so that the first pass writes every view, even before any card is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes to the dirty bits are synchronized because setters may run on a different
                // thread from executeBindings.
                mDirtyFlags = 0x2L;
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
        // 5 is the generated id for "card". Any other id returns false so the caller knows the
        // variable does not belong to this layout.
        if (5 == variableId) {
            setCard((jp.co.sydato.crm.adk.data.service.TullysCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCard(jp.co.sydato.crm.adk.data.service.TullysCard Card) {
        this.card = Card;
        synchronized(this) {
            // The bit is set before the rebind request so that executeBindings sees it.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers that variable 5 changed, the same id that setVariable accepts.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are read and cleared together under the lock, so a change that arrives
            // during binding schedules a new pass instead of being lost.
            mDirtyFlags = 0;
        }
        // These defaults stand when the card is null: a balance of 0, no image URL, no number and
        // a null expiry, which makes the expiry view INVISIBLE.
        int CardBalancevalueOf = 0;
        java.util.Date cardExpiredAt = null;
        java.lang.String cardImageUrl = null;
        java.lang.String cardBalanceValue = null;
        java.lang.String cardNumber = null;
        java.lang.String cardExpiredAtText = null;
        int expiryVisibility = 0;

        // Read once into a local so that every value in this pass comes from the same card, even
        // if setCard runs in the meantime.
        jp.co.sydato.crm.adk.data.service.TullysCard card = this.card;

        // Either bit (0x1 or 0x2) leads to a full read. With a null card every value keeps its
        // default, and the balance becomes 0.
        if ((dirtyFlags & 0x3L) != 0) {

                // The four getters are called only for a non-null card; the values derived after
                // this block are computed in both cases.
                if (card != null) {
                    // read card.expiredAt
                    cardExpiredAt = card.getExpiredAt();
                    // read card.imageUrl
                    cardImageUrl = card.getImageUrl();
                    // read card.number
                    cardNumber = card.getNumber();
                    // read card.balance
                    CardBalancevalueOf = card.getBalance();
                }

                // read card.expiredAt != null
                boolean CardExpiredAtJavaLangObjectNull = false;

                // True only when the card has an expiry date. It chooses VISIBLE or INVISIBLE
                // below, and formatJapaneseDate still runs when it is false, receiving null.
                CardExpiredAtJavaLangObjectNull = (cardExpiredAt) != (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(CardExpiredAtJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // without an expiry date the date text is hidden but keeps its space
                expiryVisibility = CardExpiredAtJavaLangObjectNull ? android.view.View.VISIBLE : android.view.View.INVISIBLE;

                // read DateFormatKt.formatJapaneseDate(card.expiredAt)
                cardExpiredAtText = jp.co.sydato.crm.adk.util.DateFormatKt.formatJapaneseDate(cardExpiredAt);

                // This gives "¥" followed by the formatted balance. A null card still gives "¥"
                // plus format(0).
                cardBalanceValue = ("¥") + (jp.co.sydato.crm.adk.util.PriceFormatter.format(CardBalancevalueOf));
        }
        // All the writes happen as one group: cardNameText gets the yen balance, expiryText gets
        // the card number, and balanceText gets the expiry visibility and date text. For example,
        // a card with a balance of 1500 and no expiry sets cardNameText to "¥" plus format(1500)
        // and leaves balanceText INVISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            // When there is no card, a null URL is passed on as it is.
            jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt.loadImageUrl(this.cardImage, cardImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cardNameText, cardBalanceValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.expiryText, cardNumber);
            this.balanceText.setVisibility(expiryVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.balanceText, cardExpiredAtText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
