/*
 * Holds final references to the button, the container and the two text views of the terms
 * agreement error dialog layout. The constructor assigns them once, and there are no bound
 * variables.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a bar with one action button and two text views inside a container.
 */
public abstract class TermsAgreementErrorDialogBinding extends ViewDataBinding {


    public final Button btnOk;

    public final LinearLayout container;


    /**
     * In TermsAgreementErrorDialogBindingImpl this comes from the view with id tv_content, while
     * secondText comes from tv_title.
     */
    public final TextView firstText;

    public final TextView secondText;

    /**
     * The arguments are assigned in the order given. The two TextViews share a type, so swapping
     * them would not be caught by the compiler.
     */
    protected TermsAgreementErrorDialogBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final android.widget.Button btnOk,
            final android.widget.LinearLayout container,
            final android.widget.TextView firstText,
            final android.widget.TextView secondText) {
        super(bindingComponent, root, localFieldCount);
        this.btnOk = btnOk;
        this.container = container;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
