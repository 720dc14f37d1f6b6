/*
 * Uses a safe cast, so a null or foreign message object yields null instead of throwing.
 */
package com.minevel.internal.push.fcm

import com.google.firebase.messaging.RemoteMessage

/**
 * Turns a received FCM message into the data map the push handling reads; anything that is not a
 * RemoteMessage gives null.
 */
internal class MessageTranslator {
    fun translate(message: Any?): Map<String, String>? = (message as? RemoteMessage)?.data
}
