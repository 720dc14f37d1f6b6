package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.TwoButtonErrorDialog;

/**
 * Views of the dialog layout that shows the two-button error; the dialog variable is set through
 * setDialog.
 */
public abstract class RakutenLinkageErrorDialogBinding extends ViewDataBinding {

        protected RakutenLinkageErrorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView bodyTextView
        , Button buttonView
        , ConstraintLayout container
        , TextView dialogTitleTextView
        , View divider
        , View divider2
        , TextView footer
    ) {
        // The field count comes from the subclass and gives how many observables it may register.
        super(_bindingComponent, _root, _localFieldCount);
        this.bodyTextView = bodyTextView;
        this.buttonView = buttonView;
        this.container = container;
        this.dialogTitleTextView = dialogTitleTextView;
        this.divider = divider;
        this.divider2 = divider2;
        this.footer = footer;
    }

        public final TextView bodyTextView;
        public final Button buttonView;
        // ダイアログのコンテナ
        public final ConstraintLayout container;
        // タイトル
        public final TextView dialogTitleTextView;
        public final View divider;
        public final View divider2;
        public final TextView footer;
    /**
     * Subclasses store the dialog so expressions and click handlers in the layout can refer to it.
     */
    public abstract void setDialog(TwoButtonErrorDialog Dialog);
    protected TwoButtonErrorDialog dialog;
}
