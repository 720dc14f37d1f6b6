/*
 * Binds the benefit detail layout to its activity and view model. setActivity and setViewModel
 * store the variables and raise dirty bits, and requestRebind schedules executeBindings. That pass
 * reads the view model's selectedItem and beans fields, registers them for change callbacks, and
 * pushes the results into the views and the included beans point header. Observable changes come
 * back through onFieldChange, which only raises the matching dirty bit for the next pass. Every
 * dirty-flag read and write happens under this object's lock. Clicks on imageBenefit reach the
 * activity's goBack through onClick, while textDescription gets an action that calls
 * showExchangeDialog.
 */
package jp.co.sydato.crm.adk.databinding;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.BeansData;
import jp.co.sydato.crm.adk.data.service.ExchangeItem;
import jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailActivity;
import jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.util.PriceFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
* 特典詳細画面
*/
public class BenefitDetailActivityBindingImpl extends BenefitDetailActivityBinding implements jp.co.sydato.crm.adk.generated.callback.ClickCallback.ClickCallbackListener {

    /**
     * Static layout metadata shared by every instance; built once per class load.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The slot indices in both tables must stay in step with the casts in the private constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The table holds 14 slots, matching the binding count passed to mapBindings in the public
        // constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        // The view at index 2 hosts the included beans_point_header layout, whose binding lands in
        // slot 8 and becomes beansPoint.
        sIncludes.setIncludes(2, 
            new String[] {"beans_point_header"},
            new int[] {8},
            new int[] { jp.co.tullys.app.R.layout.beans_point_header});
        // Views with an id but no binding expression, mapped to slots 9 to 13 so mapBindings can
        // find them.
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers decide which constructor argument each view becomes: slot 9 is passed
        // as layoutRoot, 10 as textNotice, 11 as cardBenefit, 12 as viewSeparator and 13 as
        // viewDivider.
        sViewsWithIds.put(jp.co.tullys.app.R.id.toolbar, 9);
        sViewsWithIds.put(jp.co.tullys.app.R.id.tvTitle, 10);
        sViewsWithIds.put(jp.co.tullys.app.R.id.container, 11);
        sViewsWithIds.put(jp.co.tullys.app.R.id.line, 12);
        sViewsWithIds.put(jp.co.tullys.app.R.id.bottom, 13);
    }
    /**
     * Reused across rebinds; executeBindings creates it only once, on the first non-null activity.
     */
    private ActivityRefreshAction mActivityRefreshAction;
    /**
     * Slot 0, the layout root; it is kept so that its tag can be cleared.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Despite its name this holds bindings[2], the container of the included header, not slot 13.
     */
    private final ConstraintLayout mboundView13;
    /**
     * A single click listener created once and attached to imageBenefit on the full rebind; it
     * routes back through onClick with id 1.
     */
    private final android.view.View.OnClickListener mClickCallback;

