/*
 * Connects the help screen layout to its activity. The constructor maps seven views from the root,
 * fills the base class's view fields and schedules a first bind. Setting the activity stores it
 * and marks bit 0x1, while invalidation marks bit 0x2. executeBindings copies and clears these
 * flags under the lock, and on a 0x2 pass it attaches the click listener to the logo image. The
 * listener sends clicks into onClick, which calls onBackPressed on whatever activity is stored at
 * that moment.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.tullys.app.R;

/**
 * Binds the help screen; its only behaviour is the logo click, which goes back through the
 * activity.
 */
public class HelpActivityBindingImpl extends HelpActivityBinding implements ClickCallback.ClickCallbackListener { 

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids that have no binding expression to their slots in the bindings array. Each
        // slot must match the cast in the private constructor; for example, R.id.dot at 6 becomes
        // the TabLayout.
        android.util.SparseIntArray sparseIntArray = new android.util.SparseIntArray();
            sparseIntArray.put(R.id.toolbar, 2);
            sparseIntArray.put(R.id.tvTitle, 3);
            sparseIntArray.put(R.id.viewPager, 4);
            sparseIntArray.put(R.id.tv_next, 5);
            sparseIntArray.put(R.id.dot, 6);
        sViewsWithIds = sparseIntArray;
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x2.
     */
    private long dirtyFlags = -1;

    /**
     * Created once in the constructor, so every later full rebind attaches this same instance.
     */
    private final View.OnClickListener clickListener; 
    /**
     * The root view from slot 0, held so that its tag can be cleared.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout10;



    public HelpActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots, indices 0 to 6; slot 1 is the tagged logo image and slot 0 the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private HelpActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[4]
            );
        // Clears the logo's tag now that mapBindings has found the view and it is held in a field.
        this.logoImage.setTag(null);
        this.rootLayout10 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout10.setTag(null);
        // Stores this binding on the root view so that it can be found from the view later.
        setRootTag(root);
        // listeners
        clickListener = new ClickCallback(this, 1);
        // Sets 0x2 and requests a rebind, so the first executeBindings attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that the setters and executeBindings use.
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
            // 0x2 is the full-rebind bit; 0x1 marks only a new activity, which needs no view work
            // because the click reads the field at click time.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the activity; other ids are reported as unhandled.
        if (1 == variableId) {
            setActivity((jp.co.sydato.crm.adk.ui.settings.HelpActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(jp.co.sydato.crm.adk.ui.settings.HelpActivity Activity) {
        this.helpActivity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies property 1, the same id that setVariable routes to this setter, before the
        // rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so a setter that runs during binding
        // marks a new pass and its change is not lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The listener is attached once on a full rebind; changing the activity does not reattach
        // it.
        if ((dirtyFlags & 0x2L) != 0) {
            this.logoImage.setOnClickListener(this.clickListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // helpActivity.onBackPressed()
        androidx.activity.ComponentActivity helpActivity = this.helpActivity;
        // helpActivity != null
        boolean helpActivityJavaLangObjectNull = false;

        // A click before the activity is set does nothing.
        helpActivityJavaLangObjectNull = (helpActivity) != (null);
        if (helpActivityJavaLangObjectNull) {
            helpActivity.onBackPressed();
        }
    }
}
