/*
 * Binds the settings drawer layout to a MainActivity, a MainViewModel and a LoginViewModel, and
 * keeps its views in step with them. Setters and observable field callbacks only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings later copies and clears those bits and reruns
 * just the blocks whose masks they hit. Menu item clicks go through small action objects bound to
 * the current activity. The image button and the two toggles use ClickCallback listeners that
 * route back to onClick by id. Three observable booleans, two from the main view model and one
 * from the login view model, are registered so that their changes mark the binding dirty.
 */
package jp.co.sydato.crm.adk.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.login.LoginViewModel;
import jp.co.sydato.crm.adk.ui.main.MainActivity;
import jp.co.sydato.crm.adk.ui.main.MainViewModel;
import jp.co.tullys.app.R;

/**
 * Binding for the settings drawer layout. Dirty bits: 0x1 pointEnabled field, 0x2
 * pauseButtonClickable field, 0x4 rakutenCardHelperEnabled field, 0x8 activity, 0x10
 * mainViewModel, 0x20 loginViewModel, 0x40 full rebind. Bits 0x80 to 0x400 are only set on the
 * local copy during executeBindings and never stored.
 */
public class MainSettingsBindingImpl extends MainSettingsBinding implements ClickCallback.ClickCallbackListener {

    /**
     * No included layouts, so mapBindings has no nested bindings to create and hasPendingBindings
     * has none to check.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Built once in the static block and shared by every instance. The slot numbers in it must
     * agree with the indexes the private constructor casts.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slots 23 to 41 are views that have
        // an id but no expression, so they are found by id rather than by binding tag. The highest
        // slot, 41, must stay below the array size of 42 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        // Slot 23 is the one plain View passed second to last to the superclass. The line views at
        // 25 to 32 and 36 to 41 are also passed as View, while slots 24, 33, 34 and 35 are cast to
        // TextView.
        sViewsWithIds.put(R.id.view, 23);
        sViewsWithIds.put(R.id.textView9, 24);
        sViewsWithIds.put(R.id.line1, 25);
        sViewsWithIds.put(R.id.line2, 26);
        sViewsWithIds.put(R.id.line3, 27);
        sViewsWithIds.put(R.id.line4, 28);
        sViewsWithIds.put(R.id.line_rakuten_point_connect, 29);
        sViewsWithIds.put(R.id.line_rakuten_card_helper, 30);
        sViewsWithIds.put(R.id.line11, 31);
        sViewsWithIds.put(R.id.line9, 32);
        sViewsWithIds.put(R.id.settings, 33);
        sViewsWithIds.put(R.id.textView16, 34);
        sViewsWithIds.put(R.id.other, 35);
        sViewsWithIds.put(R.id.line5, 36);
        sViewsWithIds.put(R.id.line6, 37);
        sViewsWithIds.put(R.id.line_tv_mo_terms, 38);
        sViewsWithIds.put(R.id.line7, 39);
        sViewsWithIds.put(R.id.line8, 40);
        sViewsWithIds.put(R.id.line10, 41);
    }
    /**
     * Starts with every bit set, so the first executeBindings runs every block even before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * Root of the layout at slot 0. It has no binding expression, so it is held here only to clear
     * its tag.
     */
    @NonNull
    private final NestedScrollView mScrollView;
    /**
     * Slot 1. Its click listener is set only on full rebinds and reaches onClick with source id 1.
     */
    @NonNull
    private final ImageButton mImageButton;
    /**
     * Slot 22. Its text is written only when bit 0x40 is set, so variable changes never refresh
     * it.
     */
    @NonNull
    private final TextView mVersionText;
    /**
     * Source id 2, attached to the card helper toggle. These three listeners are final and are
     * built once in the constructor, after super has run.
     */
    @NonNull
    private final View.OnClickListener mClickListener2;
    /**
     * Source id 3, attached to pointToggle.
     */
    @NonNull
    private final View.OnClickListener mClickListener3;
    /**
     * Source id 1, attached to mImageButton.
     */
    @NonNull
    private final View.OnClickListener mClickListener1;
    /**
     * Click action objects are created lazily and kept, so later rebinds reuse the same instance
     * and only rebind its activity.
     */
    private HelpMenuItemAction mHelpMenuItemAction;
    private ThirteenthMenuItemAction mThirteenthMenuItemAction;
    private ProfileMenuItemAction mProfileMenuItemAction;
    private TermsOfServiceMenuItemAction mTermsOfServiceMenuItemAction;
    private ResumeMenuItemAction mResumeMenuItemAction;
    private TwelfthMenuItemAction mTwelfthMenuItemAction;
    private QrScanMenuItemAction mQrScanMenuItemAction;
    private EighthMenuItemAction mEighthMenuItemAction;
    private RakutenPointConnectMenuItemAction mRakutenPointConnectMenuItemAction;
    private PauseMenuItemAction mPauseMenuItemAction;
    private PaymentInfoMenuItemAction mPaymentInfoMenuItemAction;
    private EleventhMenuItemAction mEleventhMenuItemAction;
    private TenthMenuItemAction mTenthMenuItemAction;
    private FifteenthMenuItemAction mFifteenthMenuItemAction;
    private SixteenthMenuItemAction mSixteenthMenuItemAction;
    private FourteenthMenuItemAction mFourteenthMenuItemAction;
    private PrivacyPolicyMenuItemAction mPrivacyPolicyMenuItemAction;
    private NinthMenuItemAction mNinthMenuItemAction;

