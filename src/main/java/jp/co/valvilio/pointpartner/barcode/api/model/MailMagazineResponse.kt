/*
 * Wraps the optional result object that Gson reads from the result_detail key, and makes it
 * Parcelable. The nested value is delegated to Result's own parcel code, after a flag that records
 * whether it is present.
 */
package jp.co.valvilio.pointpartner.barcode.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MailMagazineResponse(
    @SerializedName("result_detail") var resultStatus: Result?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 marks whether a result follows
        val resultStatus = this.resultStatus
        if (resultStatus == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        resultStatus.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MailMagazineResponse> {
        override fun createFromParcel(parcel: Parcel): MailMagazineResponse {
            // A 0 flag yields null without reading anything more; any other flag lets Result
            // consume the string that follows.
            return MailMagazineResponse(
                if (parcel.readInt() == 0) null else Result.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MailMagazineResponse?> {
            return arrayOfNulls(size)
        }
    }
}
