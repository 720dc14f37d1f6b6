package jp.co.valvilio.point.view.sms

import com.google.gson.Gson
import jp.co.valvilio.point.model.smsauth.SmsAuthData
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto
import kotlinx.coroutines.flow.FlowCollector

internal class SmsAuthDataCollector(
    private val callback: (SmsAuthDto?) -> Unit
) : FlowCollector<SmsAuthData?> {
    override suspend fun emit(value: SmsAuthData?) {
        // The model data is converted to the SDK DTO through its JSON form
        value?.let {
            // Field names must match between SmsAuthData and SmsAuthDto. Fields that do not match
            // are left at their Gson defaults in the DTO.
            val gson = Gson()
            val json = gson.toJson(it)
            val smsAuthDto: SmsAuthDto? = gson.fromJson(json, SmsAuthDto::class.java)
            // A JSON null from Gson here would also reach the callback as null.
            callback(smsAuthDto)
        } ?: callback(null)
    }
}
