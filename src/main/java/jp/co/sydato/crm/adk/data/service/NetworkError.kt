/*
 * Declares the sealed base for network failures, plus HTTP status code constants.
 */
package jp.co.sydato.crm.adk.data.service

sealed class NetworkError

const val HTTP_ERROR_CODE_400 = 400
const val HTTP_ERROR_CODE_401 = 401
const val HTTP_ERROR_CODE_403 = 403
const val HTTP_ERROR_CODE_404 = 404
const val HTTP_ERROR_CODE_503 = 503
