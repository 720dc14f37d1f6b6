/*
 * POST request for a one-time barcode number. It sends app and client details plus a client clock
 * value as body parameters and parses the JSON reply into OTBNumberInfo. After each delivered
 * error other than a no-connection error, it reports an analytics event.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import jp.co.valvilio.sdtd.analytics.AnalyticsEvent;

class BarcodeRequest extends BarcodeBaseRequest<OTBNumberInfo> {
    private static final String APP_ID = "app-id";
    private static final String APP_VERSION = "app-ver";
    private static final String APP_KEY = "app-key";
    private static final String CLIENT_CLOCK = "client-clock";
    private static final String CLIENT_TYPE = "client-type";
    private static final String CLIENT_APP_INSTALLATION_ID = "client-app-installation-id";

    BarcodeRequest(BarcodeClient client, Response.Listener<OTBNumberInfo> listener, Response.ErrorListener errorListener) {
        super(client, listener, errorListener);
        setMethod(Request.Method.POST);
        setUrlPath(BarcodeClient.PATH_GET_BARCODE);

        setBodyParam(APP_ID, client.getAppId());
        setBodyParam(APP_VERSION, client.getAppVersion());
        setBodyParam(APP_KEY, client.getAppKey());
        // Evaluated once in the constructor, so the sent clock value is from when the request was
        // built, not when it is sent.
        setBodyParam(CLIENT_CLOCK, ClientClock.now());
        setBodyParam(CLIENT_TYPE, client.getClientType());
        setBodyParam(CLIENT_APP_INSTALLATION_ID, client.getAppInstallationId());
    }

    @Override
    public void deliverError(VolleyError error) {
        // Listeners are notified first, and the report is built afterwards.
        super.deliverError(error);

        // Report the failed request to analytics.
        if (!(error instanceof NoConnectionError)) {
            // Only the path portion of the URL is reported, without scheme, host or query.
            String urlPath = Uri.parse(getUrl()).getPath();
            NetworkResponse response = error.networkResponse;
            // Errors without a network response are reported with code 0; for example, an HTTP 500
            // reply gives 500.
            int errorCode = response != null ? response.statusCode : 0;

            Map<String, Object> properties = new HashMap<>();
            properties.put("cp.url_path", urlPath);
            properties.put("cp.error_code", errorCode);
            // The event name concatenates to rat._rpc_error_network.
            new AnalyticsEvent("rat." + "_rpc_error_network", properties).track();
        }

    }

    @Override
    protected OTBNumberInfo parseResponse(String bodyString) throws JsonSyntaxException, VolleyError {
        JsonObject obj = JsonParser.parseString(bodyString).getAsJsonObject();
        // Error bodies are rejected here, before Gson maps the object into OTBNumberInfo.
        RequestUtils.checkJsonError(obj);

        return new Gson().fromJson(obj, OTBNumberInfo.class);
    }
}
