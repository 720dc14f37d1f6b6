/*
 * Abstract binding for the terms screen that keeps six views from the inflated layout in public
 * final fields, plus one activity variable for a subclass to set. Subclasses supply the views
 * through the constructor and implement setActivity. getActivity just returns the stored field,
 * which stays null until a setActivity call.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.RakutenTosActivity;
import jp.co.sydato.crm.adk.widget.AppWebView;

/**
 * Base binding for the terms screen, exposing the agree button, logo, title, web view and its
 * container, with the owning RakutenTosActivity as variable.
 */
public abstract class RakutenTosActivityBinding extends ViewDataBinding {
  public final Button button2;

  public final ImageView backButton;

  public final FrameLayout webContainer;

  public final TextView titleText;

  public final ConstraintLayout contentLayout;

  public final AppWebView webView;

  /**
   * Set by the subclass's setActivity and read when the back button is clicked. It is null until
   * setActivity has run.
   */
  protected RakutenTosActivity activity;

  /**
   * The view arguments are assigned straight to the public final fields, so subclasses must pass
   * them in this order.
   */
  protected RakutenTosActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button2, ImageView backButton, FrameLayout webContainer, TextView titleText,
      ConstraintLayout contentLayout, AppWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button2 = button2;
    this.backButton = backButton;
    this.webContainer = webContainer;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.webView = webView;
  }

  public abstract void setActivity(RakutenTosActivity activity);

  public RakutenTosActivity getActivity() {
    return activity;
  }
}
