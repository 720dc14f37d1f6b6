/*
 * Holds an error message; messages splits it into lines on first access.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
class ErrorResponse {
    private var message: String? = null

    val messages by lazy { message!!.split('\n') }
}
