package jp.co.valvilio.sdtd.user;

import com.android.volley.VolleyError;

import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;
import jp.co.valvilio.sdtd.user.auth.WebAuthProviderRAE;

import org.json.JSONException;

/**
 * Service to do basic authentication tasks
 *
 * <h3>Registering providers:</h3>
 * <b>For synchronous auth providers, use {@link LoginService#registerAuthProvider(String, AuthProvider)}</b>
 * An example for registering a Facebook provider:
 * <pre>{@code
 *     // register a Facebook provider
 *     String identifier = "facebook";         // our identifier to bound to the facebook provider
 *     AuthProvider<LoginResult> facebook = new FbAuthProvider();    // Construct a facebook auth provider which handles auth requests to facebook
 *     loginService.registerAuthProvider(identifier, facebook);      // register facebook provider
 * }</pre>
 *<br><br>
 * <b>For asychronous auth providers, use {@link LoginService#registerWebAuthProvider(String, WebAuthProviderRAE)}</b>
 * An example for registering a RAE provider
 *<pre>{@code
 *    // register a RAE provider
 *    String identifier = "rae";                                // our identifier to bound to rae provider
 *    WebAuthProviderRAE raeProvider = new WebAuthProviderRAE(); // construct a rae authprovider
 *    loginService.registerWebAuthProvider(identifier, raeProvider); // register rae provider
 *
 *}</pre>
 *
 * <p>
 * <h3>Usage for synchronous authentication providers</h3>
 * <p>
 * <b>Login:</b>
 *
 * <pre>{@code
 *     loginService.login("facebook");    // login with facebook provider
 * }</pre>
 * <p> Note: see {@link LoginService#login(String)} for possible exceptions thrown.
 *
 * <br><br>
 *
 * <p>
 * <b>Retrieve user id</b>
 * <pre>{@code
 *     String userId = loginService.getUserId();
 * }</pre>
 *
 * <br>
 *
 * <p>
 * <b>Retrieve access token</b>
 * <pre>{@code
 *    // retrieve access token with auth provider identifier "facebook"
 *    AuthResponse fbResponse = loginService.authRequest("facebook");
 * }</pre>
 *
 * <p>
 * <h3>Usage for asynchronous authentication providers</h3>
 * <p>
 * <b>Get login url:</b><br/>
 *
 * <pre>{@code
 *      String id = "test_rae"; // auth provider id (as you registered before)
 *      String loginUrl = loginService.getWebLoginUrl(id);
 *
 * }</pre>
 *
 * Then callout the login flow from your current browser or other suitable window of your choice.
 *
 * <br><br>
 *
 * <p>
 * <b>Login</b><br/>
 * This invokes a login flow and retrieve the token result from network<br/>
 * See {@link LoginService#login(String)} for thrown exceptions (e.g. network / allauth provider related error)
 *
 * <pre>{@code
 *      String id = "test_rae"; // auth provider id (as you registered before)
 *      loginService.login(id);
 * }</pre>
 *
 * <br><br>
 *
 * <p>
 * <b>Receive redirect url from asychronous auth provider</b><br/>
 * For example, when you run {@code loginService.getWebLoginUrl(id)} before,
 * after user login you will receive a callback during login with {@code {id}://{redirectUrl}/{token}} <br/>
 * You will now use this token class to call
 * {@link LoginService#saveAccessToken(String providerIdentifier, String token)}
 *
 * <pre>{@code
 *
 *      // a redirect callback uri (e.g. receiving)
 *      String callbackUrl = "testRae://example.com/token12345";
 *
 *      // parse the token from the received URL
 *      // parsing code not included for simplicity
 *
 *      // our token identifier to bound to callbackurl
 *      String id = "test_rae";
 *
 *      loginService.saveAccessToken(id, token);
 * }</pre>
 */
public interface LoginService {

    /**
     * Returns user id of signed in user.
     *
     * Note that this is a non-networking call, meaning it is safe to call this on Main UI thread
     *
     * @return the ezoauth user id which is bound to the authentication
     */
    String getUserId();

