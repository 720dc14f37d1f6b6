package jp.co.sydato.crm.adk.data.service

/**
 * A single shared instance for a request that timed out.
 */
object TimeoutError : NetworkError()
