/*
 * Holds a token response, with snake_case JSON keys from the SerializedName annotations, and
 * passes it through a Parcel. The write order must match the constructor argument order in
 * createFromParcel: three strings, expiresIn, flagged scopes, then isFirstTime. isFirstTime has no
 * SerializedName and defaults to false.
 */
package jp.co.valvilio.api.raeserver.engine.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashSet

data class TokenResult(
    @SerializedName("access_token")
    var accessToken: String?,
    @SerializedName("refresh_token")
    var refreshToken: String?,
    @SerializedName("token_type")
    var tokenType: String?,
    @SerializedName("expires_in")
    var expiresIn: Int,
    @SerializedName("scope")
    var scopes: Set<String>?,
    var isFirstTime: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeString(refreshToken)
        dest.writeString(tokenType)
        // expiresIn is a non-null Int, so unlike scopes it needs no presence flag.
        dest.writeInt(expiresIn)
        scopes?.let {dest.writeInt(1); dest.writeInt(it.size); it.forEach { item -> dest.writeString(item) } } ?: dest.writeInt(0)
        // The Boolean is stored as 1 or 0, and reading treats any non-zero value as true.
        dest.writeInt(if (isFirstTime) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<TokenResult> {
        override fun createFromParcel(source: Parcel): TokenResult {
            return TokenResult(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readInt().let {
                    // The count follows the presence flag, and LinkedHashSet rebuilds the set in
                    // the order it was written.
                    if (it == 0) null else source.readInt().let { count ->
                        LinkedHashSet<String>(count).apply {
                            for (index in 0 until count) {
                                add(source.readString()!!)
                            }
                        }
                    }
                },
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TokenResult?> {
            return arrayOfNulls(size)
        }
    }
}
