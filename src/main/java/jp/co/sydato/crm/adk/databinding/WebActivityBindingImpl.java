/*
 * Binds the web view screen. The title text follows the view model's observable page title, and
 * the back and close buttons send clicks to the activity through onClick. Setters and title
 * changes set bits and request a rebind. executeBindings takes and clears the flags, re-registers
 * the title observer in slot 0 and rewrites the title when bit 1, 4 or 8 is set. The listeners are
 * attached only on the full-rebind pass from invalidateAll.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.web.WebViewActivity;
import jp.co.sydato.crm.adk.ui.web.WebViewModel;
import jp.co.sydato.crm.adk.widget.AppWebView;
import jp.co.tullys.app.R;

/**
 * Binding for the web view screen. Bit 1 is the page title field, 2 the activity, 4 the view model
 * and 8 the full rebind.
 */
public class WebActivityBindingImpl extends WebActivityBinding implements ClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final View.OnClickListener reloadClickListener;
    @NonNull
    private final View.OnClickListener backClickListener;
    /**
     * Set to -1 in the constructor and then replaced with 8 by invalidateAll, so the first pass
     * attaches the listeners and binds the title.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // Only toolbar, line and webView are found by id, at slots 4 to 6. Slots 1 to 3 (back
        // button, title, close button) are found by their binding tags, and slot 0 is the root, 7
        // slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.line, 5);
        sViewsWithIds.put(R.id.webView, 6);
    }

    public WebActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private WebActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the page title.
        super(bindingComponent, root, 1, (AppCompatImageView)bindings[1], (View)bindings[5], (AppCompatImageView)bindings[3], (ConstraintLayout)bindings[4], (TextView)bindings[2], (AppWebView)bindings[6]);
        this.mDirtyFlags = -1;
        this.backButton.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.closeButton.setTag(null);
        this.titleText.setTag(null);
        this.setRootTag(root);
        // Source id 2 goes to reloadWebView and 1 to onBackPressed in onClick.
        this.reloadClickListener = new ClickCallback(this, 2);
        this.backClickListener = new ClickCallback(this, 1);
        this.invalidateAll();
    }

    /**
     * Field id 0 means the whole field changed. Setting bit 1, which mask 13 covers, makes the
     * next pass re-read the title.
     */
    private boolean onChangePageTitle(ObservableField<String> pageTitle, int fieldId) {
        switch (fieldId) {
            default: {
                return false;
            }
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: 
        }
        // Case 0 falls through to here; every other local field id returns false.
        return this.onChangePageTitle((ObservableField)object, fieldId);
    }

    /**
     * Id 1 is the activity and 37 the view model. A value of the wrong type throws
     * ClassCastException, and any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        if (1 == variableId) {
            this.setActivity((WebViewActivity)object);
            return true;
        }
        if (37 == variableId) {
            this.setViewModel((WebViewModel)object);
            return true;
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
        synchronized (this) {
            // Bit 2 is outside both masks that executeBindings tests, so a new activity takes
            // effect only when onClick next reads the field.
            this.mDirtyFlags |= 2;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable WebViewModel webViewModel) {
        this.viewModel = webViewModel;
        synchronized (this) {
            // Bit 4 is inside mask 13, so a new view model re-registers the title observer and
            // rewrites the title.
            this.mDirtyFlags |= 4;
        }
        this.notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // The activity is read from the field at click time, not captured during binding.
        switch (sourceId) {
            default: {
                return;
            }
            case 2: {
                if (this.activity != null) {
                    this.activity.reloadWebView();
                }

                return;
            }
            // Case 1 falls through to the back action below.
            case 1: 
        }
        if (this.activity != null) {
            this.activity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        String title;
        long dirtyFlags;
        // The flags are taken and cleared under the lock, so changes made during the pass set new
        // bits and schedule another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        WebViewModel webViewModel = this.viewModel;
        String pageTitleValue = null;
        // 13 is 8 plus 4 plus 1; a change of activity (2) does not touch the title.
        if ((dirtyFlags & 13) != 0) {
            // A null view model gives a null field. updateRegistration(0, null) then drops the
            // previous observer, and the title is set to null.
            ObservableField<String> pageTitle = webViewModel != null ? webViewModel.getPageTitle() : null;
            this.updateRegistration(0, pageTitle);
            if (pageTitle != null) {
                pageTitleValue = pageTitle.get();
            }
            title = pageTitleValue;
        } else {
            title = pageTitleValue;
        }
        if ((dirtyFlags & 8) != 0) {
            this.backButton.setOnClickListener(this.backClickListener);
            // The view named closeButton gets the reload listener, not the back one.
            this.closeButton.setOnClickListener(this.reloadClickListener);
        }
        if ((dirtyFlags & 13) != 0) {
            // Example: after setViewModel, bits 4 and 8 fall inside mask 13 and the field's value
            // is written. A later set on that field sets bit 1 and rewrites only the title.
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
