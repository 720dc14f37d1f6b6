/*
 * Maps Volley failures to SDK error codes. The checks run in order: null error, authentication
 * failure, missing response, HTTP status, then the exception's error code. Anything left over
 * becomes a system error.
 */
package jp.co.valvilio.pointpartner.partnersdk.data.remote.mapper;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;

import jp.co.valvilio.pointpartner.barcode.api.io.RPCSDKException;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKError;

public class MappingError extends BaseError {

    public RPSDKError getRPSDKErrorFromVolley(VolleyError volleyError) {
        return mapErrorFromVolley(volleyError);
    }

    @Override
    RPSDKError mapErrorFromVolley(VolleyError volleyError) {
        if (volleyError == null) {
            return RPSDKError.RPSDKERROR_SYSTEM_ERROR;
        }
        if (volleyError instanceof AuthFailureError) {
            return RPSDKError.RPSDKERROR_SYSTEM_ERROR;
        }
        NetworkResponse response = volleyError.networkResponse;
        // A null network response means no HTTP reply arrived, so it is reported as no connection.
        if (response == null) {
            return RPSDKError.RPSDKERROR_NO_INTERNET_CONNECTION;
        }

        // Only 401 is decided by the status alone; a 400, for example, falls through to the
        // error-code check below.
        switch (response.statusCode) {
            case 401:
                return RPSDKError.RPSDKERROR_INVALID_TOKEN;
            case 404:
                return RPSDKError.RPSDKERROR_SYSTEM_ERROR;
            case 503:
                return RPSDKError.RPSDKERROR_SYSTEM_ERROR;
        }

        if (volleyError instanceof RPCSDKException) {
            RPCSDKException exception = (RPCSDKException) volleyError;

            // An error code of invalid_token yields invalid token even for other statuses such as
            // 400.
            if (exception.getErrorCode().equals("invalid_token")) {
                return RPSDKError.RPSDKERROR_INVALID_TOKEN;
            }
        }

        return RPSDKError.RPSDKERROR_SYSTEM_ERROR;
    }
}
