/*
 * Connects the card settings layout to a CardSettingViewModel and a CardSettingActivity through a
 * bit mask of pending changes. The setters and the two observable-field callbacks each OR a bit
 * into mDirtyFlags under the instance lock, and the setters then request a rebind. executeBindings
 * later copies and clears the mask, reads the card and card number only for the groups whose bits
 * are set, and writes just those views. Card data feeds the code image, the formatted number, the
 * yen balance and the date, while the card number string goes to a single text view. Seven small
 * Function0 holders route view clicks to activity methods, and one ClickCallback on the card image
 * triggers back navigation.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity;
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.login.LoginViewModel;
import jp.co.sydato.crm.adk.util.CardNumberFormatter;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds the card settings screen. The dirty bits are: 0x1 card field, 0x2 cardNo field, 0x4
 * activity, 0x8 viewModel, and 0x20 for the one-time full bind.
 */
public class CardSettingActivityBindingImpl extends CardSettingActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These numbers are slots in the bindings array for views that have an id but no binding
        // expression. Slots 1 to 13 hold the bound views.
        sViewsWithIds.put(R.id.toolbar, 14);
        sViewsWithIds.put(R.id.tvTitle, 15);
        sViewsWithIds.put(R.id.card_layout, 16);
        sViewsWithIds.put(R.id.iv_barcode, 17);
        sViewsWithIds.put(R.id.tishi, 18);
        sViewsWithIds.put(R.id.tv_card_no, 19);
        sViewsWithIds.put(R.id.menu_layout, 20);
        sViewsWithIds.put(R.id.line1, 21);
        sViewsWithIds.put(R.id.line2, 22);
        sViewsWithIds.put(R.id.line4, 23);
    }
    // views
    private final android.view.View.OnClickListener mCallback1;
    /**
     * These views are bound here but not exposed by the base class. They come from slots 0, 5 and
     * 8 of the bindings array.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.widget.TextView titleText;
    private final android.widget.ImageView barcodeImage2;
    // listeners
    private FirstActionListener firstActionListener;
    private SecondActionListener secondActionListener;
    private ThirdActionListener thirdActionListener;
    private FourthActionListener fourthActionListener;
    private FifthActionListener fifthActionListener;
    private SixthActionListener sixthActionListener;
    private SeventhActionListener seventhActionListener;

    public CardSettingActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 24 slots cover the root at 0, the bound views at 1 to 13, and the id-only views at 14 to
        // 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type the base constructor expects. A layout whose slot holds a
     * different view type throws ClassCastException here.
     */
    private CardSettingActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local observable fields are used: slot 0 is viewModel.card and slot 1 is
        // viewModel.cardNo. These match the updateRegistration indexes below.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.ImageView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[15]
            );
        // Only the bound views and the root have their tags cleared. Id-only views such as
        // cardLayout and toolbar keep theirs.
        this.cardImage.setTag(null);
        this.titleView.setTag(null);
        this.dateView.setTag(null);
        this.cardNoView.setTag(null);
        this.pointsView.setTag(null);
        this.backView.setTag(null);
        this.codeImage.setTag(null);
        this.menuLayout1.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[5];
        this.titleText.setTag(null);
        this.barcodeImage2 = (android.widget.ImageView) bindings[8];
        this.barcodeImage2.setTag(null);
        this.tvCardNo.setTag(null);
        this.tvTitle.setTag(null);
        this.cardNoText.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        // listeners
        mCallback1 = new ClickCallback(this, 1);
        // Schedules the first bind. No view shows data until executeBindings runs with the 0x20
        // bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone is enough. It is included in every mask below, so all the groups
                // rebind.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // This is true from construction until the first executeBindings clears the mask.
                // It becomes true again after any setter or observed field change.
                if (mDirtyFlags != 0) {
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The ids 1, 37 and 23 must match the ids passed to notifyPropertyChanged. An unknown id
        // returns false.
        if (1 == variableId) {
            // The cast happens here, so a variable of the wrong type throws ClassCastException
            // instead of returning false.
            setActivity((jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity) variable);
        }
        else if (37 == variableId) {
            setViewModel((jp.co.sydato.crm.adk.ui.card.setting.CardSettingViewModel) variable);
        }
        else if (23 == variableId) {
            setLoginViewModel((jp.co.sydato.crm.adk.ui.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            switch (localFieldId) {
                case 0 :
                    // The cast is unchecked. The object is whatever was registered at slot 0,
                    // which is always viewModel.card.
                    return onChangeCard((ObservableField<TullysCard>) object, fieldId);
                case 1 :
                    return onChangeCardNo((ObservableField<java.lang.String>) object, fieldId);
            }
            return false;
        }
        private boolean onChangeCard(ObservableField<TullysCard> Card, int fieldId) {
            // fieldId 0 means the whole observable value changed. Other ids are ignored and do not
            // trigger a rebind.
            if (fieldId == 0) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }
        /**
         * This mirrors onChangeCard but sets 0x2. A card number change alone therefore passes only
         * the 0x2a checks, and cardNoText is the only view rewritten.
         */
        private boolean onChangeCardNo(ObservableField<java.lang.String> CardNo, int fieldId) {
            if (fieldId == 0) {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            return false;
        }

    /**
     * Bit 0x4 reaches only the 0x24 groups. A new activity rebuilds the seven click actions but
     * does not redraw any card data.
     */
    public void setActivity(jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Only stores the model. It sets no dirty bit and requests no rebind, so setting it alone does
     * not refresh the views.
     */
    public void setLoginViewModel(LoginViewModel LoginViewModel) {
        this.loginViewModel = LoginViewModel;
    }
    /**
     * Bit 0x8 is in both 0x29 and 0x2a. A new view model therefore re-reads and re-registers both
     * the card and card number fields and redraws all their views.
     */
    public void setViewModel(jp.co.sydato.crm.adk.ui.card.setting.CardSettingViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        ComponentActivity androidxActivityComponentActivityInstanceUtilActivity = null;
        // activity
        jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity activity = null;

        // Reads the field once so a concurrent setActivity cannot null it between the check and
        // the call. If there is no activity, the click does nothing.
        activity = this.activity;
        if (activity != null) {
            androidxActivityComponentActivityInstanceUtilActivity = activity;
        }

        if (androidxActivityComponentActivityInstanceUtilActivity != null) {
            // activity.onBackPressed()
            androidxActivityComponentActivityInstanceUtilActivity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes made during the bind set
            // fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // activity
        jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity activity = null;
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // viewModel.card.currentDate
        java.lang.String viewModelCardCurrentDate = null;
        // viewModel
        CardSettingViewModel viewModel = this.viewModel;
        // viewModel.card.imageUrl
        java.lang.String viewModelCardImageUrl = null;
        // viewModel.card.number
        java.lang.String viewModelCardNumber = null;
        // CardNumberFormatter.formatCardNumber(viewModel.card.number)
        java.lang.String formattedCardNumber = null;
        // viewModel.card.get()
        TullysCard viewModelCard = null;
        // PriceFormatter.format(viewModel.card.balance)
        java.lang.String formattedBalance = null;
        // yen sign followed by the formatted balance
        java.lang.String balanceText = null;
        // viewModel.cardNo
        ObservableField<java.lang.String> viewModelCardNo = null;
        // viewModel.card.balance
        int viewModelCardBalance = 0;
        // viewModel.cardNo.get()
        java.lang.String viewModelCardNoValue = null;
        // viewModel.card
        ObservableField<TullysCard> viewModelCard1 = null;
        // click actions bound to the activity
        FirstActionListener firstAction = null;
        SecondActionListener secondAction = null;
        ThirdActionListener thirdAction = null;
        FourthActionListener fourthAction = null;
        FifthActionListener fifthAction = null;
        SixthActionListener sixthAction = null;
        SeventhActionListener seventhAction = null;

        // 0x24 means the activity changed or this is the full bind. With no activity, every action
        // stays null and the views' click actions are cleared.
        if ((dirtyFlags & 0x24L) != 0) {
            // read activity
            activity = this.activity;

            // Despite its name, this flag is true when activity is non-null.
            activityJavaLangObjectNull = (activity) != (null);
            if (activityJavaLangObjectNull) {
                // Listener instances are reused. setValue returns null when the activity is null,
                // which clears the action.
                firstAction = (firstActionListener == null) ? (firstActionListener = new FirstActionListener()).setValue(activity) : firstActionListener.setValue(activity);
                secondAction = (secondActionListener == null) ? (secondActionListener = new SecondActionListener()).setValue(activity) : secondActionListener.setValue(activity);
                thirdAction = (thirdActionListener == null) ? (thirdActionListener = new ThirdActionListener()).setValue(activity) : thirdActionListener.setValue(activity);
                fourthAction = (fourthActionListener == null) ? (fourthActionListener = new FourthActionListener()).setValue(activity) : fourthActionListener.setValue(activity);
                fifthAction = (fifthActionListener == null) ? (fifthActionListener = new FifthActionListener()).setValue(activity) : fifthActionListener.setValue(activity);
                sixthAction = (sixthActionListener == null) ? (sixthActionListener = new SixthActionListener()).setValue(activity) : sixthActionListener.setValue(activity);
                seventhAction = (seventhActionListener == null) ? (seventhActionListener = new SeventhActionListener()).setValue(activity) : seventhActionListener.setValue(activity);
            }
        }
        // 0x2b covers card, cardNo, viewModel and the full bind. The inner blocks narrow this to
        // card (0x29) and cardNo (0x2a).
        if ((dirtyFlags & 0x2bL) != 0) {

            if ((dirtyFlags & 0x29L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.card
                        viewModelCard1 = viewModel.getCard();
                    }
                    // Re-registers slot 0 on the current card field, or unregisters it when null,
                    // so later card changes set bit 0x1.
                    updateRegistration(0, viewModelCard1);

                    if (viewModelCard1 != null) {
                        // read viewModel.card.get()
                        viewModelCard = viewModelCard1.get();
                    }

                    // When there is no card, the balance stays 0 and the strings stay null. The
                    // formatters still run on these defaults.
                    if (viewModelCard != null) {
                        // read viewModel.card.balance
                        viewModelCardBalance = viewModelCard.getBalance();
                        // read viewModel.card.imageUrl
                        viewModelCardImageUrl = viewModelCard.getImageUrl();
                        // read viewModel.card.number
                        viewModelCardNumber = viewModelCard.getNumber();
                        // read viewModel.card.currentDate
                        viewModelCardCurrentDate = viewModelCard.getCurrentDate();
                    }
                    // read PriceFormatter.format(viewModel.card.balance)
                    formattedBalance = PriceFormatter.format(viewModelCardBalance);
                    // read CardNumberFormatter.formatCardNumber(viewModel.card.number)
                    formattedCardNumber = CardNumberFormatter.formatCardNumber(viewModelCardNumber);
                    // A yen sign is prepended to the formatted balance. For example, a formatted
                    // "1,000" becomes "¥1,000".
                    balanceText = "\u00a5" + formattedBalance;
            }
            // Bit 0x2 alone reaches only this block, so a card number change re-reads cardNo
            // without touching the card.
            if ((dirtyFlags & 0x2aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cardNo
                        viewModelCardNo = viewModel.getCardNo();
                    }
                    // Slot 1 tracks the cardNo field, so its changes set bit 0x2.
                    updateRegistration(1, viewModelCardNo);

                    if (viewModelCardNo != null) {
                        // read viewModel.cardNo.get()
                        viewModelCardNoValue = viewModelCardNo.get();
                    }
            }
        }
        // This runs only on the full bind. The callback reads the activity at click time, so it
        // needs no re-attaching when the activity changes.
        if ((dirtyFlags & 0x20L) != 0) {
            this.cardImage.setOnClickListener(mCallback1);
        }
        // When the activity is null, all seven locals are still null here and null is passed to
        // each view.
        if ((dirtyFlags & 0x24L) != 0) {
            // Each view's action matches its listener: titleView calls onUnregisterClicked,
            // dateView onChargeClicked, cardNoView onHistoryClicked, pointsView
            // onAutoChargeClicked, backView onContactClicked, menuLayout1 onRegisterClicked, and
            // barcodeImage2 onRefreshClicked.
            BindingAdaptersKt.setOnClickAction(this.titleView, seventhAction);
            BindingAdaptersKt.setOnClickAction(this.dateView, thirdAction);
            BindingAdaptersKt.setOnClickAction(this.cardNoView, firstAction);
            BindingAdaptersKt.setOnClickAction(this.pointsView, sixthAction);
            BindingAdaptersKt.setOnClickAction(this.backView, secondAction);
            BindingAdaptersKt.setOnClickAction(this.menuLayout1, fifthAction);
            BindingAdaptersKt.setOnClickAction(this.barcodeImage2, fourthAction);
        }
        // All four views are written together even if only one card property changed, because the
        // group is keyed on the card field, not on single properties.
        if ((dirtyFlags & 0x29L) != 0) {
            BindingAdaptersKt.loadImageUrl(this.codeImage, viewModelCardImageUrl);
            // titleText receives the formatted card number, tvCardNo the yen balance and tvTitle
            // the current date.
            TextViewBindingAdapter.setText(this.titleText, formattedCardNumber);
            TextViewBindingAdapter.setText(this.tvCardNo, balanceText);
            TextViewBindingAdapter.setText(this.tvTitle, viewModelCardCurrentDate);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // cardNoText shows the raw cardNo string with no formatter applied, unlike the card
            // number in titleText.
            TextViewBindingAdapter.setText(this.cardNoText, viewModelCardNoValue);
        }
    }
    // Listener Stub Implementations
    public static class FirstActionListener implements Function0<Unit>{
        /**
         * The same holder instance is handed to the view on each bind, with this field pointing at
         * the latest non-null activity.
         */
        private CardSettingActivity value;
        /**
         * Returns null for a null activity so the adapter receives no action. invoke must not be
         * called after setValue(null).
         */
        public FirstActionListener setValue(CardSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public Unit invoke() {
            this.value.onHistoryClicked();
            return null;
        }
    }
    /**
     * Same pattern as FirstActionListener, forwarding to onContactClicked. It is attached to
     * backView.
     */
    public static class SecondActionListener implements Function0<Unit>{
        private CardSettingActivity value;
        public SecondActionListener setValue(CardSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public Unit invoke() {
            this.value.onContactClicked();
            return null;
        }
    }
    /**
     * Same pattern, forwarding to onChargeClicked. It is attached to dateView.
     */
    public static class ThirdActionListener implements Function0<Unit>{
        private CardSettingActivity value;
        public ThirdActionListener setValue(CardSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public Unit invoke() {
            this.value.onChargeClicked();
            return null;
        }
    }
    /**
     * Same pattern, forwarding to onRefreshClicked. It is attached to barcodeImage2.
     */
    public static class FourthActionListener implements Function0<Unit>{
        private CardSettingActivity value;
        public FourthActionListener setValue(CardSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public Unit invoke() {
            this.value.onRefreshClicked();
            return null;
        }
    }
    /**
     * Same pattern, forwarding to onRegisterClicked. It is attached to menuLayout1.
     */
    public static class FifthActionListener implements Function0<Unit>{
        private CardSettingActivity value;
        public FifthActionListener setValue(CardSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public Unit invoke() {
            this.value.onRegisterClicked();
            return null;
        }
    }
    /**
     * Same pattern, forwarding to onAutoChargeClicked. It is attached to pointsView.
     */
    public static class SixthActionListener implements Function0<Unit>{
        private CardSettingActivity value;
        public SixthActionListener setValue(CardSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public Unit invoke() {
            this.value.onAutoChargeClicked();
            return null;
        }
    }
    /**
     * Same pattern, forwarding to onUnregisterClicked. It is attached to titleView.
     */
    public static class SeventhActionListener implements Function0<Unit>{
        private CardSettingActivity value;
        public SeventhActionListener setValue(CardSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public Unit invoke() {
            this.value.onUnregisterClicked();
            return null;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
