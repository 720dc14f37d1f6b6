/*
 * Holds a JSON response as five string fields and can be written through Java serialization.
 */
package jp.co.sydato.crm.adk.data.service

import java.io.Serializable

import jp.co.sydato.crm.adk.util.Json

@Json
data class TullysQRResponse(
        val imageUrl: String,
        val responseText: String,
        val buttonText: String,
        val actionId: String,
        val actionUrl: String) : Serializable
