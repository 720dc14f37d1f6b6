package jp.co.valvilio.point.data.repository

import android.content.Context
import com.android.volley.Response
import jp.co.valvilio.point.model.mailmagazine.MailMagazineErrorResponse
import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse
import kotlinx.coroutines.flow.Flow

/**
 * Defines the contract for data operations related to mail magazine info.
 * This interface abstracts the data source during mail magazine checking,
 * without depending on their implementation.
 */
interface MailMagazineRepository {
    /**
     * Retrieves mail magazine subscription.
     */
    fun mailMagazineRequest(accessToken: String): Flow<MailMagazineErrorResponse?>

    /**
     * Sends a request to retrieve mail magazine subscription.
     */
    fun mailMagazineRequestWithOutCache(
        context: Context,
        listener: Response.Listener<MailMagazineResponse>?,
        errorListener: Response.ErrorListener?
    )
}
