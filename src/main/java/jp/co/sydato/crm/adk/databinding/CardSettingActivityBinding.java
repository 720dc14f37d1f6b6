/*
 * Declares the abstract binding for the card settings screen, keeping twenty-one view references
 * as public final fields and three nullable variables that a subclass fills in. The constructor
 * only passes the binding component, root and local field count on to ViewDataBinding and stores
 * each view argument in the field of the same name. It reads no data and schedules nothing. The
 * getters return whatever the subclass's setters last stored, or null before any setter runs.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity;
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingViewModel;
import jp.co.sydato.crm.adk.ui.login.LoginViewModel;

/**
 * Base for the card settings screen. It holds the views and the three variables that the subclass
 * binds.
 */
public abstract class CardSettingActivityBinding extends ViewDataBinding {
    /**
     * Assigned by the subclass's setActivity. The subclass reads it both when building click
     * actions and when a click arrives, so it may still be null at either point.
     */
    protected CardSettingActivity activity;
    /**
     * Source of the card and card number observable fields that the subclass reads and registers
     * on each bind.
     */
    protected CardSettingViewModel viewModel;
    protected LoginViewModel loginViewModel;

    /**
     * The view arguments must arrive in this order. The subclass passes them by position from its
     * bindings array, so reordering them assigns views to the wrong fields.
     */
    protected CardSettingActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView cardImage
        , TextView titleView
        , TextView dateView
        , TextView cardNoView
        , TextView pointsView
        , TextView backView
        , ConstraintLayout cardLayout
        , ImageView ivBarcode
        , ImageView codeImage
        , View line1
        , View line2
        , View line4
        , ConstraintLayout menuLayout1
        , ConstraintLayout menuLayout
        , ImageView tishi
        , ConstraintLayout toolbar
        , TextView tvCardNo
        , TextView tvCardNo2
        , TextView tvTitle
        , TextView cardNoText
        , TextView toolbarTitle
        ) {
        // The local field count sets how many observable slots ViewDataBinding tracks for the
        // subclass's updateRegistration calls.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardImage = cardImage;
        this.titleView = titleView;
        this.dateView = dateView;
        this.cardNoView = cardNoView;
        this.pointsView = pointsView;
        this.backView = backView;
        this.cardLayout = cardLayout;
        this.ivBarcode = ivBarcode;
        this.codeImage = codeImage;
        this.line1 = line1;
        this.line2 = line2;
        this.line4 = line4;
        this.menuLayout1 = menuLayout1;
        this.menuLayout = menuLayout;
        this.tishi = tishi;
        this.toolbar = toolbar;
        this.tvCardNo = tvCardNo;
        this.tvCardNo2 = tvCardNo2;
        this.tvTitle = tvTitle;
        this.cardNoText = cardNoText;
        this.toolbarTitle = toolbarTitle;
    }
    public abstract void setActivity(CardSettingActivity activity);
    public abstract void setViewModel(CardSettingViewModel viewModel);
    /**
     * This setter is abstract here. In CardSettingActivityBindingImpl it only stores the model, without a
     * dirty bit or a rebind.
     */
    public abstract void setLoginViewModel(LoginViewModel loginViewModel);
    // views
    public final ImageView cardImage;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView cardNoView;
    public final TextView pointsView;
    public final TextView backView;
    public final ConstraintLayout cardLayout;
    public final ImageView ivBarcode;
    public final ImageView codeImage;
    public final View line1;
    public final View line2;
    public final View line4;
    public final ConstraintLayout menuLayout1;
    public final ConstraintLayout menuLayout;
    public final ImageView tishi;
    public final ConstraintLayout toolbar;
    public final TextView tvCardNo;
    public final TextView tvCardNo2;
    public final TextView tvTitle;
    public final TextView cardNoText;
    public final TextView toolbarTitle;

    /**
     * Null until setActivity has been called on the subclass.
     */
    @androidx.annotation.Nullable
    public CardSettingActivity getActivity() {
        return activity;
    }

    @androidx.annotation.Nullable
    public CardSettingViewModel getViewModel() {
        return viewModel;
    }

    @androidx.annotation.Nullable
    public LoginViewModel getLoginViewModel() {
        return loginViewModel;
    }
}
