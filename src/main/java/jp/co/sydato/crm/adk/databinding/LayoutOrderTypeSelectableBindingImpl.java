/*
 * Styles an order type card from two variables. Each setter stores its value, sets its own bit and
 * requests a rebind. executeBindings then takes and clears the bits and updates only the parts
 * that depend on what changed. The colours follow isHistory, the label text follows orderType, and
 * the icon, drawn by the Kotlin helper setOrderTypeIcon, follows both. Colours are resolved from
 * resources through each view. Nothing is observed, so only the setters and invalidateAll start a
 * new pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import jp.co.sydato.crm.adk.data.service.OrderType;
import jp.co.sydato.crm.adk.ui.order.OrderIconBinderKt;
import jp.co.tullys.app.R;

/**
 * Styles an order-type card. isHistory chooses the green/mint or gray/white colours, and orderType
 * chooses the label text and the icon.
 */
public class LayoutOrderTypeSelectableBindingImpl extends LayoutOrderTypeSelectableBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final MaterialCardView card;
    private final ImageView icon;
    private final TextView label;
    private long mDirtyFlags;

    static {
        // A null map means every bound view is found by its tag and not by its id.
        sViewsWithIds = null;
    }

    private LayoutOrderTypeSelectableBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // Zero local fields means no observables are registered, so onFieldChange always returns
        // false.
        super(bindingComponent, view, 0);
        // All bits stay set until invalidateAll below lowers them to 0x4, so hasPendingBindings
        // reports true from the start.
        this.mDirtyFlags = -1L;
        this.card = (MaterialCardView) array[0];
        // Clears the tags that mapBindings used to find these views.
        this.card.setTag(null);
        this.icon = (ImageView) array[1];
        this.icon.setTag(null);
        this.label = (TextView) array[2];
        this.label.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    public LayoutOrderTypeSelectableBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        // There are three slots: the card in array[0], the icon in array[1] and the label in
        // array[2].
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, LayoutOrderTypeSelectableBindingImpl.sIncludes, LayoutOrderTypeSelectableBindingImpl.sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 means a full rebind, and bits 0x1 (isHistory) and 0x2 (orderType) are the
            // per-variable bits, so 0x7 covers all three.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Ids 21 and 28 are the same ones the setters pass to notifyPropertyChanged. The casts are
        // unchecked, so a wrong type throws ClassCastException.
        if (21 == variableId) {
            this.setIsHistory((Boolean) variable);
            return true;
        }
        if (28 == variableId) {
            this.setOrderType((OrderType) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setIsHistory(final Boolean isHistory) {
        this.isHistory = isHistory;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setOrderType(final OrderType orderType) {
        this.orderType = orderType;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // The fields are read once into locals, so every part of the pass sees the same pair.
        final Boolean isHistory = this.isHistory;
        final OrderType orderType = this.orderType;
        boolean history = false;
        // These stay 0 when their block is skipped; each is applied only under the mask that
        // computed it.
        int cardBackgroundColor = 0;
        int textRes = 0;
        int labelTextColor = 0;
        int strokeColor = 0;
        if ((mDirtyFlags & 0x7L) != 0x0L) {
            // safeUnbox turns a null Boolean into false, so an unset isHistory gets the
            // non-history styling.
            history = ViewDataBinding.safeUnbox(isHistory);
            // Example: setOrderType alone sets 0x2. Because 0x2 & 0x5 is 0, the colours are kept,
            // while 0x2 & 0x6 and 0x2 & 0x7 are nonzero, so the label text and icon are redone.
            // setIsHistory alone sets 0x1, which redoes the colours and icon but not the text.
            if ((mDirtyFlags & 0x5L) != 0x0L) {
                if (history) {
                    // These extra bits mark which colour branch was taken. Nothing later reads
                    // them beyond the 0x5/0x6/0x7 masks.
                    mDirtyFlags |= 0x150L;
                } else {
                    // 0x150 and 0xA8 touch only bits 3 to 8, so the 0x5, 0x6 and 0x7 tests below
                    // give the same results as before.
                    mDirtyFlags |= 0xA8L;
                }
            }
            if ((mDirtyFlags & 0x5L) != 0x0L) {
                final TextView label = this.label;
                int labelColorRes;
                if (history) {
                    labelColorRes = R.color.green;
                }
                else {
                    labelColorRes = R.color.gray_aa;
                }
                // The colour is resolved through the view's context, so the card and the label
                // each look up their own resource.
                labelTextColor = ViewDataBinding.getColorFromResource((View) label, labelColorRes);
                MaterialCardView materialCardView;
                int backgroundColorRes;
                if (history) {
                    materialCardView = this.card;
                    backgroundColorRes = R.color.mint;
                }
                else {
                    materialCardView = this.card;
                    backgroundColorRes = R.color.white;
                }
                // getColorFromResource returns a resolved colour int, not the resource id, which
                // is what setCardBackgroundColor and setStrokeColor take.
                cardBackgroundColor = ViewDataBinding.getColorFromResource((View) materialCardView, backgroundColorRes);
                final MaterialCardView card = this.card;
                int strokeColorRes;
                if (history) {
                    strokeColorRes = R.color.green;
                }
                else {
                    strokeColorRes = R.color.gray_aa;
                }
                strokeColor = ViewDataBinding.getColorFromResource((View) card, strokeColorRes);
            }
            // A null orderType leaves textRes at 0, and the label text is then left as it is
            // rather than loading resource id 0.
            if ((mDirtyFlags & 0x6L) != 0x0L && orderType != null) {
                textRes = orderType.getTextRes();
            }
        }
        if ((mDirtyFlags & 0x5L) != 0x0L) {
            // All three colour setters run together, so the card fill, stroke and label colour
            // never mix the two styles.
            this.card.setCardBackgroundColor(cardBackgroundColor);
            this.card.setStrokeColor(strokeColor);
            this.label.setTextColor(labelTextColor);
        }
        if ((mDirtyFlags & 0x7L) != 0x0L) {
            // The icon depends on both variables, so it is redrawn when either one changes (mask
            // 0x7). The Kotlin helper takes a non-null order type, so an unset one leaves the icon.
            if (orderType != null) {
                OrderIconBinderKt.setOrderTypeIcon(this.icon, orderType, history);
            }
        }
        if ((mDirtyFlags & 0x6L) != 0x0L && textRes != 0) {
            // setText with an int loads the string resource in the view's current configuration.
            this.label.setText(textRes);
        }
    }
}
