package com.google.firebase.crashlytics.internal

import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber

/**
 * A [RolloutsStateSubscriber] that holds the [UserMetadata].
 */
internal class CrashlyticsRolloutsListener(private val userMetadata: UserMetadata) :
    RolloutsStateSubscriber {}
