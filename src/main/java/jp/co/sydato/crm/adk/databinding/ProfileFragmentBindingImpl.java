/*
 * Binds the profile form's customer id, postal code, gender, birthday and submit button to a
 * ProfileViewModel, and its clicks to a ProfileFragment handler. The setters and the six
 * observable handlers each set one bit in mDirtySFlo. executeBindings takes and clears those bits,
 * re-reads and re-registers only the affected observables in slots 0 to 5, and writes the results
 * to the views. Edits in the two text fields flow back through InverseBindingListeners. Clicks go
 * through four ClickCallback ids to onClick, which forwards them to the handler that is set at
 * that moment.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import java.util.Date;

import jp.co.sydato.crm.adk.data.service.converter.Gender;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.guidepage.ProfileFragment;
import jp.co.sydato.crm.adk.ui.guidepage.ProfileViewModel;
import jp.co.sydato.crm.adk.util.DateParser;
import jp.co.sydato.crm.adk.widget.AppToolbar;
import jp.co.tullys.app.R;

/**
 * Profile form binding with two-way text fields, four click callbacks and six observable fields,
 * each with its own dirty bit.
 */
public class ProfileFragmentBindingImpl extends ProfileFragmentBinding implements ClickCallback.ClickCallbackListener {
  /**
   * No included layouts are given to mapBindings.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Views without binding tags are located by id and placed in slots 7 to 13.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 7);
    sViewsWithIds.put(R.id.customerIdSectionHeader, 8);
    sViewsWithIds.put(R.id.customerIdLabel, 9);
    sViewsWithIds.put(R.id.tvGender, 10);
    sViewsWithIds.put(R.id.tvBirthday, 11);
    sViewsWithIds.put(R.id.birthdayWarn, 12);
    sViewsWithIds.put(R.id.tvPostalCode, 13);
  }

  // Writes the edited customer id back to the view model.
  private InverseBindingListener nameTextWatcher = new InverseBindingListener() {
    @Override
    public void onChange() {
      // If the view model or its field is null, nothing is written back, and the edit stays only
      // in the view.
      String text = TextViewBindingAdapter.getTextString(ProfileFragmentBindingImpl.this.stepText);
      ProfileViewModel guidePage = ProfileFragmentBindingImpl.this.guidePage;
      if (guidePage != null) {
        ObservableField<String> customerId = guidePage.getCustomerId();
        if (customerId != null) {
          customerId.set(text);
        }
      }
    }
  };

  // Writes the edited postal code back to the view model.
  private InverseBindingListener kanaTextWatcher = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Reads inputField's current text for the write-back.
      String text = TextViewBindingAdapter.getTextString(ProfileFragmentBindingImpl.this.inputField);
      ProfileViewModel guidePage = ProfileFragmentBindingImpl.this.guidePage;
      if (guidePage != null) {
        ObservableField<String> postalCode = guidePage.getPostalCode();
        if (postalCode != null) {
          postalCode.set(text);
        }
      }
    }
  };

  private final ConstraintLayout rootLayout;

  private final View.OnClickListener mCallback6;

  private final View.OnClickListener mCallback7;

  private final View.OnClickListener mCallback8;

  private final View.OnClickListener mCallback9;

  /**
   * Bits: 0x1 gender, 0x2 birthday, 0x4 has-birthday, 0x8 can-submit, 0x10 customer id, 0x20
   * postal code, 0x40 handler, 0x80 view model, 0x100 full rebind.
   */
  private long mDirtySFlo;

  public ProfileFragmentBindingImpl(DataBindingComponent bc, View root) {
    // The 14 slots run from 0 to 13, covering the tagged views and the seven views found by id.
    this(bc, root, mapBindings(bc, root, 14, sIncludes, sViewsWithIds));
  }

  private ProfileFragmentBindingImpl(DataBindingComponent bc, View root, Object[] bi) {
    // Six local fields, ids 0 to 5, match the onFieldChange switch cases and the
    // updateRegistration calls below.
    super(bc, root, 6, (android.widget.TextView) bi[4], (android.widget.TextView) bi[12], (android.widget.Button) bi[1], (android.widget.TextView) bi[9], (android.widget.LinearLayout) bi[8], (android.widget.TextView) bi[2], (android.widget.TextView) bi[3], (android.widget.EditText) bi[5], (android.widget.Button) bi[6], (jp.co.sydato.crm.adk.widget.AppToolbar) bi[7], (android.widget.TextView) bi[11], (android.widget.TextView) bi[10], (android.widget.TextView) bi[13]);
    // All bits are set so the binding reports pending until invalidateAll narrows them.
    this.mDirtySFlo = -1L;
    this.titleText.setTag(null);
    this.nextButton.setTag(null);
    this.stepText.setTag(null);
    this.captionText.setTag(null);
    this.rootLayout = (ConstraintLayout) bi[0];
    this.rootLayout.setTag(null);
    this.inputField.setTag(null);
    this.skipButton.setTag(null);
    setRootTag(root);
    // Each callback id must match a case in onClick.
    this.mCallback7 = (View.OnClickListener)new ClickCallback(this, 4);
    this.mCallback8 = (View.OnClickListener)new ClickCallback(this, 2);
    this.mCallback9 = (View.OnClickListener)new ClickCallback(this, 3);
    this.mCallback6 = (View.OnClickListener)new ClickCallback(this, 1);
    invalidateAll();
  }

