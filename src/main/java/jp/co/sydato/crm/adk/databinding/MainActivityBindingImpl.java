/*
 * Owns the drawer layout and its two included bindings, content and contentView, and acts as their
 * parent. Setters record a dirty bit, and executeBindings forwards the changed variables to the
 * children and then runs each child's own pass. The activity reaches both children, while the two
 * view models reach only contentView. A full invalidate resets this binding and both children, and
 * hasPendingBindings reports true if any of the three has work. Child changes come back through
 * onFieldChange and only trigger another parent pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import jp.co.sydato.crm.adk.ui.login.LoginViewModel;
import jp.co.sydato.crm.adk.ui.main.MainActivity;
import jp.co.sydato.crm.adk.ui.main.MainViewModel;
import jp.co.tullys.app.R;

/**
 * Binds the drawer layout and pushes the activity and both view models down into the two included
 * bindings; its own dirty bits are 0x1 content changed, 0x2 settings changed, 0x4 activity, 0x8
 * main view model, 0x10 login view model, 0x20 full rebind.
 */
public class MainActivityBindingImpl extends MainActivityBinding {

    /**
     * Describes which bound slots are filled by inflating an included layout rather than by a
     * plain view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three bound views: the root drawer at index 0 and the two includes at indices 1 and 2,
        // matching the casts in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(
                0,
                new String[]{"main_content", "main_settings"},
                new int[]{1, 2},
                new int[]{R.layout.main_content, R.layout.main_settings});
        sViewsWithIds = null;
    }

    /**
     * Guarded by this object's lock in every read and write.
     */
    private long dirtyFlags;

    public MainActivityBindingImpl(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds));
    }

    private MainActivityBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        super(component, root, 2
                , (MainContentBinding) objects[1]
                , (DrawerLayout) objects[0]
                , (MainSettingsBinding) objects[2]
        );

        // All bits are set until invalidateAll narrows the mask to the full-rebind bit 0x20.
        this.dirtyFlags = -1L;
        // Makes this binding the child's container, so a rebind the child requests is routed
        // through this parent and runs in its pass.
        setContainedBinding(this.content);

        this.drawerLayout.setTag(null);
        setContainedBinding(this.contentView);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is included in every mask tested in executeBindings (40, 48, 36), so a full
            // invalidate pushes all three variables down.
            this.dirtyFlags = 32;
        }
        // Included bindings keep their own dirty state, so they must be invalidated separately or
        // they would skip their first pass.
        this.content.invalidateAll();
        this.contentView.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the content binding and 1 is the settings binding; a true return asks
        // for a rebind, and false ignores the change.
        switch (localFieldId) {
            case 0:
                return onChangeMainContent((MainContentBinding) object, fieldId);
            case 1:
                return onChangeMainSettings((MainSettingsBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 stands for the whole child. It sets bit 0x1, which no mask in executeBindings
     * tests, so its only effect is a parent pass that re-runs both children.
     */
    private boolean onChangeMainContent(MainContentBinding MainContentBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMainSettings(MainSettingsBinding MainSettingsBinding, int fieldId) {
        // Same rule as for the content binding, using bit 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids are data binding's generated BR ids; an unknown id returns false so the
        // caller can tell the variable is not in this layout.
        if (1 == variableId) {
            setActivity((MainActivity) variable);
        } else if (37 == variableId) {
            setMainViewModel((MainViewModel) variable);
        } else if (23 == variableId) {
            setLoginViewModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Each setter follows the same order: store the value, set its bit under the lock, notify
     * listeners, then schedule a rebind rather than running it now.
     */
    @Override
    public void setActivity(MainActivity Activity) {
        this.activity = Activity;
        synchronized (this) {
            this.dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLoginViewModel(LoginViewModel LoginViewModel) {
        this.loginViewModel = LoginViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x10;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setMainViewModel(MainViewModel MainViewModel) {
        this.mainViewModel = MainViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x8;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Example: after setLoginViewModel alone the snapshot is 0x10. Then 48 & 0x10 is 16, while 40
     * & 0x10 and 36 & 0x10 are 0, so only the login view model is forwarded.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MainActivity activity = this.activity;
        MainViewModel mainViewModel = this.mainViewModel;
        LoginViewModel loginViewModel = this.loginViewModel;

        // 40 is 0x8 or 0x20, 48 is 0x10 or 0x20, 36 is 0x4 or 0x20, so each variable is forwarded
        // when it changed or on a full rebind.
        long mainViewModelFlags = 40 & dirtyFlags;
        long loginViewModelFlags = 48 & dirtyFlags;
        long activityFlags = 36 & dirtyFlags;

        // The activity goes to both includes while the view models go only to the content include.
        if (activityFlags != 0) {
            // content receives only the activity, never the view models.
            this.content.setActivity(activity);
            this.contentView.setActivity(activity);
        }
        if (loginViewModelFlags != 0) {
            this.contentView.setLoginViewModel(loginViewModel);
        }
        if (mainViewModelFlags != 0) {
            this.contentView.setMainViewModel(mainViewModel);
        }
        // Children run after their variables are set, so they bind with the values just forwarded
        // in this pass.
        ViewDataBinding.executeBindingsOn(this.content);
        ViewDataBinding.executeBindingsOn(this.contentView);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work in either include also counts, so a clean parent with a dirty child
            // still reports true.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked after this object's lock is released, so their own locks are
        // never taken while this one is held.
        if (this.content.hasPendingBindings()) {
            return true;
        }
        if (this.contentView.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