    /**
     * Register an authentication provider
     *
     * @param identifier
     *            an identifier name to bound to {@code provider}. Scope: Unique across this
     *            {@link LoginService} instance, sensitive to case.
     * @param provider
     *            A synchronous {@link AuthProvider} instance
     */
    void registerAuthProvider(String identifier, AuthProvider<?> provider);

    /**
     * Register an authentication provider
     * @param identifier an identifier name to bound to {@code provider}. Scope: Unique across this {@link LoginService} instance, sensitive to case.
     * @param provider A {@link WebAuthProviderRAE} instance
     */
    void registerWebAuthProvider(String identifier, WebAuthProviderRAE provider);

    /**
     * Login using a registered authentication provider.
     * Note this call throws several exceptions which means should always put this call within a try-catch block
     *
     * @param authorizationCode
     *            authorization code that the default (first registered) authentication provider
     *            exchanges for a token
     * @throws AuthException if authprovider indicate an auth error
     * @throws AuthIntentException if it is required for a login ui
     * @throws VolleyError
     *             indicating any volley exceptions (network error, bad connection etc)
     * @throws BlockingOperationOnMainThreadException
     *             indicating it is blocking operation and shouldn't be run on main thread
     */
    void login(String authorizationCode) throws AuthException, VolleyError, BlockingOperationOnMainThreadException;

    /**
     * Request a fresh (non cached) access token
     * Note this call throws several exceptions which means should always put this call within
     * try-catch block
     *
     * @param identifier
     *            authentication provider identifier (as you registered in
     *            {@link LoginService#registerAuthProvider(String, AuthProvider)})
     * @return access token bound to the provider
     * @throws AuthException if something went wrong in auth provider
     * @throws AuthIntentException if it is required for a login ui
     * @throws VolleyError
     *             indicating any volley exceptions (network error, bad connection etc)
     * @throws BlockingOperationOnMainThreadException
     *             indicating it is blocking operation and shouldn't be run on main thread
     */
    AuthResponse authRequest(String identifier) throws AuthException, VolleyError, BlockingOperationOnMainThreadException;

    /**
     * Attempts to do a logout. All credentials associated will be cleared.
     *
     * @throws AuthException if something went wrong in auth provider
     * @throws AuthIntentException if it is required for a login ui
     * @throws VolleyError if volley library throws any error
     * @throws BlockingOperationOnMainThreadException
     */
    void logout() throws AuthException, VolleyError, BlockingOperationOnMainThreadException;


    /**
     * Returns true if user has logged in in past
     *
     */
    boolean isLoggedIn();

    /**
     * Returns the login url which should be opened at client side.
     *
     * You can later retrieve Token object after user redirects with
     * {@link #saveAccessToken(String, String)}
     *
     * @param identifier
     *            authentication provider identifier (as you registered in {@link LoginService#registerAuthProvider(String, AuthProvider)})
     *
     * @return A url to go to. (e.g. to open in browser)
     */
    String getWebLoginUrl(String identifier);

    /**
     * Returns a non-https URL which can be entered in webview's onLoadResource. <br>
     * When your web view on load resource hits this url this indicates it has
     * arrived at the final stage of login
     * <p>
     * Note that this is not a real URL and WebView wouldn't be able to load it
     *
     * @param identifier identifier provider that's been registered
     * @return a url to go to
     */
    String getWebLoginRedirectUrl(String identifier);

    /**
     * Save access token for the default (first registered) authentication provider
     * @param accessToken the access token to save
     * @param userId the user id the access token belongs to
     * @throws AuthException When {@code tokenUrl} is a EZ Auth url that has failed credentials and should be entered again
     * @throws BlockingOperationOnMainThreadException When this is called on main thread indicating it is blocking call
     * @throws JSONException when parsing failed on tokenUrl
     */
    void saveAccessToken(String accessToken, String userId) throws AuthException, BlockingOperationOnMainThreadException, JSONException;
}
