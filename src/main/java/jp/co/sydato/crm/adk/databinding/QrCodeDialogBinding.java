/*
 * Holds the QR code dialog's four views and three nullable bound variables, on top of the androidx
 * data binding base class. The constructor stores the content layout, QR image and two text views
 * in the order given. The three abstract setters are left to a subclass, and no getters are
 * declared, so the stored variables are reachable only from subclasses.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.main.MainActivity;
import jp.co.sydato.crm.adk.ui.main.MainViewModel;
import jp.co.sydato.crm.adk.ui.settings.custom.QrCodeDialogFragment;

public abstract class QrCodeDialogBinding extends ViewDataBinding {
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mContentLayout;
    @NonNull
    public final android.widget.ImageView mQrImage;
    @NonNull
    public final android.widget.TextView mButtonText;
    @NonNull
    public final android.widget.TextView mResponseText;
    // variables
    @Nullable
    protected QrCodeDialogFragment mSettingsViewModel;
    @Nullable
    protected MainActivity mActivity;
    /**
     * Takes a MainViewModel through setQrViewModel, held alongside the MainActivity in mActivity.
     */
    @Nullable
    protected MainViewModel mQrViewModel;

    protected QrCodeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout content
        , android.widget.ImageView qrImage
        , android.widget.TextView buttonText
        , android.widget.TextView responseText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mContentLayout = content;
        this.mQrImage = qrImage;
        this.mButtonText = buttonText;
        this.mResponseText = responseText;

    }

    public abstract void setSettingsViewModel(@Nullable QrCodeDialogFragment settingsViewModel);

    public abstract void setActivity(@Nullable MainActivity activity);

    public abstract void setQrViewModel(@Nullable MainViewModel qrViewModel);
}
