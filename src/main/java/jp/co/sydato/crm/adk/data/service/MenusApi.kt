/*
 * Retrofit endpoints for menus, optionally filtered by category_id, and for menu categories.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

internal interface MenusApi {
    @GET("menus")
    fun getMenus(@Query("category_id") cid: String = ""): Single<ResponseMenu>

    @GET("menus/categories")
    fun getCategories(): Single<CategoryResponse>
}
