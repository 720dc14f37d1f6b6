/*
 * Abstract binding for the terms-update dialog layout. It holds the five views that a subclass
 * pulls out of the inflated layout, plus one nullable variable slot typed as the dialog.
 * Subclasses pass the views in constructor order and implement setViewModel, while getViewModel
 * only returns the stored field.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.RakutenTermsUpdateDialog;

/**
 * Base class for the logged-out layout with one variable.
 */
public abstract class RakutenPointTermsUpdateDialogBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnUnlink;
    @NonNull
    public final Button btnViewTerms;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView descriptionText;
        /**
         * The view-model slot is typed as the terms-update dialog, so setViewModel takes that
         * dialog.
         */
        protected RakutenTermsUpdateDialog mViewModel;

    /**
     * Views are stored in the order given. btnUnlink, messageText and descriptionText are all
     * TextViews, so swapping those arguments still compiles but puts the wrong view in each field.
     */
    protected RakutenPointTermsUpdateDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView btnUnlink
        , Button btnViewTerms
        , LinearLayout container
        , TextView messageText
        , TextView descriptionText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnUnlink = btnUnlink;
        this.btnViewTerms = btnViewTerms;
        this.container = container;
        this.messageText = messageText;
        this.descriptionText = descriptionText;
    }
    public abstract void setViewModel(@Nullable RakutenTermsUpdateDialog ViewModel);

    public RakutenTermsUpdateDialog getViewModel() {
        return mViewModel;
    }
}
