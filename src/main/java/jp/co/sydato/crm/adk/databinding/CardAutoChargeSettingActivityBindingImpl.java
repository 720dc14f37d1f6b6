/*
 * Implements the setting-screen binding. The constructor fills twenty-two view slots, assigns them
 * to the base fields, makes two click callbacks and marks everything dirty. Setters and observable
 * changes OR bits into mDirtyFlags. executeBindings takes those bits under the lock, rereads only
 * the view-model fields whose mask matches and re-registers listeners on them. It then writes the
 * card image and number, the selection state and two formatted amounts. Back and charge taps go
 * through onClick, which reads the activity at tap time.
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
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.MySpinner;
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.AutoChargeSettingViewModel;
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.CardAutoChargeSettingActivity;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds the auto-charge setting layout to an activity and an AutoChargeSettingViewModel; four
 * observable fields of the view model drive dirty bits 0 to 3, the two variables bits 4 and 5, and
 * bit 6 means rebind everything.
 */
public class CardAutoChargeSettingActivityBindingImpl extends CardAutoChargeSettingActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * No included layouts, so mapBindings has none to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids that carry no binding expression to their slot in the bindings array, so
     * mapBindings can find them; slots 1 to 8 are the tagged views and 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.tvTitle, 10);
        sViewsWithIds.put(R.id.cl_card, 11);
        sViewsWithIds.put(R.id.line1, 12);
        sViewsWithIds.put(R.id.line2, 13);
        sViewsWithIds.put(R.id.tv_money, 14);
        sViewsWithIds.put(R.id.text_charge, 15);
        sViewsWithIds.put(R.id.cl_charge, 16);
        sViewsWithIds.put(R.id.charge_spinner, 17);
        sViewsWithIds.put(R.id.text_balance, 18);
        sViewsWithIds.put(R.id.cl_balance, 19);
        sViewsWithIds.put(R.id.need_charge_spinner, 20);
        sViewsWithIds.put(R.id.role_tv, 21);
    }

    /**
     * The root is bound only in this class, so it is kept private rather than added to the base
     * class.
     */
    private final ConstraintLayout rootLayout;
    /**
     * backClickListener is attached to backImage and nextClickListener to chargeContainer in
     * executeBindings.
     */
    private final View.OnClickListener backClickListener;
    private final View.OnClickListener nextClickListener;

    public CardAutoChargeSettingActivityBindingImpl(DataBindingComponent component, View view) {
        // 22 is the size of the bindings array and must cover the highest slot used, 21 for
        // role_tv.
        this(component, view, ViewDataBinding.mapBindings(component, view, 22, sIncludes, sViewsWithIds));
    }

    private CardAutoChargeSettingActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of local observable fields, matching the four cases in
        // onFieldChange; the casts must follow the slot numbers given to each view.
        super(bindingComponent, root, 4
                , (ImageView) bindings[1]
                , (ConstraintLayout) bindings[6]
                , (MySpinner) bindings[17]
                , (ConstraintLayout) bindings[19]
                , (ConstraintLayout) bindings[11]
                , (ConstraintLayout) bindings[16]
                , (ImageView) bindings[2]
                , (ImageView) bindings[7]
                , (View) bindings[12]
                , (View) bindings[13]
                , (MySpinner) bindings[20]
                , (TextView) bindings[21]
                , (TextView) bindings[8]
                , (TextView) bindings[18]
                , (TextView) bindings[15]
                , (ConstraintLayout) bindings[9]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[14]
                , (TextView) bindings[5]
                , (TextView) bindings[10]
        );
        // Clearing the binding tags after lookup stops the tags from being read as layout data
        // later.
        this.backImage.setTag(null);
        this.chargeContainer.setTag(null);
        this.cardImage.setTag(null);
        this.arrowImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.chargeText.setTag(null);
        this.saveText.setTag(null);
        this.cancelText.setTag(null);
        this.dateText.setTag(null);
        setRootTag(root);
        // The callback ids 1 and 2 are the cases handled in onClick; changing one without the
        // other leaves a click unhandled.
        this.backClickListener = new ClickCallback(this, 1);
        this.nextClickListener = new ClickCallback(this, 2);
        // Called last, after all fields and listeners exist, so the first pass can attach the
        // listeners and read every field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized((Object) this) {
            // Setting only bit 6 is enough because every mask tested in executeBindings except the
            // listener one includes 0x40, so all views are refreshed once.
            this.mDirtyFlags = 0x40L;
        }
        // Only schedules executeBindings; the views change when that pass runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized ((Object) this) {
            // Any set bit, including the initial all-ones value, counts as pending work.
            if ((this.mDirtyFlags != 0L)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId,
            Object component,
            int bindingComponentFieldId) {
        // localFieldId is the index passed to updateRegistration in executeBindings: 0 card, 1
        // amount, 2 needCharge, 3 selected.
        switch (localFieldId) {
            case 0:
                return onChangeCard((ObservableField<TullysCard>) component, bindingComponentFieldId);
            case 1:
                return onChangeAmount((ObservableInt) component, bindingComponentFieldId);
            case 2:
                return onChangeNeedCharge((ObservableInt) component, bindingComponentFieldId);
            case 3:
                return onChangeSelected((ObservableBoolean) component, bindingComponentFieldId);
        }
        return false;
    }

    private boolean onChangeCard(ObservableField<TullysCard> viewModelCard, int fieldId) {
        // Only field id 0, a change of the whole observable, marks the view dirty; other property
        // ids are ignored and return false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Amount changes set 0x2, and executeBindings then reformats only dateText.
     */
    private boolean onChangeAmount(ObservableInt viewModelAmount, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * needCharge changes set 0x4, which reformats only cancelText.
     */
    private boolean onChangeNeedCharge(ObservableInt viewModelNeedCharge, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * selected changes set 0x8, which updates only arrowImage and chargeText.
     */
    private boolean onChangeSelected(ObservableBoolean viewModelSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object viewModel) {
        boolean variableSet = true;
        // Variable ids 1 and 37 are the generated ids for activity and viewModel; any other id
        // returns false so the caller can report it as unknown.
        if (1 == variableId) {
            setActivity((CardAutoChargeSettingActivity) viewModel);
        }
        else if (37 == variableId) {
            setViewModel((AutoChargeSettingViewModel) viewModel);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(CardAutoChargeSettingActivity newViewModel) {
        // Bit 0x10 is in none of the masks in executeBindings, so replacing the activity redraws
        // nothing; onClick picks up the new activity at the next tap.
        this.activity = newViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        // Notifies listeners of the variable itself before scheduling the rebind that reads it.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(AutoChargeSettingViewModel newViewModel) {
        // Bit 0x20 is in every field mask, so a new view model rereads card, amount, needCharge
        // and selected; for example, 0x20 & 0x61 is nonzero.
        this.viewModel = newViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, View view) {
        // Callback ids other than 1 and 2 match no case and do nothing.
        switch (callbackId) {
            // The activity is read once into a local so a concurrent setActivity cannot null it
            // between the check and the call; with no activity set the click does nothing.
            case 1: {
                // activity
                CardAutoChargeSettingActivity viewModelActivity = this.activity;
                // activity != null
                boolean viewModelActivityJavaLangObjectNull = false;



                viewModelActivityJavaLangObjectNull = (viewModelActivity) != (null);
                if (viewModelActivityJavaLangObjectNull) {
                    viewModelActivity.onBackPressed();
                }
                break;
            }
            case 2: {
                // activity
                CardAutoChargeSettingActivity viewModelActivity = this.activity;
                // activity != null
                boolean viewModelActivityJavaLangObjectNull = false;



                viewModelActivityJavaLangObjectNull = (viewModelActivity) != (null);
                if (viewModelActivityJavaLangObjectNull) {
                    viewModelActivity.onChargeClick();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock so changes arriving during binding
            // set fresh bits and schedule another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once so the whole pass uses one view model, even if setViewModel runs in the
        // meantime.
        final AutoChargeSettingViewModel viewModel = this.viewModel;

        ObservableField<TullysCard> viewModelCard = null;
        ObservableInt viewModelAmount = null;
        ObservableInt viewModelNeedCharge = null;
        TullysCard viewModelCardValue = null;
        boolean viewModelSelectedValue = false;
        ObservableBoolean viewModelSelected = null;
        String viewModelAmountText = null;
        String viewModelNeedChargeText = null;
        String viewModelCardImageUrl = null;
        String viewModelCardNumber = null;

        // 0x6f is the union of the four read masks below; each mask combines its field bit with
        // bit 5 (viewModel) and bit 6 (all), so replacing the view model rereads every field.
        if ((dirtyFlags & 0x6fL) != 0) {
            // Example: a card change alone gives 0x1. 0x6f & 0x1 enters this block, and 0x61 & 0x1
            // reads the card. 0x62, 0x64 and 0x68 each give zero with 0x1, so the other fields are
            // neither read nor written.
            if ((dirtyFlags & 0x61L) != 0) {
                // read viewModel.card
                if (viewModel != null) {
                    viewModelCard = viewModel.getCard();
                }
                // Registration happens even with a null observable so an earlier listener is
                // dropped when the view model or its field is replaced.
                updateRegistration(0, viewModelCard);


                // read viewModel.card.get()
                if (viewModelCard != null) {
                    viewModelCardValue = viewModelCard.get();
                }


                // With no card, the number and image url stay null, so the text is cleared and the
                // image loader gets null.
                if (viewModelCardValue != null) {
                    // read viewModel.card.get().number
                    viewModelCardNumber = viewModelCardValue.getNumber();
                    // read viewModel.card.get().imageUrl
                    viewModelCardImageUrl = viewModelCardValue.getImageUrl();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                // read viewModel.amount
                if (viewModel != null) {
                    viewModelAmount = viewModel.getAmount();
                }
                updateRegistration(1, viewModelAmount);


                // read PriceFormatter.format(viewModel.amount.get())
                viewModelAmountText = PriceFormatter.format(viewModelAmount != null ? viewModelAmount.get() : 0);
            }
            if ((dirtyFlags & 0x64L) != 0) {
                // read viewModel.needCharge
                if (viewModel != null) {
                    viewModelNeedCharge = viewModel.getNeedCharge();
                }
                updateRegistration(2, viewModelNeedCharge);


                // read PriceFormatter.format(viewModel.needCharge.get())
                viewModelNeedChargeText = PriceFormatter.format(viewModelNeedCharge != null ? viewModelNeedCharge.get() : 0);
            }
            if ((dirtyFlags & 0x68L) != 0) {
                // read viewModel.selected
                if (viewModel != null) {
                    viewModelSelected = viewModel.getSelected();
                }
                updateRegistration(3, viewModelSelected);


                // read viewModel.selected.get()
                if (viewModelSelected != null) {
                    viewModelSelectedValue = viewModelSelected.get();
                }
            }
        }
        // Only a full invalidate sets the click listeners; they are final fields and never change
        // afterwards.
        if ((dirtyFlags & 0x40L) != 0) {
            this.backImage.setOnClickListener(this.backClickListener);
            this.chargeContainer.setOnClickListener(this.nextClickListener);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // The card image loads into cardImage and the card number goes to saveText; both
            // receive null when no card is present.
            BindingAdaptersKt.loadImageUrl(this.cardImage, viewModelCardImageUrl);
            TextViewBindingAdapter.setText(this.saveText, viewModelCardNumber);
        }
        // The same selected flag drives both the arrow state and whether the charge text is
        // enabled; false when there is no view model.
        if ((dirtyFlags & 0x68L) != 0) {
            this.arrowImage.setSelected(viewModelSelectedValue);
            this.chargeText.setEnabled(viewModelSelectedValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // The formatted needCharge shows in cancelText, and the formatted amount goes to
            // dateText below.
            TextViewBindingAdapter.setText(this.cancelText, viewModelNeedChargeText);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.dateText, viewModelAmountText);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.card
        flag 1 (0x2L): viewModel.amount
        flag 2 (0x4L): viewModel.needCharge
        flag 3 (0x8L): viewModel.selected
        flag 4 (0x10L): activity
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
