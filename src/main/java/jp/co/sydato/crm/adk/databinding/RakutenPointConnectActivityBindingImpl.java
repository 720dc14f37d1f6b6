/*
 * Binds the connect screen to a view model. The linked flag chooses which included layout is
 * visible, and the inquiry result supplies the limit and count given to the logged-in include.
 * Setters and observable changes OR bits into mDirtyFlags and request a rebind. executeBindings
 * takes and clears those bits, reruns only the groups whose masks they hit, then runs both
 * includes' own bindings. Invalidation and the pending check also reach the two includes, since
 * they keep separate state. Logo taps go through one ClickCallback to onClick.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointConnectActivity;
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel;
import jp.co.tullys.app.R;

/**
 * Binds the connect screen and its two included layouts; only one of them is visible at a time,
 * chosen by the view model's linked flag.
 */
public class RakutenPointConnectActivityBindingImpl extends RakutenPointConnectActivityBinding implements jp.co.sydato.crm.adk.generated.callback.ClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six view slots: root 0, logo 1, the two includes 2 and 3, and the id-only views 4 and 5,
        // matching the count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Both layouts are included under root slot 0; slot 2 holds the logged-out layout and slot
        // 3 the logged-in layout, the indexes the constructor casts from.
        sIncludes.setIncludes(
            0, new String[] {"layout_rpc_logged_out_view", "layout_rpc_logged_in_view"},
            new int[] { 2, 3}, new int[] { R.layout.layout_rpc_logged_out_view,
                R.layout.layout_rpc_logged_in_view});
        // Toolbar and title are found only by id and fill slots 4 and 5, with no expression bound
        // to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
    }
    // bits of pending changes; -1 marks everything as dirty until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Created once in the constructor and attached to the logo on a full rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback;

    public RakutenPointConnectActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RakutenPointConnectActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields are observed: 0 logged-out include, 1 reward list, 2 linked flag, 3
        // logged-in include, the ids onFieldChange switches on.
        super(bindingComponent, root, 4
            , (ImageView) bindings[1]
            , (LayoutRpcLoggedInViewBinding) bindings[3]
            , (LayoutRpcLoggedOutViewBinding) bindings[2]
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[5]
            );
        this.logo.setTag(null);
        // Slot 0 is the root, and its tag is cleared once mapBindings has read it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registering the includes lets their own pending bindings count here and run from
        // executeBindings.
        setContainedBinding(connectedLayout);
        setContainedBinding(connectLayout);
        setRootTag(root);
        // Source id 1 is the only click source, so onClick ignores sourceId.
        mCallback = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x40 is the full-rebind bit; executeBindings adds 0x20 and 0x10 to its masks, so
            // this one bit recomputes every expression and sets the logo listener.
            mDirtyFlags = 0x40L;
        }
        // Includes keep their own dirty state and must be invalidated separately or they keep
        // stale values.
        connectLayout.invalidateAll();
        connectedLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts as pending here even when this binding is clean.
        if (connectLayout.hasPendingBindings()) {
            return true;
        }
        if (connectedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 1 and 37 come from the shared generated BR table; any other id returns
        // false so callers can tell it was not bound.
        if (1 == variableId) {
            setActivity((RakutenPointConnectActivity) variable);
        }
        else if (37 == variableId) {
            setViewModel((RakutenPointViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setActivity(@Nullable RakutenPointConnectActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // 0x10 marks the activity; no expression reads it, because the click callback reads
            // activity when tapped.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable RakutenPointViewModel ViewModel) {
        // 0x20 falls under both the 0x62 and 0x64 masks, so a new view model rereads the inquiry
        // result and the linked flag.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases 0 to 3 match the slot numbers used for registration. Slots 1 and 2 are the ones
        // updateRegistration fills in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeLoggedOutView((LayoutRpcLoggedOutViewBinding) object, fieldId);
            case 1 :
                return onChangeRewardList((ObservableField<RakutenPointViewModel.PointInquiryResult>) object, fieldId);
            case 2 :
                return onChangeLoggedInFlag((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeLoggedInView((LayoutRpcLoggedInViewBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each change handler reacts only to field id 0, a whole-object change, and sets the dirty bit
     * for its local field: 0x1 through 0x8 for ids 0 to 3.
     */
    private boolean onChangeLoggedOutView(LayoutRpcLoggedOutViewBinding LoggedOutView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRewardList(ObservableField<RakutenPointViewModel.PointInquiryResult> RewardList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoggedInFlag(ObservableBoolean LoggedInFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoggedInView(LayoutRpcLoggedInViewBinding LoggedInView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock so a change arriving during binding lands in
        // a fresh set and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        RakutenPointViewModel viewModel = this.viewModel;
        // Stays null when the view model is absent. Registering null then drops any listener on an
        // earlier flag.
        ObservableBoolean loggedInFlag = null;
        // Boxed so that a missing result can pass null on to setLimit.
        Integer rewardListLimit = null;
        int rewardList = 0;
        int loggedInViewVisibility;
        int loggedOutViewVisibility;

        // 0x66 covers the reward list (0x2), linked flag (0x4), view model (0x20) and full rebind
        // (0x40); other bits do not touch these expressions.
        if ((dirtyFlags & 0x66L) != 0) {
            int rewardListCount;
            // 0x62 is reward list, view model and full rebind. Example: only the linked flag
            // changed, so flags are 0x4. 0x4 & 0x66 enters this block, but 0x4 & 0x62 is 0, so the
            // reward values fall to null and 0. They are not applied, because the setLimit step
            // checks the same 0x62 mask.
            if ((dirtyFlags & 0x62L) != 0) {
                // read viewModel.inquiryResult
                ObservableField<RakutenPointViewModel.PointInquiryResult> rewardList2 = (viewModel != null) ? viewModel.getInquiryResult() : null;
                // Registering on every read moves the listener to the current ObservableField and
                // drops the old one when the view model is swapped.
                updateRegistration(1, rewardList2);
                RakutenPointViewModel.PointInquiryResult rewardListF = (rewardList2 != null) ? rewardList2.get() : null;
                if (rewardListF != null) {
                    // Time-restricted points feed the count and available points feed the limit;
                    // with no result the count is 0 and the limit null.
                    rewardListCount = rewardListF.getTimeRestrictedPoints();
                    rewardListLimit = rewardListF.getTotalAvailablePoints();
                } else {
                    rewardListLimit = null;
                    rewardListCount = 0;
                }
            } else {
                rewardListLimit = null;
                rewardListCount = 0;
            }

            // 0x64 is linked flag, view model and full rebind, the same mask that guards
            // setVisibility below.
            long loggedInDirtyFlags = dirtyFlags & 0x64L;
            if (loggedInDirtyFlags != 0) {
                // read viewModel.loggedIn
                if (viewModel != null) {
                    loggedInFlag = viewModel.getLinked();
                }
                updateRegistration(2, loggedInFlag);
                // A missing flag counts as not linked, so the logged-out layout shows.
                boolean loggedInFlagF = (loggedInFlag != null) ? loggedInFlag.get() : false;
                if (loggedInDirtyFlags != 0) {
                    if (loggedInFlagF) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // The two visibilities are always opposite: linked shows the logged-in layout and
                // hides the other with GONE.
                loggedInViewVisibility = loggedInFlagF ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0x64L) != 0) {
                    if (loggedInFlagF) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                loggedOutViewVisibility = loggedInFlagF ? View.GONE : View.VISIBLE;
            } else {
                // These zeros are never applied, because the setVisibility step runs only under
                // the same 0x64 mask that computed real values.
                loggedOutViewVisibility = 0;
                loggedInViewVisibility = 0;
            }
            // The count is carried out of the block in rewardList so setCount can use it below.
            rewardList = rewardListCount;
        } else {
            loggedOutViewVisibility = 0;
            loggedInViewVisibility = 0;
        }

        if ((dirtyFlags & 0x40L) != 0) {
            // The listener is set only on a full rebind; it reads the activity when tapped, so a
            // later setActivity needs no rebind of it.
            this.logo.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Example: a result with 120 time-restricted points gives count 120 and the limit from
            // its total available points. No result gives count 0 and a null limit.
            this.connectedLayout.setLimit(rewardListLimit);
            this.connectedLayout.setCount(rewardList);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // Example: a linked flag of true makes the logged-in root VISIBLE and the logged-out
            // root GONE. A false or missing flag swaps them.
            this.connectedLayout.getRoot().setVisibility(loggedInViewVisibility);
            this.connectLayout.getRoot().setVisibility(loggedOutViewVisibility);
        }

        // The includes bind after this binding so they see the limit and count just set on them.
        executeBindingsOn(connectLayout);
        executeBindingsOn(connectedLayout);
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        RakutenPointConnectActivity activity = this.activity;
        // The activity is read into a local once, so the null check and the onBackPressed call see
        // the same object.
        boolean aActivityJavaLangObjectNull = false;

        // Taps before an activity is set do nothing.
        aActivityJavaLangObjectNull = (activity) != (null);
        if (aActivityJavaLangObjectNull) {

                // read Activity.onBackPressed()
                activity.onBackPressed();

        }
    }
}
