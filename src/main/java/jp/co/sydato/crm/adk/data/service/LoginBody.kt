/*
 * Holds login id, password and cookie strings; login_id keeps its snake_case property name.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class LoginBody(val login_id: String, val password: String, val cookie: String)