    /**
     * mapBindings walks the inflated view tree and fills the slot array, which the private
     * constructor then splits into fields.
     */
    public MainSettingsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 42 covers slots 0 to 41. Adding a view slot means raising this size, or
        // mapBindings has no room for the new view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }

    /**
     * Every slot goes up to the superclass as a view field, except slots 0, 1 and 22, which stay
     * in this class as private fields. Together they account for all 42 slots.
     */
    private MainSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable fields this binding can register: local field ids 0, 1
        // and 2, matching onFieldChange. The argument order must match the superclass constructor
        // exactly. A swapped index would cast the wrong view, or fail on a View that is not a
        // TextView.
        super(bindingComponent, root, 3
                , (TextView) bindings[5]
                , (TextView) bindings[12]
                , (TextView) bindings[19]
                , (View) bindings[25]
                , (View) bindings[41]
                , (View) bindings[31]
                , (View) bindings[26]
                , (View) bindings[27]
                , (View) bindings[28]
                , (View) bindings[36]
                , (View) bindings[37]
                , (View) bindings[39]
                , (View) bindings[40]
                , (View) bindings[32]
                , (View) bindings[30]
                , (View) bindings[29]
                , (View) bindings[38]
                , (TextView) bindings[21]
                , (TextView) bindings[20]
                , (TextView) bindings[3]
                , (TextView) bindings[11]
                , (TextView) bindings[8]
                , (TextView) bindings[35]
                , (TextView) bindings[2]
                , (TextView) bindings[10]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[33]
                , (TextView) bindings[34]
                , (TextView) bindings[14]
                , (TextView) bindings[13]
                , (TextView) bindings[16]
                , (TextView) bindings[17]
                , (TextView) bindings[18]
                , (TextView) bindings[24]
                , (TextView) bindings[4]
                , (TextView) bindings[15]
                , (View) bindings[23]
                , (TextView) bindings[9]
        );
        // Clearing the tags stops these views from being matched again as binding targets once
        // their slots are assigned.
        this.privacyPolicyMenuItem.setTag(null);
        this.pointToggle.setTag(null);
        this.sixteenthMenuItem.setTag(null);
        this.resumeMenuItem.setTag(null);
        this.pauseMenuItem.setTag(null);
        // The root is cast to NestedScrollView, so a layout with a root of another type fails here
        // with ClassCastException.
        this.mScrollView = (NestedScrollView) bindings[0];
        this.mScrollView.setTag(null);
        this.mImageButton = (ImageButton) bindings[1];
        this.mImageButton.setTag(null);
        this.mVersionText = (TextView) bindings[22];
        this.mVersionText.setTag(null);
        this.helpMenuItem.setTag(null);
        this.rakutenCardHelperToggle.setTag(null);
        this.rakutenPointConnectMenuItem.setTag(null);
        this.profileMenuItem.setTag(null);
        this.ninthMenuItem.setTag(null);
        this.qrScanMenuItem.setTag(null);
        this.paymentInfoMenuItem.setTag(null);
        this.eleventhMenuItem.setTag(null);
        this.tenthMenuItem.setTag(null);
        this.thirteenthMenuItem.setTag(null);
        this.fourteenthMenuItem.setTag(null);
        this.fifteenthMenuItem.setTag(null);
        this.termsOfServiceMenuItem.setTag(null);
        this.twelfthMenuItem.setTag(null);
        this.eighthMenuItem.setTag(null);
        // Tags the root with this binding so the binding can be looked up from the root view.
        setRootTag(root);
        // listeners
        mClickListener2 = new ClickCallback(this, 2);
        mClickListener3 = new ClickCallback(this, 3);
        mClickListener1 = new ClickCallback(this, 1);
        // Runs last so the first rebind sees fully built fields and listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is this object, which every setter, field callback and executeBindings also
        // use, so no write to mDirtyFlags is lost between threads.
        synchronized (this) {
            // Setting only 0x40 is enough for a full rebind, because every block mask in
            // executeBindings includes 0x40.
            mDirtyFlags = 64L;
        }
        // Only schedules a pass. The views change when executeBindings runs, not here.
        requestRebind();
    }

    /**
     * Loginviewmodel pause-button-clickable field. Only field id 0 marks it dirty; any other id is
     * reported as unhandled.
     */
    private boolean onChangeBooleanField1(ObservableBoolean BooleanField1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            // Returning true reports the change as handled. The rebind that follows picks up bit
            // 0x2 and reruns the block with mask 0x62.
            return true;
        }
        return false;
    }

    /**
     * Mainviewmodel pointEnabled field. It sets bit 0x1, which drives the pointToggle drawable.
     */
    private boolean onChangeBooleanField0(ObservableBoolean BooleanField0, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            // Example: when pointEnabled flips, this sets 0x1. In executeBindings, 0x1 hits masks
            // 0x55 and 0x51 but not 0x54, 0x48 or 0x62, so only the pointToggle drawable is
            // recomputed and written.
            return true;
        }
        return false;
    }

    /**
     * Mainviewmodel rakutenCardHelperEnabled field. It sets bit 0x4, which drives the
     * rakutenCardHelperToggle drawable.
     */
    private boolean onChangeBooleanField2(ObservableBoolean BooleanField2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            // Bit 0x4 hits the outer mask 0x55 and the inner mask 0x54 but not 0x51. Only the card
            // helper drawable is recomputed, and pointToggle and the menu items are left as they
            // are.
            return true;
        }
        return false;
    }

    /**
     * Routes a change from a registered observable to the handler for the slot it was registered
     * under. An unknown slot returns false and sets no bits.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field ids are those given to updateRegistration in executeBindings: 0
        // pointEnabled, 1 pauseButtonClickable, 2 rakutenCardHelperEnabled.
        switch (localFieldId) {
            // These casts hold because executeBindings only ever registers ObservableBoolean
            // values, or null, under ids 0, 1 and 2.
            case 0:
                return onChangeBooleanField0((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeBooleanField1((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeBooleanField2((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Example: setVariable(37, vm) calls setMainViewModel, sets bit 0x10 and returns true.
     * setVariable(5, x) touches nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for unknown ids so the caller can tell the variable does not belong to
        // this layout. A value of the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            // Casting null succeeds, so a null variable clears the activity instead of failing.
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
     * Bit 0x8 hits only mask 0x48, so a new activity rebinds every menu action but leaves the
     * drawables and the pause and resume visibility alone.
     */
    @Override
    public void setActivity(@Nullable MainActivity Activity) {
        // The activity is stored before the dirty bit is set, so a rebind that runs in between
        // still reads the new value. The 1 passed to notifyPropertyChanged must stay the same id
        // as in setVariable.
        this.activity = Activity;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        // Until executeBindings runs, the menu actions still call the previous activity. onClick
        // reads this.activity at tap time, so the toggles and the image button already use the new
        // one.
        super.requestRebind();
    }

    @Override
    public void setLoginViewModel(@Nullable LoginViewModel loginViewModel) {
        // Bit 0x20 reruns only the pause and resume visibility block, whose mask is 0x62.
        this.loginViewModel = loginViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(23);
        // A null login view model leaves pause false and resume true on the next pass, and drops
        // the listener on the old pauseButtonClickable field.
        super.requestRebind();
    }

    @Override
    public void setMainViewModel(@Nullable MainViewModel mainViewModel) {
        // Bit 0x10 reruns both toggle drawable blocks, whose masks are 0x51 and 0x54. Both
        // observable fields are then registered again, against the new view model or against null.
        this.mainViewModel = mainViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Handles the three ClickCallback listeners, with the source id being the one given to each
     * ClickCallback in the constructor. Example: a tap on pointToggle comes with id 3 and calls
     * onPointToggleClick on the activity set at that moment. An id other than 1, 2 or 3 does
     * nothing.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        switch (sourceId) {
            case 1: {
                MainActivity activity = this.activity;
                // A tap while no activity is set does nothing instead of throwing.
                if (activity != null) {
                    activity.onImageButtonClick();
                }
                break;
            }
            case 2: {
                MainActivity activity = this.activity;
                if (activity != null) {
                    activity.onRakutenCardHelperToggleClick();
                }
                break;
            }
            case 3: {
                MainActivity activity = this.activity;
                if (activity != null) {
                    activity.onPointToggleClick();
                }
                break;
            }
        }
    }

    /**
     * One pass has two phases. First it builds or rebinds the actions and reads the observables
     * into locals, and only then does it write to the views. Each write block uses the same mask
     * as the computation that feeds it.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that comes in while
        // bindings run sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so the whole pass uses one consistent set of values.
        jp.co.sydato.crm.adk.ui.main.MainActivity activity = this.activity;
        MainViewModel mainViewModel = this.mainViewModel;
        LoginViewModel loginViewModel = this.loginViewModel;
        // These locals stay null unless the activity block runs. On a pass without bit 0x48 they
        // are never read, because the setOnClickAction block uses the same mask.
        HelpMenuItemAction helpMenuItemAction = null;
        ThirteenthMenuItemAction thirteenthMenuItemAction = null;
        ProfileMenuItemAction profileMenuItemAction = null;
        TermsOfServiceMenuItemAction termsOfServiceMenuItemAction = null;
        ResumeMenuItemAction resumeMenuItemAction = null;
        TwelfthMenuItemAction twelfthMenuItemAction = null;
        QrScanMenuItemAction qrScanMenuItemAction = null;
        EighthMenuItemAction eighthMenuItemAction = null;
        RakutenPointConnectMenuItemAction rakutenPointConnectMenuItemAction = null;
        PauseMenuItemAction pauseMenuItemAction = null;
        PaymentInfoMenuItemAction paymentInfoMenuItemAction = null;
        EleventhMenuItemAction eleventhMenuItemAction = null;
        TenthMenuItemAction tenthMenuItemAction = null;
        FifteenthMenuItemAction fifteenthMenuItemAction = null;
        SixteenthMenuItemAction sixteenthMenuItemAction = null;
        FourteenthMenuItemAction fourteenthMenuItemAction = null;
        PrivacyPolicyMenuItemAction privacyPolicyMenuItemAction = null;
        NinthMenuItemAction ninthMenuItemAction = null;

        // Mask 0x48 means the activity changed or a full rebind. With no activity the actions stay
        // null, and the click handlers on the menu items are set to null.
        if ((dirtyFlags & 0x48L) != 0 && activity != null) {
            // Each action is created at most once per binding. If the activity is later set to
            // null, the object stays, but this block is skipped and no view is given the object.
            if (mHelpMenuItemAction == null) {
                mHelpMenuItemAction = new HelpMenuItemAction();
            }
            // bind returns this here because activity is non-null inside this block, so the local
            // gets the shared instance.
            helpMenuItemAction = mHelpMenuItemAction.bind(activity);
            if (mThirteenthMenuItemAction == null) {
                mThirteenthMenuItemAction = new ThirteenthMenuItemAction();
            }
            thirteenthMenuItemAction = mThirteenthMenuItemAction.bind(activity);
            if (mProfileMenuItemAction == null) {
                mProfileMenuItemAction = new ProfileMenuItemAction();
            }
            profileMenuItemAction = mProfileMenuItemAction.bind(activity);
            if (mTermsOfServiceMenuItemAction == null) {
                mTermsOfServiceMenuItemAction = new TermsOfServiceMenuItemAction();
            }
            termsOfServiceMenuItemAction = mTermsOfServiceMenuItemAction.bind(activity);
            if (mResumeMenuItemAction == null) {
                mResumeMenuItemAction = new ResumeMenuItemAction();
            }
            resumeMenuItemAction = mResumeMenuItemAction.bind(activity);
            if (mTwelfthMenuItemAction == null) {
                mTwelfthMenuItemAction = new TwelfthMenuItemAction();
            }
            twelfthMenuItemAction = mTwelfthMenuItemAction.bind(activity);
            if (mQrScanMenuItemAction == null) {
                mQrScanMenuItemAction = new QrScanMenuItemAction();
            }
            qrScanMenuItemAction = mQrScanMenuItemAction.bind(activity);
            if (mEighthMenuItemAction == null) {
                mEighthMenuItemAction = new EighthMenuItemAction();
            }
            eighthMenuItemAction = mEighthMenuItemAction.bind(activity);
            if (mRakutenPointConnectMenuItemAction == null) {
                mRakutenPointConnectMenuItemAction = new RakutenPointConnectMenuItemAction();
            }
            rakutenPointConnectMenuItemAction = mRakutenPointConnectMenuItemAction.bind(activity);
            if (mPauseMenuItemAction == null) {
                mPauseMenuItemAction = new PauseMenuItemAction();
            }
            pauseMenuItemAction = mPauseMenuItemAction.bind(activity);
            if (mPaymentInfoMenuItemAction == null) {
                mPaymentInfoMenuItemAction = new PaymentInfoMenuItemAction();
            }
            paymentInfoMenuItemAction = mPaymentInfoMenuItemAction.bind(activity);
            if (mEleventhMenuItemAction == null) {
                mEleventhMenuItemAction = new EleventhMenuItemAction();
            }
            eleventhMenuItemAction = mEleventhMenuItemAction.bind(activity);
            if (mTenthMenuItemAction == null) {
                mTenthMenuItemAction = new TenthMenuItemAction();
            }
            tenthMenuItemAction = mTenthMenuItemAction.bind(activity);
            if (mFifteenthMenuItemAction == null) {
                mFifteenthMenuItemAction = new FifteenthMenuItemAction();
            }
            fifteenthMenuItemAction = mFifteenthMenuItemAction.bind(activity);
            if (mSixteenthMenuItemAction == null) {
                mSixteenthMenuItemAction = new SixteenthMenuItemAction();
            }
            sixteenthMenuItemAction = mSixteenthMenuItemAction.bind(activity);
            if (mFourteenthMenuItemAction == null) {
                mFourteenthMenuItemAction = new FourteenthMenuItemAction();
            }
            fourteenthMenuItemAction = mFourteenthMenuItemAction.bind(activity);
            if (mPrivacyPolicyMenuItemAction == null) {
                mPrivacyPolicyMenuItemAction = new PrivacyPolicyMenuItemAction();
            }
            privacyPolicyMenuItemAction = mPrivacyPolicyMenuItemAction.bind(activity);
            if (mNinthMenuItemAction == null) {
                mNinthMenuItemAction = new NinthMenuItemAction();
            }
            ninthMenuItemAction = mNinthMenuItemAction.bind(activity);
        }

        // These stay null when their block does not run. Each is written to its view only under
        // the same mask that computed it, so a skipped block never pushes a null drawable.
        Drawable pointEnabledDrawable = null;
        Drawable rakutenCardHelperEnabledDrawable = null;

        // Mask 0x55 is the union of the two toggle masks below, 0x51 and 0x54.
        if ((dirtyFlags & 0x55L) != 0) {
            // Runs on a pointEnabled change (0x1), a new main view model (0x10) or a full rebind
            // (0x40).
            if ((dirtyFlags & 0x51L) != 0) {
                ObservableBoolean mainViewModelPointEnabled = null;
                if (mainViewModel != null) {
                    // Read again on every pass, so the registration below always follows whatever
                    // field the current view model returns.
                    mainViewModelPointEnabled = mainViewModel.getPointEnabled();
                }
                // Registration runs even when the field is null. This drops the listener on a
                // field from an earlier view model, and later changes to the current field then
                // set bit 0x1.
                updateRegistration(0, mainViewModelPointEnabled);

                // A missing view model or a missing field counts as disabled.
                boolean mainViewModelPointEnabledBooleanValue = false;
                if (mainViewModelPointEnabled != null) {
                    mainViewModelPointEnabledBooleanValue = mainViewModelPointEnabled.get();
                }

                if ((dirtyFlags & 0x51L) != 0) {
                    dirtyFlags |= mainViewModelPointEnabledBooleanValue ?
                            0x100L : 0x80L;
                }

                // drawable resources for the enabled and disabled state
                pointEnabledDrawable = mainViewModelPointEnabledBooleanValue ?
                        AppCompatResources.getDrawable(this.pointToggle.getContext(), R.drawable.ic_settings_toggle_on) : AppCompatResources.getDrawable(this.pointToggle.getContext(), R.drawable.ic_settings_toggle_off);
            }
            // Runs on a card helper field change (0x4), a new main view model (0x10) or a full
            // rebind (0x40).
            if ((dirtyFlags & 0x54L) != 0) {
                ObservableBoolean mainViewModelRakutenCardHelperEnabled = null;
                if (mainViewModel != null) {
                    mainViewModelRakutenCardHelperEnabled = mainViewModel.getRakutenCardHelperEnabled();
                }
                // Same rule as pointEnabled, under local field id 2 and bit 0x4. A null field
                // clears the old listener and counts as disabled.
                updateRegistration(2, mainViewModelRakutenCardHelperEnabled);

                // Defaults to false, so a missing view model or field shows the off drawable.
                boolean mainViewModelRakutenCardHelperEnabledBooleanValue = false;
                if (mainViewModelRakutenCardHelperEnabled != null) {
                    mainViewModelRakutenCardHelperEnabledBooleanValue = mainViewModelRakutenCardHelperEnabled.get();
                }

                if ((dirtyFlags & 0x54L) != 0) {
                    dirtyFlags |= mainViewModelRakutenCardHelperEnabledBooleanValue ?
                            0x400L : 0x200L;
                }

                // The choice is the same as for pointToggle, with the context taken from this
                // toggle. Both toggles use the same pair of drawables, so they look alike for the
                // same state.
                rakutenCardHelperEnabledDrawable = mainViewModelRakutenCardHelperEnabledBooleanValue ?
                        AppCompatResources.getDrawable(this.rakutenCardHelperToggle.getContext(), R.drawable.ic_settings_toggle_on) : AppCompatResources.getDrawable(this.rakutenCardHelperToggle.getContext(), R.drawable.ic_settings_toggle_off);
            }
        }

        // Resume is always the inverse of pause. With no login view model, pause is false, so only
        // the resume item becomes visible.
        boolean loginViewModelResumeButtonClickable = false;
        // Both stay false when the block below does not run. They are applied only under the same
        // mask, so these defaults never reach the views on their own.
        boolean loginViewModelPauseButtonClickableBooleanValue = false;

        // Mask 0x62 covers a pauseButtonClickable change (0x2), a new login view model (0x20) or a
        // full rebind (0x40). Example: pauseButtonClickable true leaves pause visible and resume
        // not visible, and false or a missing field gives the reverse.
        if ((dirtyFlags & 0x62L) != 0) {
            ObservableBoolean loginViewModelPauseButtonClickable = null;
            if (loginViewModel != null) {
                // Fetched afresh each pass, so the registration follows the current login view
                // model.
                loginViewModelPauseButtonClickable = loginViewModel.getPauseButtonClickable();
            }
            // Registering under id 1 makes changes to pauseButtonClickable set bit 0x2 and rerun
            // this block.
            updateRegistration(1, loginViewModelPauseButtonClickable);

            if (loginViewModelPauseButtonClickable != null) {
                loginViewModelPauseButtonClickableBooleanValue = loginViewModelPauseButtonClickable.get();
            }
            loginViewModelResumeButtonClickable = !loginViewModelPauseButtonClickableBooleanValue;
        }

        // Applied on an activity change or a full rebind. With a null activity every action local
        // is null, so all eighteen menu items get a null action in the same pass.
        if ((dirtyFlags & 0x48L) != 0) {
            BindingAdaptersKt.setOnClickAction(this.privacyPolicyMenuItem, privacyPolicyMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.sixteenthMenuItem, sixteenthMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.resumeMenuItem, resumeMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.pauseMenuItem, pauseMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.helpMenuItem, helpMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.rakutenPointConnectMenuItem, rakutenPointConnectMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.profileMenuItem, profileMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.ninthMenuItem, ninthMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.qrScanMenuItem, qrScanMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.paymentInfoMenuItem, paymentInfoMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.eleventhMenuItem, eleventhMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.tenthMenuItem, tenthMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.thirteenthMenuItem, thirteenthMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.fourteenthMenuItem, fourteenthMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.fifteenthMenuItem, fifteenthMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.termsOfServiceMenuItem, termsOfServiceMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.twelfthMenuItem, twelfthMenuItemAction);
            BindingAdaptersKt.setOnClickAction(this.eighthMenuItem, eighthMenuItemAction);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // Sets the end-side compound drawable, so the state image sits after the toggle's
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.pointToggle, pointEnabledDrawable);
        }
        // These listeners and the version text never depend on variables, so they are applied only
        // on a full rebind.
        if ((dirtyFlags & 0x40L) != 0) {
            // These listeners are set once per full rebind. An activity change needs no rebind for
            // them, because onClick reads the activity at tap time.
            this.pointToggle.setOnClickListener(mClickListener3);
            this.mImageButton.setOnClickListener(mClickListener1);
            // The text is the version_period string followed by a fixed literal. Nothing else in
            // this binding writes to this view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mVersionText, this.mVersionText.getResources().getString(R.string.version_period) + "2.9.8");
            this.rakutenCardHelperToggle.setOnClickListener(mClickListener2);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Both items are always updated together, so exactly one of them is visible at a time.
            BindingAdaptersKt.setVisibleOrInvisible(this.resumeMenuItem, loginViewModelResumeButtonClickable);
            BindingAdaptersKt.setVisibleOrInvisible(this.pauseMenuItem, loginViewModelPauseButtonClickableBooleanValue);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            // Only the card helper drawable is written here. pointToggle was already written
            // earlier in this pass under mask 0x51.
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.rakutenCardHelperToggle, rakutenCardHelperEnabledDrawable);
        }
    }

    /**
     * Reads the flags under the same lock the writers use. Any set bit, including the initial -1,
     * means a pass is still owed, and with no included layouts there are no child bindings to ask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }
    // Listener Stub Implementations

    public static class HelpMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        /**
         * The activity this action forwards to. bind overwrites it each time executeBindings runs
         * with a non-null activity.
         */
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            // Within this binding the action is given to a view only after bind with a non-null
            // activity, so value is set when a help click lands here.
            this.value.onHelpClick();
            return null;
        }

        /**
         * Returning null for a null activity lets the caller clear the click handler instead of
         * keeping an action that would throw on invoke.
         */
        public HelpMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            // executeBindings calls bind only with a non-null activity, so the null branch is
            // never taken there.
            return value == null ? null : this;
        }
    }

    /**
     * Forwards thirteenthMenuItem clicks to the bound activity. It follows the same single
     * instance and bind rule as the help action.
     */
    public static class ThirteenthMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onThirteenthMenuItemClick();
            return null;
        }

        /**
         * A null activity is stored and null is returned, leaving the caller without an action to
         * attach.
         */
        public ThirteenthMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Profile item action. It keeps the last bound activity even after the activity variable is
     * cleared, because clearing skips bind.
     */
    public static class ProfileMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onProfileClick();
            return null;
        }

        public ProfileMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Terms of service item action. It is rebound together with the other seventeen whenever bit
     * 0x8 or 0x40 is set.
     */
    public static class TermsOfServiceMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onTermsOfServiceClick();
            return null;
        }

        public TermsOfServiceMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Resume item action. Whether the resume item is visible comes from pauseButtonClickable in
     * executeBindings, not from this object.
     */
    public static class ResumeMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onResumeMenuItemClick();
            return null;
        }

        public ResumeMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Twelfth item action. It forwards each invoke to the activity last passed to bind.
     */
    public static class TwelfthMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onTwelfthMenuItemClick();
            return null;
        }

        public TwelfthMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * QR scan item action. Like the others, it is created on the first pass that has an activity
     * and reused afterwards.
     */
    public static class QrScanMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onQrScanClick();
            return null;
        }

        public QrScanMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Eighth item action. It forwards each invoke to the activity last passed to bind.
     */
    public static class EighthMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onEighthMenuItemClick();
            return null;
        }

        public EighthMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Point connect item action. It is attached to its menu item under mask 0x48, like every other
     * menu action.
     */
    public static class RakutenPointConnectMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onRakutenPointConnectClick();
            return null;
        }

        public RakutenPointConnectMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Pause item action. Its item is shown only while pauseButtonClickable is true, but the action
     * is bound whatever that value is.
     */
    public static class PauseMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onPauseMenuItemClick();
            return null;
        }

        public PauseMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Payment info item action. It forwards each invoke to the activity last passed to bind.
     */
    public static class PaymentInfoMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onPaymentInfoClick();
            return null;
        }

        public PaymentInfoMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Eleventh item action. It forwards each invoke to the activity last passed to bind.
     */
    public static class EleventhMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onEleventhMenuItemClick();
            return null;
        }

        public EleventhMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Tenth item action. It forwards each invoke to the activity last passed to bind.
     */
    public static class TenthMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onTenthMenuItemClick();
            return null;
        }

        public TenthMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Fifteenth item action. It forwards each invoke to the activity last passed to bind.
     */
    public static class FifteenthMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onFifteenthMenuItemClick();
            return null;
        }

        public FifteenthMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Sixteenth item action. It forwards each invoke to the activity last passed to bind.
     */
    public static class SixteenthMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onSixteenthMenuItemClick();
            return null;
        }

        public SixteenthMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Fourteenth item action. It forwards each invoke to the activity last passed to bind.
     */
    public static class FourteenthMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onFourteenthMenuItemClick();
            return null;
        }

        public FourteenthMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Privacy policy item action. It forwards each invoke to the activity last passed to bind.
     */
    public static class PrivacyPolicyMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onPrivacyPolicyClick();
            return null;
        }

        public PrivacyPolicyMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Ninth item action and the last of the eighteen. Adding a menu item means a new action class,
     * a field, a block in executeBindings and a setOnClickAction call under mask 0x48.
     */
    public static class NinthMenuItemAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private jp.co.sydato.crm.adk.ui.main.MainActivity value;

        @Override
        public kotlin.Unit invoke() {
            this.value.onNinthMenuItemClick();
            return null;
        }

        public NinthMenuItemAction bind(jp.co.sydato.crm.adk.ui.main.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
}
