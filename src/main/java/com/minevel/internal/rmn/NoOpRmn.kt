/*
 * Stands in for the Rmn interface when the module is not initialized: every call logs through
 * MinevelManager.logNotInitialized and does nothing else with its arguments. The three ad-request
 * methods also report MinevelError.ModuleNotInitialized to the callback, followed by onCompleted,
 * so callers waiting on a result are still released. The logging methods return right after
 * logging, and nothing is queued or sent.
 */
package com.minevel.internal.rmn

import com.minevel.internal.MinevelManager
import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.Rmn
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import com.minevel.sdk.rmn.model.ProductAd
import com.minevel.sdk.rmn.model.Sale

class NoOpRmn : Rmn {

    private fun checkModuleInitialized() {
        MinevelManager.logNotInitialized()
    }

    override fun getBannerAds(placementId: Int, count: Int, asyncResult: AsyncResult<PostBannerAdsResponse?>) {
        checkModuleInitialized()
        // The error is reported before completion and onSuccess is never called; the other two
        // ad-request methods keep the same order.
        asyncResult.onError(MinevelError.ModuleNotInitialized)
        asyncResult.onCompleted()
    }

    override fun getProductAds(category: String, placementId: Int, count: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse?>) {
        checkModuleInitialized()
        asyncResult.onError(MinevelError.ModuleNotInitialized)
        asyncResult.onCompleted()
    }

    /**
     * Expression bodies: these event methods ignore the ad, position and request ID entirely.
     */
    override fun logProductAdAddedToCart(productAd: ProductAd, position: Int, requestId: String) =
        checkModuleInitialized()

    override fun logProductAdAddedToWishlist(productAd: ProductAd, position: Int, requestId: String) =
        checkModuleInitialized()

    override fun logProductAdClicked(productAd: ProductAd, position: Int, requestId: String) =
        checkModuleInitialized()

    override fun logProductAddedToCart(product: Product) =
        checkModuleInitialized()

    override fun logProductAddedToWishlist(product: Product) =
        checkModuleInitialized()

    override fun logProductAdsImpression(productAds: List<ProductAd>, position: Int, requestId: String) =
        checkModuleInitialized()

    override fun logProductSales(orderId: String, orderCurrency: String, orderPrice: Float, sales: List<Sale>) =
        checkModuleInitialized()

    override fun logProductSearched(keyword: String, productIds: List<String>) =
        checkModuleInitialized()

    override fun logProductsImpression(products: List<Product>) =
        checkModuleInitialized()

    override fun logSearchedProductClicked(keyword: String, productId: String) =
        checkModuleInitialized()

    /**
     * Behaves the same as getProductAds; the keyword and products are ignored.
     */
    override fun searchProductAds(keyword: String, placementId: Int, count: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse?>) {
        checkModuleInitialized()
        asyncResult.onError(MinevelError.ModuleNotInitialized)
        asyncResult.onCompleted()
    }
}
