/*
 * Implements the benefit confirm binding. It maps thirteen slots from the root, including the
 * beans point header, and keeps a bit set of pending changes. Setters and observed changes set
 * bits and request a rebind. executeBindings copies and clears the bits, rebuilds the two
 * navigation actions when the activity changes, reloads the selected item's name and image when
 * the view model or its selected item changes, and hands the view model to the header. The header
 * binding is contained, and it is invalidated and flushed together with this one.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.ExchangeItem;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.bean.benefit.confirm.BenefitConfirmActivity;
import jp.co.sydato.crm.adk.ui.bean.benefit.confirm.BenefitConfirmViewModel;
import jp.co.tullys.app.R;

/**
 * Implements the click callback listener so the back image can report clicks to onClick.
 */
public class BenefitConfirmActivityBindingImpl extends BenefitConfirmActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * One include: the beans point layout under slot 2, whose binding lands in slot 7.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(
                2,
                new String[]{"beans_point"},
                new int[]{7},
                new int[]{R.layout.beans_point});
        // Views with an id but no expression take slots 8 to 12, after the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.tvTitle, 9);
        sViewsWithIds.put(R.id.container, 10);
        sViewsWithIds.put(R.id.tv_title, 11);
        sViewsWithIds.put(R.id.blank, 12);
    }

    /**
     * Bit layout: 1 beans point include, 2 selected item field, 4 activity, 8 view model, 16
     * one-time setup; -1 keeps every bit set until invalidateAll narrows it.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root view in slot 0. Its tag is cleared once and it is not touched again.
     */
    private final ConstraintLayout layoutTop;
    /**
     * The view in slot 2, which holds the beans point include.
     */
    private final ConstraintLayout layoutBottom;
    private final View.OnClickListener clickListener;
    /**
     * Both actions are created on the first pass that has an activity and then reused, rebound to
     * the current activity each time.
     */
    private FirstActivityAction firstAction;
    private SecondActivityAction secondAction;

    /**
     * Thirteen binding slots are mapped from the root; the include at slot 2 fills slot 7 with the
     * beans point binding.
     */
    public BenefitConfirmActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13,
                sIncludes, sViewsWithIds));
    }

    private BenefitConfirmActivityBindingImpl(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // Slot order in the array decides which view each base field gets, so this cast list must
        // match the slots set up in the static block.
        super(bindingComponent, root, 2,
                (ImageView) bindings[1],
                (BeansPointBinding) bindings[7],
                (View) bindings[12],
                (TextView) bindings[6],
                (TextView) bindings[5],
                (CardView) bindings[10],
                (ImageView) bindings[3],
                (TextView) bindings[4],
                (ConstraintLayout) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[11]);
        this.imageView.setTag(null);
        setContainedBinding(this.headerLayout);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.iconView.setTag(null);
        this.layoutTop = (ConstraintLayout) bindings[0];
        this.layoutTop.setTag(null);
        this.layoutBottom = (ConstraintLayout) bindings[2];
        this.layoutBottom.setTag(null);
        this.labelView.setTag(null);
        setRootTag(root);
        // One shared listener with callback id 1; onClick ignores the id, so every view using it
        // runs the same action.
        this.clickListener = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 1);
        // Runs last, after the listener exists, so the first pass with bit 16 attaches it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the setup bit 16 is set, yet every mask tested in executeBindings includes
            // 0x10, so a full rebind still refreshes all views.
            mDirtyFlags = 16;
        }
        // The included header has its own dirty state and must be invalidated separately.
        this.headerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A rebind is pending if either this binding or the included header still has dirty bits.
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Field id 0 means any property of the include changed; other ids are left to the include
     * itself.
     */
    private boolean onChangeBeansPoint(BeansPointBinding ModelBeansPoint, int fieldId) {
        // Bit 1 is set and the change is reported as handled. No mask in executeBindings tests bit
        // 1, so it only keeps hasPendingBindings true until the next pass.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeExchangeItems(ObservableField<ExchangeItem> ModelExchangeItems, int fieldId) {
        // Bit 2 is part of mask 0x1a, so a new selected item reloads the icon and the label.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the beans point include and 1 is the selected item field, matching the
        // updateRegistration slots.
        switch (localFieldId) {
            case 0:
                return onChangeBeansPoint((BeansPointBinding) object, fieldId);
            case 1:
                return onChangeExchangeItems((ObservableField<ExchangeItem>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 1: activity, 37: view model
        if (1 == variableId) {
            setActivity((BenefitConfirmActivity) variable);
        } else if (37 == variableId) {
            setViewModel((BenefitConfirmViewModel) variable);
        } else {
            // Unknown ids leave the binding unchanged and return false.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(BenefitConfirmActivity Activity) {
        this.activity = Activity;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        // Bit 4 is set before notifying so a rebind triggered by the notification already sees the
        // activity as dirty.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(BenefitConfirmViewModel ViewModel) {
        // Example: setting only the view model gives flags 8, so masks 0x1a and 0x18 match and the
        // item and header refresh. Mask 0x14 does not match, so the click actions stay as they
        // were.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, View callbackArg_0) {
        // Read once into a local so a concurrent setActivity(null) cannot null it between the
        // check and the call.
        BenefitConfirmActivity ActivityBenefitConfirmActivity = activity;
        if (ActivityBenefitConfirmActivity != null) {
            ActivityBenefitConfirmActivity.onCompleteBack();
        }
    }

    @Override
    protected void executeBindings() {
        // Flags are taken and cleared under the lock, so changes arriving during the pass mark a
        // new rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelSelectedItemName = null;
        // These stay null when the activity is null, and the null actions are then passed to the
        // title and subtitle views.
        kotlin.jvm.functions.Function0<kotlin.Unit> activityNavigateToBenefitAndroid = null;
        kotlin.jvm.functions.Function0<kotlin.Unit> activityNavigateToGiftAndroid = null;
        java.lang.String viewModelSelectedItemImageUrl = null;
        ObservableField<ExchangeItem> viewModelSelectedItem = null;
        BenefitConfirmActivity Activity = activity;
        BenefitConfirmViewModel viewModel = this.viewModel;
        // 0x14 = activity (4) or setup (16); the click actions are rebuilt only then.
        if ((dirtyFlags & 0x14L) != 0) {
            // With a null activity the cached actions are left as they are, and the locals stay
            // null.
            if (Activity != null) {
                // read activity::navigateToBenefit
                if (firstAction == null) {
                    firstAction = new FirstActivityAction();
                }
                // bind stores the activity and returns the action itself, which setOnClickAction
                // later invokes when the title is clicked.
                activityNavigateToBenefitAndroid = firstAction.bind(Activity);
                // read activity::navigateToGift
                if (secondAction == null) {
                    secondAction = new SecondActivityAction();
                }
                activityNavigateToGiftAndroid = secondAction.bind(Activity);
            }
        }
        // 0x1a = setup (16), view model (8) or selected item (2); any of these re-reads the item.
        if ((dirtyFlags & 0x1aL) != 0) {
            if (viewModel != null) {
                // read viewModel::selectedItem
                viewModelSelectedItem = viewModel.getSelectedItem();
            }
            // Re-registers slot 1 even with null so the old field's listener is dropped when the
            // view model changes.
            updateRegistration(1, viewModelSelectedItem);
            {
                ExchangeItem exchangeItem = null;
                if (viewModelSelectedItem != null) {
                    // Reads the current value of the selected item field once for this pass.
                    exchangeItem = viewModelSelectedItem.get();
                }
                // With no view model, field or item, name and image URL stay null and are pushed
                // to the views as null.
                if (exchangeItem != null) {
                    viewModelSelectedItemName = exchangeItem.getName();
                    viewModelSelectedItemImageUrl = exchangeItem.getImageUrl();
                }
            }
        }
        // The click listener needs attaching only once, on the setup pass.
        if ((dirtyFlags & 0x10L) != 0) {
            this.imageView.setOnClickListener(this.clickListener);
        }
        // 0x18 = setup or view model; the header gets the view model as its bean.
        if ((dirtyFlags & 0x18L) != 0) {
            // Also runs when the view model is null, so the header then receives a null bean.
            this.headerLayout.setBean(viewModel);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt.setOnClickAction(this.titleView, activityNavigateToBenefitAndroid);
            jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt.setOnClickAction(this.subtitleView, activityNavigateToGiftAndroid);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The icon shows the selected item's image and the label its name; both are refreshed
            // under the same mask.
            jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt.loadImageUrl(this.iconView, viewModelSelectedItemImageUrl);
            TextViewBindingAdapter.setText(this.labelView, viewModelSelectedItemName);
        }
        // Runs the header's own pending bindings after this pass.
        executeBindingsOn(headerLayout);
    }

    public static class FirstActivityAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        /**
         * The activity that invoke calls navigateToBenefit on; it is replaced on every bind.
         */
        private BenefitConfirmActivity activity;

        @Override
        public kotlin.Unit invoke() {
            activity.navigateToBenefit();
            return null;
        }

        public FirstActivityAction bind(BenefitConfirmActivity activity) {
            this.activity = activity;
            // Returns null for a null activity so the click adapter receives no action rather than
            // one that would throw on invoke.
            return (activity == null) ? null : this;
        }
    }

    /**
     * Works like the first action, but invoke calls navigateToGift, and the action is attached to
     * the subtitle view.
     */
    public static class SecondActivityAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private BenefitConfirmActivity activity;

        @Override
        public kotlin.Unit invoke() {
            activity.navigateToGift();
            return null;
        }

        public SecondActivityAction bind(BenefitConfirmActivity activity) {
            this.activity = activity;
            return (activity == null) ? null : this;
        }
    }
}
