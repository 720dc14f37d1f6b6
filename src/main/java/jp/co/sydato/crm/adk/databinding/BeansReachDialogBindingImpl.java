/*
 * Implements the reach dialog binding. It maps nine views from the root and keeps a bit set of
 * dirty variables; each rebind pass copies and clears that set, then rebinds only what the bits
 * ask for. setClubDetail and changes to the view model's observable beans field both lead to a new
 * price text, while setClubItem only stores the item that the two click callbacks read later.
 * Callers set variables, then executeBindings registers a listener on the current beans field, so
 * later value changes come back through onFieldChange.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.BeansData;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.bean.BeansViewModel;
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubViewModel;
import jp.co.sydato.crm.adk.ui.bean.club.BeansReachDialog;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds the club points layout: a click on nameText goes to the club item's details handler, a
 * click on the image goes to its close handler, and priceText shows the formatted achievement
 * points of the club detail's beans.
 */
public class BeansReachDialogBindingImpl extends BeansReachDialogBinding implements ClickCallback.ClickCallbackListener {

    /**
     * No layout is included, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no binding expression. Their numbers continue after the bound views
        // 0 to 3, so that all nine slots passed to mapBindings are filled.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.image, 6);
        sViewsWithIds.put(R.id.text_finish, 7);
        sViewsWithIds.put(R.id.text_exchange, 8);
    }
    // views
    @NonNull
    private final ConstraintLayout mRootLayout;
    @NonNull
    private final ImageView mImageView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mClickCallback1;
    @Nullable
    private final android.view.View.OnClickListener mClickCallback2;
    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to 0x8 before any
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    public BeansReachDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 must exceed the highest slot used, 8 for text_exchange, or that view would
        // not fit in the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private BeansReachDialogBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count. It reserves observable slot 0 for clubDetail.beans,
        // which onFieldChange and updateRegistration(0, ...) rely on.
        super(_bindingComponent, root, 1
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[5]
        );
        // Clears the tag on each view this binding uses directly, and setRootTag below tags the
        // root with this binding.
        this.nameText.setTag(null);
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mImageView = (android.widget.ImageView) bindings[3];
        this.mImageView.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        // listeners
        mClickCallback1 = new ClickCallback(this, 1);
        // Id 2 comes back to onClick as the close case; the first callback, with id 1, is the
        // details case.
        mClickCallback2 = new ClickCallback(this, 2);
        // Called after both listeners exist, so the first executeBindings pass, which sees flag
        // 0x8, can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only the flag with no variable is set here. executeBindings tests with the mask
                // 0xd, so the price text is still rebound on the first pass.
                mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings instead of running it at once.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids 11 and 37 must match the generated BR constants for clubItem and clubDetail. An
        // unknown id returns false so the caller can report the variable as unused.
        if (11 == variableId) {
            setClubItem((jp.co.sydato.crm.adk.ui.bean.club.BeansReachDialog) variable);
        }
        else if (37 == variableId) {
            setClubDetail((jp.co.sydato.crm.adk.ui.bean.club.BeansClubViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Slot 0 is the only observed field, the beans of clubDetail. Calls for any other slot
        // return false and change nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeBeans((ObservableField<BeansData>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeans(ObservableField<BeansData> clubDetailBeans, int fieldId) {
        // Only field id 0 (the whole ObservableField value changing) marks beans dirty. Any other
        // property change is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setClubItem(@Nullable BeansReachDialog clubItem) {
        // clubItem is read only at click time, so it sets flag 0x2, which executeBindings never
        // tests, and no view is rebound.
        this.mClubItem = clubItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setClubDetail(@Nullable BeansClubViewModel clubDetail) {
        this.mClubDetail = clubDetail;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // The item is read when the click happens, not when the view is bound. A null item
                // makes the click a no-op.
                BeansReachDialog clubItem = this.mClubItem;


                if (clubItem != null) {
                    clubItem.onDetailsClicked();
                }
                break;
            }
            // Comes from the image view's listener, which was created with id 2.
            case 2: {
                BeansReachDialog clubItem = this.mClubItem;


                if (clubItem != null) {
                    clubItem.onCloseClicked();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variables
        BeansViewModel clubDetail = this.mClubDetail;
        // values
        String clubDetailBeansAchievementPoints = null;
        BeansData clubDetailBeansGet = null;
        ObservableField<BeansData> clubDetailBeans1 = null;
        // Stays 0 when clubDetail, its beans field or the field's value is null, so a dialog with
        // no view model still gets PriceFormatter.format(0) rather than an empty text.
        int clubDetailBeansAchievementPoints1 = 0;

        // 0xd covers beans (0x1), clubDetail (0x4) and the initial flag (0x8). Either a new view
        // model or a new beans value refreshes the price.
        if ((dirtyFlags & 0xdL) != 0) {
            // A null view model leaves clubDetailBeans1 null, which clears the registration below
            // and skips both reads.
            if (clubDetail != null) {
                // read clubDetail.beans
                clubDetailBeans1 = clubDetail.getBeans();
            }
            // This runs even when clubDetail is null. Registering null drops the listener on the
            // previous beans field, so a replaced view model stops triggering rebinds.
            updateRegistration(0, clubDetailBeans1);
            if (clubDetailBeans1 != null) {
                // read clubDetail.beans.get()
                clubDetailBeansGet = clubDetailBeans1.get();
            }
            if (clubDetailBeansGet != null) {
                // read clubDetail.beans.get().achievementPoints
                clubDetailBeansAchievementPoints1 = clubDetailBeansGet.getAchievementPoints();
            }


            // read PriceFormatter.format(clubDetail.beans.get().achievementPoints)
            clubDetailBeansAchievementPoints = PriceFormatter.format(clubDetailBeansAchievementPoints1);


        }
        // Listeners are fixed objects, so they are attached only on a full invalidation, not on
        // every variable change.
        if ((dirtyFlags & 0x8L) != 0) {
            // nameText is the details trigger and mImageView the close trigger. They are set only
            // under 0x8, so setClubDetail alone (flag 0x4) leaves them untouched.
            this.nameText.setOnClickListener(mClickCallback1);
            this.mImageView.setOnClickListener(mClickCallback2);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: after setClubDetail the flags are 0x4, 0x4 & 0xd is nonzero, and the text
            // becomes the formatted achievement points. After setClubItem alone the flags are 0x2,
            // and this line is skipped.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, clubDetailBeansAchievementPoints);

        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): clubDetail.beans
        flag 1 (0x2L): clubItem
        flag 2 (0x4L): clubDetail
        flag 3 (0x8L): null
    flag mapping end*/
}
