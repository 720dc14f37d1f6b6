/*
 * Wraps the private "app" SharedPreferences file in typed properties for login fields, tokens,
 * coupon timestamps, ad timing and first-show flags. Every setter writes asynchronously with
 * apply(), and string getters fall back to an empty string when the key is missing. logout clears
 * session keys from the same file, then logs out of RPCManager and overwrites a cookie in the
 * WebView CookieManager.
 */
package jp.co.sydato.crm.adk.data

import android.content.Context
import android.webkit.CookieManager
import jp.co.valvilio.pointpartner.partnersdk.RPCManager

// 共通使用Preferenceクラス
class AppPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    // ログインID
    var loginId: String
        get() = prefs.getString("login_id", "")!!
        set(value) = prefs.edit().putString("login_id", value).apply()

    // パスワード
    var password: String
        get() = prefs.getString("pass_word", "")!!
        set(value) = prefs.edit().putString("pass_word", value).apply()

    /**
     * Read-only here: nothing in this class writes onetime_token, and only logout removes it.
     */
    val onetimeToken: String
        get() = prefs.getString("onetime_token", "")!!


    var couponUsed: String
        get() = prefs.getString("coupon_used", "")!!
        set(value) = prefs.edit().putString("coupon_used", value).apply()

    /**
     * Read-only like onetimeToken; logout removes it only when removeCookie is true.
     */
    val cookie: String
        get() = prefs.getString("cookie", "")!!

    /**
     * Defaults to true until a value is stored, so a fresh install reads as a first time.
     */
    var firstTime: Boolean
        get() = prefs.getBoolean("first_time", true)
        set(value) = prefs.edit().putBoolean("first_time", value).apply()

    var firstDeny: Boolean
        get() = prefs.getBoolean("first_deny", true)
        set(value) = prefs.edit().putBoolean("first_deny", value).apply()

    var orderId: Int
        get() = prefs.getInt("order_id", 0)
        set(value) = prefs.edit().putInt("order_id", value).apply()

    // ログアウト時にユーザー情報をクリアする
    fun logout(removeCookie: Boolean = true) {
        // Passing false keeps the stored cookie but still drops the one-time token.
        if (removeCookie) {
            prefs.edit()
                .remove("onetime_token").remove("cookie")
                .apply()
        } else {
            prefs.edit()
                .remove("onetime_token")
                .apply()
        }
        prefs.edit().remove("PREF_BEANS_CLUB_POINT").apply() // ビーンズクラブポイント削除
        RPCManager.INSTANCE.logout() // 楽天ログアウト
        CookieManager.getInstance().apply {
            // An empty value with Max-Age=0 makes the WebView cookie store expire autologin_token
            // for that host; flush then persists the change.
            setCookie("https://cafe.example", "autologin_token=; Path=/; Max-Age=0") // Cookie上書き
            flush()
        }
    }

    // クーポンの利用日時
    fun getCouponUsedAt(couponsCustomerId: String): Long =  prefs.getLong(couponsCustomerId, 0)
    /**
     * The caller's id is the key itself, so each id gets its own long entry in the same file;
     * unknown ids read as 0.
     */
    fun setCouponUsedAt(id: String, useAt: Long)  = prefs.edit().putLong(id, useAt).apply()

    // 広告表示時間
    var adShowTime: Long
       get() = prefs.getLong(AD_SHOW_TIME, 0)
       set(value) = prefs.edit().putLong(AD_SHOW_TIME, value).apply()

    // 楽天ユーザーID
    var rakutenServiceId: String
        get() = prefs.getString("rakuten_service_id", "") ?: ""
        set(value) = prefs.edit().putString("rakuten_service_id", value).apply()

    /**
     * Type is inferred as Boolean from the getter; reads true until first set.
     */
    var isRakutenCardFirstShow
        get() = prefs.getBoolean("PREF_RAKUTEN_CARD_FIRST_SHOW", true)
        set(value) = prefs.edit().putBoolean("PREF_RAKUTEN_CARD_FIRST_SHOW", value).apply()

    var isCardGuideFirstShow
        get() = prefs.getBoolean("PREF_CARD_GUIDE_FIRST_SHOW", true)
        set(value) = prefs.edit().putBoolean("PREF_CARD_GUIDE_FIRST_SHOW", value).apply()


    // ビーンズクラブ
    var isBeansClubGuideFirstShow
        get() = prefs.getBoolean("PREF_BEANS_CLUB_GUIDE_FIRST_SHOW", true)
        set(value) = prefs.edit().putBoolean("PREF_BEANS_CLUB_GUIDE_FIRST_SHOW", value).apply()

    // ビーンズクラブポイント
    var beansClubPoint
        get() = prefs.getInt("PREF_BEANS_CLUB_POINT", 0)
        set(value) = prefs.edit().putInt("PREF_BEANS_CLUB_POINT", value).apply()

    companion object {
        private const val AD_SHOW_TIME = "ad_show_time"
    }
}
