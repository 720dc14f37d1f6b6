/*
 * Fills one card row from a TullysCard: the image URL, a white or transparent background with
 * elevation 8 or 0 by the main flag, a yen-prefixed balance, a formatted update time, and which
 * views show by pin and main flag. setCard stores the card and sets bit 0x1, while invalidateAll
 * sets 0x2. executeBindings copies and clears the bits, derives every value in one pass when
 * either bit is set, then applies all adapters together. No observables are registered, so changes
 * inside a card appear only after setCard or invalidateAll.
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
 * Binds a TullysCard to the card layout, with ten mapped views, a color depending on whether the
 * card is main, and visibility depending on the pin.
 */
public class CardMainItemBindingImpl extends CardMainItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every bound view is found by its binding tag, none by id.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout mboundView0;
    /**
     * A plain view whose only binding is its visibility, which follows the empty-or-null pin rule.
     */
    private final View mboundView3;
    private final TextView mboundView4;

    public CardMainItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings scans the view tree for ten bound views; the private constructor depends on
        // the array indexes it produces.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order is not parameter order: balanceView is slot 1, imageView 2, titleView 5, nameView
     * 6, detailView 7, selectedIcon 8 and subtitleView 9.
     */
    private CardMainItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[5]
            , (ImageView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[1]
            );
        // The subclass clears these tags after mapping, so view tags are left empty once the views
        // are bound.
        this.imageView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.titleView.setTag(null);
        this.selectedIcon.setTag(null);
        this.subtitleView.setTag(null);
        this.nameView.setTag(null);
        this.detailView.setTag(null);
        this.balanceView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, which executeBindings reads as a full rebind even when no
                // card has been set.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable slots were requested (the count is 0).
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 10 is the card; any other id is rejected by returning false.
        if (10 == variableId) {
            setCard((TullysCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCard(TullysCard Card) {
        // The field is written before the dirty bit is set, so a rebind already running may read
        // the new card early; the next pass then runs with bit 0x1 set.
        this.mCard = Card;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change made during binding
            // triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        TullysCard card = mCard;
        // 0x1 marks a changed card, 0x2 a full invalidation
        long dirtyCardFlags = dirtyFlags & 0x3L;
        String pin = null;
        boolean shown = false;
        String imageUrl;
        boolean pinEmpty;
        int elevation;
        int backgroundColor;
        String updatedAtText;
        boolean pinNotEmpty;
        String balanceText;
        boolean main;
        boolean notMain;
        // Worked case: a main card with pin "1234" gives a white background, elevation 8, visible
        // selectedIcon, nameView, detailView and balanceView, and hides titleView, the extra views
        // and subtitleView.
        if (dirtyCardFlags != 0L) {
            int balance;
            boolean mainCard;
            Date updatedAt;
            // A null card binds as a non-main card with balance 0 and no image, pin or date.
            if (card != null) {
                imageUrl = card.getImageUrl();
                pin = card.getPin();
                main = card.isMain();
                balance = card.getBalance();
                mainCard = card.isMain();
                updatedAt = card.getUpdatedAt();
            } else {
                updatedAt = null;
                imageUrl = null;
                main = false;
                balance = 0;
                mainCard = false;
            }
            if (dirtyCardFlags != 0L) {
                // These bits only mark which branches were taken; only bits 0x8 and 0x100 are read
                // later.
                dirtyFlags |= mainCard ? 160L : 80L;
            }
            if (pin != null) {
                // A null pin counts as not empty, unlike an empty string.
                pinEmpty = pin.isEmpty();
            } else {
                pinEmpty = false;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (pinEmpty) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // notMain drives subtitleView and main drives balanceView, so exactly one of the two
            // is visible.
            notMain = !main;
            String formattedBalance = PriceFormatter.format(balance);
            // Elevation and background both follow the same mainCard value read from the card.
            elevation = mainCard ? 8 : 0;
            ConstraintLayout layout;
            int colorRes;
            if (mainCard) {
                layout = mboundView0;
                colorRes = R.color.white;
            } else {
                layout = mboundView0;
                colorRes = android.R.color.transparent;
            }
            // Main cards get a white background and elevation 8; others get a transparent
            // background and no elevation.
            backgroundColor = ViewDataBinding.getColorFromResource(layout, colorRes);
            // Receives null when there is no card.
            updatedAtText = DateFormatKt.formatSlashDateTime(updatedAt);
            pinNotEmpty = !pinEmpty;
            // A yen sign is put in front of the formatted balance, for example 1200 becomes "¥"
            // followed by the PriceFormatter output.
            balanceText = "\u00a5" + formattedBalance;
            if ((dirtyFlags & 0x3L) != 0L) {
                if (!pinEmpty) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
        } else {
            // This branch runs only when no dirty bit is set, and the adapters below are then
            // skipped, so these defaults are never applied.
            updatedAtText = null;
            balanceText = null;
            imageUrl = null;
            elevation = 0;
            backgroundColor = 0;
            pinNotEmpty = false;
            pinEmpty = false;
            main = false;
            notMain = false;
        }
        // Fixed value used for the empty-pin case below.
        boolean emptyPinShown = true;
        // The pin is read only in the branch where it was fetched from a card, so it stays null
        // when no card is set.
        boolean pinPresent = (dirtyFlags & 0x8L) != 0L && pin != null;
        // Bits 0x8 and 0x100 are both set exactly when pinEmpty is false. So pinPresent means a
        // non-empty pin, and pinMissing means a null pin.
        boolean pinMissing = (dirtyFlags & 0x100L) != 0L && pin == null;
        long bindFlags = dirtyFlags & 0x3L;
        boolean pinDetailsShown;
        // Traces: pin "1234" gives pinDetailsShown true and shown false; pin "" gives false and
        // true; a null pin gives false and true.
        if (bindFlags != 0L) {
            if (pinNotEmpty) {
                shown = pinPresent;
            }
            pinDetailsShown = shown;
            // An empty pin always shows these three views; any other pin shows them only when the
            // pin is null.
            shown = !pinEmpty ? pinMissing : emptyPinShown;
        } else {
            pinDetailsShown = false;
        }
        // Every adapter runs on any dirty pass, so changing only the card still redraws every
        // view.
        if (bindFlags != 0L) {
            BindingAdaptersKt.loadImageUrl(this.imageView, imageUrl);
            // The resolved color int becomes a drawable and replaces the root background.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(backgroundColor));
            BindingAdaptersKt.setVisibleOrGone(this.mboundView3, shown);
            BindingAdaptersKt.setVisibleOrGone(this.mboundView4, shown);
            BindingAdaptersKt.setVisibleOrGone(this.titleView, shown);
            BindingAdaptersKt.setVisibleOrGone(this.selectedIcon, pinDetailsShown);
            BindingAdaptersKt.setVisibleOrGone(this.subtitleView, notMain);
            BindingAdaptersKt.setVisibleOrGone(this.nameView, pinDetailsShown);
            // nameView carries the balance text and detailView the update time, and both share the
            // pin-details visibility.
            TextViewBindingAdapter.setText(this.nameView, balanceText);
            BindingAdaptersKt.setVisibleOrGone(this.detailView, pinDetailsShown);
            TextViewBindingAdapter.setText(this.detailView, updatedAtText);
            BindingAdaptersKt.setVisibleOrGone(this.balanceView, main);
            // setElevation only exists on API 21 and later, so older devices keep the default
            // elevation.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.mboundView0.setElevation(elevation);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
