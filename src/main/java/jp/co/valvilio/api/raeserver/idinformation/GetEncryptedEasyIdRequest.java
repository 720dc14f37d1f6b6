package jp.co.valvilio.api.raeserver.idinformation;

import com.android.volley.p_2;
import com.android.volley.u_2;
import com.google.gson.Gson;
import com.google.gson.m_2;
import com.google.gson.o_2;
import com.google.gson.s_2;

import jp.co.valvilio.api.raeserver.idinformation.model.GetEncryptedEasyIdResult;

/**
 * Request for the encrypted easy ID; the body is checked for an API error object before it is
 * mapped to the result type.
 */
class GetEncryptedEasyIdRequest extends IdInformationBaseRequest<GetEncryptedEasyIdResult> {

    @Override
    protected GetEncryptedEasyIdResult parseResponse(String paramString)
            throws s_2, u_2 {
        m_2 json = o_2.d(paramString).i();
        // Must run before mapping, so an error body surfaces as an IdInformationException instead
        // of an empty result.
        RequestUtils.checkJsonError(json);
        return new Gson().h(json, GetEncryptedEasyIdResult.class);
    }

    public GetEncryptedEasyIdRequest(IdInformationClient paramIdInformationClient,
                                     p_2.b_2<GetEncryptedEasyIdResult> paramListener, p_2.a_2 paramErrorListener) {
        super(paramIdInformationClient, paramListener, paramErrorListener);
        // GET
        setMethod(0);
        setUrlPath(IdInformationClient.PATH_IDINFORMATIN_GET_ENCRYPTED_EASYID);
    }
}
