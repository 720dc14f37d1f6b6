/*
 * Base binding for the two-button error dialog, holding its title, content, two buttons, two
 * spacer views and the dialog variable. The concrete binding supplies the views in constructor
 * order and implements setItem. getItem returns whatever that call stored.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.TwoButtonErrorDialog;

/**
 * Views of the dialog layout that shows the two-button error; the dialog variable is set through
 * setItem.
 */
public abstract class RakutenLinkageErrorDialogBinding extends ViewDataBinding {

        protected RakutenLinkageErrorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView btnCancel
        , Button btnOk
        , ConstraintLayout container
        , TextView textContent
        , View divider
        , View divider2
        , TextView textTitle
    ) {
        // The field count comes from the subclass and gives how many observables it may register.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.container = container;
        this.textContent = textContent;
        this.divider = divider;
        this.divider2 = divider2;
        this.textTitle = textTitle;
    }

        public final TextView btnCancel;
        public final Button btnOk;
        // ダイアログのコンテナ
        public final ConstraintLayout container;
        // タイトル
        public final TextView textContent;
        /**
         * Typed as plain View because the subclass fills them from the spacer ids with no widget
         * cast.
         */
        public final View divider;
        public final View divider2;
        public final TextView textTitle;
    /**
     * Subclasses store the dialog so expressions and click handlers in the layout can refer to it.
     */
    public abstract void setItem(TwoButtonErrorDialog item);
    /**
     * Null until the subclass's setItem stores a value.
     */
    protected TwoButtonErrorDialog item;

    public TwoButtonErrorDialog getItem() {
        return item;
    }
}
