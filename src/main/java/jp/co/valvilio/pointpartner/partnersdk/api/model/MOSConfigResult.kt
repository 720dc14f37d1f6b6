/*
 * Holds two integers that Gson fills from JSON under the annotated names, and makes them
 * Parcelable so Android can pass them between components.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MOSConfigResult (
    @SerializedName("barcodeDelayTimePSDK")
    var barcodeDelayTimeSDK: Int,

    @SerializedName("barcodeDelayPointsPSDK")
    var barcodeDelayPointsSDK: Int

) : Parcelable {

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        with(parcel) {
            writeInt(barcodeDelayTimeSDK)
            writeInt(barcodeDelayPointsSDK)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MOSConfigResult> {
        override fun createFromParcel(parcel: Parcel): MOSConfigResult {
            // The first read fills barcodeDelayTimeSDK and the second barcodeDelayPointsSDK,
            // matching the write order in writeToParcel; reordering either side swaps the values.
            return MOSConfigResult(
                parcel.readInt(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<MOSConfigResult?> {
            return arrayOfNulls(size)
        }
    }
}
