/*
 * Declares the views of the settings drawer and its three variables for a subclass that binds
 * them. Menu rows and toggles are TextViews, while the dividers and the single view field are
 * plain Views. Every field is assigned once in the constructor from its matching argument. The
 * activity and both view models are set by the parent drawer binding, which forwards them here
 * through the abstract setters.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.login.LoginViewModel;
import jp.co.sydato.crm.adk.ui.main.MainActivity;
import jp.co.sydato.crm.adk.ui.main.MainViewModel;

/**
 * Base for the settings drawer layout (main_settings): the sixteen menu rows, the pause
 * and resume rows, the two toggles, and the dividers and headings found by id. The parameters
 * follow the order in which MainSettingsBindingImpl passes its views.
 */
public abstract class MainSettingsBinding extends ViewDataBinding {
    /**
     * These are final fields, so a binding's view references never change after construction;
     * callers read them directly.
     */
    public final TextView privacyPolicyMenuItem;
    public final TextView pointToggle;
    public final TextView sixteenthMenuItem;
    /**
     * The divider fields are typed as plain View, so only View methods such as visibility are
     * reachable on them without a cast.
     */
    public final View line1;
    public final View line10;
    public final View line11;
    public final View line2;
    public final View line3;
    public final View line4;
    public final View line5;
    public final View line6;
    public final View line7;
    public final View line8;
    public final View line9;
    public final View lineRakutenCardHelper;
    public final View lineRakutenPointConnect;
    public final View lineTvMoTerms;
    /**
     * The resume and pause rows are held as two separate fields, so each can be shown or hidden on
     * its own.
     */
    public final TextView resumeMenuItem;
    public final TextView pauseMenuItem;
    public final TextView helpMenuItem;
    /**
     * The two toggles, pointToggle and rakutenCardHelperToggle, are TextViews like the menu rows,
     * not switch widgets.
     */
    public final TextView rakutenCardHelperToggle;
    public final TextView rakutenPointConnectMenuItem;
    public final TextView other;
    public final TextView profileMenuItem;
    public final TextView ninthMenuItem;
    public final TextView qrScanMenuItem;
    public final TextView paymentInfoMenuItem;
    public final TextView settings;
    public final TextView textView16;
    public final TextView eleventhMenuItem;
    public final TextView tenthMenuItem;
    public final TextView thirteenthMenuItem;
    public final TextView fourteenthMenuItem;
    public final TextView fifteenthMenuItem;
    public final TextView textView9;
    public final TextView termsOfServiceMenuItem;
    public final TextView twelfthMenuItem;
    /**
     * view is a plain View, like the dividers.
     */
    public final View view;
    public final TextView eighthMenuItem;
    /**
     * These start null and are written only by subclass setters; nothing in this class reads them.
     */
    protected MainActivity activity;
    protected MainViewModel mainViewModel;
    protected LoginViewModel loginViewModel;

    /**
     * The local field count goes straight to ViewDataBinding. The views are stored by position, so
     * two arguments of the same type swapped at the call site would still compile and bind the
     * wrong views.
     */
    protected MainSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView privacyPolicyMenuItem
        , TextView pointToggle
        , TextView sixteenthMenuItem
        , View line1
        , View line10
        , View line11
        , View line2
        , View line3
        , View line4
        , View line5
        , View line6
        , View line7
        , View line8
        , View line9
        , View lineRakutenCardHelper
        , View lineRakutenPointConnect
        , View lineTvMoTerms
        , TextView resumeMenuItem
        , TextView pauseMenuItem
        , TextView helpMenuItem
        , TextView rakutenCardHelperToggle
        , TextView rakutenPointConnectMenuItem
        , TextView other
        , TextView profileMenuItem
        , TextView ninthMenuItem
        , TextView qrScanMenuItem
        , TextView paymentInfoMenuItem
        , TextView settings
        , TextView textView16
        , TextView eleventhMenuItem
        , TextView tenthMenuItem
        , TextView thirteenthMenuItem
        , TextView fourteenthMenuItem
        , TextView fifteenthMenuItem
        , TextView textView9
        , TextView termsOfServiceMenuItem
        , TextView twelfthMenuItem
        , View view
        , TextView eighthMenuItem
        ) {
        // The superclass constructor must run first; after it, all thirty-nine view fields are
        // assigned exactly once.
        super(_bindingComponent, _root, _localFieldCount);
        this.privacyPolicyMenuItem = privacyPolicyMenuItem;
        this.pointToggle = pointToggle;
        this.sixteenthMenuItem = sixteenthMenuItem;
        this.line1 = line1;
        this.line10 = line10;
        this.line11 = line11;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.line5 = line5;
        this.line6 = line6;
        this.line7 = line7;
        this.line8 = line8;
        this.line9 = line9;
        this.lineRakutenCardHelper = lineRakutenCardHelper;
        this.lineRakutenPointConnect = lineRakutenPointConnect;
        this.lineTvMoTerms = lineTvMoTerms;
        this.resumeMenuItem = resumeMenuItem;
        this.pauseMenuItem = pauseMenuItem;
        this.helpMenuItem = helpMenuItem;
        this.rakutenCardHelperToggle = rakutenCardHelperToggle;
        this.rakutenPointConnectMenuItem = rakutenPointConnectMenuItem;
        this.other = other;
        this.profileMenuItem = profileMenuItem;
        this.ninthMenuItem = ninthMenuItem;
        this.qrScanMenuItem = qrScanMenuItem;
        this.paymentInfoMenuItem = paymentInfoMenuItem;
        this.settings = settings;
        this.textView16 = textView16;
        this.eleventhMenuItem = eleventhMenuItem;
        this.tenthMenuItem = tenthMenuItem;
        this.thirteenthMenuItem = thirteenthMenuItem;
        this.fourteenthMenuItem = fourteenthMenuItem;
        this.fifteenthMenuItem = fifteenthMenuItem;
        this.textView9 = textView9;
        this.termsOfServiceMenuItem = termsOfServiceMenuItem;
        this.twelfthMenuItem = twelfthMenuItem;
        this.view = view;
        this.eighthMenuItem = eighthMenuItem;
    }

    /**
     * MainActivityBindingImpl calls all three setters on its contentView during its own pass,
     * before it runs this binding's pass.
     */
    public abstract void setActivity(MainActivity activity);
    public abstract void setMainViewModel(MainViewModel mainViewModel);
    public abstract void setLoginViewModel(LoginViewModel loginViewModel);
}
