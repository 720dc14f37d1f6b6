/*
 * Holds one point value and its timestamp as a row of the pointInfo table, written by
 * PointInfoInsertionAdapter and rebuilt by PointInfoQueryCallable. Equality and hash use id, value
 * and timestamp together, so two reads of the same row compare equal.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points;

import com.google.gson.annotations.SerializedName;

public final class PointInfo {

  public final int pointId;

  @SerializedName("value")
  private int value;

  @SerializedName("timestamp")
  private long timestamp;

  public PointInfo(int pointId, int value, long timestamp_) {
    super();
    this.pointId=pointId;
    this.value=value;
    this.timestamp = timestamp_;
  }

  /**
   * Leaves pointId at 0, which the insert statement turns into NULL so that SQLite assigns a new
   * id.
   */
  public PointInfo(int value, long timestamp_) {
    super();
    this.pointId = 0;
    this.value=value;
    this.timestamp = timestamp_;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  public final int getValue() {
    return this.value;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof PointInfo)) {
      return false;
    }

    PointInfo otherPoint = (PointInfo) other;
    if (this.pointId != otherPoint.pointId) {
      return false;
    }

    if (this.value != otherPoint.value) {
      return false;
    }
    return this.timestamp == otherPoint.timestamp;
  }

  @Override
  public int hashCode() {
    // Combines the fields with the multiplier 31; e.g. id 1, value 2, timestamp 3 gives
    // (1*31+2)*31+3 = 1026.
    int result =  Integer.hashCode(pointId);
    result = result * 31;
    result += Integer.hashCode(value);
    result = result * 31;
    return result + Long.hashCode(timestamp);
  }

  @Override
  public String toString() {
    return "PointInfo(id=".concat(String.valueOf(this.pointId) + ", value=" + this.value).concat(", timestamp=").concat(String.valueOf(this.timestamp)).concat(")");
  }
}
