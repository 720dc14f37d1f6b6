/*
 * Sends a POST that asks for mail magazine details. The request carries one body parameter holding
 * a fixed XML subscription list. The JSON reply is mapped to MailMagazineResponse after
 * RequestUtils.checkJsonError has rejected error payloads.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;

import org.json.JSONException;

/**
 * Request details of mail magazine.
 */
class MailMagazineRequest extends BarcodeBaseRequest<MailMagazineResponse> {

    /**
     * Key for the magazine info list.
     */
    private static final String MAIL_MAGAZINE_INFO_LIST = "mail_magazine_info_list";

    /**
     * Magazine list to be requested.
     */
    private static final String MAIL_MAGAZINE_INFO_LIST_VALUE =
            "<root>"
                    + "<subscribe><magazine_id>266</magazine_id>"
                    + "<subscription_id>10197</subscription_id>"
                    + "</subscribe>"
                    + "</root>";


    /**
     * Constructor [MailMagazineRequest].
     *
     * @param appClient     BarcodeClient class.
     * @param listener      Response listener.
     * @param errorListener Error listener.
     */
    MailMagazineRequest(BarcodeClient appClient,
            Response.Listener<MailMagazineResponse> listener,
            Response.ErrorListener errorListener) {
        super(appClient, listener, errorListener);
        setMethod(Request.Method.POST);
        setUrlPath(BarcodeClient.PATH_GET_MAIL_MAGAZINE);
        // The XML list travels as a body parameter under the key mail_magazine_info_list; it is
        // the same for every request.
        setBodyParam(MAIL_MAGAZINE_INFO_LIST, MAIL_MAGAZINE_INFO_LIST_VALUE);
    }

    @Override
    protected MailMagazineResponse parseResponse(String responseData)
            throws JsonSyntaxException,
            VolleyError,
            JSONException {

        // A top-level value that is not a JSON object fails here. Error shapes throw inside
        // checkJsonError, so Gson maps only replies that passed the check.
        JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
        RequestUtils.checkJsonError(jsonObject);

        return new Gson().fromJson(jsonObject, MailMagazineResponse.class);
    }
}
