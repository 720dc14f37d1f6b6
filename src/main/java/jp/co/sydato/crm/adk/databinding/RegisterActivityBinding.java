/*
 * Abstract binding for the registration form. It stores thirteen views from the inflated layout in
 * public final fields, plus two variables: the activity and the view model. A subclass maps the
 * views, passes them through the constructor and implements both setters. The variable fields stay
 * null until those setters run, and nothing in this class reads them.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.sydato.crm.adk.ui.login.register.RegisterActivity;
import jp.co.sydato.crm.adk.ui.login.register.RegisterViewModel;

/**
 * Base binding for the registration form, holding both the activity and the view model as bindable
 * variables.
 */
public abstract class RegisterActivityBinding extends ViewDataBinding
{
    public final ImageView eyeIcon;
    public final CheckBox agreeCheck;
    public final ImageView clearIcon;
    public final EditText emailInput;
    public final Button registerButton;
    public final TextView errorText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextInputLayout emailLayout;
    public final TextInputLayout passwordLayout;
    public final ConstraintLayout rootLayout;
    public final TextView footerText;
    public final EditText passwordInput;
    /**
     * In the concrete subclass, activity receives click callbacks and viewModel supplies and
     * receives form data. Both are protected, so that subclass's listeners and executeBindings
     * read them directly.
     */
    protected RegisterActivity activity;
    protected RegisterViewModel viewModel;

    /**
     * Thirteen views in fixed order; the TextView, EditText and TextInputLayout pairs share types,
     * so a reorder compiles yet misbinds.
     */
    protected RegisterActivityBinding(final Object componentImporter, final View componentInfo, final int appInjector, final ImageView component, final CheckBox component2, final ImageView component3, final EditText component4, final Button component5, final TextView component6, final TextView component7, final TextView component8, final TextInputLayout component9, final TextInputLayout component10, final ConstraintLayout component11, final TextView component12, final EditText component13) {
        // The first three arguments go straight to the library constructor: the binding component,
        // the root view and the count of observed local fields, which the subclass passes as 3.
        super(componentImporter, componentInfo, appInjector);
        this.eyeIcon = component;
        this.agreeCheck = component2;
        this.clearIcon = component3;
        this.emailInput = component4;
        this.registerButton = component5;
        this.errorText = component6;
        this.titleText = component7;
        this.subtitleText = component8;
        this.emailLayout = component9;
        this.passwordLayout = component10;
        this.rootLayout = component11;
        this.footerText = component12;
        this.passwordInput = component13;
    }

    /**
     * Implementations are expected to mark the variable dirty and request a rebind, as the
     * concrete bindings here do.
     */
    public abstract void setViewModel(RegisterViewModel p0);

    /**
     * Takes the activity that clicks are forwarded to; the subclass stores it and requests a
     * rebind.
     */
    public abstract void setActivity(RegisterActivity p0);
}
