package jp.co.sydato.crm.adk.data.service.interceptor

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.data.service.ErrorResponse
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class AuthInterceptor(
    private val accountManager: AccountManager
) : Interceptor {

    /**
     * Holds the 403 body text read by isTokenExpired, because reading it consumes the response
     * stream; it is put back before the response is returned.
     */
    private var body: String? = null

    private fun isUnauthorized(response: Response): Boolean {
        return response.code == 401
    }

    private fun isTokenExpired(response: Response): Boolean {
        if (response.code != 403) return false

        // string() consumes the body, so this response cannot be read again.
        val responseBody = response.body?.string() ?: return false
        // Leave reference to response body in interceptor so it can be attached later on
        body = responseBody
        val errorResponse = try {
            Gson().fromJson(responseBody, ErrorResponse::class.java)
        } catch (ex: JsonSyntaxException) {
            return false
        }

        // Only a parsed error whose messages include "expired token" counts as expiry; unparsable
        // bodies return false.
        return errorResponse.messages.contains("expired token")
    }

    private fun isVerifyRequest(req: Request): Boolean {
        return req.url.pathSegments == listOf("api", "tly", "club_auth", "verify")
                || req.url.pathSegments == listOf("api", "tly", "external_member", "verify")
    }

    private fun proceedWithToken(chain: Interceptor.Chain, token: String): Response {
        val requestBuilder = chain.request().newBuilder()
            .header("X-API-TOKEN", token)

        if (isVerifyRequest(chain.request())) {
            accountManager.appCustomerDisplayId?.also {
                requestBuilder.header("app_customer_display_id", it)
            }
        }

        return chain.proceed(requestBuilder.build())
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()

        // GET api/account is sent without a token
        if (req.url.pathSegments == listOf("api", "account") && req.method == "GET") {
            return chain.proceed(req)
        }

        // With no cached token, blocks the calling thread until the token stream emits.
        val token = accountManager.token ?: return proceedWithToken(chain, accountManager.getApiTokenStream().blockingGet())

        val response = proceedWithToken(chain, token)

        // Verify requests keep their 403 response as it is
        if (isVerifyRequest(req) && response.code == 403) {
            return response
        }

        if (isUnauthorized(response) || isTokenExpired(response)) {
            // The refused response is closed first: OkHttp makes no new request while it is open
            response.close()
            val latestToken = accountManager.token
            // Compares against the token just sent, so a token replaced by another call is reused
            // instead of fetching a new one.
            if (latestToken != null && token != latestToken) {
                // The token was replaced meanwhile, retry with the latest one
                return proceedWithToken(chain, latestToken)
            }
            // Fetch the api token again and retry the request
            return proceedWithToken(chain, accountManager.getApiTokenStream().blockingGet())
        }

        // Attach the kept response body to a 403 response
        return if (response.code == 403) {
            // The body was consumed while checking for expiry, so the kept text is reattached with
            // the original content type.
            response.newBuilder().body(body!!.toResponseBody(
                contentType = response.body!!.contentType()
            )).build()
        } else {
            response
        }
    }
}
