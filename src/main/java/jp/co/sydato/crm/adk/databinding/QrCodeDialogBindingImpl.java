/*
 * Keeps a dialog's image and two texts in step with an observable response held by a view model,
 * and wires two click paths to a dialog fragment. Setters and observable changes OR bits into
 * mDirtyFlags and request a rebind. executeBindings takes those bits and clears them under the
 * lock, then recomputes only the groups whose masks they hit. The text button gets a reusable
 * SettingsCallback bound to the current fragment. The close button gets one fixed ClickCallback,
 * set on the first pass, that reads the fragment at tap time. The activity variable is stored but
 * never drives a view.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.TullysQRResponse;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.main.MainActivity;
import jp.co.sydato.crm.adk.ui.main.MainViewModel;
import jp.co.sydato.crm.adk.ui.settings.custom.QrCodeDialogFragment;
import jp.co.tullys.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds the QR dialog. It shows the image, button text and response text from the observed
 * qrResponse, routes button clicks to the dialog fragment's dismissQrDialog, and routes the
 * close button to dismiss on the same fragment.
 */
public class QrCodeDialogBindingImpl extends QrCodeDialogBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Null because the layout has no included bindings, so mapBindings creates no child bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only the content view is found by id, and it lands in slot 5. Slots 1 to 4 are the views
        // whose tags mapBindings reads, and slot 0 is the root, six slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 5);
    }

    // views
    @NonNull
    private final ConstraintLayout mRootLayout;
    @NonNull
    private final ImageView mCloseButton;
    // variables
    @Nullable
    private SettingsCallback mSettingsCallback;
    // listeners
    @Nullable
    private final View.OnClickListener mCloseListener;
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces it with 0x10 before any
     * binding runs.
     */
    private long mDirtyFlags = -1L;

    public QrCodeDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private QrCodeDialogBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes qrViewModel.qrResponse.
        super(_bindingComponent, root, 1
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        // Tags are cleared once mapBindings has used them to locate these views.
        this.mQrImage.setTag(null);
        this.mButtonText.setTag(null);
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mCloseButton = (android.widget.ImageView) bindings[4];
        this.mCloseButton.setTag(null);
        this.mResponseText.setTag(null);
        setRootTag(root);
        // listeners
        mCloseListener = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the first-bind flag. It is included in the 0x19 and 0x14 masks, so every
            // part is bound on the first pass.
            mDirtyFlags = 0x10L;
        }
        // requestRebind schedules executeBindings, so no view is touched during this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the first-bind bit, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 24, 11 and 37 must match the BR ids for activity, settingsViewModel and qrViewModel.
        if (24 == variableId) {
            setActivity((jp.co.sydato.crm.adk.ui.main.MainActivity) variable);
        }
        else if (11 == variableId) {
            setSettingsViewModel((QrCodeDialogFragment) variable);
        }
        else if (37 == variableId) {
            setQrViewModel((MainViewModel) variable);
        }
        else {
            // An unknown id returns false and leaves every variable unchanged.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Only local field 0 is ever registered, by updateRegistration in executeBindings. Any
        // other id reports no change, so no rebind follows.
        switch (localFieldId) {
            case 0:
                return onChangeQrResponse((ObservableField<TullysQRResponse>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeQrResponse(ObservableField<TullysQRResponse> qrViewModelQrResponse, int fieldId) {
        // Only a change of the whole field value (id 0) marks qrResponse dirty.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public void setSettingsViewModel(@Nullable QrCodeDialogFragment settingsViewModel) {

        mSettingsViewModel = settingsViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // The 0x4 bit reaches only the click-action group, so a new fragment never rereads the
        // image or texts.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setActivity(@Nullable MainActivity activity) {

        // No dirty flag is set and no rebind is requested, because nothing in executeBindings
        // reads mActivity.
        mActivity = activity;
    }

    public void setQrViewModel(@Nullable MainViewModel qrViewModel) {

        mQrViewModel = qrViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // 0x8 falls under the 0x19 mask, so a new view model rereads qrResponse and moves the
        // observer to its field.
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Every click id goes to the same handler, because the close button is the only view given
        // mCloseListener. A null settings model makes the click a no-op.
        QrCodeDialogFragment settingsViewModel = mSettingsViewModel;


        if (settingsViewModel != null) {
            settingsViewModel.dismiss();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variables
        QrCodeDialogFragment settingsViewModel = mSettingsViewModel;
        MainViewModel qrViewModel = mQrViewModel;
        // values
        String qrViewModelQrResponseImageUrl = null;
        String qrViewModelQrResponseResponseText = null;
        String qrViewModelQrResponseButtonText = null;
        ObservableField<TullysQRResponse> qrViewModelQrResponse1 = null;
        TullysQRResponse qrViewModelQrResponseGet = null;

        SettingsCallback settingsViewModelOnClickAndroidxBindingAdapterOnClickAction = null;

        // 0x1d is the union of all groups: 0x1, 0x4, 0x8 and 0x10. Example: only
        // setSettingsViewModel ran, so flags are 0x4. 0x4 & 0x1d is nonzero but 0x4 & 0x19 is 0,
        // so the QR values stay null and are not applied, while 0x4 & 0x14 rebinds the click
        // action.
        if ((dirtyFlags & 0x1dL) != 0) {


            // 0x19 covers qrResponse (0x1), qrViewModel (0x8) and the first bind (0x10). A
            // settings change alone skips this QR block.
            if ((dirtyFlags & 0x19L) != 0) {
                if (qrViewModel != null) {
                    // read qrViewModel.qrResponse
                    qrViewModelQrResponse1 = qrViewModel.getQrResponse();
                }
                // Registering even a null field drops the observer on the previous view model's
                // qrResponse.
                updateRegistration(0, qrViewModelQrResponse1);


                if (qrViewModelQrResponse1 != null) {
                    // read qrViewModel.qrResponse.get()
                    qrViewModelQrResponseGet = qrViewModelQrResponse1.get();
                }
                if (qrViewModelQrResponseGet != null) {
                    // read qrViewModel.qrResponse.get().imageUrl
                    qrViewModelQrResponseImageUrl = qrViewModelQrResponseGet.getImageUrl();
                }

                if (qrViewModelQrResponseGet != null) {
                    // read qrViewModel.qrResponse.get().buttonText
                    qrViewModelQrResponseButtonText = qrViewModelQrResponseGet.getButtonText();
                    // read qrViewModel.qrResponse.get().responseText
                    qrViewModelQrResponseResponseText = qrViewModelQrResponseGet.getResponseText();
                }
            }
        }


        if ((dirtyFlags & 0x14L) != 0) {

                // The single SettingsCallback is reused and rebound to the current model. With a
                // null model the local value stays null, so the click action is cleared.
                if (settingsViewModel != null) {
                    // read (settingsViewModel)::dismissQrDialog
                    settingsViewModelOnClickAndroidxBindingAdapterOnClickAction = mSettingsCallback;
                    if ((settingsViewModelOnClickAndroidxBindingAdapterOnClickAction == null)) {
                        settingsViewModelOnClickAndroidxBindingAdapterOnClickAction = new SettingsCallback();
                        mSettingsCallback = settingsViewModelOnClickAndroidxBindingAdapterOnClickAction;
                    }
                    // bind stores the fragment and returns the same instance, so the adapter keeps
                    // receiving one object across rebinds.
                    settingsViewModelOnClickAndroidxBindingAdapterOnClickAction = settingsViewModelOnClickAndroidxBindingAdapterOnClickAction.bind(settingsViewModel);
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {

                // All three values are null when the view model, field or response is null. That
                // clears the image and texts instead of keeping old ones.
                BindingAdaptersKt.loadImageUrl(QrCodeDialogBindingImpl.this.mQrImage, qrViewModelQrResponseImageUrl);

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mButtonText, qrViewModelQrResponseButtonText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mResponseText, qrViewModelQrResponseResponseText);
        }
        // 0x14 means the click action is reattached only when the settings model changes or on the
        // first bind.
        if ((dirtyFlags & 0x14L) != 0) {
            BindingAdaptersKt.setOnClickAction(this.mButtonText, settingsViewModelOnClickAndroidxBindingAdapterOnClickAction);
        }
        // Only the first pass sets this listener, because mCloseListener never changes and onClick
        // reads mSettingsViewModel at tap time.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mCloseButton.setOnClickListener(mCloseListener);
        }
    }
    // callback impls
    public static class SettingsCallback implements Function0<Unit> {
        /**
         * Written only by bind. executeBindings calls bind only with a non-null fragment, so a
         * callback handed to the adapter holds one.
         */
        private QrCodeDialogFragment mSettingsViewModel;

        @Override
        public Unit invoke() {
            // The work is the dismissQrDialog call on whichever fragment the last bind stored. The
            // returned value carries nothing.
            mSettingsViewModel.dismissQrDialog();
            return null;
        }

        /**
         * Returning null for a null model makes the adapter receive no action instead of one that
         * would throw when invoked.
         */
        public SettingsCallback bind(QrCodeDialogFragment value) {
            mSettingsViewModel = value;
            return (value == null) ? null : this;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): qrViewModel.qrResponse
        flag 2 (0x4L): settingsViewModel
        flag 3 (0x8L): qrViewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
