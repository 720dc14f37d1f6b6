package jp.co.valvilio.api.coremodule;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Base class that represents a request. Handles parameters to the request for you.
 */
public abstract class CacheableRequest<T> extends Request<T> {
    /*
     * TIMES
     */
    /**
     * How many seconds in a minute.
     */
    public static final long MIN = 60;
    /**
     * How many seconds in an hour.
     */
    public static final long HOUR = MIN * 60;
    /**
     * How many seconds in a day.
     */
    public static final long DAY = HOUR * 24;

    /**
     * Simple class that fires when the request has completed.
     */
    private final Response.Listener<T> mListener;

    /**
     * This request's Tag
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * The Uri that represents this request (without query parameters).
     */
    private Uri mUrl = Uri.EMPTY;

    /**
     * Stored redirect url.
     */
    private String mRedirectUrl = null;

    /**
     * The header parameters for this request.
     */
    private Map<String, String> mHeaderParams = new HashMap<String, String>();

    /**
     * The query parameters for this request.
     */
    private List<NameValuePair> mQueryParams = new ArrayList<NameValuePair>();

    /**
     * The body parameters for this request.
     */
    private List<NameValuePair> mBodyParams = new ArrayList<NameValuePair>();

    /**
     * The TTL (in seconds) for this request, if present.
     */
    private long mTtl = 0;

    /**
     * The soft TTL (in seconds) for this request, if present.
     */
    private long mSoftTtl = 0;

    /**
     * The E-Tag for this request, if present.
     */
    private String mETag = null;

    /**
     * The caching strategy for this request, SERVER by default.
     */
    private CachingStrategy mCachingStrategy = CachingStrategy.SERVER;

    /**
     * The priority of this request, NORMAL by default.
     */
    private Priority mPriority = Priority.NORMAL;

    /**
     * The suffix of cache key.
     */
    private String mCacheKeySuffix = "";

    /**
     * The cache key for this request.
     */
    private String mCacheKey;

    /**
     * The method of the HTTP request (GET, POST, DELETE, ...).
     */
    private int mMethod;

