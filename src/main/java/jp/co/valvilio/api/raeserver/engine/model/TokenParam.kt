/*
 * Holds the inputs of a token request, with JSON key names fixed by the SerializedName
 * annotations, and carries them between Android components as a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order: grantType, scopes, then
 * the six strings from username to loginRoute. The nullable grantType and scopes each get a
 * leading 1 or 0 presence flag, while the strings rely on Parcel's own null handling.
 */
package jp.co.valvilio.api.raeserver.engine.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashSet

data class TokenParam(
    @SerializedName("grantType")
    var grantType: GrantType?,
    @SerializedName("scopes")
    var scopes: Set<String>?,
    @SerializedName("username")
    var username: String?,
    @SerializedName("password")
    var password: String?,
    @SerializedName("refreshToken")
    var refreshToken: String?,
    @SerializedName("authorizationCode")
    var authorizationCode: String?,
    @SerializedName("mallId")
    var mallId: String?,
    @SerializedName("loginRoute")
    var loginRoute: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum is stored by its constant name, so reading needs a GrantType constant with
        // exactly that name, or valueOf throws.
        grantType?.let {dest.writeInt(1); dest.writeString(it.name)} ?: dest.writeInt(0)
        // Layout is flag, element count, then each string in iteration order; for example
        // {"a","b"} writes 1, 2, "a", "b", and a null set writes only 0.
        scopes?.let {dest.writeInt(1); dest.writeInt(it.size); it.forEach { item -> dest.writeString(item) } } ?: dest.writeInt(0)
        dest.writeString(username)
        dest.writeString(password)
        dest.writeString(refreshToken)
        dest.writeString(authorizationCode)
        dest.writeString(mallId)
        dest.writeString(loginRoute)
    }

    companion object CREATOR : Parcelable.Creator<TokenParam> {
        override fun createFromParcel(source: Parcel): TokenParam {
            return TokenParam(
                source.readInt().let { if (it == 0) null else GrantType.valueOf(source.readString()!!) },
                source.readInt().let {
                    // The count follows the flag, and LinkedHashSet keeps the written order; a
                    // null element would fail the !! assertion.
                    if (it == 0) null else source.readInt().let { count ->
                        LinkedHashSet<String>(count).apply {
                            for (index in 0 until count) {
                                add(source.readString()!!)
                            }
                        }
                    }
                },
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<TokenParam?> {
            return arrayOfNulls(size)
        }
    }
}
