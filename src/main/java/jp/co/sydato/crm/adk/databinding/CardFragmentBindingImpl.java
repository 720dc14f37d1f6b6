/*
 * Turns the fragment and view model of the card screen into click listeners, visibility and text
 * on the views found by mapBindings. Setters and observable callbacks OR bits into mDirtyFlags and
 * request a rebind. executeBindings then snapshots those bits, registers the view model's three
 * observables and updates only the views whose masks match. Click actions are small holder objects
 * rebound to the current fragment. The two included point-card bindings are invalidated, checked
 * for pending work and executed together with this binding, always after its own views.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.ui.card.CardFragment;
import jp.co.sydato.crm.adk.ui.card.CardViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds the card screen layout and recomputes its views from the fragment, the view model and the
 * two included point-card layouts. Dirty bits: 0x1 left tab include, 0x2 cardEnabled, 0x4 card,
 * 0x8 cardTitle, 0x10 right tab include, 0x20 handler, 0x40 presenter, 0x80 full rebind from C().
 * Bits 0x100 to 0x800 only ever live in the local copy inside n().
 */
public class CardFragmentBindingImpl extends CardFragmentBinding {

    /**
     * Shared by all instances; it tells mapBindings where each include sits so their bindings are
     * created straight into the slot array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views listed here carry no binding tag and are found by id instead, but they land in the
     * same slot array as the tagged ones.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // Capacity 36 must match the bindings array size passed in the constructor. Slots 0 to 35
        // are all used, with 35 being tv_consent_info.
        sIncludes = new ViewDataBinding.IncludedLayouts(36);
        // Both includes use the same point-card layout, placed inside slot 1 (rootLayout) and slot
        // 5. Their bindings land in slots 22 and 23.
        sIncludes.setIncludes(
                1,
                new String[] {"layout_card_rakuten_point_card_view"},
                new int[] {22},
                new int[] {R.layout.layout_card_rakuten_point_card_view});
        sIncludes.setIncludes(
                5,
                new String[] {"layout_card_rakuten_point_card_view"},
                new int[] {23},
                new int[] {R.layout.layout_card_rakuten_point_card_view});
        // The views here are looked up by id only. Slots 24 to 34 are never bound to data, only
        // handed to the superclass.
        sViewsWithIds = new SparseIntArray();
        // btn_hold_card_login (slot 24) and btn_new_tullys_card_login (slot 31) are only exposed
        // through the superclass; executeBindings never touches them.
        sViewsWithIds.put(R.id.btn_hold_card_login, 24);
        sViewsWithIds.put(R.id.check_layout, 25);
        sViewsWithIds.put(R.id.role_tv, 26);
        sViewsWithIds.put(R.id.help_btn, 27);
        sViewsWithIds.put(R.id.divider, 28);
        sViewsWithIds.put(R.id.card_view, 29);
        sViewsWithIds.put(R.id.line1, 30);
        sViewsWithIds.put(R.id.btn_new_tullys_card_login, 31);
        sViewsWithIds.put(R.id.line2, 32);
        sViewsWithIds.put(R.id.line3, 33);
        sViewsWithIds.put(R.id.line4, 34);
        // Slot 35 becomes tvConsentInfo, the last superclass argument, and this class gives it no
        // text or listener.
        sViewsWithIds.put(R.id.tv_consent_info, 35);
    }
    // views
    private final ScrollView scrollView;
    /**
     * Slot 1, parent of the point-card include held in slot 22; it is shown only when the view
     * model has no card.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Shown together with balanceTextView and pinBtn whenever the card's pin is empty or null.
     */
    private final View overlayView;
    /**
     * Only its visibility is bound, following the same pin-missing state as overlayView.
     */
    private final TextView balanceTextView;
    /**
     * Visible only when a non-empty pin is present.
     */
    private final TextView noteTextView;
    /**
     * Opens the charge screen on click and stays in layout but hidden unless a pin is entered.
     */
    private final TextView pointTextView;
    /**
     * Refreshes the cards on click and, like pointTextView, is hidden but keeps its place unless a
     * pin is entered.
     */
    private final ImageView cardImageView;
    // listeners
    private CardActionOpenCharge openChargeHolder;
    private CardActionStartCardIssuance startCardIssuanceHolder;
    private CardActionOpenContactUs openContactUsHolder;
    private CardActionOpenCardSettings openCardSettingsHolder;
    private CardActionOpenPinInput openPinInputHolder;
    private CardActionRefreshCards refreshCardsHolder;
    private CardActionOpenCardList openCardListHolder;
    private CardActionOpenMainCardSettings openMainCardSettingsHolder;
    private CardActionAgree agreeHolder;
    private CardActionOpenCreditCard openCreditCardHolder;
    // Stateful
    private long mDirtyFlags = -1L;

