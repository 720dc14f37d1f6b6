/*
 * Declares the abstract binding for the send-mail screen. It holds nine view references plus the
 * activity and view model variables that a generated subclass binds. The subclass passes the
 * inflated views to the constructor by position. The constructor hands the binding component, root
 * and observed-field count to ViewDataBinding, then stores the views. Both setters are left to the
 * subclass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.login.send_mail.SendMailActivity;
import jp.co.sydato.crm.adk.ui.login.send_mail.SendMailViewModel;

/**
 * Base type for the send-mail screen binding. Its view fields are final and filled once from the
 * constructor arguments.
 */
public abstract class SendMailActivityBinding extends ViewDataBinding {
    public final ImageView iconImage;

    public final TextView titleText;

    public final TextView messageText;

    public final TextView emailText;

    public final TextView hintText;

    public final TextView noticeText;

    public final ConstraintLayout contentLayout;

    public final TextView footerText;

    public final Button submitButton;

    /**
     * These variables are set through the abstract setters and are read by the subclass when it
     * binds.
     */
    protected SendMailActivity activity;

    /**
     * Protected so the subclass can read it; nothing in this class reads it.
     */
    protected SendMailViewModel viewModel;

    /**
     * The view arguments are positional, so the subclass must pass them in this exact order.
     */
    protected SendMailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              ImageView iconImage, TextView titleText,
                              TextView messageText, TextView emailText,
                              TextView hintText, TextView noticeText,
                              ConstraintLayout contentLayout, TextView footerText,
                              Button submitButton) {
        // _localFieldCount sizes the observer slots in ViewDataBinding; the send-mail subclass
        // passes 0 because it observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.messageText = messageText;
        this.emailText = emailText;
        this.hintText = hintText;
        this.noticeText = noticeText;
        this.contentLayout = contentLayout;
        this.footerText = footerText;
        this.submitButton = submitButton;
    }

    /**
     * Implementations may only schedule a rebind here, so the views can change after this returns.
     */
    public abstract void setActivity(SendMailActivity activity);

    /**
     * Unlike setActivity, the shown subclass implements this without a dirty bit or notification,
     * so the value is only seen by code that later reads the field.
     */
    public abstract void setViewModel(SendMailViewModel vm);
}
