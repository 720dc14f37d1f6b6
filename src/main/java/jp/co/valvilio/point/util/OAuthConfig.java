package jp.co.valvilio.point.util;

import android.net.Uri;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

import kotlin.text.StringsKt;
import net.openid.appauth.AuthorizationServiceConfiguration;

public abstract class OAuthConfig {

    public static String clientId = "";

    /**
     * Base URLs of the login host for production and staging. Settable so the host of the SDK can
     * point the sign-in pages elsewhere.
     */
    public static String loginBaseUrl = "https://login.account.provider.example";
    public static String loginStagingBaseUrl = "https://stg.login.account.provider.example";
    
    /**
     * Picks the staging or production host on each call, so a mode change takes effect on the next
     * build.
     */
    public static AuthorizationServiceConfiguration buildAuthorizeConfig() {
       final String host = RPCManager.INSTANCE.isStaging() ? loginStagingBaseUrl : loginBaseUrl;
       return new AuthorizationServiceConfiguration(Uri.parse(host+"/sso/authorize"), Uri.parse(host+"/sso/token"));
    }

    /**
     * Same host choice as the authorize config, but the first endpoint is the register path
     * instead of authorize.
     */
    public static AuthorizationServiceConfiguration buildRegisterConfig() {
       final String host = RPCManager.INSTANCE.isStaging() ? loginStagingBaseUrl : loginBaseUrl;
       return new AuthorizationServiceConfiguration(Uri.parse(host+"/sso/register"), Uri.parse(host+"/sso/token"));
    }

    /**
     * Turns underscores in clientId into dots and drops a trailing ".android" before embedding
     * it as the URI scheme segment.
     */
    public static String redirectUri() {
        String reversePartnerName = StringsKt.removeSuffix(StringsKt.replace(clientId,"_","." ,false), ".android");

        return "com.example.pointpartnersdk."+reversePartnerName+"://localhost/oauth-callback";
    }
}