    /**
     * The 36 here must equal the sIncludes capacity, or the indices cast below will not line up.
     */
    public CardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree from root and returns the 36-slot array that the private
        // constructor below casts slot by slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * The argument order must follow the superclass constructor exactly. Each cast assumes the
     * view type at that slot, and a mismatch throws ClassCastException at inflation. The 5 matches
     * the five observable local field ids, 0 to 4, handled in G().
     */
    private CardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[5] goes to headerLayout and bindings[1] becomes rootLayout, so the includes
        // taken from slots 23 and 22 are the ones nested in those two layouts respectively.
        super(bindingComponent, root, 5
                , (TextView) bindings[21]
                , (TextView) bindings[19]
                , (FrameLayout) bindings[24]
                , (TextView) bindings[4]
                , (TextView) bindings[31]
                , (TextView) bindings[20]
                , (TextView) bindings[18]
                , (ConstraintLayout) bindings[5]
                , (ConstraintLayout) bindings[29]
                , (ConstraintLayout) bindings[2]
                , (ConstraintLayout) bindings[25]
                , (View) bindings[28]
                , (TextView) bindings[27]
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (ImageView) bindings[3]
                , (View) bindings[30]
                , (View) bindings[32]
                , (View) bindings[33]
                , (View) bindings[34]
                , (ConstraintLayout) bindings[17]
                , (TextView) bindings[12]
                , (TextView) bindings[26]
                , (LayoutCardRakutenPointCardViewBinding) bindings[23]
                , (LayoutCardRakutenPointCardViewBinding) bindings[22]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[7]
                , (TextView) bindings[35]
        );
        // Tags are cleared on bound views so the layout's binding tags do not stay on them.
        this.balanceView.setTag(null);
        this.nameView.setTag(null);
        this.priceView.setTag(null);
        this.countView.setTag(null);
        this.statusView.setTag(null);
        this.headerLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.ivBarcode.setTag(null);
        this.cardRounded.setTag(null);
        this.iconView3.setTag(null);
        // Slot 0 is kept and untagged but never updated by executeBindings.
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.overlayView = (View) bindings[10];
        this.overlayView.setTag(null);
        this.balanceTextView = (TextView) bindings[11];
        this.balanceTextView.setTag(null);
        this.cardImageView = (ImageView) bindings[15];
        this.cardImageView.setTag(null);
        this.pointTextView = (TextView) bindings[16];
        this.pointTextView.setTag(null);
        this.noteTextView = (TextView) bindings[6];
        this.noteTextView.setTag(null);
        this.detailLayout.setTag(null);
        this.pinBtn.setTag(null);
        // The included bindings are passed to M() rather than having their tags cleared like plain
        // views.
        setContainedBinding(this.includeRakutenPoint);
        setContainedBinding(this.includeRakutenPointUnlinked);
        this.noteView.setTag(null);
        this.hintView.setTag(null);
        this.linkView.setTag(null);
        // Tags the root view with this binding so the binding can be recovered from the view
        // later.
        setRootTag(root);
        // Must come last: it touches both includes and requests the first pass, so every field has
        // to be assigned before it runs.
        invalidateAll();
    }
    /**
     * Marks everything for recompute with 0x80, which every mask in n() includes. It also forwards
     * to both includes so they rebind as well.
     */
    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags against setters and observable callbacks that may run on
        // another thread.
        synchronized(this) {
                // Assignment rather than OR, so any earlier pending bits are replaced by the
                // single full-rebind bit.
                mDirtyFlags = 0x80L;
        }
        // The includes are invalidated after the lock is released, so no include lock is taken
        // while this one is held.
        includeRakutenPointUnlinked.invalidateAll();
        includeRakutenPoint.invalidateAll();
        requestRebind();
    }

    /**
     * Also reports pending work when only an include has changes, even if this binding's own flags
     * are clear.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock; either include reporting work is enough to return true.
        if (includeRakutenPointUnlinked.hasPendingBindings()) {
            return true;
        }
        if (includeRakutenPoint.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    /**
     * localFieldId is the index passed to R() in n(), or the include slot. Ids 0 and 4 are the
     * include bindings, and 1 to 3 are the view-model observables. Unknown ids return false, so no
     * rebind is scheduled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The casts assume the object registered under each id; a registration of another
                // type would throw ClassCastException here.
                return onChangeLeftTabIndicator((LayoutCardRakutenPointCardViewBinding) object, fieldId);
            case 1 :
                return onChangeCardEnabled((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeCard((androidx.databinding.ObservableField<TullysCard>) object, fieldId);
            case 3 :
                return onChangeCardTitle((androidx.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeRightTabIndicator((LayoutCardRakutenPointCardViewBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, meaning the whole object changed, dirties a bit. Any other field id returns
     * false and leaves the flags untouched.
     */
    private boolean onChangeLeftTabIndicator(LayoutCardRakutenPointCardViewBinding includeRakutenPoint, int fieldId) {
        // Bit 0x1 is not part of any mask tested in executeBindings; the pass it schedules still
        // ends by executing both includes.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardEnabled(ObservableBoolean viewModelCardEnabled, int fieldId) {
        // 0x2 joins 0x40 and 0x80 in mask 0xc2, so a flip reapplies only priceView's enabled state
        // and iconView3's selected state.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCard(androidx.databinding.ObservableField<TullysCard> viewModelCard, int fieldId) {
        // 0x4 is in mask 0xc4, so a new card value recomputes balance, image, date and pin, and
        // every card-dependent visibility.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardTitle(androidx.databinding.ObservableField<String> viewModelCardTitle, int fieldId) {
        // 0x8 is in mask 0xc8, which only rewrites linkView's text.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRightTabIndicator(LayoutCardRakutenPointCardViewBinding includeRakutenPointUnlinked, int fieldId) {
        // Like 0x1, bit 0x10 is outside every mask in executeBindings.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * 13 and 37 are the generated variable ids for the handler and presenter. Any other id returns
     * false and nothing changes.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // A recognised id returns true even for a null value; null clears the stored variable and
        // still triggers a rebind.
        boolean variableSet = true;
            if (13 == variableId) {
                // Throws ClassCastException if the value passed for id 13 is not a CardFragment.
                setFragment((CardFragment) variable);
            }
            else if (37 == variableId) {
                setVm((CardViewModel) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x20, which falls only under mask 0xa0, so a new handler rebinds the click listeners
     * but not the card data.
     */
    @Override
    public void setFragment(CardFragment CardHandler) {
        // The field is written before the lock, and executeBindings reads it only after taking the
        // same lock, so a pass that sees 0x20 also sees the new fragment.
        this.mCardHandler = CardHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Notifies listeners on this binding that variable 13 changed; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setVm(CardViewModel CardPresenter) {
        // 0x40 lies in all three data masks, so a new view model recomputes enabled state, card
        // views and title and registers its observables in slots 1 to 3.
        this.mCardPresenter = CardPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Snapshots the flags and clears them under the lock. Changes that arrive during the rebind
     * set new bits and are applied on the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once into locals, so the whole pass works on one fragment and one view model even
        // if a setter runs meanwhile.
        CardFragment cardHandler = mCardHandler;
        CardViewModel cardPresenter = mCardPresenter;
        CardActionOpenCharge cardHandlerOpenCharge;
        CardActionStartCardIssuance cardHandlerStartCardIssuance;
        CardActionOpenContactUs cardHandlerOpenContactUs;
        CardActionOpenCardSettings cardHandlerOpenCardSettings;
        CardActionOpenPinInput cardHandlerOpenPinInput;
        CardActionRefreshCards cardHandlerRefreshCards;
        CardActionOpenCardList cardHandlerOpenCardList;
        CardActionOpenMainCardSettings cardHandlerOpenMainCardSettings;
        CardActionAgree cardHandlerAgree;
        CardActionOpenCreditCard cardHandlerOpenCreditCard;
        // click actions are rebound when the card handler changes
        if ((dirtyFlags & 0xa0L) != 0L && cardHandler != null) {
            // Holders are created once and reused. bind() overwrites the fragment on each call, so
            // the same holder instance serves every later handler.
            cardHandlerOpenCharge = (((openChargeHolder == null) ? (openChargeHolder = new CardActionOpenCharge()) : openChargeHolder).bind(cardHandler));
            cardHandlerStartCardIssuance = (((startCardIssuanceHolder == null) ? (startCardIssuanceHolder = new CardActionStartCardIssuance()) : startCardIssuanceHolder).bind(cardHandler));
            cardHandlerOpenContactUs = (((openContactUsHolder == null) ? (openContactUsHolder = new CardActionOpenContactUs()) : openContactUsHolder).bind(cardHandler));
            cardHandlerOpenCardSettings = (((openCardSettingsHolder == null) ? (openCardSettingsHolder = new CardActionOpenCardSettings()) : openCardSettingsHolder).bind(cardHandler));
            cardHandlerOpenPinInput = (((openPinInputHolder == null) ? (openPinInputHolder = new CardActionOpenPinInput()) : openPinInputHolder).bind(cardHandler));
            cardHandlerRefreshCards = (((refreshCardsHolder == null) ? (refreshCardsHolder = new CardActionRefreshCards()) : refreshCardsHolder).bind(cardHandler));
            cardHandlerOpenCardList = (((openCardListHolder == null) ? (openCardListHolder = new CardActionOpenCardList()) : openCardListHolder).bind(cardHandler));
            cardHandlerOpenMainCardSettings = (((openMainCardSettingsHolder == null) ? (openMainCardSettingsHolder = new CardActionOpenMainCardSettings()) : openMainCardSettingsHolder).bind(cardHandler));
            cardHandlerAgree = (((agreeHolder == null) ? (agreeHolder = new CardActionAgree()) : agreeHolder).bind(cardHandler));
            cardHandlerOpenCreditCard = (((openCreditCardHolder == null) ? (openCreditCardHolder = new CardActionOpenCreditCard()) : openCreditCardHolder).bind(cardHandler));
        }
        else {
            // Nulls here are only applied when 0xa0 is set, which means the fragment is null; on
            // data-only passes these values are ignored.
            cardHandlerOpenCreditCard = null;
            cardHandlerOpenCardList = null;
            cardHandlerOpenMainCardSettings = null;
            cardHandlerAgree = null;
            cardHandlerOpenCharge = null;
            cardHandlerStartCardIssuance = null;
            cardHandlerOpenContactUs = null;
            cardHandlerOpenCardSettings = null;
            cardHandlerOpenPinInput = null;
            cardHandlerRefreshCards = null;
        }
        boolean cardPresenterCardEnabled;
        String cardPresenterCardTitle;
        String viewModelCardImageUrl;
        String viewModelCardCurrentDate;
        boolean viewModelCardPinIsEmpty;
        boolean viewModelCardPinNotEmpty;
        boolean hasCard;
        String viewModelCardPin;
        String balanceText;
        boolean noCard;
        // 0xce is the union of the three data masks below: 0xc2 enabled, 0xc4 card, 0xc8 title.
        if ((dirtyFlags & 0xceL) != 0L) {
            if ((dirtyFlags & 0xc2L) != 0L) {
                // A null presenter yields a null field, and registering null drops whatever
                // observer slot 1 held before.
                ObservableBoolean cardEnabledField = cardPresenter != null ? cardPresenter.getCardEnabled() : null;
                // Registers the current observable under local id 1, matching case 1 in G(). A
                // null field is passed through as well.
                updateRegistration(1, cardEnabledField);
                // A missing presenter or field reads as false, so priceView ends up disabled.
                cardPresenterCardEnabled = cardEnabledField != null ? cardEnabledField.get() : false;
            }
            else {
                // Reached on card-only or title-only passes; priceView is left alone then because
                // its update is also guarded by 0xc2.
                cardPresenterCardEnabled = false;
            }
            // cardFlags is captured before the 0x100 to 0x800 bits are ORed in. Because 0xc4 does
            // not overlap those bits, the same test later still holds.
            long cardFlags = dirtyFlags & 0xc4L;
            if (cardFlags != 0L) {
                // getCard() is fetched again on each card or full pass, so if the view model
                // replaces its ObservableField, the new one takes slot 2.
                androidx.databinding.ObservableField<TullysCard> cardField = cardPresenter != null ? cardPresenter.getCard() : null;
                updateRegistration(2, cardField);
                TullysCard viewModelCard = cardField != null ? cardField.get() : null;
                // noCard and hasCard are exact opposites here. They only both become false in the
                // branches where card is not being recomputed.
                noCard = viewModelCard == null;
                hasCard = viewModelCard != null;
                int viewModelCardBalance;
                if (viewModelCard != null) {
                    // The balance is an int, so PriceFormatter always receives a whole number.
                    viewModelCardBalance = viewModelCard.getBalance();
                    viewModelCardImageUrl = viewModelCard.getImageUrl();
                    viewModelCardCurrentDate = viewModelCard.getCurrentDate();
                    viewModelCardPin = viewModelCard.getPin();
                }
                else {
                    // With no card the balance shows as the formatted 0, and the pin is null. The
                    // pin therefore counts as missing, not entered.
                    viewModelCardBalance = 0;
                    viewModelCardPin = null;
                    viewModelCardImageUrl = null;
                    viewModelCardCurrentDate = null;
                }
                String formattedBalance = PriceFormatter.format(viewModelCardBalance);
                // A null pin gives pinIsEmpty false. The null case is caught separately through
                // bit 0x100 below.
                viewModelCardPinIsEmpty = viewModelCardPin != null ? viewModelCardPin.isEmpty() : false;
                // Always true inside this branch, since cardFlags was just tested; the inner test
                // only chooses between 0x100 and 0x200.
                if (cardFlags != 0L) {
                    if (viewModelCardPinIsEmpty) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // For example, with PriceFormatter.format(1200) returning "1,200", the text would
                // be "¥1,200".
                balanceText = "\u00A5" + formattedBalance;
                viewModelCardPinNotEmpty = !viewModelCardPinIsEmpty;
                // Also always true here. The 0x800 or 0x400 it sets is read back below, together
                // with the pin, to derive pinEntered and pinMissing.
                if ((dirtyFlags & 0xc4L) != 0L) {
                    if (!viewModelCardPinIsEmpty) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
            else {
                // These defaults never reach a view, because all card views are written under the
                // same 0xc4 test.
                viewModelCardPinNotEmpty = false;
                noCard = false;
                viewModelCardPinIsEmpty = false;
                balanceText = null;
                viewModelCardImageUrl = null;
                viewModelCardCurrentDate = null;
                viewModelCardPin = null;
                hasCard = false;
            }
            if ((dirtyFlags & 0xc8L) != 0L) {
                // A null presenter or field gives a null title, which clears linkView's text.
                androidx.databinding.ObservableField<String> cardTitleField = cardPresenter != null ? cardPresenter.getCardTitle() : null;
                updateRegistration(3, cardTitleField);
                cardPresenterCardTitle = cardTitleField != null ? cardTitleField.get() : null;
            }
            else {
                cardPresenterCardTitle = null;
            }
        }
        else {
            // Only handler changes reach here, and none of these defaults are written to views.
            noCard = false;
            cardPresenterCardEnabled = false;
            hasCard = false;
            viewModelCardPinNotEmpty = false;
            viewModelCardPinIsEmpty = false;
            viewModelCardImageUrl = null;
            balanceText = null;
            viewModelCardPin = null;
            cardPresenterCardTitle = null;
            viewModelCardCurrentDate = null;
        }
        // These bits are only set locally in this call. They record which side of the pin-empty
        // test was taken.
        boolean pinNullWhenNotEmpty = (dirtyFlags & 0x100L) != 0L && viewModelCardPin == null;
        boolean pinSetWhenNotEmpty = (dirtyFlags & 0x800L) != 0L && viewModelCardPin != null;
        // Repeats the 0xc4 test on the updated flags; the added 0x100 to 0x800 bits cannot change
        // the result.
        long cardDirty = dirtyFlags & 0xc4L;
        boolean pinEntered;
        boolean pinMissing;
        // Tracing a null pin: isEmpty is skipped, so 0x100 and 0x800 are both set. pinEntered
        // takes 0x800 but fails pin != null, and pinMissing takes 0x100 with pin == null, giving
        // false and true. pinEntered and pinMissing are therefore always opposite on a card pass.
        if (cardDirty != 0L) {
            // pinEntered is true only for a non-null, non-empty pin. For example, "1234" gives
            // true, while "" and null give false.
            pinEntered = viewModelCardPinNotEmpty ? pinSetWhenNotEmpty : false;
            // pinMissing covers both an empty pin and a null pin. With no card at all the pin is
            // null, so pinMissing is true and pinEntered is false.
            pinMissing = viewModelCardPinIsEmpty ? true : pinNullWhenNotEmpty;
        }
        else {
            pinEntered = false;
            pinMissing = false;
        }
        // Listeners are only reassigned when the handler changes or on a full rebind, never on
        // data changes alone.
        if ((dirtyFlags & 0xa0L) != 0L) {
            // A null action from a missing fragment is passed on as is, so clearing the fragment
            // strips the listeners from all ten views.
            BindingAdaptersKt.setOnClick(this.balanceView, cardHandlerOpenContactUs);
            BindingAdaptersKt.setOnClick(this.nameView, cardHandlerOpenCreditCard);
            BindingAdaptersKt.setOnClick(this.priceView, cardHandlerStartCardIssuance);
            BindingAdaptersKt.setOnClick(this.countView, cardHandlerOpenMainCardSettings);
            BindingAdaptersKt.setOnClick(this.statusView, cardHandlerOpenCardList);
            // footerLayout triggers onAgreeClicked, while tvConsentInfo gets no listener from this
            // binding.
            BindingAdaptersKt.setOnClick(this.footerLayout, cardHandlerAgree);
            BindingAdaptersKt.setOnClick(this.cardRounded, cardHandlerOpenCardSettings);
            BindingAdaptersKt.setOnClick(this.cardImageView, cardHandlerRefreshCards);
            BindingAdaptersKt.setOnClick(this.pointTextView, cardHandlerOpenCharge);
            BindingAdaptersKt.setOnClick(this.pinBtn, cardHandlerOpenPinInput);
        }
        // The same flag drives both enabled on priceView and selected on iconView3.
        if ((dirtyFlags & 0xc2L) != 0L) {
            // With cardEnabled false, priceView is disabled, so its issuance action stays attached
            // but cannot be triggered by a tap.
            this.priceView.setEnabled(cardPresenterCardEnabled);
            this.iconView3.setSelected(cardPresenterCardEnabled);
        }
        // Every visibility and text below depends only on the card, so a title change alone does
        // not touch these views.
        if (cardDirty != 0L) {
            // With a card, headerLayout and detailLayout show and rootLayout hides. With none, the
            // reverse happens, and the null pin also shows the pin-missing views.
            BindingAdaptersKt.visibleOrGone(this.headerLayout, hasCard);
            BindingAdaptersKt.visibleOrGone(this.ivBarcode, pinEntered);
            // cardRounded is both an image target here and a click target for card settings above.
            BindingAdaptersKt.loadImage(this.cardRounded, viewModelCardImageUrl);
            BindingAdaptersKt.visibleOrGone(this.rootLayout, noCard);
            // overlayView, balanceTextView and pinBtn always change together and are shown exactly
            // when pinEntered is false.
            BindingAdaptersKt.visibleOrGone(this.overlayView, pinMissing);
            BindingAdaptersKt.visibleOrGone(this.balanceTextView, pinMissing);
            // Of the pin-entered group, cardImageView, pointTextView, noteView and hintView use
            // the invisible variant, while ivBarcode, noteTextView and linkView use the gone
            // variant.
            BindingAdaptersKt.visibleOrInvisible(this.cardImageView, pinEntered);
            BindingAdaptersKt.visibleOrInvisible(this.pointTextView, pinEntered);
            BindingAdaptersKt.visibleOrGone(this.noteTextView, pinEntered);
            BindingAdaptersKt.visibleOrGone(this.detailLayout, hasCard);
            BindingAdaptersKt.visibleOrGone(this.pinBtn, pinMissing);
            BindingAdaptersKt.visibleOrInvisible(this.noteView, pinEntered);
            // noteView gets the yen-prefixed balance; hintView below gets the card's current date
            // string unchanged, or null when there is no card.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteView, balanceText);
            BindingAdaptersKt.visibleOrInvisible(this.hintView, pinEntered);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintView, viewModelCardCurrentDate);
            BindingAdaptersKt.visibleOrGone(this.linkView, pinEntered);
        }
        // The title goes into linkView, whose visibility is controlled separately by pinEntered.
        if ((dirtyFlags & 0xc8L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.linkView, cardPresenterCardTitle);
        }
        // The includes are executed after this binding's own views on every pass, even when no
        // flag of this binding was set.
        ViewDataBinding.executeBindingsOn(includeRakutenPointUnlinked);
        ViewDataBinding.executeBindingsOn(includeRakutenPoint);
    }
    // Listener Stub Implementations
    public static class CardActionOpenCharge implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        /**
         * The same shape repeats in every action below. bind() returns null for a null fragment so
         * the view gets no listener, and invoke() assumes bind() was given a non-null fragment.
         */
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Calls the fragment stored by the last bind; executeBindings only attaches this
            // holder when that fragment is non-null.
            this.fragment.openCharge();

            return null;
        }
        public CardActionOpenCharge bind(CardFragment value) {
            this.fragment = value;
            // A null return for a null fragment lets executeBindings hand null straight to
            // setOnClick, removing the listener.
            return value == null ? null : this;
        }
    }
    public static class CardActionStartCardIssuance implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Attached to priceView, whose enabled state follows the view model's cardEnabled
            // flag.
            this.fragment.startCardIssuance();

            return null;
        }
        public CardActionStartCardIssuance bind(CardFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
    }
    public static class CardActionOpenContactUs implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Uses openContactUsWithoutLogin and is attached to balanceView.
            this.fragment.openContactUsWithoutLogin();

            return null;
        }
        public CardActionOpenContactUs bind(CardFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
    }
    public static class CardActionOpenCardSettings implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Attached to cardRounded, the same view that loads the card image URL.
            this.fragment.openCardSettings();

            return null;
        }
        public CardActionOpenCardSettings bind(CardFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
    }
    public static class CardActionOpenPinInput implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Attached to pinBtn, which is only visible while the pin is empty or null.
            this.fragment.openPinInput();

            return null;
        }
        public CardActionOpenPinInput bind(CardFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
    }
    public static class CardActionRefreshCards implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Attached to cardImageView, which is only visible once a non-empty pin is present.
            this.fragment.refreshCards();

            return null;
        }
        public CardActionRefreshCards bind(CardFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
    }
    public static class CardActionOpenCardList implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Attached to statusView, and rebound only when the fragment changes or on a full
            // pass.
            this.fragment.openCardList();

            return null;
        }
        public CardActionOpenCardList bind(CardFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
    }
    public static class CardActionOpenMainCardSettings implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Attached to countView.
            this.fragment.openMainCardSettings();

            return null;
        }
        public CardActionOpenMainCardSettings bind(CardFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
    }
    public static class CardActionAgree implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Attached to footerLayout, which receives no data-driven visibility from this
            // binding.
            this.fragment.onAgreeClicked();

            return null;
        }
        public CardActionAgree bind(CardFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
    }
    public static class CardActionOpenCreditCard implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private CardFragment fragment;
        @Override
        public kotlin.Unit invoke(){
            // Attached to nameView.
            this.fragment.openCreditCard();

            return null;
        }
        public CardActionOpenCreditCard bind(CardFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
    }
}