    /**
     * Constructs a GET request with the given listeners.
     *
     * @param listener          Our listener for the response.
     * @param errorListener     The listener to get called for when we have an error.
     */
    public CacheableRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The URL and method passed to Volley here are placeholders. Volley reads the real values
        // through the getUrl and getMethod overrides below, which are built from mUrl,
        // mQueryParams and mMethod.
        super(Method.GET, "", errorListener);
        this.mListener = listener;
    }

    /**
     * Use this method to append a body param to request.
     *
     * @param name      Param name.
     * @param value     Param value.
     */
    protected void appendBodyParam(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }
        // Values are stored as their String.valueOf text. Duplicate names are kept, and pairs stay
        // in insertion order.
        mBodyParams.add(new NameValuePair(name, String.valueOf(value)));
    }

    /**
     * Use this method to append a query param to the request.
     *
     * @param name      Param name.
     * @param value     Param value.
     */
    protected void appendQueryParam(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }
        // Duplicate query names are allowed. Each pair becomes its own query parameter, in
        // insertion order.
        mQueryParams.add(new NameValuePair(name, String.valueOf(value)));
    }

    @Override
    public void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() {
        // With no body params there is no body at all, rather than an empty one.
        if (mBodyParams.isEmpty()) {
            return null;
        }

        String paramsEncoding = getParamsEncoding();

        // Generate our url-encoded POST string.
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Every pair, the last one included, is followed by '&'. For example, a=1 and b=x y
            // encode as "a=1&b=x+y&".
            for (NameValuePair nameValuePair : mBodyParams) {
                encodedParams.append(URLEncoder.encode(nameValuePair.name, paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(nameValuePair.value, paramsEncoding));
                encodedParams.append('&');
            }
            // The bytes use the same encoding that URLEncoder used, so the escaped text and the
            // raw bytes agree.
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public synchronized String getCacheKey() {
        if (mCacheKey == null) {
            mCacheKey = mMethod + ":" + getOriginUrl() + ":" + mCacheKeySuffix;
        }
        return mCacheKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Callers get a read-only view. Headers can only be changed through setHeader and
        // removeHeader.
        return Collections.unmodifiableMap(mHeaderParams);
    }

    @Override
    public int getMethod() {
        return mMethod;
    }

    /**
     * Returns the Uri that represents this request.
     *
     * @return The Uri that represents this request.
     */
    public String getOriginUrl() {
        // Params are added after any query already present in mUrl, in insertion order. The cache
        // key depends on this order.
        Uri.Builder builder = mUrl.buildUpon();
        for (NameValuePair nameValuePair : mQueryParams) {
            builder.appendQueryParameter(nameValuePair.name, nameValuePair.value);
        }
        return builder.build().toString();
    }

    /**
     * Not supported by this request.
     *
     * @return We will always throw an exception.
     * @throws UnsupportedOperationException Always thrown.
     */
    @Override
    protected Map<String, String> getParams() {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    /**
     * Retrieve the response's charset, using utf-8 as a fallback
     *
     * @param response The NetworkResponse of this request
     * @return The charset being used
     */
    protected Charset getResponseCharset(NetworkResponse response) {
        // Attempt to grab the character set from the response.
        String contentType = response.headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Starts at 1 to skip the media type itself. Only exact "charset=value" pairs count. A
            // value that contains another '=' splits into more than two parts and is ignored. The
            // first charset that Java accepts wins. Invalid or unsupported names are logged, and
            // the search goes on.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        String charsetName = pair[1];
                        try {
                            // Strips the quotes allowed around the value, so charset="utf-8"
                            // resolves to utf-8.
                            return Charset.forName(charsetName.replaceAll("\"", ""));
                        } catch (IllegalCharsetNameException icne) {
                            Log.e(TAG, "Provided charset " + charsetName + " is invalid.");
                        } catch (UnsupportedCharsetException uce) {
                            Log.e(TAG, "Provided charset " + charsetName + " is not supported.");
                        }
                    }
                }
            }
        }
        // Used when there is no Content-Type, no charset parameter, or no usable charset name.
        return Charset.forName("UTF-8");
    }

    @Override
    public String getUrl() {
        String redirectedUrl = mRedirectUrl;
        // A stored redirect replaces the request URL. getCacheKey still uses the original URL, so
        // the cache entry stays under the original address.
        if (redirectedUrl != null) {
            return redirectedUrl;
        }
        return getOriginUrl();
    }

    /**
     * Extracts a {@link Cache.Entry} from a {@link NetworkResponse}.
     *
     * @param response The network response to parse headers from
     * @return a cache entry for the given response, or null if the response is not cacheable.
     */
    protected Cache.Entry parseCache(NetworkResponse response) {
        // If they want us to never cache, then don't cache.
        if (mCachingStrategy == CachingStrategy.NEVER) {
            return null;
        }

        // If we should cache from the server and the headers say so, then do so.
        if (mCachingStrategy == CachingStrategy.SERVER && (response.headers.get("Expires") != null || response.headers.get("Cache-Control") != null)) {
            return (HttpHeaderParser.parseCacheHeaders(response));
        }

        // If we have any cache controls, then cache with this information.
        if (mTtl != 0 || mSoftTtl != 0 || mETag != null) {
            long now = System.currentTimeMillis();

            Cache.Entry entry = new Cache.Entry();
            entry.data = response.data;
            entry.etag = mETag;
            // The TTLs are stored in seconds, but the entry expects absolute milliseconds. For
            // example, a TTL of 3600 gives now + 3,600,000. A TTL of 0 with an E-Tag set gives an
            // entry that expires immediately.
            entry.softTtl = now + mSoftTtl * 1000;
            entry.ttl = now + mTtl * 1000;
            entry.serverDate = 0;
            entry.responseHeaders = response.headers;
            return entry;
        }

        // If we get to this point, we just shouldn't cache this request.
        return null;
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCache runs only after parseResponse succeeds, so a failed parse never yields a
            // cache entry.
            return Response.success(parseResponse(response), parseCache(response));
        } catch (JsonSyntaxException e) {
            // Json Exceptions should be treated as ParseErrors.
            Log.e(TAG, "Json Exception", e);
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            // Json Exceptions should be treated as ParseErrors.
            Log.e(TAG, "Json Exception", e);
            return Response.error(new ParseError(e));
        } catch (UnsupportedEncodingException e) {
            // Encoding Exceptions should be treated as ParseErrors.
            Log.e(TAG, "Encoding Exception", e);
            return Response.error(new ParseError(e));
        } catch (VolleyError e) {
            // Errors raised while parsing are passed on as they are.
            Log.e(TAG, e.toString());
            return Response.error(e);
        } catch (Exception e) {
            // Other exceptions are wrapped in a VolleyError.
            Log.e(TAG, "Uncaught exception: " + e.toString());
            return Response.error(new VolleyError(e));
        } catch (OutOfMemoryError oom) {
            // For extremely large requests we should just fail instead of crashing.
            Log.e(TAG, oom.toString());
            return Response.error(new VolleyError(oom));
        }
    }

    /**
     * Decodes the response body with its charset and parses it.
     *
     * @param response The network response to parse.
     * @return The parsed response.
     * @throws Exception Thrown if the response can't be decoded or parsed properly.
     */
    protected T parseResponse(NetworkResponse response) throws Exception {
        // Decoding by charset name can throw UnsupportedEncodingException, which
        // parseNetworkResponse reports as a ParseError.
        return parseResponse(new String(response.data, getResponseCharset(response).name()));
    }

    /**
     * Parses out a response into an object we expect for the SUCCESS case.
     *
     * @param response The response to parse.
     * @return The parsed response.
     * @throws Exception Thrown if the response can't be parsed properly.
     */
    protected abstract T parseResponse(String response) throws Exception;

    /**
     * Directly queues up this request and returns it for chaining.
     *
     * @param requestQueue The queue to add this to.
     * @return This instance of the request.
     */
    public CacheableRequest<T> queue(RequestQueue requestQueue) {
        requestQueue.add(this);
        return this;
    }

    /**
     * Use this method to remove a body param from request.
     *
     * @param name   Param name.
     */
    protected void removeBodyParam(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        Iterator<NameValuePair> iterator = mBodyParams.iterator();
        while (iterator.hasNext()) {
            NameValuePair pair = iterator.next();
            // Removes every pair with this name, not just the first one.
            if (pair.name.equals(name)) {
                iterator.remove();
            }
        }
    }

    /**
     * Use this method to remove a header param in the request.
     *
     * @param name   Header param name.
     */
    public void removeHeader(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        mHeaderParams.remove(name);
    }

    /**
     * Use this method to remove a query param from request.
     *
     * @param name   Param name.
     */
    protected void removeQueryParam(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        // Like removeBodyParam, this drops every occurrence of the name.
        Iterator<NameValuePair> iterator = mQueryParams.iterator();
        while (iterator.hasNext()) {
            NameValuePair pair = iterator.next();
            if (pair.name.equals(name)) {
                iterator.remove();
            }
        }
    }

    /**
     * Use this method to set a body param, if a body param with name already exists that value is
     * removed and replaced with the new one.
     *
     * @param name      Param name.
     * @param value     Param value.
     */
    protected void setBodyParam(String name, Object value) {
        // Calling this with a null value only removes the param and adds nothing back.
        removeBodyParam(name);
        if (value != null) {
            appendBodyParam(name, String.valueOf(value));
        }
    }

    /**
     * Set a cache key for this request; the key must not be null.
     *
     * @param cacheKey cache key
     * @return this
     */
    public CacheableRequest<T> setCacheKey(String cacheKey) {
        // A null key throws NullPointerException here, because getClass is called on it. A key set
        // here also stops getCacheKey from building its own key.
        mCacheKey = cacheKey.getClass().cast(cacheKey);
        return this;
    }

    /**
     * Cache key suffix is used to make cache key unique, so that request with same URL can be
     * distinct if they are going to provide different response data.
     *
     * @param suffix Cache key suffix
     */
    public CacheableRequest<T> setCacheKeySuffix(String suffix) {
        mCacheKeySuffix = suffix;
        return this;
    }

    /**
     * Enables manual caching of the response with the E-Tag provided.
     *
     * @param etag The E-Tag identifier to save the cache entry under.
     * @return This instance of the request.
     */
    public CacheableRequest<T> setCachingETag(String etag) {
        mETag = etag;
        // Switches the strategy to MANUAL. A later setCachingStrategy call replaces it, and the
        // E-Tag is then used only on the fall-through path.
        setCachingStrategy(CachingStrategy.MANUAL);
        return this;
    }

    /**
     * Enables manual caching of the response.
     *
     * @param ttl The TTL (Hard Time To Live) to set on the cached response.
     * @return This instance of the request.
     */
    public CacheableRequest<T> setCachingTtl(long ttl) {
        // Using the same value for both TTLs means the entry goes from fresh to expired with no
        // soft-expired window.
        setCachingTtl(ttl, ttl);
        return this;
    }

    /**
     * Enables manual caching of the response with both the Hard and Soft TTL values.
     *
     * @param ttl The TTL (Hard Time To Live) to set on the cached response.
     * @param softTtl The TTL (Soft Time To Live) to set on the cached response.
     * @return This instance of the request.
     */
    public CacheableRequest<T> setCachingTtl(long ttl, long softTtl) {
        mTtl = ttl;
        mSoftTtl = softTtl;
        // Server cache headers are ignored from now on, unless the strategy is changed again
        // afterwards.
        setCachingStrategy(CachingStrategy.MANUAL);
        return this;
    }

    /**
     * Changes the way we handle caching a specific request.
     *
     * @param cachingStrategy The {@link CachingStrategy} to cache with.
     * @return This instance of the request.
     */
    public CacheableRequest<T> setCachingStrategy(CachingStrategy cachingStrategy) {
        mCachingStrategy = cachingStrategy;
        return this;
    }

    /**
     * Use this to override the default Host for the request. This is useful for testing or if you
     * need to hit something on a different environment for one specific request.
     *
     * @param domain The domain to set.
     */
    protected void setDomain(String domain) {
        // Only the scheme and authority are replaced. The path and query already in mUrl are kept.
        // The authority is taken as encoded, so the colon of a port stays a colon.
        mUrl = mUrl.buildUpon().scheme(Uri.parse(domain).getScheme()).encodedAuthority(Uri.parse(domain).getEncodedAuthority()).build();
    }

    /**
     * Use this method to set a header param for the request, if a header param with name already
     * exists that value is removed and replaced with the new one.
     *
     * @param name      Header param name.
     * @param value     Header param value.
     */
    protected void setHeader(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        if (value == null) {
            // A null value removes the header instead of storing null.
            removeHeader(name);
        } else {
            mHeaderParams.put(name, value);
        }
    }

    /**
     * Sets the method for this request. This is an internal method, use at your own risk.
     *
     * @param method one of GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH
     */
    protected void setMethod(int method) {
        mMethod = method;
    }

    /**
     * Changes the priority of this request.
     *
     * @param priority The {@link Priority} to execute with.
     * @return This instance of the request.
     */
    public CacheableRequest<T> setPriority(Priority priority) {
        mPriority = priority;
        return this;
    }

    /**
     * Use this method to set a query param, if a query param with name already exists that value is
     * removed and replaced with the new one.
     *
     * @param name      Param name.
     * @param value     Param value.
     */
    protected void setQueryParam(String name, Object value) {
        removeQueryParam(name);
        // As with setBodyParam, a null value just removes the param.
        if (value != null) {
            appendQueryParam(name, String.valueOf(value));
        }
    }

    /**
     * Stores a redirect url.
     *
     * @param url Url to set.
     */
    public void setRedirectUrl(String url) {
        mRedirectUrl = url;
    }

    @Override
    public CacheableRequest<T> setRetryPolicy(RetryPolicy retryPolicy) {
        return (CacheableRequest<T>) super.setRetryPolicy(retryPolicy);
    }

    @Override
    public CacheableRequest<T> setTag(Object tag) {
        return (CacheableRequest<T>) super.setTag(tag);
    }

    /**
     * Use this to override the default URL for the request. This is useful for testing or if you
     * need to hit something on a different environment for one specific request.
     *
     * @param url The URL to set. Must be a valid URL.
     */
    protected void setUrl(String url) {
        // Replaces the whole URI, including any path or query set earlier. Params in mQueryParams
        // are still appended.
        mUrl = Uri.parse(url);
    }

    /**
     * Use this to override the default URL path for the request.
     *
     * @param path The path to set. Must be a valid path.
     */
    protected void setUrlPath(String path) {
        // The scheme and authority are kept, and only the path is replaced.
        mUrl = mUrl.buildUpon().path(path).build();
    }

}
