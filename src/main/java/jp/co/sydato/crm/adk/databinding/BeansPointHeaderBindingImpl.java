/*
 * Writes the title followed by the beans string into textThird. setTitle stores the title, raises
 * bit 1 and requests a rebind, and invalidateAll sets bit 2. executeBindings copies and clears the
 * bits under the lock, then rebuilds and writes the text when either bit is set. The icon and the
 * other two text views are only looked up and passed to the base class; no values are bound to
 * them.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.tullys.app.R;

/**
 * Binding that shows a title followed by the "beans" string resource in textThird.
 */
public class BeansPointHeaderBindingImpl extends BeansPointHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 2 to 4 are referenced views; slot 1 (textThird) is the only tagged, bound child
        // besides the root.
        sViewsWithIds.put(R.id.beans_point_coffee, 2);
        sViewsWithIds.put(R.id.text, 3);
        sViewsWithIds.put(R.id.go_to_beans_list, 4);
    }

    @NonNull
    private final ConstraintLayout mRootLayout;

    private long mDirtyFlags = -1L;

    public BeansPointHeaderBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 covers root slot 0 plus slots 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private BeansPointHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping: 2 imageIcon, 4 goToBeansList, 3 textSecond, 1 textThird. Slot 3 is the
        // view with id text, so the field named textSecond holds that view.
        super(bindingComponent, root, 0,
                (ImageView) bindings[2],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[1]);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.textThird.setTag(null);
        setRootTag(root);
        // Runs after the fields are assigned, so the first pass, driven by bit 2, can write
        // textThird.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means full invalidation and bit 1 means the title changed; either one rebuilds
            // the text (mask 3).
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, @Nullable Object obj, int type) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 3 is the title; all other ids are rejected.
        if (3 == variableId) {
            setTitle((String) variable);
            return true;
        }
        // Returning false tells the caller that the id matches no variable of this binding.
        return false;
    }

    @Override
    public void setTitle(@Nullable String title) {
        // The title is stored before bit 1 is raised, so a pass that sees the bit reads this
        // title.
        this.mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String title = mTitle;
        String displayText = null;
        // With bits 1 and 2 both clear, displayText stays null, but it is then also never written
        // to the view.
        if ((flags & 3L) != 0) {
            // The resource is appended directly with no separator, so the title must contain any
            // spacing it needs. Java concatenation turns a null title into the text "null".
            displayText = title + this.textThird.getResources().getString(R.string.beans);
        }
        if ((flags & 3L) != 0) {
            // Text is written only when bit 1 or bit 2 is set, so a rebind with no changes leaves
            // the view untouched.
            TextViewBindingAdapter.setText(this.textThird, displayText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flags under the same lock that executeBindings uses, so it never sees a
            // half-written long value.
            if (mDirtyFlags == 0L) return false;
        }
        return true;
    }
}
