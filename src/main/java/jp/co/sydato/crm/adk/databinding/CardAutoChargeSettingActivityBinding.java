/*
 * Declares the base binding for the auto-charge setting screen. It holds twenty-one public final
 * views, stored once by the constructor, and two protected variables, the activity and the view
 * model. A subclass supplies the views from its own lookup and implements the two setters, which
 * store the variables and trigger rebinding. The getters return whatever was stored, null until
 * then. Two of the views are MySpinner, so callers can use that class's own methods on them
 * directly.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.MySpinner;
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.AutoChargeSettingViewModel;
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.CardAutoChargeSettingActivity;

/**
 * Base class for the auto-charge setting screen: two spinners, card visuals, status texts and save
 * and cancel buttons.
 */
public abstract class CardAutoChargeSettingActivityBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backImage;
    @NonNull
    public final ConstraintLayout chargeContainer;
    /**
     * Typed as MySpinner rather than a platform widget, so code holding the binding gets that
     * class's methods without casting.
     */
    @NonNull
    public final MySpinner chargeSpinner;
    @NonNull
    public final ConstraintLayout balanceContainer;
    @NonNull
    public final ConstraintLayout cardContainer;
    @NonNull
    public final ConstraintLayout settingContainer;
    @NonNull
    public final ImageView cardImage;
    @NonNull
    public final ImageView arrowImage;
    /**
     * line1 and line2 are plain View, so only View methods apply to them without a cast.
     */
    @NonNull
    public final View line1;
    @NonNull
    public final View line2;
    @NonNull
    public final MySpinner amountSpinner;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView chargeText;
    @NonNull
    public final TextView balanceText;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final ConstraintLayout buttonContainer;
    @NonNull
    public final TextView saveText;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView statusText;
        /**
         * Protected so the subclass's setters and binding code can read and write it; outside code
         * goes through getActivity and setActivity.
         */
        protected CardAutoChargeSettingActivity activity;

        protected AutoChargeSettingViewModel viewModel;

    /**
     * Twenty-one views arrive in one positional list; the subclass must pass them in this order or
     * views land in the wrong fields.
     */
    protected CardAutoChargeSettingActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backImage
        , ConstraintLayout chargeContainer
        , MySpinner chargeSpinner
        , ConstraintLayout balanceContainer
        , ConstraintLayout cardContainer
        , ConstraintLayout settingContainer
        , ImageView cardImage
        , ImageView arrowImage
        , View line1
        , View line2
        , MySpinner amountSpinner
        , TextView titleText
        , TextView chargeText
        , TextView balanceText
        , TextView noteText
        , ConstraintLayout buttonContainer
        , TextView saveText
        , TextView cancelText
        , TextView amountText
        , TextView dateText
        , TextView statusText
        ) {
        // The super call runs first, passing the binding component, the root view and the number
        // of observed local fields to ViewDataBinding; the views are assigned after it.
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.chargeContainer = chargeContainer;
        this.chargeSpinner = chargeSpinner;
        this.balanceContainer = balanceContainer;
        this.cardContainer = cardContainer;
        this.settingContainer = settingContainer;
        this.cardImage = cardImage;
        this.arrowImage = arrowImage;
        this.line1 = line1;
        this.line2 = line2;
        this.amountSpinner = amountSpinner;
        this.titleText = titleText;
        this.chargeText = chargeText;
        this.balanceText = balanceText;
        this.noteText = noteText;
        this.buttonContainer = buttonContainer;
        this.saveText = saveText;
        this.cancelText = cancelText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.statusText = statusText;
    }
    /**
     * The activity and view model are separate variables, so the subclass can rebind each on its
     * own.
     */
    public abstract void setActivity(@Nullable CardAutoChargeSettingActivity Activity);
    public abstract void setViewModel(@Nullable AutoChargeSettingViewModel ViewModel);

    @androidx.annotation.Nullable
    public CardAutoChargeSettingActivity getActivity() {
        // Null until setActivity stores an activity, and null again after it is set to null.
        return activity;
    }

    @androidx.annotation.Nullable
    public AutoChargeSettingViewModel getViewModel() {
        // Null until setViewModel stores a view model, and null again after it is set to null.
        return viewModel;
    }
}
