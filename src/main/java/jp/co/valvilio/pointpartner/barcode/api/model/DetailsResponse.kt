/*
 * Holds a compatibility string and a message that Gson maps from JSON, and makes them Parcelable
 * so Android can pass them between components. writeToParcel and createFromParcel must keep the
 * same field order.
 */
package jp.co.valvilio.pointpartner.barcode.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DetailsResponse(
    @SerializedName("compatible") var compatible: String?,
    @SerializedName("message") var message: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(compatible)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DetailsResponse> {
        override fun createFromParcel(parcel: Parcel): DetailsResponse {
            // Reads the fields in the order writeToParcel wrote them, compatible first and then
            // message, so swapping the calls would exchange the two values.
            return DetailsResponse(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<DetailsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
