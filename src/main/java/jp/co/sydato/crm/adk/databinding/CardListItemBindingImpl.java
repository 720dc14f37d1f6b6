/*
 * Binds one card row from a card object set through setCard. Setting the card marks bit 0x1 and a
 * full invalidation marks 0x2. Either bit makes the next pass recompute everything: the image, the
 * formatted balance and update time, the main-card background and elevation, and which views show
 * for a card with or without a PIN. Within the pass, extra bits are added to the local copy of the
 * flags to record branch results, and two of them (0x8 and 0x100) are tested again when deciding
 * PIN visibility. The card is read only at bind time, so edits inside it need another setCard
 * call.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import java.util.Date;

import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.util.DateFormatKt;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds one card row. Visibility, colour, elevation and text all follow the card, its PIN and
 * whether it is the main card.
 */
public class CardListItemBindingImpl extends CardListItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null means no views are looked up by ID alone; every view in the row is reached through its
     * binding tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 is the card and 0x2 the setup. The higher bits only pick branches within one pass.
     * Mask 0x3 means anything changed.
     */
    private long mDirtyFlags = -1L;
    /**
     * Also serves as the context for the colour lookup, and takes the main-card background and
     * elevation.
     */
    private final ConstraintLayout rootLayout;
    /**
     * view and mboundView4 have no field in the base class. Both are shown only while the PIN is
     * missing, like pinBtn.
     */
    private final android.view.View view;
    private final TextView mboundView4;

    public CardListItemBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root
    ) {
        // Eleven bound views. Index 0 is the root, and indexes 3 and 4 are views kept only in this
        // class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CardListItemBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // The arguments follow the base constructor's order: settingBtn, ivCard, pinBtn,
        // refreshBtn, chargeBtn, balanceLabel, balanceText and updatedAtText, taken from slots 9,
        // 2, 5, 8, 10, 6, 7 and 1.
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[9],
                (ImageView) bindings[2],
                (TextView) bindings[5],
                (ImageView) bindings[8],
                (TextView) bindings[10],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[1]
        );

        this.settingBtn.setTag(null);
        this.ivCard.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.view = (android.view.View) bindings[3];
        this.view.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.pinBtn.setTag(null);
        this.refreshBtn.setTag(null);
        this.chargeBtn.setTag(null);
        this.balanceLabel.setTag(null);
        this.balanceText.setTag(null);
        this.updatedAtText.setTag(null);

        setRootTag(root);
        // Replaces the initial -1 with 0x2, so the first pass binds a row with no card until
        // setCard runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        // No observable fields are registered, because localFieldCount is 0. Changes inside a card
        // do not refresh the row until setCard is called again.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // ID 10 is the card, the same ID that setCard passes to notifyPropertyChanged.
        if (10 == variableId) {
            setCard((TullysCard) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    public void setCard(TullysCard Card) {
        this.card = Card;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TullysCard card = this.card;
        // Stays null when the pass does not recompute, which makes both PIN tests below false.
        String cardPin = null;
        boolean pinVisible = false;
        String cardImageUrl;
        boolean cardPinEmpty;
        int cardIsMainElevation;
        int cardIsMainBackgroundColor;
        String cardUpdatedAtText;
        boolean cardPinNotEmpty;
        String cardBalance2;
        boolean cardIsMain;
        if ((dirtyFlags & 0x3L) != 0) {
            int cardBalance1;
            boolean cardIsMain1;
            Date cardUpdatedAt;
            // A null card binds as not main, with balance 0 and no image, date or PIN.
            if (card != null) {
                cardImageUrl = card.getImageUrl();
                cardPin = card.getPin();
                cardIsMain = card.isMain();
                cardBalance1 = card.getBalance();
                cardIsMain1 = card.isMain();
                cardUpdatedAt = card.getUpdatedAt();
            } else {
                cardUpdatedAt = null;
                cardImageUrl = null;
                cardIsMain = false;
                cardBalance1 = 0;
                cardIsMain1 = false;
            }

            if ((dirtyFlags & 0x3L) != 0) {
                // Bits 0xa0 or 0x50 go only into the local copy. mDirtyFlags was already cleared,
                // so these bits do not survive the pass.
                if (cardIsMain1) {
                    dirtyFlags |= 0xa0L;
                } else {
                    dirtyFlags |= 0x50L;
                }
            }
            // A null PIN is not treated as empty here. The pinMissing step catches the null case
            // separately.
            if (cardPin != null) {
                cardPinEmpty = cardPin.isEmpty();
            } else {
                cardPinEmpty = false;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // 0x100 marks a PIN that is not empty, null included; cardPinNull reads it below.
                if (cardPinEmpty) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // The yen sign is prepended below, so the balance reads "¥" plus the formatted amount.
            String cardBalance = PriceFormatter.format(cardBalance1);
            // the main card is raised and drawn on white
            cardIsMainElevation = cardIsMain1 ? 30 : 0;
            // The main card gets white, read from resources through rootLayout's context; any
            // other card gets transparent.
            cardIsMainBackgroundColor = ViewDataBinding.getColorFromResource(this.rootLayout, cardIsMain1 ? R.color.white : android.R.color.transparent);
            cardUpdatedAtText = DateFormatKt.formatSlashDateTime(cardUpdatedAt);
            cardPinNotEmpty = !cardPinEmpty;
            cardBalance2 = "\u00a5" + cardBalance;
            if ((dirtyFlags & 0x3L) != 0) {
                // 0x8 marks the same not-empty case; cardPinNotNull reads it below.
                if (!cardPinEmpty) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
        } else {
            cardUpdatedAtText = null;
            cardBalance2 = null;
            cardImageUrl = null;
            cardIsMainElevation = 0;
            cardIsMainBackgroundColor = 0;
            cardPinNotEmpty = false;
            cardPinEmpty = false;
            cardIsMain = false;
        }
        // The 0x8 bit is set when the PIN is not empty. For a null PIN that includes the null
        // case, so the null check is still needed.
        boolean cardPinNotNull = (dirtyFlags & 0x8L) != 0 && cardPin != null;
        // The 0x100 bit is set when the PIN is not empty. Combined with == null, this means the
        // PIN is null.
        boolean cardPinNull = (dirtyFlags & 0x100L) != 0 && cardPin == null;
        // shown while the card has no PIN (null or empty)
        boolean pinMissing;
        if ((dirtyFlags & 0x3L) != 0) {
            // Worked cases: PIN "1234" gives pinVisible true and pinMissing false. PIN "" gives
            // false and true. A null PIN, or no card, also gives false and true: 0x8 and 0x100 are
            // both set, but the not-null test fails while the null test passes.
            if (cardPinNotEmpty) {
                // pinVisible is true only for a non-empty, non-null PIN. An empty PIN leaves it
                // false.
                pinVisible = cardPinNotNull;
            }
            // True for an empty PIN or a null PIN, and false otherwise. The three PIN views show
            // the opposite of pinVisible.
            pinMissing = !cardPinEmpty ? cardPinNull : true;
        } else {
            pinMissing = false;
        }
        // Every view update sits behind the same mask, so a pass with no dirty bits leaves the row
        // untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdaptersKt.setVisibleOrGone(this.settingBtn, pinVisible);
            BindingAdaptersKt.loadImageUrl(this.ivCard, cardImageUrl);
            // The converter wraps the colour int in a ColorDrawable, which becomes the row
            // background.
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(cardIsMainBackgroundColor));
            BindingAdaptersKt.setVisibleOrGone(this.view, pinMissing);
            BindingAdaptersKt.setVisibleOrGone(this.mboundView4, pinMissing);
            BindingAdaptersKt.setVisibleOrGone(this.pinBtn, pinMissing);
            BindingAdaptersKt.setVisibleOrGone(this.refreshBtn, pinVisible);
            BindingAdaptersKt.setVisibleOrGone(this.chargeBtn, pinVisible);
            BindingAdaptersKt.setVisibleOrGone(this.balanceLabel, pinVisible);
            // balanceText takes the balance text while updatedAtText takes the update time. Both
            // come from the shown assignments.
            TextViewBindingAdapter.setText(this.balanceText, cardBalance2);
            // The text is set whether or not the view is shown; visibility depends only on
            // pinVisible.
            BindingAdaptersKt.setVisibleOrGone(this.balanceText, pinVisible);
            TextViewBindingAdapter.setText(this.updatedAtText, cardUpdatedAtText);
            // The update time is shown only for the main card, whatever the PIN.
            BindingAdaptersKt.setVisibleOrGone(this.updatedAtText, cardIsMain);
            // setElevation exists only from API 21. Earlier devices get no elevation.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                // Elevation is 30 pixels for the main card and 0 otherwise. It is applied on each
                // pass, so a row that stops being main drops back flat.
                this.rootLayout.setElevation((float) cardIsMainElevation);
            }
        }
    }
}
