package jp.co.sydato.crm.adk.util

/**
 * Marks a model that is read from or written to the API as JSON.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Json
