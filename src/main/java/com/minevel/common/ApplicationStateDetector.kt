/*
 * Counts started activities to tell foreground from background, and relays activity callbacks to
 * listeners. initialize registers the lifecycle callbacks on one application and seeds the state.
 * onActivityStarted and onActivityStopped move the count, and changeState notifies listeners only
 * on a real change. The single instance holds the listeners, the count and a weak reference to the
 * latest activity.
 */
package com.minevel.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells whether the app is in the foreground (at least one of its activities started) or in the
 * background, from the activity callbacks of the application given to [initialize], and passes
 * those callbacks on to its listeners. The state is null until [initialize].
 */
class ApplicationStateDetector private constructor() {

    enum class State { FOREGROUND, BACKGROUND }

    /** Every method has an empty default, so a listener overrides only what it needs. */
    interface Listener {
        fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        fun onActivityStarted(activity: Activity) {}

        fun onActivityResumed(activity: Activity) {}

        /** Called only when the state really changes. */
        fun onStateChanged(oldState: State, newState: State) {}
    }

    /**
     * A copy-on-write list lets a listener add or remove listeners while a callback is iterating.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var application: Application? = null
    /**
     * The number of started activities not yet stopped; 0 to 1 means foreground.
     */
    private var startedActivities = 0
    /**
     * A weak reference, so the detector never keeps a finished activity alive.
     */
    private var latestActivity: WeakReference<Activity>? = null

    var state: State? = null
        private set

    fun addListener(listener: Listener) {
        // addIfAbsent makes adding the same listener twice a no-op, so it is called once per
        // event.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun hasListener(listener: Listener): Boolean = listeners.contains(listener)

    /** The activity last created, started or resumed. */
    fun getLatestActivity(): WeakReference<Activity>? = latestActivity

    private fun changeState(newState: State) {
        val oldState = state
        state = newState
        // Called with the current state, it changes nothing and notifies no one. After initialize,
        // oldState is never null.
        if (oldState != null && oldState != newState) {
            listeners.forEach { it.onStateChanged(oldState, newState) }
        }
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            latestActivity = WeakReference(activity)
            listeners.forEach { it.onActivityCreated(activity, savedInstanceState) }
        }

        override fun onActivityStarted(activity: Activity) {
            latestActivity = WeakReference(activity)
            // Only the 0 to 1 step changes state. After initialize(app, BACKGROUND), the first
            // start notifies (BACKGROUND, FOREGROUND). After initialize(app, FOREGROUND), the same
            // start notifies nothing.
            if (startedActivities++ == 0) changeState(State.FOREGROUND)
            // The state is updated before the listeners hear onActivityStarted, so they already
            // see FOREGROUND.
            listeners.forEach { it.onActivityStarted(activity) }
        }

        override fun onActivityResumed(activity: Activity) {
            latestActivity = WeakReference(activity)
            listeners.forEach { it.onActivityResumed(activity) }
        }

        override fun onActivityPaused(activity: Activity) {}

        // An activity stopped to be recreated (e.g. on rotation) does not send the app to the
        // background: its new instance starts right after. An activity started before initialize
        // was never counted, so its stop with none counted sends the app to the background too.
        override fun onActivityStopped(activity: Activity) {
            // On rotation the count drops to 0 but the state stays FOREGROUND. The new instance's
            // start takes the count back to 1 and calls changeState(FOREGROUND), which notifies
            // nothing.
            if (startedActivities > 0) startedActivities--
            if (startedActivities == 0 && !activity.isChangingConfigurations) {
                changeState(State.BACKGROUND)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        @JvmField
        val instance = ApplicationStateDetector()

        @JvmStatic
        fun getInstance(): ApplicationStateDetector = instance

        /**
         * Starts tracking application with state as the assumed state until its first activity
         * starts or stops. Repeated calls with the same application change nothing.
         */
        @JvmStatic
        fun initialize(application: Application, state: State) {
            // Compared by identity, so only the same Application object counts as a repeat.
            if (instance.application === application) return
            // Unregistering from the previous application keeps events from being counted twice.
            instance.application?.unregisterActivityLifecycleCallbacks(instance.callbacks)
            instance.application = application
            // The count restarts at 0, because activities of the new application have not been
            // seen.
            instance.startedActivities = 0
            instance.state = state
            application.registerActivityLifecycleCallbacks(instance.callbacks)
        }
    }
}
