/*
 * Binds a feed item layout whose only indexed views are the root ConstraintLayout and the
 * ImageVideoView, which is handed to the FeedItemBinding base constructor. The feed arrives
 * through setVariable with id 10 and is stored by setFeed in the inherited feed field. A
 * dirty-flag long starting at -1 is narrowed to 2 by invalidateAll during construction, cleared by
 * executeBindings, and checked by hasPendingBindings.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Feed;
import jp.co.sydato.crm.adk.widget.ImageVideoView;
import jp.co.tullys.app.R;

/**
 * Binds a feed item layout; only the root and the image/video view are wired here, and no view
 * reads the feed.
 */
public class FeedItemBindingImpl extends FeedItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The image/video view has an ID but no expression, so it is fetched into slot 1 only for
        // the base class field.
        sViewsWithIds.put(R.id.imageVideoView, 1);
    }

    // views
    private final ConstraintLayout rootLayout;

    /**
     * Starts as all ones, then the constructor's invalidateAll replaces it with 2;
     * hasPendingBindings only cares whether it is zero or not.
     */
    private long mDirtyFlags = -1L;

    public FeedItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The value 2 is the bindings array size: the root in slot 0 and the image/video view in
        // slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FeedItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: nothing observable is watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0, (ImageVideoView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks the initial full bind; executeBindings only clears the flags, so this
            // just drives hasPendingBindings.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ID 10 is the feed; any other ID returns false.
        if (10 == variableId) {
            // A value of another type under id 10 throws ClassCastException at the cast; null is
            // stored as given.
            setFeed((Feed) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFeed(Feed feed) {
        // This stores the feed without setting a dirty flag or requesting a rebind.
        this.feed = feed;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has only a default branch, so every field change is reported as not handled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
