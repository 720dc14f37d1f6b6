package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * A static dialog layout with no variables or observables, so the only work is clearing the dirty
 * state.
 */
public class MessageDialogBinding3 extends ButtonBarBinding {

    private static final ViewDataBinding.i sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_content, 3);
        sViewsWithIds.put(R.id.btn_ok, 4);
    }
    // views
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public MessageDialogBinding3(androidx.databinding.f bindingComponent, View root) {
        this(bindingComponent, root, F(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MessageDialogBinding3(androidx.databinding.f bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[4], (LinearLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        
        
        N(root);
        C();
    }

    @Override
    public void C() {
        synchronized(this) {
            // Bit 0 is the only flag this binding uses, and it simply marks that a pass is
            // pending.
            mDirtyFlags = 1l;
        }
        K();
    }

    @Override
    public boolean z() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean O(int variableId, Object variable) {
        // Every variable id is reported as accepted even though none is stored.
        return true;
    }

    @Override
    protected boolean G(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing needs binding, so the pass only clears the pending flag.
     */
    @Override
    protected void n() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
