/*
 * Connects scripts in a WebView page to the recommendation request. The injected script defines
 * qg. qg creates a promise keyed by an id, then calls getRecommendationByScenario on the JS
 * interface with that id and the options as a JSON string. The Kotlin side later evaluates
 * MinevelSdk.resolve or MinevelSdk.reject with the same id, which settles that promise and removes
 * it from the pending map. Every script is posted to the main thread, where WebView expects
 * evaluateJavascript to be called.
 */
package com.minevel.aiqua.sdk.inapp

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.common.MinevelUtil
import com.syleza.sdk.CompletionHandler
import com.syleza.sdk.QG

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * Gives page scripts a qg/minevel function backed by the MinevelSdk interface. installInterface must
 * run before the script is injected, because the script reads MinevelSdk when it runs.
 */
internal object InAppWebBridge {

    /**
     * The JS bridge
     */
    private const val bridgeScript = """if (!window.qg) {
    var self = MinevelSdk;
    
    var minevelSdk = function() {
        if (!arguments || arguments.length == 0) {
            console.log('qg is called but invalid');
            return;
        }

        var method = arguments[0];
        console.log('qg is called:', method, arguments.length);
        if (method == 'getRecommendationByScenario') {
            if (arguments.length >= 3) {
                var options = JSON.stringify(arguments[1]);
                var callback = arguments[2];
                var {promiseId, promise} = self.newPromise()
                promise.then(result => {
                    var recItems = result[0];
                    var recId = result[1];
                    var scenarioId = result[2];
                    var modelId = result[3];

                    var items = JSON.parse(decodeURIComponent(escape(atob(recItems)))).map(item => {
                        if (item.url.indexOf('?') !== -1) {
                            item.url += '&';
                        } else {
                            item.url += '?';
                        }
                        item.url += 'MinevelSdkRecId=' + encodeURI(recId);
                        item.url += '&MinevelSdkScenarioId=' + encodeURI(scenarioId);
                        item.url += '&MinevelSdkModelId=' + encodeURI(modelId);
                        item.url += '&MinevelSdkProductId=' + encodeURI(item.productId);
                        return item;
                    });
                    callback(null, items);
                }).catch(error => {
                    callback(error, null);
                })

                self.getRecommendationByScenario(promiseId, options);
            }
        }
    }
    
    window.qg = minevelSdk;
    window.minevel = minevelSdk;

    self.promises = {};

    self.newPromise = function() {
        const promiseId = performance.now().toString();
        console.log('promise id:', promiseId);
        const promise = new Promise((resolve, reject) => {
            self.promises[promiseId] = {resolve: resolve, reject: reject};
        });
        return {promiseId: promiseId, promise: promise};
    }
    
    self.takePromise = function(promiseId) {
        const promise = self.promises[promiseId];
        delete self.promises[promiseId];
        return promise;
    }
    
    self.resolve = function(promiseId, result) {
        console.log('resolve:', promiseId, result)
        var promise = self.takePromise(promiseId);
        if (promise) {
            promise.resolve(result);
        }
    }

    self.reject = function(promiseId, error) {
        console.log('reject:', promiseId, error)
        var promise = self.takePromise(promiseId);
        if (promise) {
            promise.reject(error);
        }
    }
}"""

    /**
     * The script does nothing when window.qg already exists, so injecting twice on a page keeps
     * the first bridge and its pending promises.
     */
    fun inject(webView: WebView) {
        postScript(webView, bridgeScript)
    }

    /**
     * Registers SdkJsInterface under the JS name the script reads. WebView exposes such interfaces
     * to pages loaded after the call, so this must run before the page loads as well as before
     * inject.
     */
    fun installInterface(webView: WebView) {
        webView.addJavascriptInterface(SdkJsInterface(webView), "MinevelSdk")
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, so every script is
     * handed to the main thread here before it is evaluated.
     */
    private fun postScript(webView: WebView, script: String) {
        MinevelUtil.runOnMainThread {
            webView.evaluateJavascript(script, null)
        }
    }

    class SdkJsInterface(webView: WebView) {

        /**
         * Held weakly so the interface does not keep the WebView alive. Once the WebView is
         * collected, calls return without settling the promise.
         */
        private val webViewRef = WeakReference(webView)

        @JavascriptInterface
        fun getRecommendationByScenario(promiseId: String, options: String?) {
            d("getRecommendationByScenario: %s, %s", promiseId, options)
            webViewRef.get()?.let { webView ->
                val optionsObj = options?.let {
                    try {
                        JSONObject(it)
                    } catch (t: Throwable) {
                        d(t, "parse options failed");
                        null
                    }
                }
                if (optionsObj == null) {
                    // promiseId is passed through JSONObject.quote, so any id string becomes a
                    // valid JS string literal.
                    postScript(webView, "MinevelSdk.reject(${JSONObject.quote(promiseId)}, 'No options')");
                    return;
                }

                try {
                    val context = webView.context
                    QG.getInstance(context).getRecommendationWithScenarioId(
                        optionsObj.optString("scenarioId"),
                        optionsObj,
                        CompletionHandler { resp: JSONObject? ->
                            resolveRecommendations(webView, promiseId, resp)
                        })
                } catch (t: Throwable) {
                    d(t, "failed to get recommendation")
                    // the message is quoted as a JS string literal so it cannot break the script
                    postScript(webView, "MinevelSdk.reject(${JSONObject.quote(promiseId)}, ${JSONObject.quote("${t.message}")})");
                }
            }
        }

        /**
         * Turns the response into a resolve call. A null response, or one without an items array,
         * rejects instead. Otherwise the items are Base64 encoded and sent with recId, scenarioId
         * and modelId as a four-element array. The script decodes that array and appends query
         * parameters to each item's url. For example, a url without ? gains ?MinevelSdkRecId=...,
         * and one that already has ? gains &MinevelSdkRecId=...
         */
        private fun resolveRecommendations(
            webView: WebView,
            promiseId: String,
            resp: JSONObject?
        ) {
            val recommendations = resp?.optJSONArray("items")
            val recId = resp?.optString("recId")
            val scenarioId = resp?.optString("scenarioId")
            val modelId = resp?.optString("modelId")
            d("recommendations: %s, %s, %s, %s", recId, scenarioId, modelId, resp)
            if (recommendations == null) {
                postScript(webView, "MinevelSdk.reject(${JSONObject.quote(promiseId)}, `Error getting recommendations`);");
                return;
            }
            // The items travel Base64 encoded inside a plain double-quoted literal. The script's
            // decodeURIComponent(escape(atob(...))) reads the decoded bytes as UTF-8 before
            // JSON.parse.
            val itemsBase64 =
                MinevelUtil.encodeToBase64(recommendations.toString());
            // response values are quoted as JS string literals so they cannot break the script
            postScript(
                webView,
                "MinevelSdk.resolve(${JSONObject.quote(promiseId)}, " +
                        "[\"$itemsBase64\", ${JSONObject.quote("$recId")}, ${JSONObject.quote("$scenarioId")}, ${JSONObject.quote("$modelId")}]);"
            );
        }
    }


}
