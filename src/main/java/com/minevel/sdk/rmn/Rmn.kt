/*
 * Splits into three request methods that report through AsyncResult and a set of log calls that
 * return nothing. The ad-level log calls take the placementId and requestId of the request that
 * produced the ad, linking each event to the earlier ad response. The product-level calls take
 * only product data.
 */
package com.minevel.sdk.rmn

import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import com.minevel.sdk.rmn.model.ProductAd
import com.minevel.sdk.rmn.model.Sale

/**
 * Retail-media ads: requests for banner and product ads, and the events logged on ads and
 * products. A request may succeed with a null response.
 */
interface Rmn {
    fun getBannerAds(placementId: Int, count: Int, asyncResult: AsyncResult<PostBannerAdsResponse?>)

    fun getProductAds(category: String, placementId: Int, count: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse?>)

    fun searchProductAds(keyword: String, placementId: Int, count: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse?>)

    fun logProductAdAddedToCart(productAd: ProductAd, placementId: Int, requestId: String)

    fun logProductAdAddedToWishlist(productAd: ProductAd, placementId: Int, requestId: String)

    fun logProductAdClicked(productAd: ProductAd, placementId: Int, requestId: String)

    fun logProductAddedToCart(product: Product)

    fun logProductAddedToWishlist(product: Product)

    /**
     * Takes the whole group of ads seen at once, so one call covers a placement's view rather than
     * a single ad.
     */
    fun logProductAdsImpression(productAds: List<ProductAd>, placementId: Int, requestId: String)

    fun logProductSales(orderId: String, orderCurrency: String, orderPrice: Float, sales: List<Sale>)

    fun logProductSearched(keyword: String, productIds: List<String>)

    fun logProductsImpression(products: List<Product>)

    fun logSearchedProductClicked(keyword: String, productId: String)
}
