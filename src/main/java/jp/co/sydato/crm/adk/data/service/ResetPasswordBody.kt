/*
 * Holds a single email field for JSON, which is empty by default.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class ResetPasswordBody(val email: String = "")
