/*
 * Converts the Minevel async result into one onInboxFetched call. Both paths pass true as the
 * first argument. Success sends an empty string, and an error sends the error name, followed by ":
 * " and the message when there is one.
 */
package com.syleza.sdk

import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult

internal class InboxFetchHandlerAdapter(private val callback: AiqInbox.FetchCallback): AsyncResult<Void?>() {
    override fun onSuccess(response: Void?) {
        callback.onInboxFetched(true, "")
    }

    override fun onError(error: MinevelError, message: String?, throwable: Throwable?) {
        if (message == null) {
            callback.onInboxFetched(true, error.name)
        } else {
            callback.onInboxFetched(true, error.name + ": " + message)
        }
    }


}
