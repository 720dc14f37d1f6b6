/*
 * Declares the Retrofit endpoints for order categories, one order menu, filtered order menus and
 * the full menu list. Each returns a Single that yields one response or an error.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface OrderMenusApi {

    @GET("menu_categories")
    fun fetchOrderCategories(
        @Query("order_type") orderType: String,
        @Query("app_store_id") appStoreId: Int
    ): Single<OrderCategoriesResponse>

    @GET("menus_for_order/{id}")
    fun fetchMenuDetail(
        @Path("id") id: Int,
        @Query("app_store_id") appStoreId: Int,
        @Query("order_type") orderType: String
    ): Single<MobileOrderMenu>

    /**
     * A null categoryId or accessories is left out of the request.
     */
    @GET("menus_for_order")
    fun getOrderMenus(
        @Query("app_store_id") appStoreId: Int,
        @Query("order_type") orderType: String,
        @Query("category_id") categoryId: Int?,
        @Query("accessories") accessories: String?
    ): Single<OrderMenusResponse>

    /**
     * Takes no store or order type, unlike the other endpoints.
     */
    @GET("menus")
    fun getMenus(): Single<BaseResponse<MenuData>>
}
