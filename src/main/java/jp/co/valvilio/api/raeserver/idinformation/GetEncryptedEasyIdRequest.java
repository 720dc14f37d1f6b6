/*
 * Builds an authorised GET request for the encrypted easy ID endpoint and turns its JSON body into
 * a GetEncryptedEasyIdResult. It first raises IdInformationException when the body carries both
 * error and error_description.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import jp.co.valvilio.api.raeserver.idinformation.model.GetEncryptedEasyIdResult;

class GetEncryptedEasyIdRequest extends IdInformationBaseRequest<GetEncryptedEasyIdResult> {

    @Override
    protected GetEncryptedEasyIdResult parseResponse(String paramString)
            throws JsonSyntaxException, VolleyError {
        // A body that is not a JSON object fails here, before any error check; for example, a bare
        // array makes getAsJsonObject throw.
        JsonObject json = JsonParser.parseString(paramString).getAsJsonObject();
        RequestUtils.checkJsonError(json);
        return new Gson().fromJson(json, GetEncryptedEasyIdResult.class);
    }

    public GetEncryptedEasyIdRequest(IdInformationClient paramIdInformationClient,
                                     Response.Listener<GetEncryptedEasyIdResult> paramListener, Response.ErrorListener paramErrorListener) {
        super(paramIdInformationClient, paramListener, paramErrorListener);
        setMethod(Request.Method.GET);
        setUrlPath(IdInformationClient.PATH_IDINFORMATIN_GET_ENCRYPTED_EASYID);
    }
}
