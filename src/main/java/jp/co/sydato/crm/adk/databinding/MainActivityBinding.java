/*
 * Declares the drawer root and the two nested bindings of the main screen, plus the activity and
 * view model variables that a subclass forwards into them.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.login.LoginViewModel;
import jp.co.sydato.crm.adk.ui.main.MainActivity;
import jp.co.sydato.crm.adk.ui.main.MainViewModel;

/**
 * Base for the main drawer layout: exposes the nested navigation and drawer content bindings and
 * holds the activity and both view models.
 */
public abstract class MainActivityBinding extends ViewDataBinding {
    /**
     * This is a nested binding, not a plain view, so its own variables are set through it.
     */
    public final MainContentBinding content;
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    /**
     * Holds the MainSettingsBinding; the subclass sends the activity and both view models here.
     */
    public final MainSettingsBinding contentView;
    /**
     * Written only by subclass setters, which also mark them dirty.
     */
    protected MainActivity activity;
    protected MainViewModel mainViewModel;
    protected LoginViewModel loginViewModel;
    /**
     * The local field count goes straight to ViewDataBinding; the subclass passes 2, one observed
     * slot for each nested binding.
     */
    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MainContentBinding content
        , androidx.drawerlayout.widget.DrawerLayout drawerLayout
        , MainSettingsBinding contentView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.drawerLayout = drawerLayout;
        this.contentView = contentView;
    }
    public abstract void setActivity(MainActivity activity);
    public abstract void setMainViewModel(MainViewModel MainViewModel);
    public abstract void setLoginViewModel(LoginViewModel LoginViewModel);
}
