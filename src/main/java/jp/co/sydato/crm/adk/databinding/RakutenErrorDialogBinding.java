/*
 * Base binding for an error dialog with title, content, OK and cancel views. It also holds a
 * fragment slot that the concrete class fills through setItem and getItem reads back.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.ErrorDialogFragment;

/**
 * Holds the dialog fragment variable and the dialog views; setItem is supplied by the concrete
 * binding.
 */
public abstract class RakutenErrorDialogBinding extends ViewDataBinding {

    /**
     * Null until the subclass's setItem runs. getItem returns it as stored.
     */
    protected ErrorDialogFragment mItem;
    public final TextView btnCancel;
    public final Button btnOk;
    public final ConstraintLayout layoutDialog;
    public final TextView textContent;
    public final TextView textTitle;

    /**
     * The field count passes through to ViewDataBinding, which sizes its observable registrations
     * by it.
     */
    protected RakutenErrorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       TextView btnCancel, Button btnOk, ConstraintLayout layoutDialog,
                                       TextView textContent, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.layoutDialog = layoutDialog;
        this.textContent = textContent;
        this.textTitle = textTitle;
    }

    public abstract void setItem(ErrorDialogFragment Item);

    public ErrorDialogFragment getItem() {
        return mItem;
    }
}
