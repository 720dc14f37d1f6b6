/*
 * Abstract binding for the news detail screen. It exposes the toolbar, image, web view and three
 * text views, and keeps the Feed variable that the subclass reads when filling the texts. The
 * constructor only stores the views the subclass hands over.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Feed;
import jp.co.sydato.crm.adk.widget.AppToolbar;

/**
 * Holds the feed variable and the six feed views; setFeed is left to the concrete binding so it
 * can mark its own dirty bits.
 */
public abstract class NewsActivityBinding extends ViewDataBinding {

    /**
     * Read by the subclass's binding pass. Null is allowed and clears all three texts.
     */
    protected Feed mFeed;
    public final TextView textCategory;
    public final TextView textDate;
    public final ImageView imageView;
    public final TextView textTitle;
    public final AppToolbar toolbar;
    public final WebView webView;

    protected NewsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              TextView textCategory, TextView textDate, ImageView imageView,
                              TextView textTitle, AppToolbar toolbar, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textCategory = textCategory;
        this.textDate = textDate;
        this.imageView = imageView;
        this.textTitle = textTitle;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    /**
     * The subclass maps this to variable id 10 and marks its own feed bit.
     */
    public abstract void setFeed(Feed Feed);

}
