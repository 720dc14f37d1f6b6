/*
 * Drives the menu detail screen from an OrderMenuViewModel held in presenter. Four of its
 * observable fields feed visibility, text and price views: selected option, quantity, common
 * options and mobile order menu. Each field is registered again whenever its mask fires, and an
 * included footer cart binding is invalidated and executed alongside. Setters and field-change
 * callbacks only OR bits into mDirtyFlags under the lock and request a rebind. executeBindings
 * snapshots and clears the flags, computes the values for each masked group, applies them to the
 * views, and finally runs the footer's pending bindings. The close button's listener forwards a
 * tap to the activity's back handling.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.MobileOrderMenu;
import jp.co.sydato.crm.adk.data.service.OrderMenuOption;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuDetailActivity;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;
import kotlin.jvm.functions.Function1;

/**
 * Binding for the order menu detail screen. Five observed fields (selected option, quantity,
 * common options, menu, footer cart) map to dirty bits 1, 2, 4, 8 and 16. The variables activity,
 * section visible, loading state and presenter take 32, 128, 256 and 512, and 2048 is the
 * full-rebind bit set by invalidateAll.
 */
public class OrderMenuDetailActivityBindingImpl extends OrderMenuDetailActivityBinding implements ClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final HorizontalScrollView scrollView;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Created once in the constructor and attached to the close button only on full rebinds.
     */
    @NonNull
    private final View.OnClickListener backClickListener;
    /**
     * Every read and write of this field happens inside synchronized(this).
     */
    private long mDirtyFlags;

    static {
        // Eighteen view slots; the included footer cart layout sits at index 9 under the root at
        // index 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, new String[] {"layout_order_footer_cart"}, new int[] {9}, new int[] {R.layout.layout_order_footer_cart});
        // Views reached only by id take slots 10 to 17; slots 0 to 8 come from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.tvTitle, 11);
        sViewsWithIds.put(R.id.iv_menu, 12);
        sViewsWithIds.put(R.id.tv_menu_price_suffix, 13);
        sViewsWithIds.put(R.id.tv_allergy, 14);
        sViewsWithIds.put(R.id.container_cold_hot, 15);
        sViewsWithIds.put(R.id.btn_sub, 16);
        sViewsWithIds.put(R.id.btn_add, 17);
    }

    public OrderMenuDetailActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 18-slot array indexed by the numbers in sViewsWithIds and the
        // layout's own bound views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private OrderMenuDetailActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed local fields handled in onFieldChange.
        super(bindingComponent, root, 5, (ImageView)bindings[1], (ImageButton)bindings[17], (Button)bindings[7], (ImageButton)bindings[16], (LinearLayout)bindings[15], (LinearLayout)bindings[6], (LayoutOrderFooterCartBinding)bindings[9], (ImageView)bindings[12], (ConstraintLayout)bindings[10], (TextView)bindings[14], (TextView)bindings[4], (TextView)bindings[2], (TextView)bindings[3], (TextView)bindings[13], (TextView)bindings[8], (TextView)bindings[11]);
        // All bits set so the first executeBindings treats every field as changed.
        this.mDirtyFlags = -1;
        // Each view in slots 0 to 8 has its tag cleared; slot 9 holds the footer binding and slots
        // 10 to 17 were found by id.
        this.closeButton.setTag(null);
        this.btnOption.setTag(null);
        this.containerCupType.setTag(null);
        // Registers the included footer binding as a child so its changes and rebinds are tracked
        // with this one.
        this.setContainedBinding(this.toolbarBinding);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (HorizontalScrollView)bindings[5];
        this.scrollView.setTag(null);
        this.subtitleText.setTag(null);
        this.priceText.setTag(null);
        this.priceValueText.setTag(null);
        this.quantityText.setTag(null);
        this.setRootTag(root);
        // Source id 1 is the only id this binding creates, so onClick does not need to switch on
        // it.
        this.backClickListener = new ClickCallback(this, 1);
        // Replaces the all-bits value with the 2048 bit and schedules the first pass.
        this.invalidateAll();
    }

    /**
     * Any change on the included footer binding marks bit 16; other field ids are ignored.
     */
    private boolean onChangeFooterCart(LayoutOrderFooterCartBinding cartItemBindingBase, int fieldId) {
        switch (fieldId) {
            default: {
                return false;
            }
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            }
        }
    }

    private boolean onChangeCommonOptions(ObservableField<List<OrderMenuOption>> commonOptions, int fieldId) {
        switch (fieldId) {
            default: {
                return false;
            }
            case 0: {
                synchronized (this) {
                    // Bit 4 makes the common options list be read again; the list drives the
                    // option button's visibility.
                    this.mDirtyFlags |= 4;
                }
                return true;
            }
        }
    }

    private boolean onChangeSelectedOption(ObservableField<OrderMenuOption> selectedOption, int fieldId) {
        switch (fieldId) {
            default: {
                return false;
            }
            case 0: {
                synchronized (this) {
                    // Bit 1 makes the selected option be read again; it drives the cup type
                    // container's visibility.
                    this.mDirtyFlags |= 1;
                }
                return true;
            }
        }
    }

    private boolean onChangeMobileOrderMenu(ObservableField<MobileOrderMenu> mobileOrderMenu, int fieldId) {
        switch (fieldId) {
            default: {
                return false;
            }
            case 0: {
                synchronized (this) {
                    // Bit 8 makes the menu be read again, refreshing description, name, price and
                    // the temperature scroll view.
                    this.mDirtyFlags |= 8;
                }
                return true;
            }
        }
    }

    private boolean onChangeQuantity(ObservableInt observableInt, int fieldId) {
        switch (fieldId) {
            default: {
                return false;
            }
            case 0: {
                synchronized (this) {
                    // Bit 2 makes the quantity be read again and rewrites quantityText.
                    this.mDirtyFlags |= 2;
                }
                return true;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the 2048 bit is set; every mask tested in executeBindings includes 2048, so all
            // branches run.
            this.mDirtyFlags = 2048;
        }
        // The included footer binding is invalidated too, or it would keep stale values.
        this.toolbarBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 3 match the updateRegistration calls in executeBindings; slot 4 is the footer
        // cart binding.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: {
                return this.onChangeSelectedOption((ObservableField)object, fieldId);
            }
            case 1: {
                return this.onChangeQuantity((ObservableInt)object, fieldId);
            }
            case 2: {
                return this.onChangeCommonOptions((ObservableField)object, fieldId);
            }
            case 3: {
                return this.onChangeMobileOrderMenu((ObservableField)object, fieldId);
            }
            case 4: {
                return this.onChangeFooterCart((LayoutOrderFooterCartBinding)object, fieldId);
            }

        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        // Variable ids 18 and 25 only store the value; they set no dirty bit and never trigger a
        // rebind.
        if (1 == variableId) {
            this.setActivity((OrderMenuDetailActivity)object);
            return true;
        }
        if (18 == variableId) {
            this.setValidator((Function1<String, Boolean>)object);
            return true;
        }
        if (16 == variableId) {
            this.setSectionVisible((Boolean)object);
            return true;
        }
        if (15 == variableId) {
            this.setLoadingState((Boolean)object);
            return true;
        }
        if (37 == variableId) {
            this.setPresenter((OrderMenuViewModel)object);
            return true;
        }
        if (25 == variableId) {
            this.setPointsVisible((Boolean)object);
            return true;
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable OrderMenuDetailActivity orderMenuDetailActivity) {
        this.activity = orderMenuDetailActivity;
        synchronized (this) {
            // No mask in executeBindings includes 32, so this redraws nothing; onClick reads
            // activity at tap time, so the new value takes effect there.
            this.mDirtyFlags |= 32;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLoadingState(@Nullable Boolean loadingState) {
        this.loading = loadingState;
        synchronized (this) {
            // Bit 256 is part of the footer mask 2304, so the next pass hands loading to the
            // footer's setEnabled.
            this.mDirtyFlags |= 256;
        }
        this.notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setSectionVisible(@Nullable Boolean visible) {
        this.sectionVisible = visible;
        synchronized (this) {
            // Bit 128 is part of mask 2176, which sets the option button's enabled state.
            this.mDirtyFlags |= 128;
        }
        this.notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable OrderMenuViewModel orderMenuViewModel) {
        this.presenter = orderMenuViewModel;
        synchronized (this) {
            // Bit 512 is in every view-model mask (2561, 2562, 2564, 2568), so a new presenter
            // gets all four fields registered and read again.
            this.mDirtyFlags |= 512;
        }
        this.notifyPropertyChanged(37);
        super.requestRebind();
    }

    // Only the back button is wired to this listener
    @Override
    public final void onClick(int sourceId, View view) {
        if (this.activity != null) {
            this.activity.onBackPressed();
        }
    }

    public void setValidator(@Nullable Function1<String, Boolean> function1) {
        this.pointsFormatter = function1;
    }

    @Override
    public void setPointsVisible(@Nullable Boolean visible) {
        this.pointsVisible = visible;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear happen together under the lock, so a bit set during the pass is
            // kept for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean sectionVisible = this.sectionVisible;
        Boolean loading = this.loading;
        OrderMenuViewModel orderMenuViewModel = this.presenter;
        // 2176 is 2048 plus 128, so the action button's enabled state is refreshed on a full
        // rebind or when section visible changes.
        long enabledFlags = 2176 & dirtyFlags;
        // A null Boolean unboxes to false.
        boolean actionEnabled = enabledFlags != 0 ? ViewDataBinding.safeUnbox(sectionVisible) : false;
        // 2304 is 2048 plus 256, the loading state bit.
        long footerFlags = 2304 & dirtyFlags;
        OrderMenuOption temperatureOption = null;
        boolean hasSelectedOption;
        boolean hasCommonOptions;
        String description;
        String quantity;
        boolean hasTemperatureOption;
        String price;
        String name;
        // 2575 is 2048 plus 512 plus the four view-model field bits 1, 2, 4, 8; a new presenter
        // must re-read all of them.
        if ((2575 & dirtyFlags) != 0) {
            // 2561 is 2048 + 512 + 1: full rebind, new presenter, or a change to the selected
            // option.
            if ((dirtyFlags & 2561) != 0) {
                ObservableField<OrderMenuOption> selectedOption = orderMenuViewModel != null ? orderMenuViewModel.getSelectedOption() : null;
                this.updateRegistration(0, selectedOption);
                // Hidden both when the presenter or field is null and when the field holds null.
                hasSelectedOption = (selectedOption != null ? selectedOption.get() : null) != null;
            } else {
                hasSelectedOption = false;
            }
            // 2562 is 2048 + 512 + 2. For example, a count of 3 gives the text 3 followed by the
            // order_confirm_quantity string.
            if ((dirtyFlags & 2562) != 0) {
                ObservableInt quantityField = orderMenuViewModel != null ? orderMenuViewModel.getQuantity() : null;
                this.updateRegistration(1, quantityField);
                int count = quantityField != null ? quantityField.get() : 0;
                // With no presenter the count falls back to 0, so the text still shows 0 followed
                // by the suffix.
                quantity = count + this.quantityText.getResources().getString(R.string.order_confirm_quantity);
            } else {
                quantity = null;
            }
            // 2564 is 2048 + 512 + 4: full rebind, new presenter, or a change to the common
            // options.
            if ((dirtyFlags & 2564) != 0) {
                ObservableField<List<OrderMenuOption>> commonOptions = orderMenuViewModel != null ? orderMenuViewModel.getCommonOptions() : null;
                this.updateRegistration(2, commonOptions);
                List<OrderMenuOption> options = commonOptions != null ? commonOptions.get() : null;
                // A null list counts as non-empty here, so the action button stays visible when
                // the field holds null.
                hasCommonOptions = !(options != null ? options.isEmpty() : false);
            } else {
                hasCommonOptions = false;
            }
            // 2568 is 2048 + 512 + 8: full rebind, new presenter, or a change to the menu.
            if ((dirtyFlags & 2568) != 0) {
                ObservableField<MobileOrderMenu> mobileOrderMenu = orderMenuViewModel != null ? orderMenuViewModel.getMobileOrderMenu() : null;
                this.updateRegistration(3, mobileOrderMenu);
                MobileOrderMenu menu = mobileOrderMenu != null ? mobileOrderMenu.get() : null;
                int priceWithTax;
                if (menu != null) {
                    description = menu.getDescription();
                    priceWithTax = menu.getPriceWithTax();
                    // temperatureOption stays null when there is no menu, which hides the scroll
                    // view.
                    temperatureOption = menu.getTemperatureOption();
                    name = menu.getName();
                } else {
                    description = null;
                    name = null;
                    priceWithTax = 0;
                }
                // A missing menu is formatted as price 0 rather than left blank.
                price = PriceFormatter.formatPrice(priceWithTax);
                // Derived after the branch, so it is false both for a missing menu and for a menu
                // without a temperature option.
                hasTemperatureOption = temperatureOption != null;
            } else {
                description = null;
                name = null;
                price = null;
                hasTemperatureOption = false;
            }
        } else {
            // No view-model bit is set, so these defaults are never written; every write below
            // tests its own mask.
            description = null;
            name = null;
            price = null;
            quantity = null;
            hasTemperatureOption = false;
            hasSelectedOption = false;
            hasCommonOptions = false;
        }
        // Only a full rebind re-attaches the close listener.
        if ((dirtyFlags & 2048) != 0) {
            this.closeButton.setOnClickListener(this.backClickListener);
        }
        if (enabledFlags != 0) {
            this.btnOption.setEnabled(actionEnabled);
        }
        if ((dirtyFlags & 2564) != 0) {
            BindingAdaptersKt.setVisibleOrGone(this.btnOption, hasCommonOptions);
        }
        if ((dirtyFlags & 2561) != 0) {
            BindingAdaptersKt.setVisibleOrGone(this.containerCupType, hasSelectedOption);
        }
        if (footerFlags != 0) {
            // loading is passed as it is, including null.
            this.toolbarBinding.setEnabled(loading);
        }
        if ((dirtyFlags & 2568) != 0) {
            BindingAdaptersKt.setVisibleOrGone(this.scrollView, hasTemperatureOption);
            TextViewBindingAdapter.setText(this.subtitleText, description);
            // The menu name goes to priceText, and the formatted price goes to priceValueText.
            TextViewBindingAdapter.setText(this.priceText, name);
            TextViewBindingAdapter.setText(this.priceValueText, price);
        }
        if ((dirtyFlags & 2562) != 0) {
            TextViewBindingAdapter.setText(this.quantityText, quantity);
        }
        // Runs the included footer binding after its enabled state has been set above.
        ViewDataBinding.executeBindingsOn(this.toolbarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // A pass still owed by the footer counts as pending for the whole screen.
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
