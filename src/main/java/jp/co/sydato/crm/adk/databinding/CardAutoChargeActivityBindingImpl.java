/*
 * Implements the auto-charge screen binding. The constructor fills nineteen view slots, stores the
 * fields, creates one click callback and calls invalidateAll. Setting the activity or view model,
 * or a change in either observable field of the view model, ORs a bit into mDirtyFlags and asks
 * for a rebind. executeBindings then takes the bits under the lock, reads only the inputs those
 * bits cover and writes only the matching views. The bits are 0x1 card field, 0x2 charge detail
 * field, 0x4 activity, 0x8 view model and 0x10 full rebind.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.data.service.TullysCardAutoChargeDetail;
import jp.co.sydato.crm.adk.ui.card.auto_charge.AutoChargeViewModel;
import jp.co.sydato.crm.adk.ui.card.auto_charge.CardAutoChargeActivity;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds the auto-charge screen: card image and number from the card field, three amount texts from
 * the charge detail, and click handlers bound to the activity.
 */
public class CardAutoChargeActivityBindingImpl extends CardAutoChargeActivityBinding implements jp.co.sydato.crm.adk.generated.callback.ClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes; 19 slots: root 0, bound views 1 to 8, id-only views 9 to 18.
        sIncludes = null;
        // Each id's slot number is the array index the private constructor casts from; cl_card at
        // 11 becomes limitLayout, for example, so changing a number here moves that view into a
        // different field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.tvTitle, 10);
        sViewsWithIds.put(R.id.cl_card, 11);
        sViewsWithIds.put(R.id.line1, 12);
        sViewsWithIds.put(R.id.line2, 13);
        sViewsWithIds.put(R.id.tv_money, 14);
        sViewsWithIds.put(R.id.text_charge, 15);
        sViewsWithIds.put(R.id.cl_charge, 16);
        sViewsWithIds.put(R.id.text_balance, 17);
        sViewsWithIds.put(R.id.cl_balance, 18);
    }
    @Nullable
    private CardAutoChargeActivityBindingImpl.ChargeClickHandler chargeClickHandler;
    @Nullable
    private CardAutoChargeActivityBindingImpl.BalanceClickHandler balanceClickHandler;
    // bits of pending changes; -1 marks everything as dirty until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * The root layout and the two charge amount views are bound only in this class, so they are
     * private fields rather than members of the base class.
     */
    @NonNull
    private final TextView mTextChargeAmount;
    @NonNull
    private final TextView mTextChargeExecutionAmount;
    /**
     * A single ClickCallback, attached to autoChargeIcon on a full rebind, that routes taps to
     * onClick.
     */
    @Nullable
    private final View.OnClickListener mCallback;

    public CardAutoChargeActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 19-element array, one entry per slot, which is handed to the private
        // constructor; 19 must stay above the highest slot, 18.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private CardAutoChargeActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed: 0 the card ObservableField and 1 the charge detail
        // ObservableField.
        super(bindingComponent, root, 2
            , (ImageView) bindings[1]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (ConstraintLayout) bindings[18]
            , (ConstraintLayout) bindings[11]
            , (ConstraintLayout) bindings[16]
            , (ImageView) bindings[2]
            , (View) bindings[12]
            , (View) bindings[13]
            , (TextView) bindings[4]
            , (TextView) bindings[17]
            , (TextView) bindings[15]
            , (ConstraintLayout) bindings[9]
            , (TextView) bindings[3]
            , (TextView) bindings[14]
            , (TextView) bindings[10]
            );
        // Each view found by its binding tag has the tag cleared once it is in a field; views
        // found only by id keep their tags.
        this.autoChargeIcon.setTag(null);
        this.statusText.setTag(null);
        this.amountText.setTag(null);
        this.arrowIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mTextChargeAmount = (TextView) bindings[5];
        this.mTextChargeAmount.setTag(null);
        this.mTextChargeExecutionAmount = (TextView) bindings[6];
        this.mTextChargeExecutionAmount.setTag(null);
        this.noteText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        // onClick does not read the id, so any tap through this callback goes to onBackPressed
        // when an activity is set.
        mCallback = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 1);
        // Runs last so the first binding pass sees every field and the callback already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is the full-rebind bit, included in every mask in executeBindings.
            mDirtyFlags = 0x10L;
        }
        // requestRebind schedules executeBindings instead of binding inline, so several setter
        // calls before the next pass merge into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means bits still await executeBindings, which resets them to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the activity and 37 the view model; any other id returns false and
        // leaves both unchanged.
        if (1 == variableId) {
            setActivity((CardAutoChargeActivity) variable);
        }
        else if (37 == variableId) {
            setViewModel((AutoChargeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setActivity(@Nullable CardAutoChargeActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // 0x4 marks the activity, so the handlers are rebound to it; 0x8 marks the view model.
            mDirtyFlags |= 0x4L;
        }
        // Tells listeners of this binding that variable 1 changed; the rebind request then
        // refreshes the views from the new value.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable AutoChargeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 the card
        // field, 1 the charge detail field; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCardObservable((ObservableField<TullysCard>) object, fieldId);
            case 1 :
                return onChangeAutoChargeDetail((ObservableField<TullysCardAutoChargeDetail>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCardObservable(ObservableField<TullysCard> CardObservable, int fieldId) {
        // Field id 0 is a change of the observable's whole value; only that sets 0x1 and returns
        // true, which makes the binding schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoChargeDetail(ObservableField<TullysCardAutoChargeDetail> AutoChargeDetail, int fieldId) {
        // Same rule for the charge detail field, setting 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and zeroes the pending bits as one step under the lock; bits another thread sets
        // after this point survive for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        CardAutoChargeActivity activity = mActivity;
        AutoChargeViewModel viewModel = mViewModel;
        // 0x14 is activity change or full rebind; both re-create the status and amount click
        // bindings.
        long activityDirtyFlags = 0x14L & dirtyFlags;
        // Stays null unless a charge detail is present, so PriceFormatter then receives null for
        // both forms of this amount.
        Integer viewModelChargeDetailChargeExecutionAmount = null;
        String viewModelCardImageUrl = null;
        CardAutoChargeActivityBindingImpl.ChargeClickHandler chargeClick;
        CardAutoChargeActivityBindingImpl.BalanceClickHandler balanceClick;
        // Handlers are created once and reused, only rebound to the new activity; with no activity
        // both clicks become null.
        if (activityDirtyFlags != 0 && activity != null) {
            CardAutoChargeActivityBindingImpl.ChargeClickHandler chargeHandler = this.chargeClickHandler;
            if (chargeHandler == null) {
                chargeHandler = new CardAutoChargeActivityBindingImpl.ChargeClickHandler();
                this.chargeClickHandler = chargeHandler;
            }
            chargeClick = chargeHandler.bind(activity);
            CardAutoChargeActivityBindingImpl.BalanceClickHandler balanceHandler = this.balanceClickHandler;
            if (balanceHandler == null) {
                balanceHandler = new CardAutoChargeActivityBindingImpl.BalanceClickHandler();
                this.balanceClickHandler = balanceHandler;
            }
            balanceClick = balanceHandler.bind(activity);
        } else {
            balanceClick = null;
            chargeClick = null;
        }
        String viewModelCardNumber;
        String chargeExecutionAmountText;
        String noteMessage;
        String chargeAmountText;

        // 0x1b covers card (0x1), charge detail (0x2), view model (0x8) and full rebind (0x10);
        // 0x19 limits to card inputs, 0x1a to charge-detail inputs.
        if ((dirtyFlags & 0x1bL) != 0) {
            // Example: only the charge detail changed, so dirtyFlags is 0x2. 0x1b & 0x2 enters
            // this block, and 0x19 & 0x2 is zero, so the card locals become null. The card views
            // stay untouched because the same 0x19 test guards their setters below.
            if ((dirtyFlags & 0x19L) != 0) {
                // read viewModel.card
                ObservableField<TullysCard> viewModelCard1 = (viewModel != null) ? viewModel.getCard() : null;
                // Registering slot 0 with the current field, or with null, moves the change
                // listener there, so a new view model's card field replaces the old one.
                updateRegistration(0, viewModelCard1);
                TullysCard viewModelCard = (viewModelCard1 != null) ? viewModelCard1.get() : null;
                if (viewModelCard != null) {
                    viewModelCardNumber = viewModelCard.getNumber();
                    viewModelCardImageUrl = viewModelCard.getImageUrl();
                } else {
                    viewModelCardImageUrl = null;
                    viewModelCardNumber = null;
                }
            } else {
                viewModelCardImageUrl = null;
                viewModelCardNumber = null;
            }
            // Example: a full rebind gives 0x10, and 0x1a & 0x10 is nonzero, so the detail is read
            // and all three texts are computed.
            if ((dirtyFlags & 0x1aL) != 0) {
                // read viewModel.chargeDetail
                ObservableField<TullysCardAutoChargeDetail> viewModelChargeDetail1 = (viewModel != null) ? viewModel.getChargeDetail() : null;
                // Slot 1 is re-registered on every read, so only the charge detail field of the
                // current view model reports changes.
                updateRegistration(1, viewModelChargeDetail1);
                TullysCardAutoChargeDetail viewModelChargeDetail = (viewModelChargeDetail1 != null) ? viewModelChargeDetail1.get() : null;
                Integer viewModelChargeDetailChargeAmount;
                if (viewModelChargeDetail != null) {
                    // A missing detail gives null amounts to PriceFormatter, so the texts show its
                    // null output.
                    viewModelChargeDetailChargeExecutionAmount = viewModelChargeDetail.getChargeExecutionAmount();
                    viewModelChargeDetailChargeAmount = viewModelChargeDetail.getChargeAmount();
                } else {
                    viewModelChargeDetailChargeAmount = null;
                }
                // The price form goes to the two amount views and the amount form goes into the
                // note sentence.
                chargeExecutionAmountText = PriceFormatter.toPriceText(viewModelChargeDetailChargeExecutionAmount);
                String executionAmountValue = PriceFormatter.toAmountText(viewModelChargeDetailChargeExecutionAmount);
                chargeAmountText = PriceFormatter.toPriceText(viewModelChargeDetailChargeAmount);
                String chargeAmountValue = PriceFormatter.toAmountText(viewModelChargeDetailChargeAmount);
                // @string/auto_charge_set + amount + @string/if_you_cut_the_circle + amount + @string/charge_the_yen
                String autoChargeSet = this.noteText.getResources().getString(R.string.auto_charge_set) + executionAmountValue;
                String ifYouCutTheCircle = autoChargeSet + this.noteText.getResources().getString(R.string.if_you_cut_the_circle);
                String withChargeAmount = ifYouCutTheCircle + chargeAmountValue;
                // All three sentence pieces come from noteText's resources, so they follow that
                // view's configuration.
                noteMessage = withChargeAmount + this.noteText.getResources().getString(R.string.charge_the_yen);
            } else {
                chargeAmountText = null;
                chargeExecutionAmountText = null;
                noteMessage = null;
            }
        } else {
            // With none of the 0x1b bits set, these nulls are never written, because each view
            // setter below repeats its own mask test.
            chargeAmountText = null;
            chargeExecutionAmountText = null;
            noteMessage = null;
            viewModelCardNumber = null;
        }

        // The back listener is set once per full rebind and reads the activity on tap.
        if ((dirtyFlags & 0x10L) != 0) {
            this.autoChargeIcon.setOnClickListener(mCallback);
        }
        if (activityDirtyFlags != 0) {
            // chargeClick goes to statusText and balanceClick to amountText; both are null when no
            // activity is set, and that null is what the adapter receives.
            jp.co.sydato.crm.adk.ui.databinding.BindingAdapters.setOnClick(this.statusText, chargeClick);
            jp.co.sydato.crm.adk.ui.databinding.BindingAdapters.setOnClick(this.amountText, balanceClick);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Card image loads into arrowIcon and card number goes into priceText, both only when
            // card inputs change.
            jp.co.sydato.crm.adk.ui.databinding.BindingAdapters.loadImage(this.arrowIcon, viewModelCardImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, viewModelCardNumber);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Both amount views get the price form, and noteText gets the sentence built from the
            // amount forms.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTextChargeAmount, chargeAmountText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTextChargeExecutionAmount, chargeExecutionAmountText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteText, noteMessage);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        CardAutoChargeActivity activity = mActivity;
        boolean aActivityJavaLangObjectNull = false;

        aActivityJavaLangObjectNull = (activity) != (null);
        // With no activity set, the tap does nothing.
        if (aActivityJavaLangObjectNull) {

                // read Activity.onBackPressed()
                activity.onBackPressed();

        }
    }
    /**
     * Adapts the activity's balance click to a Kotlin Function0 for BindingAdapters.setOnClick.
     */
    public static class BalanceClickHandler implements Function0<Unit> {
        private CardAutoChargeActivity mActivity;

        @Override
        public Unit invoke() {
            // Calls the activity stored by the last bind and returns null as the Unit result; bind
            // hands this instance out only when that activity is non-null.
            mActivity.onBalanceClick();
            return null;
        }

        public CardAutoChargeActivityBindingImpl.BalanceClickHandler bind(CardAutoChargeActivity value) {
            this.mActivity = value;
            // Returning null for a null activity lets the adapter clear the click rather than hold
            // a handler that would fail.
            return (value == null) ? null : this;
        }
    }
    /**
     * Same pattern as BalanceClickHandler, forwarding to onChargeClick; executeBindings keeps one
     * instance and rebinds it on each activity change.
     */
    public static class ChargeClickHandler implements Function0<Unit> {
        private CardAutoChargeActivity mActivity;

        @Override
        public Unit invoke() {
            mActivity.onChargeClick();
            return null;
        }

        public CardAutoChargeActivityBindingImpl.ChargeClickHandler bind(CardAutoChargeActivity value) {
            this.mActivity = value;
            return (value == null) ? null : this;
        }
    }
}
