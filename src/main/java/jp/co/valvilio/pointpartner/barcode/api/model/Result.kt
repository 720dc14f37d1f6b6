/*
 * Carries a single string read from the JSON key value, parcelled as one string so that
 * MailMagazineResponse can embed it after its presence flag.
 */
package jp.co.valvilio.pointpartner.barcode.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("value") var value: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Result> {
        override fun createFromParcel(parcel: Parcel): Result {
            // Reads back the one string that writeToParcel wrote, so a null value comes back as
            // null.
            return Result(parcel.readString())
        }

        override fun newArray(size: Int): Array<Result?> {
            return arrayOfNulls(size)
        }
    }
}
