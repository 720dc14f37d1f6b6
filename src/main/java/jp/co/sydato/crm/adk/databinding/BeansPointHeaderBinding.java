/*
 * Declares a header layout's icon and three text views, plus a title variable. The subclass's
 * constructor supplies the views in parameter order, and its setTitle stores mTitle and schedules
 * the view update.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout with an icon and three text lines, bound to one nullable title string.
 */
public abstract class BeansPointHeaderBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final TextView goToBeansList;
    @NonNull
    public final TextView textSecond;
    @NonNull
    public final TextView textThird;
    // variables
    protected String mTitle;

    /**
     * Views are assigned by position. Passing the three TextViews in a different order swaps them
     * with no error, because they share a type.
     */
    protected BeansPointHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageIcon
        , TextView goToBeansList
        , TextView textSecond
        , TextView textThird
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageIcon = imageIcon;
        this.goToBeansList = goToBeansList;
        this.textSecond = textSecond;
        this.textThird = textThird;
    }

    /**
     * A null title is accepted; how it is shown depends on the subclass.
     */
    public abstract void setTitle(@Nullable String Title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }
}
