package jp.co.sydato.crm.adk.data.service

/**
 * Singleton NetworkError: each use is the same instance, comparable by identity.
 */
object UnknownError : NetworkError()
