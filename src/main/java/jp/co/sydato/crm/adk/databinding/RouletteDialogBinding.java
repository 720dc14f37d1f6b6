/*
 * Abstract base binding for the roulette result layout. It keeps the result dialog and the view
 * model as variables for a generated subclass to set. The layout, image and four TextViews are
 * exposed as public final fields, fixed once in the constructor.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteResultDialog;
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteViewModel;

/**
 * Base for one prize row; it holds the prize item and the roulette view model plus the row's image
 * and texts for subclasses.
 */
public abstract class RouletteDialogBinding extends ViewDataBinding {

    /**
     * The result dialog itself, set through setActivity.
     */
    protected RouletteResultDialog mActivity;
    /**
     * Written only by a subclass's setViewModel; it stays null until then, and getViewModel
     * returns it as it is.
     */
    protected RouletteViewModel mRouletteViewModel;
    public final ConstraintLayout itemLayout;
    public final ImageView prizeImage;
    public final TextView textDescription;
    public final TextView textLimit;
    public final TextView textName;
    public final TextView textPoint;

    public abstract void setActivity(RouletteResultDialog rouletteResultDialog);

    public abstract void setViewModel(RouletteViewModel rouletteViewModel);

    /**
     * The four TextViews are assigned in the order description, limit, name, point, so a subclass
     * must pass them in that order.
     */
    protected RouletteDialogBinding(Object obj, View view, int localFieldCount, ConstraintLayout constraintLayout, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        // localFieldCount sizes the framework's table of observable registrations, so a subclass
        // must pass at least one more than its highest local field id.
        super(obj, view, localFieldCount);
        this.itemLayout = constraintLayout;
        this.prizeImage = imageView;
        this.textDescription = textView;
        this.textLimit = textView2;
        this.textName = textView3;
        this.textPoint = textView4;
    }

    /**
     * Returns null until a subclass has called setActivity.
     */
    public RouletteResultDialog getActivity() {
        return mActivity;
    }

    public RouletteViewModel getViewModel() {
        return mRouletteViewModel;
    }
}
