/*
 * Data binding for the roulette screen. Static tables place the included points layout and the
 * id-only views into slots of the mapped view array, and the constructor takes its views from that
 * array and arms one click callback. The view model's spinning, prizes and lottery-state
 * observables are registered as local fields. Their change handlers set bits in mDirtyFlags, which
 * executeBindings takes and clears under the lock, and then it rewrites only the views whose masks
 * are hit. The included points binding is invalidated, executed and checked for pending work
 * together with this one.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.LotteryState;
import jp.co.sydato.crm.adk.data.service.Prize;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteActivity;
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteViewModel;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.tullys.app.R;

/**
 * Binds the roulette screen: the wheel click goes to the activity, and the prize list, the result
 * enabled state and the included points layout follow the view model.
 */
public class RouletteActivityBindingImpl extends RouletteActivityBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;
    private final ConstraintLayout mboundView2;
    private final View.OnClickListener mCallback3;
    /**
     * Bit map, guarded by this: 1 lottery state, 2 spinning, 4 included binding, 8 prizes, 16
     * activity, 32 view model, 64 initial binding; 128 and 256 only ever appear in the local copy
     * inside executeBindings.
     */
    private long mDirtyFlags;

    static {
        // Ten slots in all; the included points layout at slot 5 sits inside the container at slot
        // 2, and slots 6 to 9 are views reached only by their ids.
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes = includes;
        // The container in slot 2 includes the beans_point layout, and its binding object is
        // stored at bindings[5], which the constructor casts to BeansPointBinding.
        includes.setIncludes(2, new String[]{"beans_point"}, new int[]{5}, new int[]{R.layout.beans_point});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 6);
        sparseIntArray.put(R.id.tvTitle, 7);
        sparseIntArray.put(R.id.roulette, 8);
        sparseIntArray.put(R.id.wheel, 9);
        sparseIntArray.put(R.id.start_button, 10);
    }

    public RouletteActivityBindingImpl(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the view tree and fills an array of 11 entries, indices 0 to 10, so
        // start_button at 10 also gets a slot.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    private RouletteActivityBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Four observable local fields are tracked: 0 lottery state, 1 spinning, 2 the included
        // binding, 3 prizes.
        super(bindingComponent, view, 4, (ImageView) bindings[1], (BeansPointBinding) bindings[5], (RecyclerView) bindings[4], (ImageView) bindings[8], (TextView) bindings[3], (ConstraintLayout) bindings[6], (TextView) bindings[7], (ImageView) bindings[9]
                , (android.widget.TextView) bindings[10]
        );
        // All bits set here are replaced by the single initial bit when invalidateAll runs at the
        // end of the constructor.
        this.mDirtyFlags = -1;
        // Bound views carry layout tags used only to locate them during mapping; once captured,
        // the tags are cleared.
        this.imageWheel.setTag(null);
        // Registers the included binding so its pending work counts toward this binding and it is
        // rebound with it.
        setContainedBinding(this.wheelView);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag(null);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) bindings[2];
        this.mboundView2 = constraintLayout2;
        constraintLayout2.setTag(null);
        this.recyclerView.setTag(null);
        this.textResult.setTag(null);
        setRootTag(view);
        // One click callback with id 1; onClick ignores the id because it is the
        // only one.
        this.mCallback3 = new ClickCallback(this, 1);
        // Schedules the first executeBindings pass, which attaches the click listener and item
        // layout through bit 64.
        invalidateAll();
    }

    private boolean onChangeInclude(BeansPointBinding beanBaseBinding, int fieldId) {
        // Only a whole-object change (field id 0) marks the binding dirty; each handler sets its
        // own bit: include 4, lottery state 1, prizes 8, spinning 2.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Returning true tells the data binding framework that the change was taken, so it requests a
     * rebind; false leaves the binding untouched.
     */
    private boolean onChangeLotteryState(ObservableField<LotteryState> lotteryState, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangePrizes(ObservableField<List<Prize>> prizes, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeAvailable(ObservableBoolean spinning, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 64 drives the one-time setup of the click listener and the item layout; the
            // included binding is invalidated as well so it also redraws.
            this.mDirtyFlags = 64;
        }
        this.wheelView.invalidateAll();
        requestRebind();
    }

    /**
     * The local field id is the index given to updateRegistration in executeBindings (0 lottery
     * state, 1 spinning, 3 prizes), and each id selects the cast and the handler; ids outside 0 to
     * 3 are rejected.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        if (localFieldId == 0) {
            return onChangeLotteryState((ObservableField) obj, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeAvailable((ObservableBoolean) obj, fieldId);
        }
        if (localFieldId == 2) {
            return onChangeInclude((BeansPointBinding) obj, fieldId);
        }
        if (localFieldId != 3) {
            return false;
        }
        return onChangePrizes((ObservableField) obj, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object obj) {
        // Variable 1 is the activity and 37 the view model; any other id returns false.
        if (1 == variableId) {
            setActivity((RouletteActivity) obj);
            return true;
        } else if (37 != variableId) {
            return false;
        } else {
            setViewModel((RouletteViewModel) obj);
            return true;
        }
    }

    @Override
    public void setActivity(RouletteActivity rouletteActivity) {
        this.mActivity = rouletteActivity;
        synchronized (this) {
            // Activity bit 16 does not appear in any mask in executeBindings, because the click
            // handler reads mActivity when the click happens.
            this.mDirtyFlags |= 16;
        }
        // Notifies observers of this binding that variable 1 changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(RouletteViewModel rouletteViewModel) {
        this.mViewModel = rouletteViewModel;
        synchronized (this) {
            // View model bit 32 is part of the masks 99, 104 and 96, so a new view model re-reads
            // spinning, prizes and lottery state.
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * The callback id is not checked; every click from mCallback3 goes to the activity's
     * onBackPressed.
     */
    @Override
    public final void onClick(int callbackId, View view) {
        // With no activity set, the wheel click does nothing.
        RouletteActivity rouletteActivity = this.mActivity;
        if (rouletteActivity != null) {
            rouletteActivity.onBackPressed();
        }
    }

    /**
     * Example with a view model whose spinning is false and whose state reports available: the
     * dirty value 32 hits 107 and 99, spinning reads false, so bit 256 is added; 104 reads the
     * prizes, 256 reads available true, and resultEnabled becomes true. Then 96 passes the view
     * model to the included binding, 104 sets the items, and textResult is enabled.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        boolean lotteryAvailable;
        boolean notSpinning;
        List<Prize> list;
        // Taking and zeroing the bits in one locked step means a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        RouletteViewModel rouletteViewModel = this.mViewModel;
        boolean resultEnabled = false;
        List<Prize> prizeList = null;
        // Mask 107 is 64+32+8+2+1, covering every input of the spinning and prize reads; 99 is
        // 64+32+2+1, and 104 is 64+32+8.
        if ((107 & dirtyFlags) != 0) {
            if ((dirtyFlags & 99) != 0) {
                // With no view model, spinning stays null, so the wheel counts as idle and bit 256
                // is added.
                ObservableBoolean spinning = rouletteViewModel != null ? rouletteViewModel.getSpinning() : null;
                // Re-registering on each pass moves the listener to the current view model's
                // observable and drops the old one.
                updateRegistration(1, spinning);
                boolean isSpinning = spinning != null ? spinning.get() : false;
                notSpinning = !isSpinning;
                // the lottery state (bit 256) is only read while the wheel is not spinning
                if ((dirtyFlags & 99) != 0) {
                    if (isSpinning) {
                        // Bits 128 and 256 only mark this local pass: 256 means the wheel is idle,
                        // so the lottery state must be read, and they are never stored back to
                        // mDirtyFlags.
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
            } else {
                // When only the prizes bit (8) is dirty, spinning is not re-read; spinningDirty is
                // then 0 as well, so textResult keeps its previous enabled state.
                notSpinning = false;
            }
            if ((dirtyFlags & 104) != 0) {
                ObservableField<List<Prize>> prizes = rouletteViewModel != null ? rouletteViewModel.getPrizes() : null;
                // Registering slot 3 here is what makes onChangePrizes fire later, when the list
                // inside the observable is replaced.
                updateRegistration(3, prizes);
                if (prizes != null) {
                    list = prizes.get();
                } else {
                    list = null;
                }
                prizeList = list;
            }
        } else {
            notSpinning = false;
        }
        if ((256 & dirtyFlags) != 0) {
            ObservableField<LotteryState> lotteryState = rouletteViewModel != null ? rouletteViewModel.getLotteryState() : null;
            // Lottery state is registered only while the wheel is idle, so state changes made
            // during a spin are not observed then.
            updateRegistration(0, lotteryState);
            LotteryState state = lotteryState != null ? lotteryState.get() : null;
            if (state != null) {
                // Only this branch can produce true; every other path through this block leaves
                // lotteryAvailable false.
                lotteryAvailable = state.getLotteryAvailable();
            } else {
                lotteryAvailable = false;
            }
        } else {
            lotteryAvailable = false;
        }
        long spinningDirty = 99 & dirtyFlags;
        // Requiring notSpinning means a spinning wheel always disables the result text, whatever
        // the lottery state holds.
        if (spinningDirty != 0 && notSpinning) {
            // The result text is enabled only when the wheel is idle and the state reports a
            // lottery as available; a null view model, observable or state leaves it disabled.
            resultEnabled = lotteryAvailable;
        }
        // Bit 64 is set only by invalidateAll, so the listener and the item layout are applied on
        // the first pass and after each full invalidation.
        if ((dirtyFlags & 64) != 0) {
            this.imageWheel.setOnClickListener(this.mCallback3);
            RecyclerBindingAdapters.setItemLayout(this.recyclerView, R.layout.roulette_item);
        }
        if ((dirtyFlags & 96) != 0) {
            // Mask 96 is 64+32: the included points binding gets the view model on the first pass
            // and whenever a new one is set, and a null is passed on as it is.
            this.wheelView.setBean(rouletteViewModel);
        }
        if ((dirtyFlags & 104) != 0) {
            // prizeList may be null when the view model or prizes are missing; setItems receives
            // that null as it is.
            RecyclerBindingAdapters.setItems(this.recyclerView, prizeList);
        }
        if (spinningDirty != 0) {
            this.textResult.setEnabled(resultEnabled);
        }
        // Runs the included binding's pending work after this one, so both update in the same
        // pass.
        ViewDataBinding.executeBindingsOn(this.wheelView);
    }

    @Override
    public boolean hasPendingBindings() {
        // Reading the flags under the same lock that the setters use gives a consistent view of
        // pending bits.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for this binding too.
        if (this.wheelView.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
