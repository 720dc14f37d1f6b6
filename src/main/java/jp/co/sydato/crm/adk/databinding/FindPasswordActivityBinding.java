/*
 * Holds the views of a password-recovery form, chiefly the email TextInputLayout and its EditText,
 * the submit button and the back and close icons. It also holds the FindPasswordActivity and
 * FindPasswordViewModel variables. The views arrive through the constructor and never change. The
 * variables are set only through the abstract setters, and this class offers no getters for them.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordActivity;
import jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordViewModel;

public abstract class FindPasswordActivityBinding extends ViewDataBinding {

    public final ImageView backImage;
    public final ImageView closeImage;
    public final Button submitButton;
    public final TextView titleText;
    public final TextInputLayout emailLayout;
    public final ConstraintLayout rootLayout;
    public final TextView messageText;
    public final EditText emailInput;
    protected FindPasswordActivity mActivity;
    protected FindPasswordViewModel mViewModel;

    /**
     * backImage and closeImage share a type, as do titleText and messageText, so the parameter
     * positions must match exactly or the wrong view is bound without any compile error.
     */
    protected FindPasswordActivityBinding(Object bindingComponent, View root, int localFieldCount, ImageView backImage,
        ImageView closeImage, Button submitButton, TextView titleText, TextInputLayout emailLayout,
        ConstraintLayout rootLayout, TextView messageText, EditText emailInput) {
        super(bindingComponent, root, localFieldCount);
        this.backImage = backImage;
        this.closeImage = closeImage;
        this.submitButton = submitButton;
        this.titleText = titleText;
        this.emailLayout = emailLayout;
        this.rootLayout = rootLayout;
        this.messageText = messageText;
        this.emailInput = emailInput;
    }

    public abstract void setActivity(FindPasswordActivity activity);

    public abstract void setViewModel(FindPasswordViewModel viewModel);
}
