/*
 * Builds and runs one HTTP request over HttpURLConnection and turns the result into an
 * HttpResponse. A caller gets an instance from get or post, adjusts it with the chained setters,
 * then calls execute. execute turns the JSON body into bytes, and executeRequest applies the
 * headers, timeouts and optional SSL factory, writes the body and reads the reply text. Failures
 * are not thrown: each caught error becomes an HttpResponse flagged as an error, with a short
 * label as its body and no headers.
 */
package com.minevel.aiqua.sdk.internal;

import com.minevel.aiqua.sdk.SdkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class HttpRequest {

    final String url;
    final String method;
    final JSONObject body;
    final Map headers = new HashMap();
    /**
     * Both timeouts default to 5000 milliseconds, while the setters take seconds.
     */
    int readTimeout = 5000;
    int connectTimeout = 5000;
    private SSLSocketFactory sslSocketFactory;

    public static HttpRequest get(String url) {
        return new HttpRequest(url, "GET", null);
    }

    public static HttpRequest post(String url, JSONObject body) {
        return new HttpRequest(url, "POST", body);
    }

    HttpRequest(String url, String method, JSONObject body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public HttpRequest setReadTimeout(int timeout) {
        // Seconds are stored as milliseconds, so 10 becomes 10000; inputs above 2147483 wrap
        // around when multiplied.
        this.readTimeout = timeout * 1000;
        return this;
    }

    public HttpRequest setConnectTimeout(int timeout) {
        this.connectTimeout = timeout * 1000;
        return this;
    }

    public HttpRequest setHeader(String name, String value) {
        // Setting the same name again replaces the earlier value, so only one value per header is
        // sent.
        this.headers.put(name, value);
        return this;
    }

    /**
     * Unlike the other setters, this one returns nothing and cannot be chained; the factory is
     * used only when the URL opens an HTTPS connection.
     */
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public HttpResponse execute() {
        byte[] body = null;
        if (this.body != null) {
            // getBytes uses the platform default charset; a null body, as with get, means nothing
            // is written.
            body = this.body.toString().getBytes();
        }
        return executeRequest(body);
    }

    private HttpResponse executeRequest(byte[] body) {
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        // The code stays -1 when the failure happens before a response code is read, for example a
        // refused connection.
        int statusCode = -1;

        try {
            // Open the connection and set up headers
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            // The instanceof check lets plain http URLs ignore the factory.
            if (this.sslSocketFactory != null && conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection)conn).setSSLSocketFactory(this.sslSocketFactory);
            }
            for (Object o : this.headers.keySet()) {
                String name = (String) o;
                conn.setRequestProperty(name, (String) headers.get(name));
            }

            // Execute the request
            if (body != null) {
                // Output must be enabled before connect, or getOutputStream below would fail; it
                // is enabled only when a body exists.
                conn.setDoOutput(true);
            }
            conn.setRequestMethod(this.method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(this.readTimeout);
            conn.connect();

            if (body != null) {
                out = conn.getOutputStream();
                out.write(body);
            }

            // For 4xx and 5xx replies getInputStream throws an IOException, so those replies reach
            // the IOException branch with this real status code and an "IOException" body.
            statusCode = conn.getResponseCode();
            in = conn.getInputStream();
            streamReader = new InputStreamReader(in);
            reader = new BufferedReader(streamReader);

            StringBuilder responseText = new StringBuilder();
            String line;
            // readLine drops line terminators, so a body of "a\nb" is returned as "ab".
            while ((line = reader.readLine()) != null) {
                responseText.append(line);
            }

            return HttpResponse.create(this, responseText.toString(), statusCode,
                    conn.getHeaderFields(), false);
        }
        catch (MalformedURLException e) {
            // Error responses carry a fixed label in place of the server's body and null headers.
            return HttpResponse.create(this, "MalformedURLException", statusCode, null, true);
        }
        catch (IOException e) {
            final String message = e.getMessage();
            // Certificate failures are recognized only by matching the exception message text.
            if (message != null && message.contains("CertPathValidatorException")) {
                // cert issue
                return HttpResponse.create(this, "CertPathValidatorException", statusCode, null, true);
            }
            return HttpResponse.create(this, "IOException", statusCode, null, true);
        }
        catch (OutOfMemoryError e) {
            // Caught before Throwable so memory exhaustion, such as from a very large body, gets a
            // fixed label.
            return HttpResponse.create(this, "OutOfMemoryError", statusCode, null, true);
        }
        catch (Throwable t) {
            // Any other failure uses the throwable's toString as the body.
            return HttpResponse.create(this, t.toString(), statusCode, null, true);
        }
        finally {
            // Wrappers are closed before the streams beneath them, then the connection is
            // disconnected, on success and failure alike.
            SdkUtil.closeQuietly(reader);
            SdkUtil.closeQuietly(streamReader);
            SdkUtil.closeQuietly(in);
            SdkUtil.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
