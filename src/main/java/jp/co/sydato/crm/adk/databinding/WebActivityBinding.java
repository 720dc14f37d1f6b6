/*
 * Declares the views of the web page screen and two bound variables, a WebViewActivity and a
 * WebViewModel. WebActivityBindingImpl passes the views to the constructor and implements the
 * setters, which write the protected fields that the getters read back.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.web.WebViewActivity;
import jp.co.sydato.crm.adk.ui.web.WebViewModel;
import jp.co.sydato.crm.adk.widget.AppWebView;

/**
 * Base for the web page screen; the activity and view model are bound variables, and the views are
 * final.
 */
public abstract class WebActivityBinding extends ViewDataBinding {

  /**
   * onClick in WebActivityBindingImpl reads this field for the back and reload actions; while it
   * is null, those clicks do nothing.
   */
  protected WebViewActivity activity;

  public final AppCompatImageView backButton;

  public final View divider;

  public final AppCompatImageView closeButton;

  public final ConstraintLayout toolbar;

  public final TextView titleText;

  /**
   * Supplies the page title field in WebActivityBindingImpl; while it is null, the title text is
   * set to null.
   */
  protected WebViewModel viewModel;

  public final AppWebView webView;

  /**
   * The view model is not a constructor argument; it stays null until setViewModel is called.
   */
  protected WebActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backButton, View divider, AppCompatImageView closeButton,
      ConstraintLayout toolbar, TextView titleText, AppWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.divider = divider;
    this.closeButton = closeButton;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.webView = webView;
  }

  public abstract void setActivity(WebViewActivity activity);

  public abstract void setViewModel(WebViewModel viewModel);

    /**
     * Returns whatever setActivity last stored, or null before it is called.
     */
    public WebViewActivity getActivity() {
        return activity;
    }

    /**
     * Returns whatever setViewModel last stored, or null before it is called.
     */
    public WebViewModel getViewModel() {
        return viewModel;
    }
}