  /**
   * Handles slot 4, the customer id; bit 0x10 makes the next bind rewrite stepText.
   */
  private boolean onChangeNameField(ObservableField<String> mObservable, int variableId) {
    // Id 0 means the whole observable changed; any other property id is ignored.
    if (variableId == 0) {
      synchronized (this) {
        this.mDirtySFlo |= 0x10L;
      } 
      return true;
    } 
    return false;
  }

  private boolean onChangeBirthdayField(ObservableField<Date> mObservable, int variableId) {
    if (variableId == 0) {
      synchronized (this) {
        this.mDirtySFlo |= 0x2L;
      } 
      return true;
    } 
    return false;
  }

  private boolean onChangeGenderField(ObservableField<Gender> mObservable, int variableId) {
    if (variableId == 0) {
      synchronized (this) {
        this.mDirtySFlo |= 0x1L;
      } 
      return true;
    } 
    return false;
  }

  /**
   * Handles slot 3, can-submit; bit 0x8 makes the next bind change skipButton's label.
   */
  private boolean onChangeCheckedField(ObservableBoolean mObservable, int variableId) {
    if (variableId == 0) {
      synchronized (this) {
        this.mDirtySFlo |= 0x8L;
      } 
      return true;
    } 
    return false;
  }

  /**
   * Handles slot 2, has-birthday; bit 0x4 makes the next bind re-evaluate whether titleText is
   * clickable.
   */
  private boolean onChangeSwitchField(ObservableBoolean mObservable, int variableId) {
    if (variableId == 0) {
      synchronized (this) {
        this.mDirtySFlo |= 0x4L;
      } 
      return true;
    } 
    return false;
  }

  private boolean onChangeKanaField(ObservableField<String> mObservable, int variableId) {
    if (variableId == 0) {
      synchronized (this) {
        this.mDirtySFlo |= 0x20L;
      } 
      return true;
    } 
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 8 (256) alone still selects every block in executeBindings, since each mask there
      // includes 0x100.
      this.mDirtySFlo = 256L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids follow the registration order below: 0 gender, 1 birthday, 2 has-birthday, 3
    // can-submit, 4 customer id, 5 postal code.
    switch (localFieldId) {
      case 0:
        return onChangeGenderField((ObservableField)object, fieldId);
      case 1:
        return onChangeBirthdayField((ObservableField)object, fieldId);
      case 2:
        return onChangeSwitchField((ObservableBoolean)object, fieldId);
      case 3:
        return onChangeCheckedField((ObservableBoolean)object, fieldId);
      case 4:
        return onChangeNameField((ObservableField)object, fieldId);
      case 5:
        return onChangeKanaField((ObservableField)object, fieldId);
    } 
    return false;
  }

