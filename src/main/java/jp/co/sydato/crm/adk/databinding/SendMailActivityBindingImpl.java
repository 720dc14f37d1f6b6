/*
 * Binds the send-mail layout and wires its two click listeners. Views are mapped into an array and
 * passed to the base constructor, and the first bind attaches the listeners. Setting the activity
 * stores it and schedules a rebind. executeBindings takes and clears the dirty flags under a lock
 * and attaches listeners only when the full-invalidation bit is present. Clicks reach onClick with
 * the callback id, which reads the current activity at that moment and does nothing when it is
 * null.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.login.send_mail.SendMailActivity;
import jp.co.tullys.app.R;

/**
 * Binds the send-mail screen. Dirty bits are 0x1 for activity and 0x4 for full invalidation.
 * Clicks go through ClickCallback ids 1 (back) and 2 (verify).
 */
public class SendMailActivityBindingImpl extends SendMailActivityBinding implements jp.co.sydato.crm.adk.generated.callback.ClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views found by id are listed; indices 0 to 2 are the root, iconImage and
        // noticeText, which take part in bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.text_1, 5);
        sViewsWithIds.put(R.id.text_2, 6);
        sViewsWithIds.put(R.id.text_3, 7);
        sViewsWithIds.put(R.id.text_4, 8);
        sViewsWithIds.put(R.id.verifyBtn, 9);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final android.view.View.OnClickListener verifyClickListener;
    @Nullable
    private final android.view.View.OnClickListener backClickListener;
    /**
     * Starts with every bit set as -1; the constructor's invalidateAll call then narrows it to
     * 0x4.
     */
    private long mDirtyFlags = -1L;

    public SendMailActivityBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 10 covers indices 0 through 9, the highest index in sViewsWithIds
        // being 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SendMailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 3, registered for R.id.toolbar, becomes contentLayout and index 4, for
        // R.id.tvTitle, becomes footerText; a cast throws if the layout holds a different view
        // type there.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7]
            , (TextView) bindings[8], (TextView) bindings[2], (ConstraintLayout) bindings[3], (TextView) bindings[4]
            , (Button) bindings[9]);
        this.iconImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noticeText.setTag(null);
        setRootTag(root);
        // These ids must match the cases in onClick.
        verifyClickListener = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 2);
        backClickListener = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 1);
        // Queues the first bind, which is the pass that attaches both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x4 bit is set, which is the sole bit executeBindings tests.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including 0x1 from setActivity, even though that bit causes no work
            // in executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 1 and 37 are accepted; any other id returns false, and a value of the wrong
        // type makes the cast throw.
        if (1 == variableId) {
            setActivity((SendMailActivity) variable);
        }
        else if (37 == variableId) {
            setViewModel((jp.co.sydato.crm.adk.ui.login.send_mail.SendMailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting the activity marks 0x1, but no binding depends on it. Clicks read this.activity when
     * they fire, so a change takes effect without a rebind.
     */
    @Override
    public void setActivity(@Nullable SendMailActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable jp.co.sydato.crm.adk.ui.login.send_mail.SendMailViewModel ViewModel) {
        // Only stores the view model. It sets no dirty bit and notifies nothing, so no rebind
        // follows.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a flag raised while the views are being
            // bound is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached once. Neither depends on a variable.
        if ((dirtyFlags & 0x4L) != 0) {
            // The back callback goes on the icon and the verify callback on noticeText;
            // submitButton gets no listener here.
            this.iconImage.setOnClickListener(this.backClickListener);
            this.noticeText.setOnClickListener(this.verifyClickListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // An unknown id matches no case and does nothing.
        switch(sourceId) {
            case 2: {
                SendMailActivity activity = this.activity;
                if (activity != null) {
                    activity.onVerifyClick();
                }
                break;
            }
            case 1: {
                // The assignment to ComponentActivity compiles because SendMailActivity is one;
                // onBackPressed runs whatever back handling that activity has.
                ComponentActivity activity = this.activity;
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
        }
    }
}
