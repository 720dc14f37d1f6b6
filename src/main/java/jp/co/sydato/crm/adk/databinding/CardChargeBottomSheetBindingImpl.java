/*
 * Binds the charge sheet's views to a CardChargeBottomSheet model and a CardAutoChargeViewModel
 * handler, and routes taps back into the model. Setters, observable callbacks and invalidateAll
 * only set bits in mDirtyFlags under the instance lock and request a rebind; executeBindings later
 * snapshots and clears those bits and updates only the views whose inputs changed. Each observable
 * the handler or model exposes is registered in a numbered slot, so onFieldChange can map a change
 * back to its bit. The save checkbox is two-way: the handler's enabled flag sets it and
 * checkedListener writes user changes back, while four reusable wrapper classes adapt model
 * methods to the click and list callbacks the adapters take.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.card.charge.CardAutoChargeViewModel;
import jp.co.sydato.crm.adk.ui.card.charge.CardChargeBottomSheet;
import jp.co.sydato.crm.adk.ui.card.charge.PaymentMethod;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binding for the charge bottom sheet: amount buttons, auto-charge checkbox, payment method list
 * and balance text.
 */
public class CardChargeBottomSheetBindingImpl extends CardChargeBottomSheetBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Null because the layout has no included bindings; it is passed straight to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // These five ids land at objs indices 13 to 17, which the constructor casts to tvTitle,
        // divider, tvSubtitleAmount, tvSubtitleMethod and tvAgreementSuffix.
        sViewsWithIds = new SparseIntArray();
        CardChargeBottomSheetBindingImpl.sViewsWithIds.put(R.id.tv_title, 13);
        CardChargeBottomSheetBindingImpl.sViewsWithIds.put(R.id.line, 14);
        CardChargeBottomSheetBindingImpl.sViewsWithIds.put(R.id.tv_subtitle_amount, 15);
        CardChargeBottomSheetBindingImpl.sViewsWithIds.put(R.id.tv_subtitle_method, 16);
        CardChargeBottomSheetBindingImpl.sViewsWithIds.put(R.id.tv_agreement_suffix, 17);
    }
    /**
     * Created lazily by executeBindings the first time a non-null model is bound, then rebound
     * rather than replaced on later passes.
     */
    private ReloadAction reloadAction;
    private BackAction backAction;
    private MethodSelectionListener methodListener;
    private RefreshAction refreshAction;
    // Writes the checkbox state back to the handler's enabled flag
    private InverseBindingListener checkedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on user toggles; with no handler or no enabled flag the new state is not stored
            // anywhere.
            final boolean checked = CardChargeBottomSheetBindingImpl.this.saveCheckBox.isChecked();
            final CardAutoChargeViewModel handler = CardChargeBottomSheetBindingImpl.this.cardChargeHandler;
            if (handler != null) {
                final ObservableBoolean enabled = handler.getEnabled();
                if (enabled != null) {
                    // When this is the observable registered in slot 0, setting it marks bit 0x1
                    // and schedules a rebind that sets the box to the same value.
                    enabled.set(checked);
                }
            }
        }
    };
    /**
     * Every read and write happens under synchronized (this), since setters and change callbacks
     * can arrive while executeBindings runs.
     */
    private long mDirtyFlags;
    /**
     * Only the root scroll view and the close button are kept privately; the base class does not
     * expose them.
     */
    private final NestedScrollView scrollView;
    private final ImageView closeButton;
    /**
     * Built once in the constructor; each wraps a fixed source id that onClick switches on.
     */
    private final View.OnClickListener charge10000Listener;
    private final View.OnClickListener charge2000Listener;
    private final View.OnClickListener charge1000Listener;
    private final View.OnClickListener charge5000Listener;
    private final View.OnClickListener closeListener;
    private final View.OnClickListener charge3000Listener;
    
    public CardChargeBottomSheetBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull final View root) {
        // Eighteen slots are mapped, matching the highest index 17 that the private constructor
        // casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, CardChargeBottomSheetBindingImpl.sIncludes, CardChargeBottomSheetBindingImpl.sViewsWithIds));
    }
    
    private CardChargeBottomSheetBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] objs) {
        // The 4 passed here is the number of observable slots used by updateRegistration (0 to 3),
        // matching the onFieldChange cases.
        super(bindingComponent, root, 4, (TextView)objs[12], (TextView)objs[11], (CheckBox)objs[9], (View)objs[14], (RecyclerView)objs[8], (TextView)objs[7], (TextView)objs[3], (TextView)objs[6], (TextView)objs[5], (TextView)objs[4], (TextView)objs[10], (TextView)objs[17], (TextView)objs[2], (TextView)objs[15], (TextView)objs[16], (TextView)objs[13]);
        // Marks every bit dirty; invalidateAll at the end narrows this to 0x40, which still
        // reaches every branch of executeBindings.
        this.mDirtyFlags = -1L;
        this.autoChargeBtn.setTag((Object)null);
        this.balanceText.setTag((Object)null);
        this.saveCheckBox.setTag((Object)null);
        this.scrollView = (NestedScrollView)objs[0];
        this.scrollView.setTag((Object)null);
        this.closeButton = (ImageView)objs[1];
        this.closeButton.setTag((Object)null);
        this.historyList.setTag((Object)null);
        this.tv1000.setTag((Object)null);
        this.tv10000.setTag((Object)null);
        this.tv2000.setTag((Object)null);
        this.tv3000.setTag((Object)null);
        this.tv5000.setTag((Object)null);
        this.tvAgreement.setTag((Object)null);
        this.label8Text.setTag((Object)null);
        // Links the binding to its root view so it can later be looked up from that view.
        this.setRootTag(root);
        // Source ids 1 to 6 must match the cases in onClick; the listener names match the amount
        // each id selects there.
        this.charge10000Listener = new ClickCallback(this, 2);
        this.charge2000Listener = new ClickCallback(this, 5);
        this.charge1000Listener = new ClickCallback(this, 6);
        this.charge5000Listener = new ClickCallback(this, 3);
        this.closeListener = new ClickCallback(this, 1);
        this.charge3000Listener = new ClickCallback(this, 4);
        // Schedules the first executeBindings pass; until it runs, no listener or text is on the
        // views.
        this.invalidateAll();
    }
    
    /**
     * Handles slot 3, the model's payment method field, by setting bit 0x8; only field id 0, a
     * change of the whole observable, counts, and returning true tells the base class to rebind.
     */
    private boolean onChangeAmount(final ObservableField<PaymentMethod> fields, final int bindingId) {
        if (bindingId != 0) {
            return false;
        }
        synchronized (this) {
            // Dirty bits: 0x1 checked, 0x2 amount, 0x4 selected card, 0x8 payment method, 0x10
            // model, 0x20 handler, 0x40 invalidate all.
            this.mDirtyFlags |= 8;
            return true;
        }
    }
    
    /**
     * Slot 2, the handler's selected card, maps to bit 0x4.
     */
    private boolean onChangeCard(final ObservableField<TullysCard> fields, final int bindingId) {
        if (bindingId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
            return true;
        }
    }
    
    /**
     * Slot 1, the handler's amount, maps to bit 0x2.
     */
    private boolean onChangeIndex(final ObservableInt fields, final int bindingId) {
        if (bindingId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
            return true;
        }
    }
    
    /**
     * Slot 0, the handler's enabled flag, maps to bit 0x1.
     */
    private boolean onChangeChecked(final ObservableBoolean fields, final int bindingId) {
        if (bindingId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
            return true;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 alone suffices because every mask tested in executeBindings includes 0x40.
            this.mDirtyFlags = 64;
        }
        // Called outside the lock; it only schedules executeBindings.
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Local field ids follow the updateRegistration slots: 0 enabled, 1 amount, 2 selected
        // card, 3 payment method.
        switch (localFieldId) {
            // The casts hold because executeBindings registers only these types in each slot; an
            // unknown slot reports no change.
            case 0: {
                return this.onChangeChecked((ObservableBoolean)object, fieldId);
            }
            case 1: {
                return this.onChangeIndex((ObservableInt)object, fieldId);
            }
            case 2: {
                return this.onChangeCard((ObservableField<TullysCard>)object, fieldId);
            }
            case 3: {
                return this.onChangeAmount((ObservableField<PaymentMethod>)object, fieldId);
            }
            default: {
                return false;
            }
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // For example setVariable(37, vm) calls setCardChargeHandler(vm) and returns true, while
        // setVariable(5, x) leaves both variables alone and returns false.
        boolean variableSet = true;
        // Id 11 sets the bottom sheet model and id 37 the handler; any other id returns false.
        if (11 == variableId) {
            this.setCardChargeModel((CardChargeBottomSheet)variable);
        }
        else {
            if (37 != variableId) {
                variableSet = false;
                return variableSet;
            }
            this.setCardChargeHandler((CardAutoChargeViewModel)variable);
        }
        return variableSet;
    }
    
    @Override
    public void setCardChargeModel(@Nullable final CardChargeBottomSheet cardChargeModel) {
        // Bit 0x10 set below, together with 0x40, drives the click actions and the list binding in
        // executeBindings.
        this.cardChargeModel = cardChargeModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x10;

        }
        // Notifies observers of this binding that variable 11 changed, the same id setVariable
        // accepts for the model.
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }
    
    @Override
    public void setCardChargeHandler(@Nullable final CardAutoChargeViewModel cardChargeHandler) {
        // Bit 0x20 is part of every handler-dependent mask (0x61, 0x7B, 0x64), so a new handler
        // refreshes the checkbox, the balanceText enabled state and the label.
        this.cardChargeHandler = cardChargeHandler;
        synchronized (this) {
            this.mDirtyFlags |= 0x20;

        }
        // Variable id 37 matches the handler case in setVariable.
        this.notifyPropertyChanged(37);
        super.requestRebind();
    }
    
    /**
     * Receives the source id each ClickCallback was built with; ids 2 to 6 pick an amount and id 1
     * calls onCloseClicked. For example tapping tv1000 fires charge1000Listener, id 6, which calls
     * selectChargeAmount(1000).
     */
    @Override
    public final void onClick(final int sourceId, final View callbackArg_0) {
        switch (sourceId) {
            case 4: {
                // A null model makes the tap a no-op rather than throwing.
                final CardChargeBottomSheet cardChargeModel2 = this.cardChargeModel;
                if (cardChargeModel2 != null) {
                    cardChargeModel2.selectChargeAmount(3000);
                    break;
                }
                break;
            }
            case 5: {
                final CardChargeBottomSheet cardChargeModel3 = this.cardChargeModel;
                if (cardChargeModel3 != null) {
                    cardChargeModel3.selectChargeAmount(2000);
                    break;
                }
                break;
            }
            case 6: {
                final CardChargeBottomSheet cardChargeModel4 = this.cardChargeModel;
                if (cardChargeModel4 != null) {
                    cardChargeModel4.selectChargeAmount(1000);
                    break;
                }
                break;
            }
            // Id 1 comes from the close button's listener.
            case 1: {
                final CardChargeBottomSheet cardChargeModel5 = this.cardChargeModel;
                if (cardChargeModel5 != null) {
                    cardChargeModel5.onCloseClicked();
                    break;
                }
                break;
            }
            // Id 2 comes from tv10000's listener.
            case 2: {
                final CardChargeBottomSheet cardChargeModel6 = this.cardChargeModel;
                if (cardChargeModel6 != null) {
                    cardChargeModel6.selectChargeAmount(10000);
                    break;
                }
                break;
            }
            case 3: {
                final CardChargeBottomSheet cardChargeModel7 = this.cardChargeModel;
                if (cardChargeModel7 != null) {
                    cardChargeModel7.selectChargeAmount(5000);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Wrappers for the model are prepared first, then handler observables are read in the order
     * enabled, amount, selected card. The derived bits 0x400/0x200 and 0x100/0x80 carry each
     * decision to later steps within this pass only, since they are set on the local copy. Views
     * are written last, each gated by the mask of inputs it depends on.
     */
    @Override
    protected void executeBindings() {
        long flags;
        String s = null;
        // Reused: first holds whether a payment method exists, then the combined condition applied
        // to balanceText.
        boolean nullResult;
        boolean checked = false;
        boolean selected = false;
        boolean amt = false;
        ObservableBoolean checkedView = null;
        synchronized (this) {
            // Flags are snapshotted and cleared under the lock so changes arriving during binding
            // set fresh bits for the next pass.
            flags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Load fields into local
        final CardChargeBottomSheet cardChargeModel = this.cardChargeModel;
        // Read once so every step in this pass sees the same variables even if a setter runs
        // meanwhile.
        final CardAutoChargeViewModel model2 = this.cardChargeHandler;
        final ReloadAction reloadAction3;
        final BackAction backAction2;
        final MethodSelectionListener methodSelectionListener3;
        final RefreshAction refreshAction2;
        // 0x50 is model or invalidate; the action wrappers are reused across passes and only
        // rebound to the current model.
        if ((flags & 0x50L) != 0x0L && cardChargeModel != null) {
            // Each wrapper is created on first use and its bind returns itself for a non-null
            // model.
            ReloadAction reloadAction = this.reloadAction;
            if (reloadAction == null) {
                reloadAction = new ReloadAction();
                this.reloadAction = reloadAction;
            }
            reloadAction3 = reloadAction.bind(cardChargeModel);
            BackAction backAction = this.backAction;
            if (backAction == null) {
                backAction = new BackAction();
                this.backAction = backAction;
            }
            backAction2 = backAction.bind(cardChargeModel);
            MethodSelectionListener methodSelectionListener = this.methodListener;
            if (methodSelectionListener == null) {
                methodSelectionListener = new MethodSelectionListener();
                this.methodListener = methodSelectionListener;
            }
            methodSelectionListener3 = methodSelectionListener.bind(cardChargeModel);
            RefreshAction refreshAction = this.refreshAction;
            if (refreshAction == null) {
                refreshAction = new RefreshAction();
                this.refreshAction = refreshAction;
            }
            refreshAction2 = refreshAction.bind(cardChargeModel);
        }
        else {
            // Reached when the model is null or unchanged; the nulls are only applied at the 0x50
            // step, which in the unchanged case is skipped.
            reloadAction3 = null;
            backAction2 = null;
            methodSelectionListener3 = null;
            refreshAction2 = null;
        }
        // 0x7F is any of the seven input bits; the three blocks below each test their own subset.
        if ((flags & 0x7FL) != 0x0L) {
            // 0x61 is checked, handler or invalidate, the inputs that can change the checkbox
            // state.
            if ((flags & 0x61L) != 0x0L) {
                // No handler leaves checkedView null, so checked stays false and the box is
                // unticked.
                if (model2 != null) {
                    checkedView = model2.getEnabled();
                }
                else {
                    checkedView = null;
                }

                // Swaps slot 0 to the current flag; passing null drops the previous registration
                // so an old handler's flag no longer triggers rebinds.
                updateRegistration(0, checkedView);
                checked = (checkedView != null && checkedView.get());
            }
            // 0x7B covers every input of the balance enabled state except the selected card.
            if ((flags & 0x7BL) != 0x0L) {
                ObservableInt amtView2;
                if (model2 != null) {
                    amtView2 = model2.getAmount();
                }
                else {
                    amtView2 = null;
                }

                // Slot 1 follows the current amount observable, so later amount changes set bit
                // 0x2.
                updateRegistration(1, amtView2);
                // Amount of zero counts as none; 0x400 and 0x200 are local-only bits recording
                // that outcome for later steps.
                amt = (amtView2 != null && amtView2.get() != 0);
                if ((flags & 0x7BL) != 0x0L) {
                    if (amt) {
                        // For example an amount of 3000 sets 0x400, while 0 or no handler sets
                        // 0x200.
                        flags |= 0x400L;
                    }
                    else {
                        flags |= 0x200L;
                    }
                }
            }
            // 0x64 is selected card, handler or invalidate; only these change the label text.
            if ((flags & 0x64L) != 0x0L) {
                final ObservableField<TullysCard> selectedCard;
                if (model2 != null) {
                    selectedCard = model2.getSelectedCard();
                }
                else {
                    selectedCard = null;
                }

                updateRegistration(2, selectedCard);
                final TullysCard card;
                if (selectedCard != null) {
                    // The card may be absent even with a handler, when the field holds null.
                    card = selectedCard.get();
                }
                else {
                    card = null;
                }

                // A missing card shows a balance of 0, so the text is always set, never null.
                s = "\u00a5" + PriceFormatter.format(card != null ? card.getBalance() : 0);
            }
        }
        // Reloads the enabled flag when amount is nonzero because that value feeds the selected
        // check even if 0x61 was not dirty.
        if ((flags & 0x400L) != 0x0L) {
            // With no handler checkedView is not reassigned, and in that case it is still null
            // from the steps above.
            if (model2 != null) {
                checkedView = model2.getEnabled();
            }

            updateRegistration(0, checkedView);
            if (checkedView != null) {
                checked = checkedView.get();
            }
        }
        // Worked case: amount 3000 with the box ticked gives selected true and sets 0x100; amount
        // 0 gives false and sets 0x80 whatever the box says.
        if ((flags & 0x7BL) != 0x0L) {
            // Apply condition operation (ternary)
            if (amt) {
                // Selected only when a nonzero amount is chosen and the checkbox is ticked.
                selected = checked;
            }
            else {
                selected = false;
            }
            if ((flags & 0x7BL) != 0x0L) {
                if (selected) {
                    flags |= 0x100L;
                }
                else {
                    flags |= 0x80L;
                }
            }
        }
        ObservableField<PaymentMethod> paymentMethod2;
        PaymentMethod f4;
        // The payment method is observed only while selected is true, so its changes are ignored
        // otherwise.
        if ((flags & 0x100L) != 0x0L) {
            // Unlike the other inputs, the payment method comes from the model, not the handler.
            if (cardChargeModel != null) {
                paymentMethod2 = cardChargeModel.getPaymentMethod();
            }
            else {
                paymentMethod2 = null;
            }

            updateRegistration(3, paymentMethod2);
            if (paymentMethod2 != null) {
                f4 = paymentMethod2.get();
            }
            else {
                f4 = null;
            }

            // nullResult here means a payment method is present.
            nullResult = (f4 != null);
        }
        else {
            nullResult = false;
        }
        // The ternary reduces to selected and payment method present; for example amount 3000, box
        // ticked and no method yields false, so balanceText is disabled.
        if ((flags & 0x7BL) != 0x0L) {
            // Apply condition operation (ternary)
            if (selected) {
                if (nullResult) {
                    nullResult = true;
                }
                else {
                    nullResult = false;
                }
            }
            else {
                nullResult = false;
            }
        }
        if ((flags & 0x50L) != 0x0L) {
            // Taps are wired to model actions: autoChargeBtn opens auto-charge settings,
            // balanceText confirms the payment method, tvAgreement opens the terms of service, and
            // the list binds each layout_charge_method_item through the model's bindItem. With a
            // null model all four receive null.
            BindingAdaptersKt.setOnClickAction(this.autoChargeBtn, refreshAction2);
            BindingAdaptersKt.setOnClickAction(this.balanceText, reloadAction3);
            RecyclerBindingAdapters.bindItems(this.historyList, R.layout.layout_charge_method_item, methodSelectionListener3);
            BindingAdaptersKt.setOnClickAction(this.tvAgreement, backAction2);
        }
        if ((flags & 0x7BL) != 0x0L) {
            // The balance text is enabled only with a nonzero amount, the box ticked and a payment
            // method chosen.
            this.balanceText.setEnabled(nullResult);
        }
        if ((flags & 0x61L) != 0x0L) {
            // Pushes the handler's flag into the box; without a handler it is set unticked.
            CompoundButtonBindingAdapter.setChecked(this.saveCheckBox, checked);
        }
        // Listeners are attached only on invalidate; onClick reads the model at click time so
        // later model changes need no reattach.
        if ((flags & 0x40L) != 0x0L) {
            // checkedListener is the inverse listener, so user toggles flow back to the handler's
            // enabled flag; the null argument adds no extra checked-change callback.
            CompoundButtonBindingAdapter.setListeners(this.saveCheckBox, null, this.checkedListener);
            this.closeButton.setOnClickListener(this.closeListener);
            this.tv1000.setOnClickListener(this.charge1000Listener);
            this.tv10000.setOnClickListener(this.charge10000Listener);
            this.tv2000.setOnClickListener(this.charge2000Listener);
            this.tv3000.setOnClickListener(this.charge3000Listener);
            this.tv5000.setOnClickListener(this.charge5000Listener);
        }
        if ((flags & 0x64L) != 0x0L) {
            // s is always non-null when this runs, since it is built in the same 0x64 block.
            TextViewBindingAdapter.setText(this.label8Text, s);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit, including an invalidate, awaits executeBindings.
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    
    /**
     * Adapts the model's openTermsOfService to the Function0 that
     * BindingAdaptersKt.setOnClickAction takes; executeBindings attaches it to tvAgreement.
     */
    public static class BackAction implements Function0<Unit> {
        private CardChargeBottomSheet target;


        /**
         * Returns null for a null model so the adapter receives no action instead of one that
         * would throw on invoke.
         */
        public BackAction bind(final CardChargeBottomSheet token) {
            // The target is stored before the null check, so binding null also drops the previous
            // model.
            this.target = token;
            if (token == null) {
                return null;
            }
            return this;
        }
        
        @Override
        public Unit invoke() {
            // Assumes bind was given a non-null model; invoking after a null bind throws.
            this.target.openTermsOfService();
            return null;
        }
    }
    
    /**
     * Has two bind methods: the one-argument overload attaches the model, and the three-argument
     * one is the DataBindingHandler callback passed to RecyclerBindingAdapters.bindItems for
     * historyList.
     */
    public static class MethodSelectionListener implements DataBindingHandler {
        private CardChargeBottomSheet target;


        public MethodSelectionListener bind(final CardChargeBottomSheet token) {
            this.target = token;
            if (token == null) {
                return null;
            }
            return this;
        }
        
        /**
         * Relies on the model from the last one-argument bind.
         */
        @Override
        public void bind(final ViewDataBinding viewDataBinding, final Object binding, final int layoutId) {
            // Forwards each list item bind to the model with the item layout id.
            this.target.bindItem(viewDataBinding, binding, layoutId);
        }
    }
    
    /**
     * Calls openAutoChargeSettings on the bound model when autoChargeBtn is tapped.
     */
    public static class RefreshAction implements Function0<Unit> {
        private CardChargeBottomSheet target;


        public RefreshAction bind(final CardChargeBottomSheet token) {
            this.target = token;
            if (token == null) {
                return null;
            }
            return this;
        }
        
        @Override
        public Unit invoke() {
            this.target.openAutoChargeSettings();
            return null;
        }
    }
    
    /**
     * Calls confirmPaymentMethod on the bound model when balanceText is tapped.
     */
    public static class ReloadAction implements Function0<Unit> {
        private CardChargeBottomSheet target;


        public ReloadAction bind(final CardChargeBottomSheet token) {
            this.target = token;
            if (token == null) {
                return null;
            }
            return this;
        }
        
        @Override
        public Unit invoke() {
            this.target.confirmPaymentMethod();
            return null;
        }
    }
}
