/*
 * Wires the club guide dialog layout. The constructor maps the layout's views into a seven-slot
 * array, hands six of them to the base class and creates one click listener. Each binding pass
 * copies and clears the dirty bits under the lock, and only the full-rebind bit attaches that
 * listener to the close button. The dialog set through setClub is never applied to a view; onClick
 * reads it when a click arrives and forwards to its next handler. Every read and write of
 * dirtyFlags is synchronized on the binding.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.tullys.app.R;

/**
 * Binds the club guide dialog; the only bound behaviour is the close button, which calls the
 * dialog's next handler.
 */
public class BeansGuideDialogBindingImpl extends BeansGuideDialogBinding implements ClickCallback.ClickCallbackListener { 

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids listed here go into the given slots. Slots 0 and 1 are not listed; they hold the root
     * and the close button, which the constructor reads from the same array.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        android.util.SparseIntArray sparseIntArray = new android.util.SparseIntArray();
            sparseIntArray.put(R.id.content, 2);
            sparseIntArray.put(R.id.title, 3);
            sparseIntArray.put(R.id.viewPager, 4);
            sparseIntArray.put(R.id.dot, 5);
            sparseIntArray.put(R.id.text_content, 6);
        sViewsWithIds = sparseIntArray;
    }

    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x2 before
     * any pass runs.
     */
    private long dirtyFlags = -1;

    private final View.OnClickListener closeListener; 
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;


    public BeansGuideDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots, indices 0 to 6; slot 1 is the tagged close button and slot 0 the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private BeansGuideDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            );
        // Clears the binding tags on the close button and root after mapping; setRootTag then
        // stores this binding on the root view.
        this.closeButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        closeListener = new ClickCallback(this, 1);
        // Runs after closeListener is created, so the first pass has a non-null listener to
        // attach.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is full rebind; setting the dialog (0x1) changes no views because the click
            // reads it at click time.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable is registered: the local field count passed to the
        // base class is 0.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 11 is the dialog object; other ids return false.
        if (11 == variableId) {
            setClub((jp.co.sydato.crm.adk.ui.bean.club.BeansGuideDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClub(jp.co.sydato.crm.adk.ui.bean.club.BeansGuideDialog Club) {
        // The field is written before bit 0x1 is raised, so onClick sees the new dialog at once.
        // executeBindings does not test 0x1, so the rebind this triggers only clears the flags.
        this.club = Club;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The close listener is attached only once on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            // A later full rebind replaces the listener with the same object rather than adding a
            // second one, since a view holds one click listener.
            this.closeButton.setOnClickListener(this.closeListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // club.onNextClicked()
        jp.co.sydato.crm.adk.ui.bean.club.BeansGuideDialog club = this.club;
        // club != null
        boolean clubJavaLangObjectNull = false;

        // A click with no dialog bound does nothing.
        clubJavaLangObjectNull = (club) != (null);
        // Copying this.club into a local first means a setClub running at the same time cannot
        // change the reference between the null check and the call. sourceId is not checked
        // because this binding creates only one callback, with id 1.
        if (clubJavaLangObjectNull) {
            club.onNextClicked();
        }
    }
}
