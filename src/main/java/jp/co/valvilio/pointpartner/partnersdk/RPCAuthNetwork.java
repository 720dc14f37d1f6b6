package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;

import com.android.volley.Request;

import jp.co.valvilio.sdtd.user.util.BaseAuthNetwork;

/**
 * Authenticating network wrapper that does not authorize any request itself.
 *
 */

public final class RPCAuthNetwork extends BaseAuthNetwork {
    /**
     * Constructor of RPCAuthNetwork for network authentication.
     *
     * @param network The wrapped logging network.
     * @param context The context (not used).
     */
    public RPCAuthNetwork(RPCLoggingNetwork network, Context context) {
        // The context argument is ignored.
        super(network);
    }

    @Override
    public final boolean authorizeRequest(Request request) {
        // Always false, so this wrapper never adds authorization to a request.
        return false;
    }
}
