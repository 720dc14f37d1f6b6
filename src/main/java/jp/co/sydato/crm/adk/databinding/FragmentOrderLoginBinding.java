/*
 * Holds the login screen's two buttons and its forgotten-password link as public final fields, so
 * callers reach them without lookups. A subclass resolves the views and passes them in.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the login layout binding; holds the three views that later bindings attach handlers to
 * and exposes no variables.
 */
public abstract class FragmentOrderLoginBinding extends ViewDataBinding {

  public final Button btnLogin;

  public final Button btnRegister;

  public final TextView tvLinkForgetPw;

  /**
   * The views come already resolved by the subclass from its bindings array; this constructor only
   * stores them.
   */
  protected FragmentOrderLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin, Button btnRegister, TextView tvLinkForgetPw) {
    // The local field count goes to ViewDataBinding unchanged; the shown subclass passes 0,
    // because it observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.tvLinkForgetPw = tvLinkForgetPw;
  }
}
