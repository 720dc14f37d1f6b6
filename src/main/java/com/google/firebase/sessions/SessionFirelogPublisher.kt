/*
 * Declares a publisher of session details and gets its implementation as a component registered on
 * the default Firebase app.
 */
package com.google.firebase.sessions

import com.google.firebase.Firebase
import com.google.firebase.app

interface SessionFirelogPublisher {
    fun publish(sessionDetails: SessionDetails)

    companion object {
        fun getSessionFirelogPublisher(): SessionFirelogPublisher =
            Firebase.app[SessionFirelogPublisher::class.java]
    }
}
