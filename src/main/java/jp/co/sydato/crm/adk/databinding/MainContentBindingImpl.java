/*
 * Routes clicks on the back and menu buttons to the bound activity. Both listeners are
 * ClickCallback objects built with this binding and a source id. Clicks arrive in onClick with
 * that id, which picks the activity method to call. executeBindings attaches the listeners only on
 * a full rebind; setActivity just records the activity for later clicks.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.tullys.app.R;

/**
 * Binds the main screen toolbar: a back button and a menu button, both forwarded to the activity.
 */
public class MainContentBindingImpl extends MainContentBinding implements ClickCallback.ClickCallbackListener { 

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The five views found by id fill slots 3 to 7; slots 0 to 2 come from layout tags.
        android.util.SparseIntArray sparseIntArray = new android.util.SparseIntArray();
            sparseIntArray.put(R.id.toolbar, 3);
            sparseIntArray.put(R.id.logo, 4);
            sparseIntArray.put(R.id.tvTitle, 5);
            sparseIntArray.put(R.id.frameLayout, 6);
            sparseIntArray.put(R.id.navigation, 7);
        sViewsWithIds = sparseIntArray;
    }

    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 0x2.
     */
    private long dirtyFlags = -1;

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Created once in the constructor and reused, so a rebind never swaps the listener objects.
     */
    private final View.OnClickListener backListener;
    private final View.OnClickListener menuListener;


    public MainContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Eight slots, indices 0 to 7; slots 1 and 2 are the tagged back and menu buttons.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private MainContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3, found by the toolbar id, is passed as contentLayout, and slot 5, found by
        // tvTitle, is passed as titleText.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (jp.co.sydato.crm.adk.widget.AppBottomNavigationView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.backButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.menuButton.setTag(null);
        setRootTag(root);
        // listeners
        backListener = new ClickCallback(this, 1);
        menuListener = new ClickCallback(this, 2);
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
            // 0x2 is the full-rebind bit; the activity bit 0x1 triggers no view work since clicks
            // read the field when they happen.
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
        // Variable id 1 is the activity; any other id returns false.
        if (1 == variableId) {
            setActivity((jp.co.sydato.crm.adk.ui.main.MainActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(jp.co.sydato.crm.adk.ui.main.MainActivity Activity) {
        // Sets bit 0x1, which executeBindings does not test, so the pass this schedules changes no
        // views.
        this.activity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Both listeners are set only on a full rebind; they stay attached across activity
        // changes.
        if ((dirtyFlags & 0x2L) != 0) {
            this.backButton.setOnClickListener(this.backListener);
            this.menuButton.setOnClickListener(this.menuListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // Any id other than 1 or 2 matches no case and does nothing.
        switch(sourceId) {
            // Back press goes through the activity; a click with no activity bound is ignored.
            case 1: {
                // activity.onBackPressed()
                androidx.activity.ComponentActivity activity = this.activity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // The call goes through ComponentActivity, which MainActivity must extend for
                    // the assignment above to compile.
                    activity.onBackPressed();
                }
                break;
            }
            // Same null rule as the back button.
            case 2: {
                // activity.onMenuButtonClicked()
                jp.co.sydato.crm.adk.ui.main.MainActivity activity = this.activity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onMenuButtonClicked();
                }
                break;
            }
        }
    }
}
