/*
 * Process-wide mutable settings read by the analytics code; the fields are volatile, so a change
 * made on one thread is seen on the others.
 */
package jp.co.valvilio.sdtd.analytics;

/**
 * Settings of the analytics upload: staging or production, and the endpoint of each. The
 * endpoints default to the SDK's own servers; change them before the first event is sent to
 * upload elsewhere.
 */
public final class AnalyticsConfig {
    public static final AnalyticsConfig instance = new AnalyticsConfig();

    /**
     * The SDK manager's constructor sets this from its own staging flag.
     */
    public volatile boolean useStaging;
    public volatile String productionUrl = "https://analytics.example/";
    public volatile String stagingUrl = "https://stg.analytics.example/";
}
