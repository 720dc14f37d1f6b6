/*
 * Keeps three views of an image and video popup as final fields: the exit image, the
 * ImageVideoView player and an inner ConstraintLayout. A subclass fills them once through the
 * constructor. There are no variable fields or setters, so the binding carries views only.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.widget.ImageVideoView;

/**
 * Base for the image and video popup layout. It holds the player view, the exit image and the
 * inner root layout.
 */
public abstract class FloatingAdDialogBinding extends ViewDataBinding {

    public final ImageVideoView imageVideoView;

    public final ImageView exitImage;

    /**
     * This is the inner layout, not the binding's root view; the subclass keeps the CardView root
     * separately.
     */
    public final ConstraintLayout rootLayout;

    /**
     * The argument order is exit image, player view, root layout, as the subclass passes them.
     */
    protected FloatingAdDialogBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final android.widget.ImageView exitImage,
            final jp.co.sydato.crm.adk.widget.ImageVideoView imageVideoView,
            final androidx.constraintlayout.widget.ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.exitImage = exitImage;
        this.imageVideoView = imageVideoView;
        this.rootLayout = rootLayout;
    }
}
