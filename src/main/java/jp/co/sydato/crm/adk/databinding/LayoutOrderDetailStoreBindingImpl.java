/*
 * Fills the order detail header from three variables. The flag picks the mode. When it is true,
 * the fragment container and the order's receive time are shown and the status text reads
 * R.string.time. When it is false, the icon, the caller's label and R.string.store_pick_up_time
 * are shown. The order supplies the store name and address. Each setter raises its own bit and
 * asks for a rebind, and executeBindings writes only the view groups whose bits are set.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.fragment.app.FragmentContainerView;

import jp.co.sydato.crm.adk.data.service.Order;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * Order summary card. Dirty bits: 0x1 flag, 0x2 label, 0x4 order, 0x8 full rebind. 0x10/0x20 and
 * 0x40/0x80 are set only on the local copy to record which branch of flag was taken.
 */
public class LayoutOrderDetailStoreBindingImpl extends LayoutOrderDetailStoreBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts as all ones, so the binding is pending until the constructor's invalidateAll sets it
     * to 0x8.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;
    /**
     * Slot 2 is the store name text, which is bound here but not exposed by the base class.
     */
    private final TextView mboundView2;

    static {
        // These views carry ids but no expressions. Their indices 7 to 10 are passed to the
        // superclass constructor but are never rebound.
        sViewsWithIds.put(R.id.tv_store_prefix, 7);
        sViewsWithIds.put(R.id.tv_store_name, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.tv_order_type, 10);
    }

    public LayoutOrderDetailStoreBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 bound views: indices 0 to 6 come from the layout expressions and 7 to 10 from the id
        // table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private LayoutOrderDetailStoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[9]
                , (ImageView) bindings[1]
                , (FragmentContainerView) bindings[6]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[10]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[4]
        );
        this.icon.setTag(null);
        this.fragmentContainer.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns from inside the lock, so the read and the decision see one value.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 33, 40 and 27 match the ids each setter passes to notifyPropertyChanged, and any
        // other id returns false and changes nothing. A value of the wrong type makes the cast
        // throw ClassCastException.
        if (33 == variableId) {
            setFlag((Boolean) variable);
        }
        else if (40 == variableId) {
            setLabel((String) variable);
        }
        else if (27 == variableId) {
            setOrder((Order) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrder(@Nullable Order Order) {
        // Each setter stores its field first and then ORs in its own bit, so bits from several
        // setters accumulate until the next pass takes them all.
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setFlag(@Nullable Boolean Flag) {
        this.mFlag = Flag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setLabel(@Nullable String Label) {
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The three fields are copied into locals once, so the pass uses one consistent set even
        // if a setter runs meanwhile.
        Boolean flag = mFlag;
        String label = mLabel;
        Order order = mOrder;
        boolean flagBoolean = false;
        boolean customFlagBoolean1;
        String statusTextResourcesGetStringFlagSafeUnbox1;

        // 0xf covers every variable bit and the full rebind. When none of them is set, both locals
        // keep false and null and the flag is not read.
        if ((dirtyFlags & 0xfL) != 0) {
                // A null flag unboxes to false, so the store pick-up text and the icon are shown.
                flagBoolean = ViewDataBinding.safeUnbox(flag);
                // 0x9 is flag or full rebind; these branch bits belong to the icon, the container
                // and the status text.
                if((dirtyFlags & 0x9L) != 0) {
                    if(flagBoolean) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
            // 0x80 marks that the receive time is shown instead of the label
            if((dirtyFlags & 0xfL) != 0) {
                if(flagBoolean) {
                        // When 0x80 is set, the order's receive time is read below and replaces
                        // the label in the subtitle.
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                // A true flag selects R.string.time and a false flag selects
                // R.string.store_pick_up_time. The icon is visible only when the flag is false.
                statusTextResourcesGetStringFlagSafeUnbox1 = statusText.getResources().getString(flagBoolean ? R.string.time : R.string.store_pick_up_time);
                // safeUnbox on a primitive just returns it, so the value is the negation of the
                // flag.
                customFlagBoolean1 = ViewDataBinding.safeUnbox(!flagBoolean);
            }
            else {
                customFlagBoolean1 = false;
                statusTextResourcesGetStringFlagSafeUnbox1 = null;
            }
        }
        else {
            customFlagBoolean1 = false;
            statusTextResourcesGetStringFlagSafeUnbox1 = null;
        }

        // 0xc is order or full rebind. A null order blanks both store texts.
        long orderDirty = dirtyFlags & 0xcL;
        String orderAppStoreAddress;
        String orderAppStoreName;
        // Both store texts are read only when an order bit or a full rebind is pending, and the
        // null check keeps a missing order from throwing.
        if (orderDirty != 0 && order != null) {
            orderAppStoreAddress = order.getAppStoreAddress();
            orderAppStoreName = order.getAppStoreName();
        }
        else {
            orderAppStoreAddress = null;
            orderAppStoreName = null;
        }
        // The receive time is fetched only when the flag is true and an order is present;
        // otherwise it is null.
        String orderReceiveTime = (dirtyFlags & 0x80L) != 0 && order != null ? order.getReceiveTime() : null;
        // The subtitle depends on all three variables, so any of the four bits rewrites it.
        long subtitleDirty = dirtyFlags & 0xfL;
        if (subtitleDirty != 0) {
            // When the flag is false, the label set through setLabel is shown unchanged.
            if (flagBoolean) {
                // For example, a true flag with an order whose receive time is set puts that time
                // in the subtitle even if a label was set. A true flag with a null order puts null
                // there.
                label = orderReceiveTime;
            }
        }
        else {
            label = null;
        }

        if ((dirtyFlags & 0x9L) != 0) {
            // The icon gets the negated flag and the fragment container gets the flag itself, so
            // exactly one of the two is visible after a flag pass.
            BindingAdaptersKt.setVisibleOrGone(this.icon, customFlagBoolean1);
            BindingAdaptersKt.setVisibleOrGone(this.fragmentContainer, flagBoolean);
            TextViewBindingAdapter.setText(this.statusText, statusTextResourcesGetStringFlagSafeUnbox1);
        }
        // Only an order change or a full rebind rewrites the store texts; a flag or label change
        // leaves them as they were.
        if (orderDirty != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, orderAppStoreName);
            TextViewBindingAdapter.setText(this.titleText, orderAppStoreAddress);
        }
        if (subtitleDirty != 0) {
            // A change to the flag alone also rewrites the subtitle, because the flag decides
            // whether the label or the receive time is shown.
            TextViewBindingAdapter.setText(this.subtitleText, label);
        }
    }
}
