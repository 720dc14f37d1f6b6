/*
 * Concrete binding for the terms screen whose only live behaviour is routing a back-button click
 * to the bound activity. The constructor maps seven views, wraps this binding in a ClickCallback
 * and calls invalidateAll, which sets dirty bit 0x2. The first executeBindings then attaches that
 * callback to backButton. setActivity only stores the activity and sets bit 0x1, so the listener
 * is attached once and reads whichever activity is current on each click.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.rakuten.RakutenTosActivity;
import jp.co.sydato.crm.adk.widget.AppWebView;
import jp.co.tullys.app.R;

/**
 * Binding for the Rakuten terms screen whose only dynamic behavior is routing the back button
 * click to the bound activity.
 */
public class RakutenTosActivityBindingImpl extends RakutenTosActivityBinding implements ClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        // Values are indexes into the view array built by mapBindings; they must match the casts
        // of objs in the private constructor.
        RakutenTosActivityBindingImpl.sViewsWithIds.put(R.id.toolbar, 2);
        RakutenTosActivityBindingImpl.sViewsWithIds.put(R.id.title, 3);
        RakutenTosActivityBindingImpl.sViewsWithIds.put(R.id.web_view, 4);
        RakutenTosActivityBindingImpl.sViewsWithIds.put(R.id.footer, 5);
        RakutenTosActivityBindingImpl.sViewsWithIds.put(R.id.button2, 6);
    }
    /**
     * Starts all-dirty so the first executeBindings pass runs every binding before invalidateAll
     * narrows it.
     */
    private long mDirtyFlags = -1;

    
    public RakutenTosActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull final View root) {
        // Seven slots: indexes 0 to 6, covering the root, the tagged back button and the five
        // id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, RakutenTosActivityBindingImpl.sIncludes, RakutenTosActivityBindingImpl.sViewsWithIds));
    }
    
    private RakutenTosActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] objs) {
        // Slot 1, backButton, has no entry in sViewsWithIds; mapBindings finds it by its binding
        // tag, so the next line clears that tag once the view is captured.
        super(bindingComponent, root, 0, (Button)objs[6], (ImageView)objs[1], (FrameLayout)objs[5], (TextView)objs[3], (ConstraintLayout)objs[2], (AppWebView)objs[4]);
        this.backButton.setTag((Object)null);
        // rootLayout is slot 0, the inflated root. Its tag is likewise cleared before setRootTag
        // stores this binding on the root.
        this.rootLayout = (LinearLayout)objs[0];
        this.rootLayout.setTag((Object)null);
        setRootTag(root);
        // Source id 1 is passed back to onClick; with a single callback the id is not inspected
        // there.
        this.clickListener = new ClickCallback(this, 1);
        // Must come after clickListener is assigned, because the executeBindings pass it requests
        // attaches clickListener to backButton.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the one-time "attach listeners" flag; bit 0x1 belongs to the activity
            // variable.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout accepts; any other id reports false so the
        // caller can try elsewhere.
        if (1 != variableId) {
            return false;
        }
        this.setActivity((RakutenTosActivity)variable);
        return variableSet;
    }
    
    @Override
    public void setActivity(@Nullable final RakutenTosActivity activity) {
        this.activity = activity;
        synchronized (this) {
            // Bit 0x1 is recorded, but executeBindings tests only 0x2, so this rebind updates no
            // view. notifyPropertyChanged(1) still tells any observers of this binding about the
            // change.
            this.mDirtyFlags |= 0x1;

        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }
    
    @Override
    public final void onClick(final int sourceId, final View callbackArg_0) {
        // Read once into a local so a concurrent setActivity(null) cannot null it between the
        // check and the call.
        final ComponentActivity activity = this.activity;
        if (activity != null) {
            activity.onBackPressed();
        }
    }
    
    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            // The mask is copied and cleared under the lock, so a setActivity arriving during the
            // pass leaves its bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Only the invalidate bit rebinds the listener; changing the activity alone needs no
        // rebind because onClick reads the field at click time.
        if ((dirtyFlags & 0x2) != 0x0L) {
            this.backButton.setOnClickListener(this.clickListener);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after each setActivity
        // or invalidateAll until the next pass runs.
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Captured from slot 0 only to clear its tag; nothing in this binding reads it afterwards.
     */
    private final LinearLayout rootLayout;
    /**
     * One ClickCallback wrapping this binding; its clicks reach onClick with source id 1.
     */
    private final View.OnClickListener clickListener;
}
