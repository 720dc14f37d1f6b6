/*
 * Declares the abstract binding for the scan layout. It holds four final view references, assigned
 * once by the subclass constructor, and the activity variable that only the subclass setter writes
 * and its click handling reads.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.settings.custom.CustomScanActivity;

/**
 * Base binding for the custom scan screen, with the preview, scan frame and hint views.
 */
public abstract class ActivityCustomScanBinding extends ViewDataBinding
{
    @NonNull
    public final ImageView previewView;
    @NonNull
    public final FrameLayout scanFrame;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView hintView;
    /**
     * Set through setActivity. Whether and when it is read depends on the subclass.
     */
    protected CustomScanActivity activity;

    /**
     * The subclass passes views from bindings-array slots 1, 4, 2 and 3 in this parameter order,
     * so reordering these parameters reassigns the views.
     */
    protected ActivityCustomScanBinding(final  Object bindingComponent,
                                    final  View root,
                                    final int localFieldCount,
                                    final  ImageView previewView,
                                    final  FrameLayout scanFrame,
                                    final  ConstraintLayout rootLayout,
                                    final  TextView hintView) {
        super(bindingComponent, root, localFieldCount);
        this.previewView = previewView;
        this.scanFrame = scanFrame;
        this.rootLayout = rootLayout;
        this.hintView = hintView;
    }

    /**
     * Implementations store the value, mark it dirty and schedule a rebind rather than updating
     * views at once.
     */
    public abstract void setActivity(@Nullable CustomScanActivity var);

}
