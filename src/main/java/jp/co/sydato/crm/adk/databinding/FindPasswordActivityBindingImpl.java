/*
 * Wires a password reset screen in two ways. A back image calls onBackPressed on the bound
 * activity, and an email field is kept in step with the view model's text observable in both
 * directions. Setting the activity or view model through setVariable (ids 1 and 37) sets a dirty
 * bit, notifies the property and requests a rebind. executeBindings snapshots the bits,
 * re-registers the text observable under local field 0 and pushes its value into emailInput; on
 * the setup pass it also attaches the click listener and text watcher. Later text changes become
 * bit 0x1 through onChangeText, and textWatcher writes edits back.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordActivity;
import jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordViewModel;
import jp.co.tullys.app.R;

/**
 * Binds the password reset screen: a back button and two-way binding between emailInput and
 * viewModel.text.
 */
public class FindPasswordActivityBindingImpl extends jp.co.sydato.crm.adk.databinding.FindPasswordActivityBinding implements jp.co.sydato.crm.adk.generated.callback.ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 8 come from these ids; slots 1 and 2, the back image and email field, have no
        // entry here yet are still read from the array.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.lock, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.tl_username, 7);
        sViewsWithIds.put(R.id.resetBtn, 8);
    }

    /**
     * Bit 0x1 is text content, 0x2 activity, 0x4 viewModel, 0x8 one-time setup; -1 marks all dirty
     * at first.
     */
    private long dirtyFlags = -1;

    private final ConstraintLayout rootLayout4;

    private final View.OnClickListener clickListener;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Local field 0 is viewModel.text; its changes set bit 0x1 so the field is
                // refreshed.
                return onChangeText((androidx.databinding.ObservableField<String>) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;
        // Id 1 goes to the activity and id 37 to the view model; a value of the wrong type for
        // either throws ClassCastException at the cast.
        if (1 == variableId) {
            setActivity((jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordActivity) variable);
        } else if (37 == variableId) {
            setViewModel((jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordActivity Activity) {
        mActivity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // executeBindings never reads mActivity; onClick reads it at tap time, so a new activity
        // takes effect on the next tap.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is inside the 0xd mask, so the next pass re-reads viewModel.text and moves
            // the observable registration to the new model.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }



    public FindPasswordActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 slots match the indexed views 0 to 8 used in the constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FindPasswordActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable slot, index 0, which updateRegistration
        // uses for viewModel.text.
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            , (ImageView) bindings[5]
            , (Button) bindings[8]
            , (TextView) bindings[6]
            , (TextInputLayout) bindings[7]
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[4]
            , (EditText) bindings[2]
            );
        // Clears the tags on the views bound directly: backImage (slot 1), the root (slot 0) and
        // emailInput (slot 2).
        this.backImage.setTag(null);
        this.rootLayout4 = (ConstraintLayout) bindings[0];
        this.rootLayout4.setTag(null);
        this.emailInput.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickCallback(this, 1);
        // invalidate all and execute bindings
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than ORing into them, so the next pass has only
                // bit 0x8 set; 0x8 is inside 0xd, so the text is still read and pushed.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private boolean onChangeText(
            androidx.databinding.ObservableField<String> Text, int fieldId) {
        // Only fieldId 0, a change to the observable's whole value, marks the text dirty; any
        // other id returns false.
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void onClick(int callbackId, View callbackArg_0) {
        // activity
        FindPasswordActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        activityJavaLangObjectNull = (activity) != (null);
        // Taps with no activity attached do nothing.
        if (activityJavaLangObjectNull) {




            activity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copy and clear under the lock so updates during the pass are kept for the next one.
            this.dirtyFlags = 0;
        }
        // viewModel.text
        androidx.databinding.ObservableField<String> viewModelText = null;
        // viewModel
        FindPasswordViewModel viewModel = mViewModel;
        // viewModel.text.get()
        String viewModelTextGet = null;

        // 0xd is 0x1 | 0x4 | 0x8: text changed, view model changed, or setup. For example, after
        // setActivity alone the flags are 0x2, and 0x2 & 0xd is 0, so emailInput keeps its text.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.text
                    viewModelText = viewModel.getText();
                }
            // Moves the listener to the current text observable, or drops it when there is none.
            updateRegistration(0, viewModelText);


                // When viewModel or its text is null, viewModelTextGet stays null and setText
                // receives null.
                if (viewModelText != null) {
                    // read viewModel.text.get()
                    viewModelTextGet = viewModelText.get();
                }
        }
        // Only invalidateAll sets 0x8, so this block runs on the first pass and after any later
        // invalidateAll call.
        if ((dirtyFlags & 0x8L) != 0) {

            this.backImage.setOnClickListener(clickListener);
            // The text watcher is attached only in the setup pass, so it is installed once per
            // binding.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, textWatcher);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Pushes the model text into the field whenever text, viewModel or setup is dirty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, viewModelTextGet);
        }
    }
    /**
     * Reverse direction: each edit in emailInput is written into viewModel.text.
     */
    private androidx.databinding.InverseBindingListener textWatcher = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange() {
            // Inverse of viewModel.text.get()
            // is viewModel.text.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailInput);
            // localize variables for thread safety
            // viewModel.text
            androidx.databinding.ObservableField<String> viewModelText = null;
            // viewModel
            FindPasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            // Edits made before a viewModel or text observable exists are not stored anywhere.
            if (viewModelJavaLangObjectNull) {

                // The observable is fetched at edit time rather than taken from the last pass, so
                // edits go to the current model's text field.
                viewModelText = viewModel.getText();
                if (viewModelText != null) {
                    // When the value changes, set notifies the registered listener, so
                    // onChangeText sets bit 0x1 and a later pass hands the text back to setText.
                    viewModelText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
}