    public BenefitDetailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 must equal the slot count used by sIncludes; the indices cast in the private
        // constructor depend on it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its expected type and hands it to the base constructor in that
     * constructor's fixed parameter order. A slot holding a different type fails here with a
     * ClassCastException.
     */
    private BenefitDetailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields: selectedItem (0), the beans point header
        // (1) and the beans balance (2), matching onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[1]
            , (jp.co.sydato.crm.adk.databinding.BeansPointHeaderBinding) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            );
        // Only views that carry binding expressions have their tags cleared; the id-only views in
        // slots 9 to 13 keep theirs.
        this.imageBenefit.setTag(null);
        // Registers the included binding so that its pending state and rebinds follow this one.
        setContainedBinding(this.beansPoint);
        this.textTitle.setTag(null);
        this.textDescription.setTag(null);
        this.imageLogo.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags here marks these views as already bound, so a later lookup does not
        // map them again.
        this.mboundView0.setTag(null);
        this.mboundView13 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView13.setTag(null);
        this.textExpiry.setTag(null);
        this.textPeriod.setTag(null);
        // Links this binding to the root view so that the binding can later be looked up from that
        // view.
        setRootTag(root);
        // The 1 is the sourceId that onClick receives; onClick does not check it.
        mClickCallback = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 1);
        // Runs last so the first rebind sees every field, including mClickCallback, already
        // assigned.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment rather than OR: 0x20 is the "all bindings" bit, and executeBindings
            // treats it as covering every other flag.
            mDirtyFlags = 0x20L;
        }
        // The included header is invalidated too, otherwise it would keep stale values after a
        // full refresh.
        beansPoint.invalidateAll();
        // This only schedules a pass, so several invalidations before the pass runs are handled by
        // a single executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock because the child binding keeps its own lock and flags.
        if (beansPoint.hasPendingBindings()) { 
            // Pending work in the header counts as pending here too, so a caller waiting on this
            // binding also waits for the header.
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; unknown slots report no change, so
        // no rebind is scheduled.
        switch (localFieldId) {
            // Slot 0 is registered with the selectedItem field in executeBindings, so replacing
            // the item inside that field arrives here.
            case 0 : {
                return onChangeViewModelSelectedItem((ObservableField<ExchangeItem>) object, fieldId);
            }
            case 1 : {
                return onChangeBeansPointHeader((jp.co.sydato.crm.adk.databinding.BeansPointHeaderBinding) object, fieldId);
            }
            // Slot 2 carries the beans field; a new balance sets 0x4, which refreshes only the
            // header title.
            case 2 : {
                return onChangeViewModelRedeemResult((ObservableField<BeansData>) object, fieldId);
            }
        }
        return false;
    }
    /**
     * Worked case: a header change sets 0x2. Since 0x2 & 0x35, 0x2 & 0x28 and 0x2 & 0x20 are all
     * zero, the next pass only runs executeBindingsOn(beansPoint).
     */
    private boolean onChangeBeansPointHeader(jp.co.sydato.crm.adk.databinding.BeansPointHeaderBinding BeansPointHeader, int fieldId) {
        // Only field id 0, the whole-object change, marks this binding dirty; changes to other
        // properties are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
            return false;
    }
    /**
     * Returning true tells the base class the change matters, which leads it to request a rebind.
     */
    private boolean onChangeViewModelSelectedItem(ObservableField<ExchangeItem> ViewModelSelectedItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
            return false;
    }
    private boolean onChangeViewModelRedeemResult(ObservableField<BeansData> ViewModelRedeemResult, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
            return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for ids this layout does not declare, so the caller can tell the variable
        // was not taken.
        boolean variableSet = true;
        // If an id matches but the object has the wrong type, the cast throws instead of returning
        // false.
        if (1 == variableId) {
            setActivity((jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailActivity) variable);
        }
        else if (37 == variableId) {
            setViewModel((jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // 0x8 feeds both the 0x28 check for the refresh action and nothing else; the activity
            // is read directly in onClick.
            mDirtyFlags |= 0x8L;
        }
        // Uses the same id that setVariable matches, so property listeners on this binding hear of
        // the new activity right away, before the scheduled pass runs.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailViewModel ViewModel) {
        // Fields of the old view model stay registered until the next executeBindings re-registers
        // slots 0 and 2 from this one.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is part of the 0x31 and 0x34 masks, so a new view model recomputes both item
            // and redeem values.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes made during the rebind
            // schedule a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the view model, its fields or their
        // values are null.
        java.lang.String viewModelSelectedItemCostFormatConcat = null;
        java.lang.String costWithBeansText = null;
        int viewModelSelectedItemCost = 0;
        boolean viewModelSelectedItemExchangeable = false;
        java.lang.String viewModelSelectedItemName = null;
        java.lang.String viewModelSelectedItemDescription = null;
        Spanned descriptionToHtml = null;
        java.lang.String formatPriceEx = null;
        BeansData viewModelRedeemResultGetValue = null;
        int availablePoints = 0;
        java.lang.String formatPrice = null;
        // The variables are read once into locals, so the whole pass uses one activity and view
        // model even if a setter runs meanwhile.
        BenefitDetailActivity activity = this.mActivity;
        BenefitDetailViewModel viewModel = this.mViewModel;
        ActivityRefreshAction activityRefreshAction = null;
        java.lang.String viewModelSelectedItemImageUrl = null;
        ObservableField<ExchangeItem> viewModelSelectedItem = null;
        ExchangeItem viewModelSelectedItemGetValue = null;
        ObservableField<BeansData> viewModelRedeemResult = null;

        // 0x28 is activity (0x08) or all bindings (0x20).
        if ((dirtyFlags & 0x28L) != 0) {
                if (activity != null) {
                    if (mActivityRefreshAction == null) {
                        mActivityRefreshAction = new ActivityRefreshAction();
                    }
                    // Stays null when there is no activity, so the click action on textDescription
                    // is cleared rather than left pointing at an old activity.
                    activityRefreshAction = mActivityRefreshAction.withActivity(activity);
                }
        }
        // 0x35 is the union of the two masks below; it skips both reads when only the activity or
        // header changed.
        if ((dirtyFlags & 0x35L) != 0) {

            // 0x31 means selectedItem (0x01), viewModel (0x10) or all (0x20).
            if ((dirtyFlags & 0x31L) != 0) {

                // Worked case: setViewModel alone leaves 0x10. Both 0x10 & 0x31 and 0x10 & 0x34
                // are non-zero, so the item and the beans are read again. Because 0x10 & 0x28 is
                // zero, the refresh action is left untouched.
                if (viewModel != null) {
                    // read viewModel.selectedItem
                    viewModelSelectedItem = viewModel.getSelectedItem();
                }
                // Re-registers slot 0 on each pass, so swapping the ObservableField instance drops
                // the old listener; null unregisters.
                updateRegistration(0, viewModelSelectedItem);

                if (viewModelSelectedItem != null) {
                    // read viewModel.selectedItem.getValue()
                    viewModelSelectedItemGetValue = viewModelSelectedItem.get();
                }

                if (viewModelSelectedItemGetValue != null) {
                        // All five getters read the same item object, taken by the single get()
                        // above.
                        viewModelSelectedItemName = viewModelSelectedItemGetValue.getName();
                        // Without a selected item the cost stays 0, the name and image stay null
                        // and exchangeable stays false.
                        viewModelSelectedItemCost = viewModelSelectedItemGetValue.getCost();
                        viewModelSelectedItemExchangeable = viewModelSelectedItemGetValue.getExchangeable();
                        viewModelSelectedItemImageUrl = viewModelSelectedItemGetValue.getImageUrl();
                        viewModelSelectedItemDescription = viewModelSelectedItemGetValue.getDescription();
                }

                        // With no item selected this formats 0, so the title still shows a
                        // formatted zero, a space and the beans text.
                        formatPrice = PriceFormatter.formatPrice(viewModelSelectedItemCost);
                        // Turns the description's markup into styled text; a null description
                        // yields null, which clears textPeriod.
                        descriptionToHtml = (viewModelSelectedItemDescription != null) ? Html.fromHtml(viewModelSelectedItemDescription) : null;

                        viewModelSelectedItemCostFormatConcat = (formatPrice) + (" ");
                        // For example a cost formatted as "120" gives "120 " followed by the beans
                        // string resource.
                        costWithBeansText = (viewModelSelectedItemCostFormatConcat) + (textTitle.getResources().getString(jp.co.tullys.app.R.string.beans));
            }
            // 0x34 means beans (0x04), viewModel (0x10) or all (0x20).
            if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.beans
                    viewModelRedeemResult = viewModel.getBeans();
                }
                // Slot 2 is re-registered on every pass in the same way as slot 0, and is
                // unregistered when the view model is null.
                updateRegistration(2, viewModelRedeemResult);

                if (viewModelRedeemResult != null) {
                    viewModelRedeemResultGetValue = viewModelRedeemResult.get();
                }
                if (viewModelRedeemResultGetValue != null) {
                    // Only the available points value of BeansData is used.
                    availablePoints = viewModelRedeemResultGetValue.getAvailablePoints();
                }

                        // With no redeem result the header still shows a value, formatted from 0.
                        formatPriceEx = PriceFormatter.formatPrice(availablePoints);
            }
        }
        // The click listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x20L) != 0) {
            this.imageBenefit.setOnClickListener(mClickCallback);
        }
        if ((dirtyFlags & 0x34L) != 0) {
                // Pushes the value through the header binding's setter; with 0x4 alone, only this
                // step and the header pass run, and the item views keep their text.
                beansPoint.setTitle(formatPriceEx);
        }
        if ((dirtyFlags & 0x31L) != 0) {
                        // textTitle gets the cost text, textExpiry the name and textPeriod the
                        // styled description; textDescription gets only the enabled state here and
                        // its click action further down.
                        TextViewBindingAdapter.setText(this.textTitle, costWithBeansText);
                    // The enabled state uses the exchangeable flag, so a missing item leaves the
                    // view disabled.
                    this.textDescription.setEnabled(viewModelSelectedItemExchangeable);
                    BindingAdaptersKt.loadImageUrl(this.imageLogo, viewModelSelectedItemImageUrl);
                        TextViewBindingAdapter.setText(this.textExpiry, viewModelSelectedItemName);
                        TextViewBindingAdapter.setText(this.textPeriod, descriptionToHtml);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // Runs only for 0x08 or 0x20, so a view model change leaves the existing action in
            // place.
            BindingAdaptersKt.setClickAction(this.textDescription, activityRefreshAction);
        }
        // Runs the included header's pending bindings in the same pass, after its title is set.
        executeBindingsOn(beansPoint);
    }
    /**
     * Reached through mClickCallback, the only callback created here, which passes 1; the clicked
     * view argument is not used.
     */
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailActivity activity = this.mActivity;
        boolean activityJavaLangObjectNull = false;



        // The click does nothing while no activity is set.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
            activity.goBack();
        }
    }
    /**
     * All bits set at first, so anything checking before invalidateAll sees pending work.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* dirty flags
        0x1L: viewModel.selectedItem
        0x2L: beansPoint
        0x4L: viewModel.beans
        0x8L: activity
        0x10L: viewModel
        0x20L: all bindings
    */

    public static class ActivityRefreshAction implements Function0<Unit> {
        /**
         * Holds the activity stored by the last withActivity call; the single instance is shared
         * across rebinds, so a new activity overwrites the old one.
         */
        private BenefitDetailActivity value;
        public ActivityRefreshAction withActivity(BenefitDetailActivity value) {
            this.value = value;
            // Returns null for a null activity so the click action is removed instead of calling
            // through a null field.
            return (value == null) ? null : this;
        }
        /**
         * Called by the click action bound to textDescription; it uses whichever activity was
         * stored last.
         */
        @Override
        public Unit invoke() {
            // Assumes withActivity gave a non-null value; a holder returned by this method always
            // has one.
            value.showExchangeDialog();
            return null;
        }
    }
}
