/*
 * Declares the Retrofit HTTP endpoints for orders, each returning an RxJava Single or Completable
 * that performs the request when subscribed. Routes under "orders" return results wrapped in
 * BaseResponse, while routes under "order" return the bare models. Parameters with default values
 * let Kotlin callers omit paging, status filters, sort order and selecting-order flags.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface OrderApi {

    @GET("orders")
    fun getOrders(): Single<BaseResponse<OrdersResponse>>

    @POST("orders")
    fun startOrders(@Body param: StartOrderParam): Single<BaseResponse<StartOrderData>>

    @POST("orders/{orderId}/restart")
    fun restartOrders(@Path("orderId") orderId: String, @Body param: StartOrderParam): Single<BaseResponse<RestartOrderData>>

    @POST("orders/{orderId}/items")
    fun addCart(@Path("orderId") orderId: String, @Body param: AddCartParam): Single<BaseResponse<RestartOrderData>>

    @HTTP(method = "DELETE", path = "orders/{orderId}/items", hasBody = true)
    fun delCart(@Path("orderId") orderId: String, @Body param: DelCartParam): Single<BaseResponse<RestartOrderData>>

    /**
     * finishOrder and cancelOrder hit the same PUT path and differ only in body type.
     */
    @PUT("orders/{orderId}")
    fun finishOrder(@Path("orderId") orderId: Int, @Body param: FinishOrderParam): Single<BaseResponse<FinishOrderData>>


    @PUT("orders/{orderId}")
    fun cancelOrder(@Path("orderId") orderId: Int, @Body param: CancelOrderParam): Completable

    @PUT("order/{id}")
    fun putConfirmOrder(
        @Path("id") orderId: Int,
        @Query("used_point") usedPoint: Int,
        @Query("service_id") serviceId: String?
    ): Single<ConfirmOrderResponse>

    @GET("order")
    fun fetchMobileOrders(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 20,
        @Query("status[]") statusList: List<String> = OrderState.historyOrderStatusList,
        @Query("from_started_at") fromStartedAt: String,
        @Query("orderby") orderBy: String = "desc",
        @Query("order_key") orderKey: String = "started_at"
    ): Single<OrdersResponse>

    @GET("order/{id}")
    fun fetchOrderDetail(
        @Path("id") orderId: Int,
        @Query("get_selecting_order") getSelectingOrder: Boolean = false
    ): Single<Order>

    @GET("order")
    fun fetchMobileCart(
        @Query("app_store_id") appStoreId: Int,
        @Query("status[]") statusList: List<String> = listOf(OrderState.Selecting.serialized),
        @Query("get_selecting_order") getSelectingOrder: Boolean = true
    ): Single<OrdersResponse>

    @GET("order/{id}")
    fun fetchConfirmOrder(
        @Path("id") orderId: Int,
        @Query("app_store_id") appStoreId: Int,
        @Query("get_selecting_order") getSelectingOrder: Boolean = true,
        @Query("accessories") accessories: String
    ): Single<Order>

    @GET("order/{id}")
    fun fetchConfirmOrderOfAllStore(
        @Path("id") orderId: Int,
    ): Single<Order>

    @PUT("order/cancel/{id}")
    fun putCancelOrder(
        @Path("id") orderId: Int,
    ): Single<Order>

    @PUT("order/quantity")
    fun putOrderMenuQuantity(
        @Query("app_store_id") appStoreId: Int,
        @Query("order_menu_id") orderMenuId: Int,
        @Query("quantity") quantity: Int
    ): Single<MenuQuantityResponse>

    @PUT("order/add_menu")
    fun addMenu(
        @Body body: AddMenuRequestModel
    ): Single<MenuQuantityResponse>

    @DELETE("order/delete_menu")
    fun deleteMenu(
        @Query("app_store_id") appStoreId: Int,
        @Query("order_menu_ids[]") orderMenuIds: List<Int>
    ): Single<MenuQuantityResponse>

    @PUT("order/add_coupon")
    fun addCoupon(
        @Body params: AddCouponRequestParams
    ): Single<Order>

    @HTTP(method = "DELETE", path = "order/delete_coupon", hasBody = true)
    fun deleteCoupon(
        @Body params: DeleteCouponRequestParams
    ): Single<Order>
}
