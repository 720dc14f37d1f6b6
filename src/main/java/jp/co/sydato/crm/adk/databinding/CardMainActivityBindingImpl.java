/*
 * Binds the card list screen by mapping six views into slots (root, icon and recycler by binding
 * tag, plus toolbar, title and no-pin layout by id) and tracking changes in a long of dirty bits.
 * setActivity, setViewModel and a set on the view model's cards observable each raise one bit and
 * request a rebind. executeBindings copies and clears the bits under the lock, then reruns only
 * the adapters whose mask matches. The constructor leaves only the full-rebind bit set, so the
 * first pass attaches the icon listener and sets both the items and the row layout.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.card.main_setting.CardMainActivity;
import jp.co.sydato.crm.adk.ui.card.main_setting.CardMainViewModel;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.tullys.app.R;

/**
 * Binds the card list: the items from the view model's cards observable, the row handler from the
 * activity, and an icon click that calls the activity.
 */
public class CardMainActivityBindingImpl extends CardMainActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Null because the layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no expressions, so mapBindings puts them in slots 3 to 5 and the
     * base class can expose them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.no_pin_layout, 5);
    }
    // views
    private final ConstraintLayout rootLayout7;
    /**
     * Created once with source id 1. It is attached to the icon only on a full rebind.
     */
    private final View.OnClickListener mCallback24;
    // created on first bind and reused afterwards
    private CardMainCallback mAndroidxDatabindingRecyclerviewBindingAdapterOnBind;

    // bit 0: cards, bit 1: activity, bit 2: viewModel, bit 3: full rebind
    private long mDirtyFlags = -1L;

    public CardMainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree into six slots: 0 is the root, and 1 and 2 are the icon
        // and recycler, found by their binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CardMainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is tracked: the cards observable, at index 0.
        super(bindingComponent, root, 1, (ImageView) bindings[1], (FrameLayout) bindings[5], (RecyclerView) bindings[2], (ConstraintLayout) bindings[3], (TextView) bindings[4]);
        // mapBindings found these views by their tags, so once mapping is done the tags are
        // cleared.
        iconView.setTag(null);
        rootLayout7 = (ConstraintLayout) bindings[0];
        rootLayout7.setTag(null);
        recyclerView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // The source id is ignored by onClick, because this is the only click callback.
        mCallback24 = new ClickCallback(this, 1);
        // This replaces the initial -1 with 0x8 alone. That is still enough, because 0x8 falls
        // inside both masks and is also tested on its own for the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags are checked, since it has no included child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 1 takes the activity and id 37 the view model, and a value of the wrong type fails
        // the cast. Any other id returns false so the caller knows nothing was applied.
        switch (variableId) {
            case 1:
                setActivity((CardMainActivity) variable);
                return true;
            case 37:
                setViewModel((CardMainViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setActivity(CardMainActivity activity) {
        this.activity = activity;
        synchronized(this) {
            // Bit 1 triggers mask 0xa (handler) and also mask 0xd, which includes neither bit 1
            // nor bit 0x2, so the cards are not re-read.
            mDirtyFlags |= 0x2l;
        }
        // requestRebind only schedules executeBindings, so several setters called in a row are
        // folded into one pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(CardMainViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 2 re-reads cards because mask 0xd covers bit 2. The handler mask 0xa does not.
            mDirtyFlags |= 0x4l;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only slot, which matches the count of 1 passed to the super
        // constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeCards((androidx.databinding.ObservableField<List<TullysCard>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCards(androidx.databinding.ObservableField<List<TullysCard>> Cards, int fieldId) {
        switch (fieldId) {
            // ObservableField reports a set with field id 0. Returning true makes ViewDataBinding
            // schedule a rebind, and any other id is ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1l;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The activity is read at click time, so a later setActivity takes effect without
        // reattaching the listener. With a null activity the click does nothing.
        CardMainActivity activity = this.activity;
        if (activity != null) {
            activity.onIconClick();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared together under the lock, so a setter that runs during
            // this pass sets fresh bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CardMainActivity activity = this.activity;
        CardMainViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<List<TullysCard>> viewModelCards = null;
        CardMainCallback androidxDatabindingRecyclerviewBindingAdapterOnBind = null;
        List<TullysCard> viewModelCardsGetValue = null;

        // 0xa means an activity change or a full rebind.
        if ((dirtyFlags & 0xaL) != 0) {


                // With a null activity the handler stays null, so no row callback is installed.
                if (activity != null) {
                    // The same handler object is kept across passes. For example, after
                    // setActivity(B) only bit 0x2 is set, and this pass hands out the same object,
                    // now calling B.
                    androidxDatabindingRecyclerviewBindingAdapterOnBind = mAndroidxDatabindingRecyclerviewBindingAdapterOnBind;
                    if (androidxDatabindingRecyclerviewBindingAdapterOnBind == null) {
                        androidxDatabindingRecyclerviewBindingAdapterOnBind = new CardMainCallback();
                        mAndroidxDatabindingRecyclerviewBindingAdapterOnBind = androidxDatabindingRecyclerviewBindingAdapterOnBind;
                    }
                    androidxDatabindingRecyclerviewBindingAdapterOnBind = androidxDatabindingRecyclerviewBindingAdapterOnBind.withActivity(activity);
                }
        }
        // 0xd means a cards change, a view-model change, or a full rebind.
        if ((dirtyFlags & 0xdL) != 0) {


                // With a null view model the observable stays null. The registration below is then
                // dropped and the recycler gets a null list.
                if (viewModel != null) {
                    // read viewModel.cards
                    viewModelCards = viewModel.getCards();
                }
                // This runs even with a null observable so the old view model's listener is
                // released.
                updateRegistration(0, viewModelCards);


                if (viewModelCards != null) {
                    // read viewModel.cards.get()
                    viewModelCardsGetValue = viewModelCards.get();
                }
        }
        if ((dirtyFlags & 0x8l) != 0) {
            // mCallback24 never changes, so it is attached only on a full rebind.
            this.iconView.setOnClickListener(mCallback24);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null list is passed when there is no view model or value.
            RecyclerBindingAdapters.setItems(this.recyclerView, viewModelCardsGetValue);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The row layout is always card_main_item; only the handler changes, and it is null
            // when there is no activity.
            RecyclerBindingAdapters.setItemLayout(this.recyclerView, R.layout.card_main_item, androidxDatabindingRecyclerviewBindingAdapterOnBind);
        }
    }

    /**
     * Reused row-bind forwarder. Each withActivity call replaces the activity it calls.
     */
    public static class CardMainCallback implements DataBindingHandler {
        /**
         * Replaced on every withActivity call, and read again at each row bind.
         */
        private CardMainActivity activity;
        @Override
        public void bind(ViewDataBinding binding, Object item, int position) {
            CardMainActivity activity = this.activity;

            // There is no null check here. The binding hands out this handler only when
            // withActivity returned non-null.
            activity.onBindCard(binding, item, position);
        }

        /**
         * Mutates and returns the same instance, so every adapter holding it follows the newest
         * activity.
         */
        public CardMainCallback withActivity(CardMainActivity activity) {
            this.activity = activity;
            // Returns null for a null activity so no handler with a null target is installed.
            return this.activity == null ? null : this;
        }
    }
}
