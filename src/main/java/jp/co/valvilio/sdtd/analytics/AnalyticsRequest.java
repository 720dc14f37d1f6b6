/*
 * Builds one upload request whose URL, body and listeners are all fixed when it is constructed.
 * The success listener receives the parsed reply.
 */
package jp.co.valvilio.sdtd.analytics;

import android.util.Log;

import com.android.volley.Request;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import jp.co.valvilio.api.coremodule.CacheableRequest;

/**
 * Posts a batch of stored events (cpkg, a JSON array) to the staging or production endpoint and
 * parses the reply with Gson.
 */
public final class AnalyticsRequest extends CacheableRequest {
    public final String cpkg;

    public AnalyticsRequest(String cpkg, DeleteSuccessListener listener, ErrorListener errorListener) {
        super(listener, errorListener);
        setMethod(Request.Method.POST);

        // The endpoint is read once here, so later changes to useStaging do not affect a request
        // that is already built.
        setUrl(AnalyticsConfig.instance.useStaging ? AnalyticsConfig.instance.stagingUrl : AnalyticsConfig.instance.productionUrl);

        this.cpkg = cpkg;
    }

    @Override
    public final String getBodyContentType() {
        return "text/plain; charset=" + getParamsEncoding();
    }

    @Override
    public final byte[] getBody() {
        try {
            // The stored text is appended as it is, after a fixed key, with no URL encoding. If
            // encoding fails, the error is logged and the body is null.
            return ("cpkg_none=" + cpkg).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("o", e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public final Object parseResponse(String jsonObject) {
        // AnalyticsResponse declares no fields, so the parsed object only signals that the reply
        // parsed.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject, AnalyticsResponse.class);
    }
}
