/*
 * Declares the views and bindable variables for the profile guide page, while the concrete
 * subclass does the binding. The thirteen views are final and set once by the constructor. The
 * view model and the fragment handler are stored by abstract setters that the subclass implements,
 * and callers read them back through the getters. The getters return whatever the last setter
 * stored, which may be null.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.guidepage.ProfileFragment;
import jp.co.sydato.crm.adk.ui.guidepage.ProfileViewModel;
import jp.co.sydato.crm.adk.widget.AppToolbar;

/**
 * Abstract base for a guide page: thirteen views plus a view model and a handler, with binding
 * logic in a subclass.
 */
public abstract class ProfileFragmentBinding extends ViewDataBinding {
  
  public final Button skipButton;
  
  public final LinearLayout buttonContainer;
  
  public final TextView titleText;
  
  public final TextView descriptionText;
  
  public final TextView hintText;
  
  /**
   * The subclass writes this field's edited text back to the view model's postal code.
   */
  public final EditText inputField;
  
  public final Button nextButton;
  
  /**
   * A TextView, but the subclass edits it two ways and writes its text back to the view model's
   * customer id.
   */
  public final TextView stepText;
  
  /**
   * The subclass finds this toolbar by id rather than by binding tag.
   */
  public final AppToolbar toolbar;
  
  public final TextView captionText;
  
  public final TextView pointsText;
  
  public final TextView footerText;
  
  public final TextView dateText;
  
  /**
   * Typed as ProfileViewModel even though it is named guidePage; setGuidePage must receive that
   * type.
   */
  @Bindable
  protected ProfileViewModel guidePage;
  
  @Bindable
  protected ProfileFragment guideHandler;
  
  /**
   * Subclasses must pass the thirteen views in exactly this order, which differs from the field
   * order.
   */
  protected ProfileFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView descriptionText, Button nextButton, TextView hintText,
      LinearLayout buttonContainer, TextView stepText, TextView captionText, EditText inputField,
      Button skipButton, AppToolbar toolbar, TextView pointsText, TextView dateText,
      TextView footerText) {
    // _localFieldCount is the number of observables the subclass registers, and it sizes the base
    // class's listener slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.nextButton = nextButton;
    this.hintText = hintText;
    this.buttonContainer = buttonContainer;
    this.stepText = stepText;
    this.captionText = captionText;
    this.inputField = inputField;
    this.skipButton = skipButton;
    this.toolbar = toolbar;
    this.pointsText = pointsText;
    this.dateText = dateText;
    this.footerText = footerText;
  }
  
  @Nullable
  public ProfileViewModel getGuidePage() {
    // Returns null until setGuidePage has stored a view model.
    return guidePage;
  }

  @Nullable
  public ProfileFragment getGuideHandler() {
    return guideHandler;
  }

  public abstract void setGuidePage(@Nullable ProfileViewModel guidePage);
  
  /**
   * The handler is stored for the layout's event expressions; null is accepted.
   */
  public abstract void setGuideHandler(@Nullable ProfileFragment guideHandler);
}
