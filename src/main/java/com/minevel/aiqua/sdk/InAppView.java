/*
 * Hosts a single in-app message inside a FrameLayout. After construction, addMessageView picks a
 * child view for the message's type and attaches it, wired to one of two listeners. Those
 * listeners turn child events into ViewCallback calls. Errors, html close-with-code events and
 * ActionListener actions all go through dispatchEvent, which hides the container and reports
 * onMessageFailed. Viewed and closed events are posted to the main thread as onMessageViewed or
 * onMessageClosed. Each child field stays null until its branch runs; destroy releases the
 * web-backed children, and getExpandStatus asks whichever child matches the resolved messageType.
 */
package com.minevel.aiqua.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.minevel.aiqua.sdk.InAppManager.MessageType;
import com.minevel.aiqua.sdk.inapp.InAppException;
import com.minevel.aiqua.sdk.inapp.InAppUtil;
import com.minevel.aiqua.sdk.inapp.model.CreativeStudio;
import com.minevel.aiqua.sdk.inapp.model.InAppContent;
import com.minevel.aiqua.sdk.inapp.ui.BadgeContainer;
import com.minevel.aiqua.sdk.inapp.ui.CustomInAppLayout;
import com.minevel.aiqua.sdk.inapp.ui.InAppLayout;
import com.minevel.aiqua.sdk.inapp.ui.InAppWebContainer;
import com.minevel.aiqua.sdk.repo.PreferenceStore;
import com.minevel.common.MinevelLogger;
import com.minevel.common.MinevelUtil;
import com.syleza.qg.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * Class that contains UI to show in-app message
 */
