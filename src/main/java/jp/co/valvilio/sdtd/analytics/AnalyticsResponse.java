package jp.co.valvilio.sdtd.analytics;

import android.os.Parcelable;

/**
 * Target type for the parsed server reply; it carries no fields.
 */
public abstract class AnalyticsResponse implements Parcelable {
}
