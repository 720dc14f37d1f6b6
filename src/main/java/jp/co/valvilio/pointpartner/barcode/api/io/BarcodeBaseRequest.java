package jp.co.valvilio.pointpartner.barcode.api.io;

import android.util.Log;

import com.android.volley.k_2;
import com.android.volley.p_2;
import com.android.volley.u_2;
import com.google.gson.o_2;

import jp.co.valvilio.api.coremodule.a_2;

abstract class BarcodeBaseRequest<T> extends a_2<T> implements jp.co.valvilio.api.coremodule.b_2 {
    BarcodeBaseRequest(BarcodeClient client, p_2.b_2<T> listener, p_2.a_2 errorListener) {
        super(listener, errorListener);
        setDomain(client.getDomain());
        setToken(client.getAccessToken());
    }

    @Override
    protected u_2 parseNetworkError(u_2 volleyError) {
        // Without a response body there is nothing to check, so the network error is returned as
        // is.
        if (volleyError.networkResponse != null && volleyError.networkResponse.b != null) {
            try {
                String bodyString = new String(volleyError.networkResponse.b,
                        getResponseCharset(volleyError.networkResponse));

                RequestUtils.checkJsonError(o_2.d(bodyString).i());

            } catch (RPCSDKException e) {
                // An API error in the body replaces the network error and keeps the original as
                // cause.
                volleyError = new RPCSDKException(e.getErrorCode(), e.getMessage(), this, volleyError.networkResponse, e);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Error while parsing error: " + e);
            }
        }
        return volleyError;
    }

    @Override
    protected T parseResponse(k_2 response) throws Exception {
        try {
            return super.parseResponse(response);

        } catch (RPCSDKException e) {
            // Wrapped again so the exception carries this request and the raw response.
            throw new RPCSDKException(e.getErrorCode(), e.getMessage(), this, response, e);
        }
    }

    @Override
    public void setToken(Object token) {
        setHeader("Authorization", "OAuth2 " + token);
    }
}
