/*
 * Declares the view fields of a dialog layout with a confirm button, a cancel text, a value text
 * and two plain View fields, and holds a DisconnectDialog reference. A subclass locates the views
 * and passes them through the protected constructor. It then implements setDialog to fill the
 * protected dialog field that getDialog returns. getDialog yields null until setDialog has run
 * with a non-null value.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.DisconnectDialog;

/**
 * Base binding for the Rakuten point row. The concrete binding supplies setDialog, which takes
 * a DisconnectDialog.
 */
public abstract class DialogRpcDisconnectBinding extends ViewDataBinding
{
    /**
     * NonNull states that the subclass supplies these views; the constructor itself does not check
     * them for null.
     */
    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final Button btnConfirm;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView valueView;
    @NonNull
    public final View dividerView;
    @NonNull
    public final View spacerView;
    /**
     * Set only through the subclass's setDialog; this class never writes it.
     */
    protected DisconnectDialog dialog;

    /**
     * Views are handed in by the generated subclass in this parameter order, and each one is
     * stored as given.
     */
    protected DialogRpcDisconnectBinding(final  Object bindingComponent,
                                      final  View root,
                                      final int localFieldCount,
                                      final  TextView btnCancel,
                                      final  Button btnConfirm,
                                      final  ConstraintLayout rootLayout,
                                      final  TextView valueView,
                                      final  View dividerView,
                                      final  View spacerView) {
        super(bindingComponent, root, localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.rootLayout = rootLayout;
        this.valueView = valueView;
        this.dividerView = dividerView;
        this.spacerView = spacerView;
    }

    /**
     * Nullable allows callers to clear the held dialog by passing null.
     */
    public abstract void setDialog(@Nullable DisconnectDialog var);

    public DisconnectDialog getDialog() {
        return dialog;
    }
}
