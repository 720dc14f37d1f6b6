/*
 * Binds the menu detail screen. The constructor maps five slots, keeps slot 0 as the root and
 * passes the banner, toolbar, title and pager to the base class. It then creates the click
 * callback and invalidates everything. State changes go into mDirtyFlags under a lock, and
 * executeBindings takes and clears them, attaching the banner's click listener only when the
 * full-rebind bit is present. A banner click then reaches onClick, which calls onBackPressed on
 * the activity stored at that moment.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import jp.co.sydato.crm.adk.ui.menu.MenuDetailActivity;
import jp.co.tullys.app.R;

/**
 * Binding for the menu detail screen; a click on the banner image is routed through a generated
 * ClickCallback to onBackClicked.
 */
public class MenuDetailActivityBindingImpl extends MenuDetailActivityBinding implements jp.co.sydato.crm.adk.generated.callback.ClickCallback.ClickCallbackListener {

    /**
     * Null, so mapBindings finds no included layouts for this screen.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The indices 2 to 4 must line up with the casts in the constructor; slot 1 is the banner
        // image and slot 0 is the root layout.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.vp_menu_detail, 4);
    }

    @NonNull
    private final ConstraintLayout mRootLayout;
    @Nullable
    private final View.OnClickListener mClickListener;

    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 2, so the
     * binding reports pending work from the start.
     */
    private long mDirtyFlags = -1L;

    public MenuDetailActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 covers slots 0 to 4: root, banner, toolbar, title and pager.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MenuDetailActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (ConstraintLayout) bindings[2],
                (TextView) bindings[3],
                (ViewPager) bindings[4]);
        this.imageBanner.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);

        // Callback id 1 is passed back as sourceId to onBackClicked; this class handles only that
        // one source.
        mClickListener = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 1);
        // This runs after mClickListener is assigned, so the first executeBindings attaches a real
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means a full rebind; it is the only bit that attaches the click listener in
            // executeBindings.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, @Nullable Object obj, int type) {
        // Always false: the local field count of 0 means no observables are registered.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Variable id 1 is the activity; any other id returns false so the caller knows it was not
        // handled.
        if (1 == variableId) {
            // The cast throws ClassCastException for a value of another type; null is accepted and
            // clears the stored activity.
            setActivity((MenuDetailActivity) value);
            return true;
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable MenuDetailActivity activity) {
        this.mActivity = activity;
        synchronized (this) {
            // Bit 1 marks the activity as changed; executeBindings reads nothing from it, because
            // the click handler reads mActivity at click time.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        // Example: setActivity alone leaves the flags at 1, so executeBindings fails the test for
        // 2 and touches no view, yet hasPendingBindings reports true until that pass runs.
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The field is read into a local once, so a concurrent setActivity(null) cannot cause a
        // null dereference between the check and the call.
        final ComponentActivity menuDetailActivity = mActivity;
        if (menuDetailActivity != null) {
            // sourceId and the clicked view are ignored; with no activity set, the click does
            // nothing.
            menuDetailActivity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The listener does not depend on the activity, so it is attached only on full
        // invalidation and not on every activity change.
        if ((flags & 2L) != 0) {
            this.imageBanner.setOnClickListener(mClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) return false;
        }
        return true;
    }
}
