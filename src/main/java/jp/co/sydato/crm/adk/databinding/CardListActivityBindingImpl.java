/*
 * Binds an activity and a view model to the card list layout. Each setter marks one dirty bit and
 * requests a rebind. The pass then sets the list items from the view model's observable list and
 * sets the row layout with a handler that forwards row binding to the activity. On a full
 * invalidation it also attaches the back listener. The observable list is registered as local
 * field 0, so replacing its value marks bit 0x1 and only the items are rebound. The dirty flags
 * are read, written and cleared only under the instance lock.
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
import jp.co.sydato.crm.adk.ui.card.list.CardListActivity;
import jp.co.sydato.crm.adk.ui.card.list.CardListViewModel;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.tullys.app.R;

/**
 * Binds the card list screen: a back button on imageView and a RecyclerView fed from
 * viewModel.cards.
 */
public class CardListActivityBindingImpl extends jp.co.sydato.crm.adk.databinding.CardListActivityBinding implements jp.co.sydato.crm.adk.generated.callback.ClickCallback.ClickCallbackListener {

    /**
     * No included layouts, so mapBindings resolves only the tagged views and the ID map below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Values 3 to 6 are slots in the bindings array, which is why the constructor reads
        // bindings[3] to bindings[6] for these views.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.no_pin_layout, 5);
        sViewsWithIds.put(R.id.register_btn, 6);
    }

    /**
     * Made on first use in executeBindings and then kept. Its activity reference is replaced on
     * each rebind that involves the activity.
     */
    private CardListItemBinder itemBinder;

    /**
     * Bit 0x1 is cards content, 0x2 activity, 0x4 viewModel, 0x8 one-time setup; starting at -1
     * marks every bit dirty.
     */
    private long dirtyFlags = -1;

    private final ConstraintLayout rootLayout;

    /**
     * Attached to imageView during full invalidations. Its callback ID 1 is never inspected by
     * onClick, which treats every tap as back.
     */
    private final View.OnClickListener clickListener;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Local field 0 is the observable cards list registered in executeBindings(); any change to it
                // marks bit 0x1.
                return onChangeCards((androidx.databinding.ObservableField<List<TullysCard>>) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;
        // Variable ids 1 and 37 route to the activity and viewModel setters; other ids report
        // false so the caller knows nothing was set.
        if (1 == variableId) {
            setActivity((jp.co.sydato.crm.adk.ui.card.list.CardListActivity) variable);
        } else if (37 == variableId) {
            setViewModel((jp.co.sydato.crm.adk.ui.card.list.CardListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(jp.co.sydato.crm.adk.ui.card.list.CardListActivity Activity) {
        mActivity = Activity;
        synchronized(this) {
            // The flag is set under the lock because n() reads and clears the flags under the same
            // lock.
            dirtyFlags |= 0x2L;
        }
        // Property ID 1 mirrors the activity ID accepted by setVariable, and 37 below mirrors the
        // view model ID.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(jp.co.sydato.crm.adk.ui.card.list.CardListViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }



    public CardListActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 7 is the size of the bindings array, one slot per indexed view 0 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CardListActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the single case in G.
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            , (FrameLayout) bindings[5]
            , (RecyclerView) bindings[2]
            , (ConstraintLayout) bindings[6]
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[4]
            );
        this.imageView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickCallback(this, 1);
        // invalidate all and execute bindings
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x8 is set, yet it passes both masks 0xa and 0xd below, so a full
                // invalidation rebinds the items, the row layout and the listener together.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private boolean onChangeCards(
            androidx.databinding.ObservableField<List<TullysCard>> Cards, int fieldId) {
        // Field ID 0 is a whole-value change of the observable list. Any other field ID returns
        // false and requests no rebind.
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                // Returning true tells the base class to schedule a rebind for the new bit.
                return true;
        }
        return false;
    }

    @Override
    public final void onClick(int callbackId, View callbackArg_0) {
        // activity
        CardListActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // A tap before setActivity, or after it was set to null, is ignored.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {




            // Back is handed to the activity's own back handling.
            activity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Flags are copied and cleared under the lock so changes arriving during the pass mark
            // the next pass and are not lost.
            this.dirtyFlags = 0;
        }
        // viewModel.cards
        androidx.databinding.ObservableField<List<TullysCard>> viewModelCards = null;
        // activity
        CardListActivity activity = mActivity;
        // viewModel
        CardListViewModel viewModel = mViewModel;
        // viewModel.cards.get()
        List<TullysCard> viewModelCardsGet = null;
        DataBindingHandler BindingComponentCardListItemBindHandlersActivity = null;

        // 0xa means activity or setup changed; the item binder depends only on the activity.
        if ((dirtyFlags & 0xaL) != 0) {


                // With no activity the handler stays null, and setItemLayout below receives null.
                if (activity != null) {
                    // one item binder is kept and pointed at the current activity
                    CardListItemBinder binder = itemBinder;
                    // A single binder is reused and repointed, so rows bound earlier call the
                    // newest activity.
                    if (binder == null) {
                        binder = new CardListItemBinder();
                        itemBinder = binder;
                    }
                    BindingComponentCardListItemBindHandlersActivity = binder.withActivity(activity);
                }

        }
        // 0xd covers cards content, viewModel and setup, any of which can change the list shown.
        if ((dirtyFlags & 0xdL) != 0) {



                // Without a view model the observable is null. updateRegistration then drops any
                // earlier registration, and setItems receives null.
                if (viewModel != null) {
                    // read viewModel.pinnedCards
                    viewModelCards = viewModel.getPinnedCards();
                }
            // Registers the observable as local field 0, moving the listener when the viewModel
            // supplies a different list or null.
            updateRegistration(0, viewModelCards);


                if (viewModelCards != null) {
                    // read viewModel.pinnedCards.get()
                    viewModelCardsGet = viewModelCards.get();
                }
        }
        // Only a full invalidation carries 0x8, so the back listener is attached once rather than
        // on each data change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.imageView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            RecyclerBindingAdapters.setItems(this.recyclerView, viewModelCardsGet);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Each row inflates card_list_item and is bound through the handler, which is null
            // while no activity has been set.
            RecyclerBindingAdapters.setItemLayout(this.recyclerView, R.layout.card_list_item, BindingComponentCardListItemBindHandlersActivity);
        }
    }
    public static class CardListItemBinder implements DataBindingHandler {
        private CardListActivity value;

        @Override
        public void bind(ViewDataBinding binding, Object obj, int position) {
            // Called for every row; it forwards the row binding, the item and its position to
            // whichever activity was stored last.
            value.bindCardItem(binding, obj, position);
        }

        public CardListItemBinder withActivity(CardListActivity value) {
            this.value = value;
            // Returns null for a null activity so the adapter gets no handler instead of one that
            // would fail on bind.
            return value == null ? null : this;
        }
    }
}
