/*
 * Loads menus and categories from a Retrofit API, passing each request through apiFilter with the
 * shared history cache and then through cacheManager.cache under a string key. The full menu
 * response is regrouped by category, and each group goes to cacheManager.cache under its category
 * id string, the same key getMenus(categoryId) uses. shouldRequestAgain reads that history cache
 * to decide whether an id was requested within the last 30 minutes.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.toObservable
import jp.co.sydato.crm.adk.data.ApiHistoryCache

class MenuService(private val cacheManager: HttpCacheManager, private val apiHistoryManager: ApiHistoryCache) {
    /**
     * Built once per service instance with the authenticated OkHttp client.
     */
    private val api = retrofitBuilder().client(authOKHttpClient()).build().create(MenusApi::class.java)
    fun getMenus(): Observable<Pair<Int, List<Menu>>> {
        return cacheManager
                .cache(API_MENUS, api.getMenus().apiFilter(API_MENUS, apiHistoryManager).toObservable(),
                        { _, n -> n },
                        { gson, json -> gson.fromJson<ResponseMenu>(json, object : TypeToken<ResponseMenu>() {}.type) })
                .flatMap { data -> menusByCategory(data) }
    }

    fun getMenus(categoryId: Int): Observable<List<Menu>> {
        // The history key differs from the cache key: for id 5 the history key is "menu5", while
        // the cache key is "5".
        val category = "${MenuService.API_MENU}$categoryId"
        return cacheManager
                .cache(categoryId.toString(), api.getMenus(categoryId.toString())
                        .map { it.menus }
                        .apiFilter(category, apiHistoryManager).toObservable(),
                        { _, n -> n },
                        { gson, json -> gson.fromJson<List<Menu>>(json, object : TypeToken<List<Menu>>() {}.type) })
    }

    // Groups the menus by category id and caches each group under that id.
    private fun menusByCategory(response: ResponseMenu): Observable<Pair<Int, List<Menu>>> {
        val result = mutableMapOf<Int, MutableList<Menu>>()
        response.menus.forEach { menu ->
            menu.categories.forEach {
                // A menu listed under categories 1 and 3 is added to both groups.
                if (result[it.id] == null) result[it.id] = mutableListOf()
                result[it.id]?.add(menu)
            }
        }
        // Ids are emitted in the order they first appear, because mutableMapOf keeps insertion
        // order.
        return result.keys
                .toObservable()
                .doOnNext { cacheManager.cache(it.toString(), Single.just(result[it] ?: emptyList()).toObservable(), { time, menus -> menus }, { gson, json -> gson.fromJson<List<Menu>>(json, object : TypeToken<List<Menu>>() {}.type) }) }
                .flatMap { Observable.just(Pair(it, result[it] ?: emptyList())) }
    }

    /**
     * A null or empty category list becomes an EmptyCategoryException error instead of an empty
     * result.
     */
    fun getCategories() = cacheManager
            .cache(API_CATEGORY, api.getCategories()
                    .apiFilter(API_CATEGORY, apiHistoryManager)
                    .map { response ->
                        response.menus?.let { menus ->
                            if (menus.isEmpty()) throw EmptyCategoryException() else menus
                        } ?: throw EmptyCategoryException()
                    }.toObservable(),
                    { _, n -> n },
                    { gson, json -> gson.fromJson<List<Category>>(json, object : TypeToken<List<Category>>() {}.type) })

    // True when the last request for the id is older than 30 minutes or unknown.
    fun shouldRequestAgain(id: String): Boolean {
        var result = true
        apiHistoryManager
                .getLastUsedTime(id)
                .map { it + 30 * 60 * 1000 < System.currentTimeMillis() }
                .toSingle(true)
                .subscribe { t1, _ -> result = t1 }.dispose()
        return result
    }

    companion object {
        const val API_MENUS = "menus"
        const val API_MENU = "menu"
        const val API_CATEGORY = "category"
    }
}
