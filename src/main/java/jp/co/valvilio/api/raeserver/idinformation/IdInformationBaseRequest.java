package jp.co.valvilio.api.raeserver.idinformation;

import android.util.Log;

import com.android.volley.k_2;
import com.android.volley.p_2;
import com.android.volley.u_2;
import com.google.gson.o_2;

import jp.co.valvilio.api.coremodule.a_2;

abstract class IdInformationBaseRequest<T> extends a_2<T> implements jp.co.valvilio.api.coremodule.b_2 {
    protected IdInformationBaseRequest(IdInformationClient paramIdInformationClient,
                                       p_2.b_2<T> paramListener, p_2.a_2 paramErrorListener) {
        super(paramListener, paramErrorListener);
        setDomain(paramIdInformationClient.getDomain());
        setToken(paramIdInformationClient.getAccessToken());
    }

    @Override
    protected u_2 parseNetworkError(u_2 error) {
        k_2 response = error.networkResponse;
        // Only a response with a body can carry the JSON error object; otherwise the original
        // error is returned unchanged.
        if (response != null && response.b != null) {
            try {
                String str = new String(error.networkResponse.b,
                        getResponseCharset(error.networkResponse));
                RequestUtils.checkJsonError(o_2.d(str).i());
            } catch (IdInformationException localIdInformationException) {
                error = new IdInformationException(localIdInformationException.getErrorCode(),
                        localIdInformationException.getMessage(), this, error.networkResponse, localIdInformationException);
            } catch (Exception localException) {
                Log.w(getClass().getSimpleName(), "Error while parsing error: " + localException);
            }

        }
        return error;
    }

    @Override
    protected T parseResponse(k_2 paramNetworkResponse) throws Exception {
        // Rethrows API errors with this request and the response attached, so listeners can see
        // which call failed.
        try {
            Object obj = super.parseResponse(paramNetworkResponse);
            return (T) obj;
        } catch (IdInformationException localIdInformationException) {
            throw new IdInformationException(localIdInformationException.getErrorCode(),
                    localIdInformationException.getMessage(), this, paramNetworkResponse,
                    localIdInformationException);

        }
    }

    @Override
    public void setToken(Object paramObject) {
        // The token is concatenated as is, so a null token is sent as "OAuth2 null".
        setHeader("Authorization", "OAuth2 " + paramObject);
    }
}
