/*
 * A single stateless NetworkError, so every use refers to the same object.
 */
package jp.co.sydato.crm.adk.data.service

object OfflineError : NetworkError()
