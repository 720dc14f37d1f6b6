package jp.co.valvilio.pointpartner.barcode.api.io;

import android.net.Uri;

import com.android.volley.k_2;
import com.android.volley.l_2;
import com.android.volley.p_2;
import com.android.volley.u_2;
import com.google.gson.Gson;
import com.google.gson.m_2;
import com.google.gson.o_2;
import com.google.gson.s_2;

import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import jp.co.valvilio.sdtd.analytics.a_2;

/**
 * One-time barcode request; app identity and client clock go in the POST body.
 */
class BarcodeRequest extends BarcodeBaseRequest<OTBNumberInfo> {
    private static final String APP_ID = "app-id";
    private static final String APP_VERSION = "app-ver";
    private static final String APP_KEY = "app-key";
    private static final String CLIENT_CLOCK = "client-clock";
    private static final String CLIENT_TYPE = "client-type";
    private static final String CLIENT_APP_INSTALLATION_ID = "client-app-installation-id";

    BarcodeRequest(BarcodeClient client, p_2.b_2<OTBNumberInfo> listener, p_2.a_2 errorListener) {
        super(client, listener, errorListener);
        // POST
        setMethod(1);
        setUrlPath(BarcodeClient.PATH_GET_BARCODE);

        setBodyParam(APP_ID, client.getAppId());
        setBodyParam(APP_VERSION, client.getAppVersion());
        setBodyParam(APP_KEY, client.getAppKey());
        // The client clock is read when the request is built, not when it is sent, so queued
        // requests carry the earlier time.
        setBodyParam(CLIENT_CLOCK, U3.c_2.a());
        setBodyParam(CLIENT_TYPE, client.getClientType());
        setBodyParam(CLIENT_APP_INSTALLATION_ID, client.getAppInstallationId());
    }

    @Override
    public void deliverError(u_2 error) {
        super.deliverError(error);

        // Report the failed request to analytics.
        if (!(error instanceof l_2)) {
            String urlPath = Uri.parse(getUrl()).getPath();
            k_2 response = error.networkResponse;
            // 0 marks a failure with no HTTP response, so it cannot be mixed up with a real status
            // code.
            int errorCode = response != null ? response.a : 0;

            Map<String, Object> properties = new HashMap<>();
            properties.put("cp.url_path", urlPath);
            properties.put("cp.error_code", errorCode);
            // The event name is the "rat." prefix joined to "_rpc_error_network".
            new a_2.a_3("rat." + "_rpc_error_network", properties).a();
        }

    }

    @Override
    protected OTBNumberInfo parseResponse(String bodyString) throws s_2, u_2 {
        m_2 obj = o_2.d(bodyString).i();
        // Must run before mapping, so an error body becomes an exception and not an empty
        // OTBNumberInfo.
        RequestUtils.checkJsonError(obj);

        return new Gson().h(obj, OTBNumberInfo.class);
    }
}
