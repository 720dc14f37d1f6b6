/*
 * Carries an access token and the scopes to check it against, and sends both through a Parcel in
 * the order accessToken, then scopes. The scopes set uses the same flag, count, elements layout as
 * the other token models, and is rebuilt as a LinkedHashSet so the written order survives.
 */
package jp.co.valvilio.api.raeserver.engine.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashSet

data class TokenValidateParam(
    @SerializedName("accessToken")
    var accessToken: String?,
    @SerializedName("scopes")
    var scopes: Set<String>?
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        scopes?.let {
            // The flag tells an empty set, written as 1 then 0, apart from a null one, written as
            // 0 alone; reading turns these back into an empty set and null.
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach {item -> dest.writeString(item) }
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<TokenValidateParam> {
        override fun createFromParcel(source: Parcel): TokenValidateParam {
            return TokenValidateParam(
                source.readString(),
                source.readInt().let {
                    if (it == 0) null else source.readInt().let { count ->
                        LinkedHashSet<String>(count).apply {
                            for (index in 0 until count) {
                                add(source.readString()!!)
                            }
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<TokenValidateParam?> {
            return arrayOfNulls(size)
        }
    }
}
