/*
 * Implements the scan binding. The constructor maps the layout into a bindings array, hands four
 * views to the base class, creates the single click callback and schedules the first bind.
 * executeBindings then attaches that callback to the preview image. setActivity only stores the
 * activity and requests another pass, which changes no view.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.settings.custom.CustomScanActivity;
import jp.co.tullys.app.R;

/**
 * The scan screen binding. Tapping the preview image acts as back navigation through the activity.
 */
public class ActivityCustomScanBindingImpl extends ActivityCustomScanBinding implements ClickCallback.ClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to bindings-array slots; the preview image is not listed because mapBindings
     * finds it by its binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout root;
    private final View.OnClickListener clickListener;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        ActivityCustomScanBindingImpl.sViewsWithIds.put(R.id.toolbar, 2);
        ActivityCustomScanBindingImpl.sViewsWithIds.put(R.id.tvTitle, 3);
        ActivityCustomScanBindingImpl.sViewsWithIds.put(R.id.frameLayout, 4);
    }

    private ActivityCustomScanBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // The toolbar in slot 2 becomes the base's rootLayout and tvTitle in slot 3 its hintView,
        // matching the types they are cast to.
        super(bindingComponent, view, 0, (ImageView) array[1], (FrameLayout) array[4], (ConstraintLayout) array[2], (TextView) array[3]);
        // -1 sets every bit until invalidateAll, at the end of this constructor, replaces it with
        // 2.
        this.mDirtyFlags = -1L;
        this.previewView.setTag(null);
        this.root = (ConstraintLayout) array[0];
        this.root.setTag(null);
        this.setRootTag(view);
        // Id 1 is the only source, so onClick does not check sourceId.
        this.clickListener = new ClickCallback(this, 1);
        this.invalidateAll();
    }

    public ActivityCustomScanBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        // 5 is the array size: the root in slot 0, the preview in 1 and the three id views in 2 to
        // 4.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, ActivityCustomScanBindingImpl.sIncludes, ActivityCustomScanBindingImpl.sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is a full rebind. 0x1 marks setActivity, but no view depends on it, so only a
            // full rebind reattaches the listener.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The lone setActivity bit 0x1 also counts as pending, though the next pass binds
            // nothing for it.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // 1 is BR.activity; any other id returns false and leaves the variable unset.
        if (1 == variableId) {
            this.setActivity((CustomScanActivity) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setActivity(final CustomScanActivity activity) {
        this.activity = activity;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Listeners for property 1 hear of the new activity before the rebind runs.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void onClick(final int sourceId, final View view) {
        // The activity is read when the click happens, so a later setActivity takes effect without
        // rebinding. A null activity makes the tap do nothing.
        final ComponentActivity activity = this.activity;
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock lets a concurrent setter's bit survive for the
            // next pass instead of being erased.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        if ((mDirtyFlags & 0x2L) != 0x0L) {
            // The listener instance never changes, so it is set only on a full rebind.
            this.previewView.setOnClickListener(this.clickListener);
        }
    }
}
