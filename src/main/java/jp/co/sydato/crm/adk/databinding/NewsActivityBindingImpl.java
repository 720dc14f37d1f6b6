/*
 * Fills the news screen's category, date and title texts from a single Feed. setFeed stores the
 * feed, sets dirty bit 1 and requests a rebind. executeBindings takes a snapshot of the flags and
 * clears them, then reads the three feed properties. It formats the date through formatSlashDate
 * and writes the texts along with the category's visibility. The toolbar, image and web view are
 * only mapped by id and are never written here.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.Date;

import jp.co.sydato.crm.adk.data.service.Feed;
import jp.co.sydato.crm.adk.util.DateFormatKt;
import jp.co.sydato.crm.adk.widget.AppToolbar;
import jp.co.tullys.app.R;

public class NewsActivityBindingImpl extends NewsActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id table for views that have no binding expression; they take slots 4 to 6, while the bound
     * texts fill slots 1 to 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.imageView, 5);
        sViewsWithIds.put(R.id.webView, 6);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 2 before the
     * first pass.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root layout is not exposed by the base class, so it is kept here.
     */
    private final ConstraintLayout layoutRoot;

    public NewsActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root at 0, the three texts, then the three id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7,
                sIncludes, sViewsWithIds));
    }

    private NewsActivityBindingImpl(DataBindingComponent bindingComponent, View root,
                        Object[] bindings) {
        // Slot order: 1 date, 2 category, 3 title, 4 toolbar, 5 image, 6 web view; the base takes
        // them in a different order.
        super(bindingComponent, root, 0,
                (TextView) bindings[2],
                (TextView) bindings[1],
                (ImageView) bindings[5],
                (TextView) bindings[3],
                (AppToolbar) bindings[4],
                (WebView) bindings[6]);
        // Tags are cleared only on the root and the three texts this binding writes.
        this.textCategory.setTag(null);
        this.textDate.setTag(null);
        this.layoutRoot = (ConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.textTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks the initial pass; the 0x3 mask below includes it, so the texts bind on
            // the first pass.
            mDirtyFlags = 2;
        }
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The empty switch handles no local observable, so every change returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 10 is the feed's variable id, matching the notifyPropertyChanged call in setFeed.
        if (10 == variableId) {
            setFeed((Feed) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFeed(Feed Feed) {
        this.mFeed = Feed;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        // Bit 1 is set before notifying so a rebind triggered by the notification sees the new
        // feed.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under one lock means a setFeed that runs during the pass marks a new
        // pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean feedCategoryNullFeedCategory = false;
        java.lang.String feedCategory = null;
        java.lang.String feedTitle = null;
        // The feed is read once into a local variable, so all three texts come from the same
        // object.
        Feed feed = mFeed;
        Date feedLastUpdated = null;
        java.lang.String textDateFeedLastUpdated = null;

        // 0x3 is feed bit 1 plus initial bit 2. Example: after setFeed alone the mask is 1, and 1
        // & 3 = 1, so all values are read again.
        if ((dirtyFlags & 0x3L) != 0) {

            // With no feed, category, title and date stay null; formatSlashDate is still called
            // with null.
            if (feed != null) {
                // read feed.category
                feedCategory = feed.getCategory();
                // read feed.title
                feedTitle = feed.getTitle();
                // read feed.lastUpdated
                feedLastUpdated = feed.getLastUpdated();
            }


            // True only when a category exists; the adapter hides the category view otherwise, as
            // its name suggests.
            feedCategoryNullFeedCategory = (feedCategory) != (null);
            // read DateFormatKt.formatSlashDate(feed.lastUpdated)
            textDateFeedLastUpdated = DateFormatKt.formatSlashDate(feedLastUpdated);
        }
        // Same mask test as above; views are written only after every value has been computed.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.textCategory, feedCategory);
            // Text is set before visibility, so a null category clears the view and then hides it.
            jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt.setVisibleOrInvisible(this.textCategory, feedCategoryNullFeedCategory);
            // The date text is whatever formatSlashDate returns, including its result for a null
            // date.
            TextViewBindingAdapter.setText(this.textDate, textDateFeedLastUpdated);
            TextViewBindingAdapter.setText(this.textTitle, feedTitle);
        }
    }
}
