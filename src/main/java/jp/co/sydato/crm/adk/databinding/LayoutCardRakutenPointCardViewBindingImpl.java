/*
 * Shows one of two card layouts depending on the view model's linked flag. Setting the model marks
 * 0x2, a change in the watched ObservableBoolean marks 0x1, and invalidation marks 0x4; each of
 * these requests a rebind. executeBindings copies and clears the flags, reads the model and its
 * linked observable, and registers that observable again in local field slot 0. It then gives the
 * two layouts opposite visibilities.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel;

/**
 * Binds the Rakuten layout. The dirty bits are: 0x1 linked field, 0x2 rakutenVm, and 0x4 full
 * bind.
 */
public class LayoutCardRakutenPointCardViewBindingImpl extends LayoutCardRakutenPointCardViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * There are no id-only views; all three slots are found by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;

    public LayoutCardRakutenPointCardViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots hold the root and the two layouts. No views are id-only.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutCardRakutenPointCardViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field is used: slot 0 watches rakutenVm.linked.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[2]
            );
        this.layoutRpcLinkCard.setTag(null);
        this.layoutRpcUnlinkCard.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x4 and schedules the first bind, which sets
        // both visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // 32 must match the id passed to notifyPropertyChanged in setRakutenVm.
        if (32 == variableId) {
            setVm((RakutenPointViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // Only local field 0 is registered, through updateRegistration in executeBindings, so
            // any other id falls through to false.
            switch (localFieldId) {
                case 0 :
                    return onChangeLoading((ObservableBoolean) object, fieldId);
            }
            return false;
        }
        /**
         * Handles changes to the observable in slot 0. A fieldId of 0 means the whole value
         * changed, and returning true lets the base class schedule a rebind.
         */
        private boolean onChangeLoading(ObservableBoolean Loading, int fieldId) {
            if (fieldId == 0) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }

    /**
     * Accepts null; executeBindings then reads linked as false.
     */
    public void setVm(RakutenPointViewModel RakutenVm) {
        this.rakutenVm = RakutenVm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies property 32, the id that setVariable routes to this setter.
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so a change made during binding starts a
        // new pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // rakutenVm.linked
        ObservableBoolean rakutenVmLinked = null;
        // rakutenVm.linked.get()
        boolean rakutenVmLinkedGet = false;
        // rakutenVm
        RakutenPointViewModel rakutenVm = null;
        // rakutenVm.linked.get() ? View.GONE : View.VISIBLE
        int rakutenVmLinkedGetViewGoneViewVISIBLE = 0;
        // rakutenVm.linked.get() ? View.VISIBLE : View.GONE
        int rakutenVmLinkedGetViewVISIBLEViewGONE = 0;

        // Any bit in 0x7 means the linked state, the view model, or the full bind is pending, so
        // visibility is recomputed.
        if ((dirtyFlags & 0x7L) != 0) {
            // read rakutenVm
            rakutenVm = this.rakutenVm;

                    // A null model leaves rakutenVmLinked null, which drops the slot 0
                    // registration below.
                    if (rakutenVm != null) {
                        // read rakutenVm.linked
                        rakutenVmLinked = rakutenVm.getLinked();
                    }
                    // Registers the linked observable so that toggling it sets 0x1 and rebinds. A
                    // null field drops the watch.
                    updateRegistration(0, rakutenVmLinked);

                    // A null observable leaves rakutenVmLinkedGet false.
                    if (rakutenVmLinked != null) {
                        // read rakutenVm.linked.get()
                        rakutenVmLinkedGet = rakutenVmLinked.get();
                    }

                        if ((dirtyFlags & 0x7L) != 0) {
                            if ((rakutenVmLinkedGet)) {

                                // These bits are set only on the local copy. None of the masks
                                // below test them, so they do not affect which views update.
                                dirtyFlags |= 0x50L;
                            }
                            else {

                                // For example, with linked false the local copy gains 0x28, and
                                // below the unlink layout becomes VISIBLE while the link layout
                                // becomes GONE.
                                dirtyFlags |= 0x28L;
                            }
                        }

                            // read rakutenVm.linked.get() ? View.GONE : View.VISIBLE
                            rakutenVmLinkedGetViewGoneViewVISIBLE = ((rakutenVmLinkedGet) ? (View.GONE) : (View.VISIBLE));
                            // read rakutenVm.linked.get() ? View.VISIBLE : View.GONE
                            rakutenVmLinkedGetViewVISIBLEViewGONE = ((rakutenVmLinkedGet) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The layouts are exclusive. When linked is true, the left is visible and the right is
            // gone. With no view model, linked reads false, so only the right is visible.
            this.layoutRpcLinkCard.setVisibility(rakutenVmLinkedGetViewVISIBLEViewGONE);
            this.layoutRpcUnlinkCard.setVisibility(rakutenVmLinkedGetViewGoneViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
