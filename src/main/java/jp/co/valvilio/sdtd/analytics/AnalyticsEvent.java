/*
 * Carries an event name and its parameter map, and hands them unchanged to whichever tracker
 * track() finds.
 */
package jp.co.valvilio.sdtd.analytics;

import java.util.Map;

/**
 * One analytics event: its name (e.g. "rat.click") and its parameters.
 */
public final class AnalyticsEvent {
    public final String name;
    /**
     * The map is kept by reference; the tracker copies it before adding the name.
     */
    public final Map<String, ?> parameters;

    public AnalyticsEvent(String name, Map<String, ?> parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    /**
     * Hands the event to the tracker created last; before any tracker exists the event is dropped.
     */
    public void track() {
        AnalyticsTracker tracker = AnalyticsTracker.instance;
        if (tracker != null) {
            tracker.process(this);
        }
    }
}
