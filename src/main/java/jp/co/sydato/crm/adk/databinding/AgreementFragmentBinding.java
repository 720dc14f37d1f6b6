/*
 * Abstract binding for the agreement layout that keeps each view as a final field, set once by the
 * subclass constructor. It also holds the guidePage variable. getGuidePage only reads that field.
 * setGuidePage is left abstract so the implementation can mark itself dirty and schedule a rebind
 * when the model changes.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.guidepage.AgreementViewModel;
import jp.co.sydato.crm.adk.widget.AppWebView;

/**
 * Base for the guide page with an agreement checkbox and an embedded web view.
 */
public abstract class AgreementFragmentBinding extends ViewDataBinding {

  public final Button nextButton;

  public final CheckBox agreeCheckBox;

  /**
   * The only bound variable here, set through setGuidePage and null until then.
   */
  protected AgreementViewModel guidePage;

  public final TextView titleText;

  public final TextView descriptionText;

  public final View divider;

  public final TextView skipText;

  public final AppWebView webView;

  /**
   * Forwards the first three arguments to ViewDataBinding and stores each view. The local field
   * count tells the base class how many observables the subclass may register.
   */
  protected AgreementFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button nextButton, CheckBox agreeCheckBox, TextView titleText, TextView descriptionText,
      View divider, TextView skipText, AppWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.agreeCheckBox = agreeCheckBox;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.divider = divider;
    this.skipText = skipText;
    this.webView = webView;
  }

  public AgreementViewModel getGuidePage() {
    return guidePage;
  }

  public abstract void setGuidePage(AgreementViewModel guidePage);
}
