/*
 * Routes deep links into screen launches: handleIntent checks a "move_to" extra, then an
 * "open_url" extra, then the intent's data URI, and handleUri accepts only the app's own scheme.
 * Numeric action ids end in handleActionId, which maps known ids to action strings and starts
 * them. Each function returns whether the input was handled.
 */
package jp.co.sydato.crm.adk.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import jp.co.sydato.crm.adk.ui.main.intent
import jp.co.sydato.crm.adk.ui.web.WebViewActivity

/**
 * handleIntent
 *
 * @receiver current Activity
 * @param intent data
 * @return intent is deeplink-able?
 */
fun Activity.handleIntent(intent: Intent): Boolean {
    // A "move_to" extra wins over the others; if its value is not an integer, false is returned
    // without trying "open_url" or the data URI.
    if (intent.hasExtra("move_to")) {
        return handleActionId(
            intent.getStringExtra("move_to")?.toIntOrNull(),
            null
        )

    }
    else if (intent.hasExtra("open_url")) {
        WebViewActivity.openUrl(this, intent.getStringExtra("open_url").orEmpty())
        return true
    }

    return handleUri(intent.data)
}


/**
 * handleUri
 *
 * @receiver current Activity
 * @param uri uri
 * @param onBack callback
 * @return uri is deeplink-able?
 */
fun Activity.handleUri(uri: Uri?, onBack: () -> Unit = {}): Boolean {
    // A null URI also fails this check, after which uri is known to be non-null.
    if (uri?.scheme != "jp.co.tullys.app") {
        return false
    }

    // Host "move_to" with path "/801" yields action id 801 and opens the order screen; an empty or
    // non-numeric first segment yields null and returns false.
    return when (uri.host) {
        "move_back" -> {
            onBack()
            true
        }
        "move_to" -> {
            // actionId from the path, optional url from the "open_url" query parameter
            val strActionId = uri.pathSegments.firstOrNull()?.toIntOrNull()
            val url = uri.getQueryParameter("open_url")

            handleActionId(strActionId, url)
        }
        else -> false
    }
}


private fun Activity.handleActionId(actionId: Int?, url: String?): Boolean {
    // A null id returns false at once, and ids not listed fall to else and start nothing; only
    // 1401 forwards the URL.
    when (actionId ?: return false) {
        301 -> {
            // Homeへ
            startActivityForAction("jp.co.sydato.crm.adk.action.VIEW_HOME", null)
        }
        801 -> {
            // Orderタブへ
            startActivityForAction("jp.co.sydato.crm.adk.action.VIEW_ORDER", null)
        }
        601 -> {
            // Giftタブへ
            startActivityForAction("jp.co.sydato.crm.adk.action.VIEW_GIFT", null)
        }
        701 -> {
            // Searchタブへ
            startActivityForAction("jp.co.sydato.crm.adk.action.SEARCH", null)
        }
        1001 -> {
            // Beansタブへ
            startActivityForAction("jp.co.sydato.crm.adk.action.VIEW_BEANS", null)
        }
        1002 -> {
            // ルーレットへ
            startActivityForAction("jp.co.sydato.crm.adk.action.VIEW_ROULETE", null)
        }
        1101 -> {
            // 会員スクリーンへ
            startActivityForAction("jp.co.sydato.crm.adk.action.VIEW_BENIFIT", null)
        }
        901 -> {
            // Menuタブへ
            startActivityForAction("jp.co.sydato.crm.adk.action.VIEW_MENU", null)
        }
        1201 -> {
            // カード情報画面へ
            startActivityForAction("jp.co.sydato.crm.adk.action.VIEW_CARD", null)
        }
        1301 -> {
            // 注文履歴画面へ
            startActivityForAction("jp.co.sydato.crm.adk.action.ACTION_VIEW_ORDER_HISTORY", null)
        }
        1401 -> {
            // アンケート画面へ
            startActivityForAction("jp.co.sydato.crm.adk.action.ACTION_VIEW_ANKETO", url)
        }
        else -> return false
    }
    return true
}

private fun Activity.startActivityForAction(action: String, url:String?) {
    // FLAG_ACTIVITY_CLEAR_TOP brings a target already in the task to the front and finishes the
    // activities above it, instead of stacking a second copy; the intent comes from the intent
    // extension on the action string.
    startActivity(action.intent(url).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
}