public class InAppView
    extends FrameLayout {
    private final Context context;
    private final ViewCallback callback;
    /**
     * Read by the listeners when an event fires, not when they are created, so every callback
     * reports this message's id and type.
     */
    InAppContent message;
    String messageId;
    JSONObject extras;
    /**
     * Set only by addMessageView; until then it is null, and getExpandStatus returns false.
     */
    private MessageType messageType;
    /**
     * Resolved once from the context in the constructor and passed unchanged to every child view.
     */
    private final boolean previewMode;

    /**
     * Callback for interacting with Visible Element
     */
    interface ViewCallback {

        /**
         * Called when the element has been successfully loaded and shown
         *
         * @param messageId id of the shown visible element
         * @param messageType the type of the message
         */
        void onMessageViewed(Long messageId, int messageType);


        /**
         * Called when the element failed to show and will be removed
         *
         * @param messageId id of the failed visible element
         * @param errorCode error for visible element failed to load
         * @param errorParams optional parameter that provides more information for the error
         */
        void onMessageFailed(View visibleElement, Long messageId, InAppManager.ErrorCode errorCode, Map<String, Object> errorParams);

        /**
         * Called when an element is dismissed
         *
         * @param messageId id of the dismissed visible element
         */
        void onMessageClosed(View visibleElementView, Long messageId);
    }

    InAppLayout sizedView;
    CustomInAppLayout htmlView;
    BadgeContainer floatingView;
    InAppWebContainer creativeStudioView;

    /**
     * Used only by the Html branch; every other child that takes a listener gets the
     * ActionListener below.
     */
    private final CustomInAppLayout.CustomInAppListener htmlListener = new CustomInAppLayout.CustomInAppListener() {

        // A close that carries an error code is treated as a failure: the container is hidden and
        // onMessageFailed is reported, not onMessageClosed.
        @Override public void onClosed(InAppManager.ErrorCode errorCode, Map params) {
            dispatchEvent(errorCode, params);
        }

        @Override public void onClose() {
            // Like every callback here, the close report is posted to the main thread rather than
            // run on the caller's thread.
            MinevelUtil.runOnMainThread(this::reportClosed);
        }

        // For html content an action is what signals that the message was seen, so it maps to
        // onMessageViewed.
        @Override public void onAction() {
            MinevelUtil.runOnMainThread(this::reportViewed);
        }

        private void reportViewed() {
            callback.onMessageViewed(message.getMessageId(), message.getMessageType());
        }

        private void reportClosed() {
            callback.onMessageClosed(InAppView.this, message.getMessageId());
        }

        // The Throwable's message is mapped to an ErrorCode with fromMessage, so the error text
        // decides which code the callback receives.
        @Override public void onError(Throwable error) {
            //substitute with generic error code in case null is passed
            if (error == null) {
                dispatchEvent(InAppManager.ErrorCode.DISPLAY_CAMPAIGN_ERROR, null);
            } else {
                dispatchEvent(InAppManager.ErrorCode.fromMessage(error.getMessage()), null);
            }
        }
    };

    /**
     * Shared by the Sized, Floating and CreativeStudio children. Unlike the html listener, its
     * onAction always goes through the failure path.
     */
    private final InAppManager.ActionListener listener = new InAppManager.ActionListener() {

        @Override public void onAction(InAppManager.ErrorCode errorCode, Map params) {
            dispatchEvent(errorCode, params);
        }

        @Override public void onShown() {
            MinevelUtil.runOnMainThread(new Runnable() {
                @Override public void run() {
                    callback.onMessageViewed(message.getMessageId(), message.getMessageType());
                }
            });
        }

        // Dismissals from these children produce no callback from this container.
        @Override public void onDismissed() {
        }

        @Override public void onError(Throwable error) {
            //substitute with generic error code in case null is passed
            if (error == null) {
                dispatchEvent(InAppManager.ErrorCode.DISPLAY_CAMPAIGN_ERROR, null);
            } else {
                dispatchEvent(InAppManager.ErrorCode.fromMessage(error.getMessage()), null);
            }
        }
    };

    /**
     * Call this after the constructor, on the thread that may modify the view hierarchy. It throws
     * when the type cannot be resolved or a child cannot be built, and leaves the caller to handle
     * the failure.
     */
    void addMessageView(final boolean animate)
        throws Exception {
        // fromValue yields null for an integer that maps to no MessageType, which the check below
        // turns into an exception.
        messageType = MessageType.fromValue(message.getMessageType());
        if (messageType == null) {
            throw new Exception("Invalid message type: " + message.getMessageType());
        }

        switch (messageType) {
            case Floating:
                addFloatingView(message, animate);
                break;
            case Sized:
                addSizedView(animate);
                break;
            case Html:
                addHtmlView(animate);
                break;
            case CreativeStudio:
                addCreativeStudioView();
                break;
            // A control-group message adds no child and fires no callback, so the container stays
            // empty.
            case ControlGroup:
                //control should never generate an event.. noop
                break;
            default:
                throw new Exception("Invalid message type: " + messageType);
        }
    }

    private void addSizedView(boolean animate)
        throws InAppException {
        sizedView = new InAppLayout(context, message, listener, animate, previewMode);
        addView(sizedView);
    }

    private void addFloatingView(InAppContent message, boolean animate)
        throws InAppException {
        floatingView = new BadgeContainer(context, message, listener, animate, previewMode);
        addView(floatingView);
        // Floating messages are reported as viewed as soon as they are attached, synchronously on
        // this thread; other types wait for their listener's onShown or onAction.
        callback.onMessageViewed(message.getMessageId(), message.getMessageType());
    }

    private void addHtmlView(boolean animate)
        throws InAppException {
        htmlView = new CustomInAppLayout(getContext(), message, htmlListener, animate, previewMode);
        addView(htmlView);
    }

    /**
     * Checks run in order: creative-studio object, interaction id, version, then endpoint. The
     * first one missing throws, and no view is added.
     */
    private void addCreativeStudioView() throws Exception {
        CreativeStudio cs = message.getCreativeStudio();
        if (cs == null) {
            throw new Exception("Invalid payload (no cs)");
        }
        if (TextUtils.isEmpty(cs.getInteractionId())) {
            throw new Exception("Invalid payload (no id)");
        }
        if (TextUtils.isEmpty(cs.getVersion())) {
            throw new Exception("Invalid payload (no version)");
        }
        PreferenceStore pref = new PreferenceStore(context);
        String endpoint = pref.getCreativeStudioEndpoint();
        if (endpoint == null) {
            // The exception text is the error code's string value rather than free text.
            throw new Exception(InAppManager.ErrorCode.MISSING_CSTUDIO_ENDPOINT.getValue());
        }
        creativeStudioView = new InAppWebContainer(getContext(), endpoint, message, listener, previewMode);
        addView(creativeStudioView);
    }

    /**
     * Posts to the main thread because setVisibility touches the view. The container is hidden
     * before the callback runs, so the failed message is already off screen when onMessageFailed
     * arrives.
     */
    private void dispatchEvent(final InAppManager.ErrorCode errorCode, final Map extraParams) {
        MinevelUtil.runOnMainThread(new Runnable() {
            @Override public void run() {
                setVisibility(View.GONE);
                callback.onMessageFailed(InAppView.this, message.getMessageId(), errorCode, extraParams);
            }
        });
    }

    /**
     * Releases the children that wrap web content and nulls each field, so calling it again skips
     * them. floatingView is not touched here.
     */
    public void destroy() {
        MinevelLogger.d("destroy: %s, %s", sizedView, htmlView);
        if (sizedView != null) {
            sizedView.destroyWebView();
            sizedView = null;
        }
        if (htmlView != null) {
            htmlView.destroy();
            htmlView = null;
        }
        if (creativeStudioView != null) {
            creativeStudioView.destroyWebView(false);
            creativeStudioView = null;
        }
    }

    /**
     * Only stores state and sets the container's fixed view id; no child exists until
     * addMessageView is called.
     */
    InAppView(Context context, InAppContent message, String messageId, JSONObject extras, ViewCallback callback) {
        super(context);
        this.context = context;
        setId(R.id.inapp_container);
        this.callback = callback;
        this.message = message;
        this.messageId = messageId;
        this.extras = extras;
        this.previewMode = InAppUtil.isPreviewMode(context);
    }

    /**
     * Only the Floating, Sized and Html types can report an expanded state. CreativeStudio,
     * ControlGroup and an unset type all return false.
     */
    boolean getExpandStatus() {
        if (messageType == MessageType.Floating && floatingView != null) {
            return floatingView.getExpanded();
        } else if (messageType == MessageType.Sized && sizedView != null) {
            return sizedView.getExpanded();
        } else if (messageType == MessageType.Html && htmlView != null) {
            return htmlView.getExpanded();
        }

        return false;
    }
}
