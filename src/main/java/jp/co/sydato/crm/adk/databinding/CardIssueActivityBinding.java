/*
 * Holds typed references to the views of a card issue screen, plus a slot for the
 * CardIssueActivity that the layout's expressions bind against. A subclass builds it with the
 * views already inflated, and they are stored once in final fields. The subclass also supplies
 * setActivity, while getActivity only reads the protected field.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.card.issue.CardIssueActivity;
import jp.co.sydato.crm.adk.widget.AppWebView;

public abstract class CardIssueActivityBinding extends ViewDataBinding {

    public final ImageView bannerImage;
    public final ConstraintLayout cardContainer;
    public final TextView descriptionText;
    public final ConstraintLayout footerLayout;
    public final ImageView logoImage;
    public final TextView noteText;
    public final TextView priceText;
    public final TextView titleText;
    public final AppWebView webView;
    protected CardIssueActivity activity;

    /**
     * Arguments are matched by position, not by the field order above: logoImage comes first and
     * webView last. Several share the ImageView or TextView type, so a swapped pair still compiles
     * but binds the wrong view.
     */
    protected CardIssueActivityBinding(final Object bindingComponent, final View view, final int localFieldCount, final ImageView logoImage, final TextView titleText, final ImageView bannerImage, final TextView descriptionText, final ConstraintLayout cardContainer, final ConstraintLayout footerLayout, final TextView priceText, final TextView noteText, final AppWebView webView) {
        super(bindingComponent, view, localFieldCount);
        this.logoImage = logoImage;
        this.titleText = titleText;
        this.bannerImage = bannerImage;
        this.descriptionText = descriptionText;
        this.cardContainer = cardContainer;
        this.footerLayout = footerLayout;
        this.priceText = priceText;
        this.noteText = noteText;
        this.webView = webView;
    }

    public abstract void setActivity(final CardIssueActivity activity);

    @androidx.annotation.Nullable
    public CardIssueActivity getActivity() {
        return activity;
    }
}
