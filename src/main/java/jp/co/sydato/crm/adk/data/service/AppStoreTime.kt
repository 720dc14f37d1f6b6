/*
 * Holds one weekday's opening, ordering and receiving times as strings, where open and close may
 * be null; it is Java Serializable.
 */
package jp.co.sydato.crm.adk.data.service

import java.io.Serializable

import jp.co.sydato.crm.adk.util.Json

@Json data class AppStoreTime(
        val dayOfWeek: String,
        val openAt: String?,
        val closeAt: String?,
        val orderStartAt: String,
        val receiveStartAt: String,
        val receiveEndAt: String,
        val orderStopAt: String,
        val status: String
) : Serializable
