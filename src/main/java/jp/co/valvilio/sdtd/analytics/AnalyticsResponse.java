/*
 * Empty parcelable reply type: it holds no data, and writeToParcel writes nothing.
 */
package jp.co.valvilio.sdtd.analytics;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticsResponse implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
