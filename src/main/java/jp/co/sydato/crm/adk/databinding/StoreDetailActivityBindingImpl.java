/*
 * Binds the store detail layout to the store held in the view model's ObservableField. It shows a
 * combined address, the name, the phone number, an hours note and hours formatted by the activity.
 * Setters record which input changed as a dirty bit and request a rebind, and the field observer
 * in slot 0 adds bit 0x1 when the store value is replaced. executeBindings swaps the flags out
 * under the lock, recomputes the texts when a relevant bit is set, re-registers the observer and
 * attaches click listeners on a full bind. Clicks and the phone action go to whichever activity is
 * set when they fire.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.Store;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.storesearch.StoreDetailActivity;
import jp.co.sydato.crm.adk.ui.storesearch.StoreDetailViewModel;
import jp.co.tullys.app.R;

import kotlin.jvm.functions.Function0;

/**
 * Store detail screen. The store comes from viewModel.getStore(), which is observed, and the click
 * handlers are sent on to the activity.
 */
public class StoreDetailActivityBindingImpl extends StoreDetailActivityBinding implements ClickCallback.ClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The layout root at index 0, kept apart from the inherited rootLayout, which holds index 9.
     */
    private final LinearLayout rootLayout3;
    /**
     * Index 2; this receives the store name, while the inherited nameView receives the address.
     */
    private final TextView nameText;
    private final View.OnClickListener mapClickListener;
    private final View.OnClickListener searchClickListener;
    /**
     * Created on the first bind that has an activity, then reused on later binds.
     */
    private ActivityBindAction activityBindAction;
    /**
     * The constructor sets this to -1 before invalidateAll narrows it to the full-bind bit 0x10.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Indices 9 to 13 are views found by id; indices 0 to 8 are the views that take part in
        // bindings and get their tags cleared below.
        StoreDetailActivityBindingImpl.sViewsWithIds.put(R.id.toolbar, 9);
        StoreDetailActivityBindingImpl.sViewsWithIds.put(R.id.time_text, 10);
        StoreDetailActivityBindingImpl.sViewsWithIds.put(R.id.address_text, 11);
        StoreDetailActivityBindingImpl.sViewsWithIds.put(R.id.tel_text, 12);
        StoreDetailActivityBindingImpl.sViewsWithIds.put(R.id.blank, 13);
    }

    private StoreDetailActivityBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // localFieldCount is 1 because this binding observes one ObservableField (slot 0). The
        // casts must follow the parent's parameter order.
        super(bindingComponent, view, 1, (TextView) array[5], (TextView) array[11], (ImageView) array[1], (View) array[13], (TextView) array[7], (TextView) array[8], (TextView) array[6], (TextView) array[12], (TextView) array[4], (TextView) array[3], (TextView) array[10], (ConstraintLayout) array[9]);
        this.mDirtyFlags = -1L;
        this.nameView.setTag(null);
        this.storeImageView.setTag(null);
        this.rootLayout3 = (LinearLayout) array[0];
        this.rootLayout3.setTag(null);
        this.nameText = (TextView) array[2];
        this.nameText.setTag(null);
        this.phoneView.setTag(null);
        this.hoursView.setTag(null);
        this.mapLabelView.setTag(null);
        this.infoView.setTag(null);
        this.serviceView.setTag(null);
        this.setRootTag(view);
        // The ids passed here (1 and 2) are the sourceId values that onClick switches on.
        this.searchClickListener = new ClickCallback(this, 1);
        this.mapClickListener = new ClickCallback(this, 2);
        // Queues the first bind, which attaches the click listeners and computes every text.
        this.invalidateAll();
    }

    public StoreDetailActivityBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        // The array size of 14 covers indices 0 through 13, the largest index in sViewsWithIds
        // being 13.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, StoreDetailActivityBindingImpl.sIncludes, StoreDetailActivityBindingImpl.sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-rebind bit is 0x10. Bit 0x1 marks a store field change, 0x4 the activity
            // and 0x8 the view model.
            this.mDirtyFlags = 16L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit reports pending work, including 0x8 from setViewModel.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Slot 0 is the store field that updateRegistration registers in executeBindings.
        return localFieldId == 0 && this.onStoreListChanged((ObservableField<Store>) object, fieldId);
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Only ids 10, 1 and 37 are accepted; any other id returns false without touching state,
        // and a value of the wrong type makes its cast throw.
        if (10 == variableId) {
            this.setStore((Store) variable);
            return true;
        }
        if (1 == variableId) {
            this.setActivity((StoreDetailActivity) variable);
            return true;
        }
        if (37 == variableId) {
            this.setViewModel((StoreDetailViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setActivity(final StoreDetailActivity activity) {
        this.activity = activity;
        synchronized (this) {
            // Bit 0x4 is in masks 0x1d and 0x14 but not 0x19, so a new activity recomputes the
            // formatted hours and the phone action but leaves the address, name, phone and note
            // texts as they were.
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(final StoreDetailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x8 is in masks 0x1d and 0x19 but not 0x14, so a new view model refreshes every
            // store text and moves the observer, but does not touch the phone action.
            this.mDirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(37);
        super.requestRebind();
    }

    public void setStore(final Store store) {
        // This sets no dirty bit, and the displayed store is read from viewModel and not from this
        // field, so setting it changes nothing on screen.
        this.store = store;
    }

    @Override
    public final void onClick(final int sourceId, final View view) {
        // Id 2 comes from mapClickListener on hoursView and id 1 from searchClickListener on
        // storeImageView.
        switch (sourceId) {
            case 2: {
                final StoreDetailActivity activity = this.activity;
                if (activity != null) {
                    activity.onHoursClick();
                    break;
                }
                break;
            }
            case 1: {
                final StoreDetailActivity activity2 = this.activity;
                if (activity2 != null) {
                    activity2.onStoreImageClick();
                    break;
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Each field is read once, so the whole pass works with the same activity and view model.
        final StoreDetailActivity activity = this.activity;
        final StoreDetailViewModel viewModel = this.viewModel;
        // 0x1d covers the store field, the view model, the activity and a full rebind, which are
        // all the inputs to the store text.
        final long storeBindingsDirty = mDirtyFlags & 0x1dL;
        ActivityBindAction bindActivity = null;
        String address = null;
        String formattedHours = null;
        String tel = null;
        String name = null;
        String hoursNote = null;
        if (storeBindingsDirty != 0x0L) {
            // Worked case: if only 0x8 is dirty, this is skipped and bindActivity stays null, but
            // the 0x14 check further down is skipped as well, so the existing phone action is not
            // cleared.
            if ((mDirtyFlags & 0x14L) != 0x0L && activity != null) {
                ActivityBindAction activityBindAction;
                // A single action object is reused and re-pointed at the current activity on each
                // bind.
                if ((activityBindAction = this.activityBindAction) == null) {
                    activityBindAction = new ActivityBindAction();
                    this.activityBindAction = activityBindAction;
                }
                bindActivity = activityBindAction.bindActivity(activity);
            }
            ObservableField<Store> storeField = null;
            if (viewModel != null) {
                storeField = viewModel.getStore();
            }
            // This is re-registered on every pass, so replacing the view model moves the observer
            // to the new field. Passing null drops the old one.
            this.updateRegistration(0, storeField);
            Store store;
            if (storeField != null) {
                store = storeField.get();
            }
            else {
                store = null;
            }
            // 0x19 leaves out the activity bit, so on an activity-only change these locals stay
            // null and the matching view writes below are skipped.
            if ((mDirtyFlags & 0x19L) != 0x0L) {
                String street = null;
                String city = null;
                String province = null;
                if (store != null) {
                    street = store.getStreet();
                    city = store.getCity();
                    province = store.getProvince();
                    name = store.getName();
                    tel = store.getTel();
                    hoursNote = store.getHoursNote();
                }
                // Plain concatenation: a null store gives the literal "nullnullnull". With
                // "Tokyo", "Shibuya" and "1-2", the address is "TokyoShibuya1-2".
                final String provinceAndCity = province + city;
                address = provinceAndCity + street;
            }
            // The hours go through the activity even for a null store, so formatHours must accept
            // null.
            final String hour = store != null ? store.getHour() : null;
            if (activity != null) {
                formattedHours = activity.formatHours(hour);
            }
        }
        // The same 0x19 mask as the computation above, so these views are written only when their
        // values were computed in this pass.
        if ((mDirtyFlags & 0x19L) != 0x0L) {
            // nameView shows the combined address and nameText the store name; mapLabelView shows
            // the phone number and infoView the hours note.
            TextViewBindingAdapter.setText(this.nameView, address);
            TextViewBindingAdapter.setText(this.nameText, name);
            TextViewBindingAdapter.setText(this.mapLabelView, tel);
            TextViewBindingAdapter.setText(this.infoView, hoursNote);
        }
        // Attaching the listeners reads no variable, so only the full-bind bit re-attaches them.
        if ((mDirtyFlags & 0x10L) != 0x0L) {
            this.storeImageView.setOnClickListener(this.searchClickListener);
            this.hoursView.setOnClickListener(this.mapClickListener);
        }
        if ((mDirtyFlags & 0x14L) != 0x0L) {
            // bindActivity stays null when there is no activity, and the adapter then gets a null
            // action.
            BindingAdaptersKt.setOnClickAction(this.phoneView, bindActivity);
        }
        if (storeBindingsDirty != 0x0L) {
            // This is written whenever any of the four inputs changed, so with no activity the
            // text is set to null even when a store is present.
            TextViewBindingAdapter.setText(this.serviceView, formattedHours);
        }
    }

    /**
     * fieldId 0 means the whole field value changed. Other property ids are ignored.
     */
    private boolean onStoreListChanged(final ObservableField<Store> storeField, final int fieldId) {
        // Returning true tells ViewDataBinding the change matters, which leads it to schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Adapts the activity's phone click to a Kotlin no-argument function that the click-action
     * binding adapter can hold.
     */
    public static class ActivityBindAction implements Function0<kotlin.Unit>
    {
        private StoreDetailActivity activity;

        @Override
        public kotlin.Unit invoke() {
            // This throws if it is called after bindActivity(null). The binding passes this object
            // out only when the activity is non-null.
            this.activity.onPhoneClick();
            return null;
        }

        public ActivityBindAction bindActivity(final StoreDetailActivity activity) {
            // The result, this or null, is what executeBindings hands to setOnClickAction.
            this.activity = activity;
            if (activity == null) {
                return null;
            }
            return this;
        }
    }
}