  /**
   * Ids 13 and 37 go to the handler and view model setters; any other id returns false.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (13 == variableId) {
      setGuideHandler((ProfileFragment)variable);
      return true;
    } 
    if (37 == variableId) {
      setGuidePage((ProfileViewModel)variable);
      return true;
    } 
    return false;
  }

  @Override
  public void setGuideHandler(ProfileFragment guideHandler) {
    this.guideHandler = guideHandler;
    synchronized (this) {
      this.mDirtySFlo |= 0x40L;
    } 
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public void setGuidePage(ProfileViewModel guidePage) {
    this.guidePage = guidePage;
    synchronized (this) {
      // Bit 0x80 is part of every field mask, so a new view model makes all six observables be
      // re-read and re-registered.
      this.mDirtySFlo |= 0x80L;
    } 
    notifyPropertyChanged(37);
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, View callbackView) {
    // The handler is read when the click happens, so a click while no handler is set is ignored.
    ProfileFragment guideHandler;
    switch (sourceId) {
      case 4:
        guideHandler = this.guideHandler;
        if (guideHandler != null)
          guideHandler.onSaveClicked(); 
        break;
      case 3:
        guideHandler = this.guideHandler;
        if (guideHandler != null)
          guideHandler.showDatePicker(); 
        break;
      case 2:
        guideHandler = this.guideHandler;
        if (guideHandler != null)
          guideHandler.showGenderPicker(); 
        break;
      case 1:
        guideHandler = this.guideHandler;
        if (guideHandler != null)
          guideHandler.copyCustomerId(); 
        break;
    } 
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    String genderText;
    String birthdayText;
    boolean birthdayClickable;
    String submitText;
    String customerId;
    String postalCode;
    synchronized (this) {
      dirtyFlags = this.mDirtySFlo;
      this.mDirtySFlo = 0L;
    } 
    // The view model is read into a local once, so one pass reads every field from the same
    // instance.
    ProfileViewModel guidePage = this.guidePage;
    // 0x1BF is every bit except guideHandler (0x40); a handler change alone only affects the click
    // callbacks, which read the field when clicked.
    if ((dirtyFlags & 0x1BFL) != 0L) {
      // Each field mask is that field's own bit, plus 0x80 and 0x100; for gender, 0x1 | 0x80 |
      // 0x100 gives 0x181.
      if ((dirtyFlags & 0x181L) != 0L) {
        ObservableField<Gender> genderField = null;
        if (guidePage != null)
          genderField = guidePage.getGender(); 
        // Registration is redone on each rebind, so a new view model's observables replace the old
        // ones and a null field drops the listener.
        updateRegistration(0, genderField);
        // genderLabel receives null when the view model or its gender field is null.
        genderText = ProfileFragment.genderLabel(genderField != null ? genderField.get() : null);
      } else {
        genderText = null;
      } 
      if ((dirtyFlags & 0x182L) != 0L) {
        ObservableField<Date> birthdayField = null;
        if (guidePage != null)
          birthdayField = guidePage.getBirthday(); 
        updateRegistration(1, birthdayField);
        // formatDate likewise receives null when no birthday field is available.
        birthdayText = DateParser.formatDate(birthdayField != null ? birthdayField.get() : null);
      } else {
        birthdayText = null;
      } 
      if ((dirtyFlags & 0x184L) != 0L) {
        ObservableBoolean hasBirthdayField = null;
        if (guidePage != null)
          hasBirthdayField = guidePage.getHasBirthday(); 
        updateRegistration(2, hasBirthdayField);
        // The birthday can only be picked while none is set.
        birthdayClickable = !(hasBirthdayField != null ? hasBirthdayField.get() : false);
      } else {
        birthdayClickable = false;
      } 
      // The masked value is kept in a local because it is tested twice.
      long submitDirty = dirtyFlags & 0x188L;
      if (submitDirty != 0L) {
        ObservableBoolean canSubmitField = null;
        if (guidePage != null)
          canSubmitField = guidePage.getCanSubmit(); 
        updateRegistration(3, canSubmitField);
        boolean canSubmit;
        if (canSubmitField != null) {
          canSubmit = canSubmitField.get();
        } else {
          canSubmit = false;
        } 
        if (submitDirty != 0L)
          dirtyFlags |= canSubmit ? 1024L : 512L; 
        // The button reads "update" when a submit is possible; otherwise it shows the login label.
        submitText = this.skipButton.getResources().getString(canSubmit ? R.string.update : R.string.point_card_login_button);
      } else {
        submitText = null;
      } 
      if ((dirtyFlags & 0x190L) != 0L) {
        ObservableField<String> customerIdField = null;
        if (guidePage != null)
          customerIdField = guidePage.getCustomerId(); 
        updateRegistration(4, customerIdField);
        customerId = customerIdField != null ? customerIdField.get() : null;
      } else {
        customerId = null;
      } 
      if ((dirtyFlags & 0x1A0L) != 0L) {
        ObservableField<String> postalCodeField = null;
        if (guidePage != null)
          postalCodeField = guidePage.getPostalCode(); 
        updateRegistration(5, postalCodeField);
        postalCode = postalCodeField != null ? postalCodeField.get() : null;
      } else {
        postalCode = null;
      } 
    } else {
      postalCode = null;
      genderText = null;
      birthdayText = null;
      submitText = null;
      customerId = null;
      birthdayClickable = false;
    } 
    // titleText shows the formatted birthday.
    if ((dirtyFlags & 0x182L) != 0L)
      TextViewBindingAdapter.setText(this.titleText, birthdayText); 
    // setOnClick attaches the date-picker callback and sets the view's clickable state, so the
    // title only responds to taps while no birthday is set.
    if ((dirtyFlags & 0x184L) != 0L)
      ViewBindingAdapter.setOnClick(this.titleText, this.mCallback9, birthdayClickable); 
    // Listeners and text watchers are attached only on a full rebind; variable changes never
    // reattach them.
    if ((dirtyFlags & 0x100L) != 0L) {
      this.nextButton.setOnClickListener(this.mCallback6);
      // Only the after-change listener is given, so edits are reported once the text has changed.
      TextViewBindingAdapter.setTextWatcher(this.stepText, null, null, null, this.nameTextWatcher);
      this.captionText.setOnClickListener(this.mCallback8);
      TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, this.kanaTextWatcher);
      this.skipButton.setOnClickListener(this.mCallback7);
    } 
    // Setting the text fires the watcher; the adapter skips an equal value, which keeps two-way
    // binding from looping.
    if ((dirtyFlags & 0x190L) != 0L)
      TextViewBindingAdapter.setText(this.stepText, customerId); 
    if ((dirtyFlags & 0x181L) != 0L)
      TextViewBindingAdapter.setText(this.captionText, genderText); 
    if ((dirtyFlags & 0x1A0L) != 0L)
      TextViewBindingAdapter.setText(this.inputField, postalCode); 
    if ((dirtyFlags & 0x188L) != 0L)
      TextViewBindingAdapter.setText(this.skipButton, submitText); 
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtySFlo != 0L)
        return true; 
      return false;
    } 
  }
}
