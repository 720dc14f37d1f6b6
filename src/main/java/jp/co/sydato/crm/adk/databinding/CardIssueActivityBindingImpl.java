/*
 * Binds an activity to the card issue layout and keeps the screen in step with it. Setting the
 * activity marks bit 1 and asks for a rebind. The rebind pass then reads the activity's card and
 * pushes its image URL, formatted number and PIN into the views. A full invalidation (bit 2) also
 * attaches the two click listeners. Taps on those views come back through onClick with their
 * callback ID, and banner taps go through a reused function object; both reach the activity only
 * when one is set. The dirty flags are shared state, read and written under the instance lock.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.card.issue.CardIssueActivity;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.util.CardNumberFormatter;
import jp.co.sydato.crm.adk.widget.AppWebView;
import jp.co.tullys.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds the card issue screen: the back and login taps go to the activity, and the card's banner
 * image, number and PIN text are filled from the activity's card.
 */
public class CardIssueActivityBindingImpl extends CardIssueActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Null means mapBindings has no included layouts to resolve for this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps the views that have IDs but no binding expression to their slot in the bindings
        // array; the indices must match the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.tvTitle, 7);
        sViewsWithIds.put(R.id.top_layout, 8);
        sViewsWithIds.put(R.id.text, 9);
        sViewsWithIds.put(R.id.webview, 10);
    }

    // views
    private final ConstraintLayout rootLayout;
    /**
     * Held here because the base binding takes no parameter for slot 5. It receives the number
     * text in every pass where bit 1 or bit 2 is set.
     */
    private final TextView noPointText;
    // listeners
    private final View.OnClickListener secondaryClickListener;
    /**
     * The ID given to each ClickCallback comes back as sourceId in onClick. It is 1 for this
     * listener, which is attached to logoImage, and 2 for the one above, which is attached to
     * titleText.
     */
    private final View.OnClickListener primaryClickListener;
    // reused between bindings
    private CardIssueActivityRefresher activityRefresher;

    /**
     * Starts with every bit set, so a rebind before invalidateAll still counts as dirty. Bit 1
     * means the activity changed and bit 2 means the initial full bind.
     */
    private long mDirtyFlags = -1L;

    public CardIssueActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The value 11 is the size of the bindings array: slots 0 to 5 hold the bound views and 6
        // to 10 the ID-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CardIssueActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (ImageView) bindings[3],
            (TextView) bindings[9], (ConstraintLayout) bindings[6], (ConstraintLayout) bindings[8],
            (TextView) bindings[4], (TextView) bindings[7], (AppWebView) bindings[10]);
        // Clearing the tags that data binding set at inflation keeps them from showing up as view
        // tags later.
        this.logoImage.setTag(null);
        this.titleText.setTag(null);
        this.bannerImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noPointText = (TextView) bindings[5];
        this.noPointText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        // listeners
        this.secondaryClickListener = new ClickCallback(this, 2);
        this.primaryClickListener = new ClickCallback(this, 1);
        // Replaces the initial -1 with bit 2 alone, so the first pass attaches the listeners and
        // binds with whatever activity is set by then, possibly none.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only bit 2 forces both the listener setup and the activity-driven values,
            // because executeBindings tests mask 3, which includes bit 2.
            mDirtyFlags = 2;
        }
        // Schedules executeBindings instead of running it, so changes made before it runs are
        // bound in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ID 1 is the activity; any other ID is rejected, so the caller can tell the
        // variable does not belong to this layout.
        if (1 == variableId) {
            setActivity((CardIssueActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(CardIssueActivity activity) {
        this.activity = activity;
        synchronized (this) {
            // Marks only the activity-driven views as stale, so the click listeners are not set
            // again.
            mDirtyFlags |= 1L;
        }
        // Property ID 1 is the same ID setVariable accepts for the activity, so observers of this
        // binding learn that the activity changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackView) {
        switch (sourceId) {
            // Case 1 is the logoImage tap, forwarded as a back action. A tap with no activity set
            // does nothing.
            case 1: {
                CardIssueActivity activity = this.activity;
                if (activity != null) {
                    activity.onBackClicked();
                }
                break;
            }
            // Case 2 is the titleText tap, forwarded as a login request, again only when an
            // activity is set.
            case 2: {
                CardIssueActivity activity = this.activity;
                if (activity != null) {
                    activity.onShowLoginClicked();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during the
            // bind marks a new rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        CardIssueActivity activity = this.activity;
        // For example, after setActivity alone the flags are 1, and 1 & 3 = 1, so the text and
        // image are rebound but the listeners are not. After invalidateAll the flags are 2, so
        // both branches below run.
        final long dirtyFlagsFor3 = dirtyFlags & 3;
        String number = null;
        CardIssueActivityRefresher cardClickAction = null;
        String imageUrl;
        String pinText;
        String noPoint;
        // When neither bit is set, the nulls in the else branch are never applied, because the
        // view updates further down test the same mask.
        if (dirtyFlagsFor3 != 0) {
            TullysCard tullysCard;
            if (activity != null) {
                // The card is read once per pass, and onFieldChange observes nothing. A later
                // change inside the card object does not reach the views until the activity is set
                // again or all bindings are invalidated.
                tullysCard = activity.getCard();
                // Reusing one refresher keeps the banner's click action a single object across
                // rebinds; only its activity reference is swapped.
                CardIssueActivityRefresher refresher = activityRefresher;
                if (refresher == null) {
                    refresher = new CardIssueActivityRefresher();
                    activityRefresher = refresher;
                }
                cardClickAction = refresher.withActivity(activity);
            } else {
                cardClickAction = null;
                tullysCard = null;
            }
            String pin;
            // With no card, the banner adapter receives a null URL, and also a null action when
            // the activity is missing, instead of keeping the previous card's values.
            if (tullysCard != null) {
                number = tullysCard.getNumber();
                imageUrl = tullysCard.getImageUrl();
                pin = tullysCard.getPin();
            } else {
                pin = null;
                imageUrl = null;
            }
            // The formatter receives null when there is no card or activity.
            String formattedNumber = CardNumberFormatter.formatCardNumber(number);
            // Each text is a string resource looked up through the view's own resources, with the
            // value appended. priceText carries the PIN label and value.
            pinText = priceText.getResources().getString(R.string.pin_point) + pin;
            noPoint = noPointText.getResources().getString(R.string.no_point) + formattedNumber;
        } else {
            noPoint = null;
            pinText = null;
            imageUrl = null;
        }
        // Bit 2 is set only by invalidateAll, so the click listeners are attached once per full
        // invalidation.
        if ((dirtyFlags & 2) != 0) {
            // logoImage
            logoImage.setOnClickListener(primaryClickListener);
            // titleText
            titleText.setOnClickListener(secondaryClickListener);
        }
        if (dirtyFlagsFor3 != 0) {
            // View Bindings
            BindingAdaptersKt.setOnClickAction(bannerImage, cardClickAction);
            BindingAdaptersKt.loadImageUrl(bannerImage, imageUrl);
            TextViewBindingAdapter.setText(noPointText, noPoint);
            TextViewBindingAdapter.setText(priceText, pinText);
        }
    }

    /**
     * A Kotlin function object that forwards a banner tap to the activity's set-card handler.
     */
    public static class CardIssueActivityRefresher implements Function0<Unit> {
        private CardIssueActivity activity;

        @Override
        public Unit invoke() {
            // Reads the activity at tap time, which is the one stored by the most recent rebind.
            activity.onSetCardClicked();
            return null;
        }

        public CardIssueActivityRefresher withActivity(CardIssueActivity p1) {
            activity = p1;
            // Returns null for a null activity, so the adapter receives no action instead of one
            // that would call through a null reference.
            return (p1 == null ? null : this);
        }
    }
}
