package com.minevel.sdk.push.notification

/**
 * An interface for listening to notification events.
 * This can be used to receive a notification when it is clicked by a user.
 */
interface NotificationListener {
    /**
     * Called when the user clicks on the notification.
     *
     * @param notification The notification that was clicked.
     */
    fun onClicked(notification: Notification)
}
