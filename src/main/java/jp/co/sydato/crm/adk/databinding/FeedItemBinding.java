/*
 * Binds a single feed entry, exposing its ImageVideoView and a Feed variable. The feed field has
 * no accessor here, so only subclasses read or assign it.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Feed;
import jp.co.sydato.crm.adk.widget.ImageVideoView;

public abstract class FeedItemBinding extends ViewDataBinding {

    public final ImageVideoView imageVideoView;
    protected Feed feed;

    protected FeedItemBinding(final Object bindingComponent, final View view, final int localFieldCount, final ImageVideoView imageVideoView) {
        super(bindingComponent, view, localFieldCount);
        this.imageVideoView = imageVideoView;
    }
}
