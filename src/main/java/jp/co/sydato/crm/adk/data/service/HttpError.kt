/*
 * Describes an HTTP failure by status code and message list, as a NetworkError.
 */
package jp.co.sydato.crm.adk.data.service

data class HttpError(val code: Int, val messages: List<String>) : NetworkError() {
}
