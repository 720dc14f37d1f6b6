/*
 * Abstract binding that exposes the views of a two-button prompt dialog: a prompt text, an inner
 * content container, a confirm button, a cancel text and two spacers. The constructor only stores
 * the views the subclass pulls from its slot array.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Prompt dialog views. There is no bound variable, so every view is set up by the code that uses
 * the binding.
 */
public abstract class OneMoreBackDialogBinding extends ViewDataBinding {

    /**
     * Cancel is typed as a TextView rather than a Button, and the subclass casts slot 6 to match.
     */
    public final TextView btnCancel;

    public final Button btnConfirm;

    /**
     * This is an inner container, not the root view.
     */
    public final ConstraintLayout contentLayout;

    public final TextView promptText;

    /**
     * The two spacer views sit between the prompt and the buttons, matching the space ids in the
     * implementation.
     */
    public final View firstSpacer;

    public final View secondSpacer;

    protected OneMoreBackDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnCancel, Button btnConfirm, ConstraintLayout contentLayout,
        TextView promptText, View firstSpacer, View secondSpacer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.contentLayout = contentLayout;
        this.promptText = promptText;
        this.firstSpacer = firstSpacer;
        this.secondSpacer = secondSpacer;
    }
}
