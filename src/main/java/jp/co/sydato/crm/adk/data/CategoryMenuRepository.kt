/*
 * Caches categories and per-category menus from MenuService in memory and replaces the cache
 * whenever a fetch emits. Each load method takes a three-state fromCache. Null lets the cache
 * decide: it refetches when the cache is empty or MenuService.shouldRequestAgain says so. True
 * returns the cached value without a request, and false always requests.
 */
package jp.co.sydato.crm.adk.data

import io.reactivex.Observable
import jp.co.sydato.crm.adk.data.service.Category
import jp.co.sydato.crm.adk.data.service.Menu
import jp.co.sydato.crm.adk.data.service.MenuService

class CategoryMenuRepository(private val menusService: MenuService) {
    private var categories = listOf<Category>()
    private val menusByCategory = mutableMapOf<Int, List<Menu>>()

    private fun storeCategories(categories: List<Category>) {
        this.categories = categories
    }

    private fun storeMenusFromFetch(categoryId: Int, menus: List<Menu>) {
        putMenus(categoryId, menus)
    }

    private fun shouldRefreshMenus(categoryId: Int): Boolean {
        // The key is built per category, e.g. "menu12" for category 12; an absent or empty list
        // forces a request whatever the service says.
        return menusByCategory[categoryId].isNullOrEmpty() || menusService.shouldRequestAgain("menu$categoryId")
    }

    private fun storeMenusFromRefresh(categoryId: Int, menus: List<Menu>) {
        putMenus(categoryId, menus)
    }

    fun fetchCategories() = menusService.getCategories().doOnNext(::storeCategories)

    fun getCategories() = categories

    fun getMenus(categoryId: Int) = menusByCategory[categoryId]

    fun loadCategories(fromCache: Boolean?): Observable<List<Category>> =
        if (fromCache == null) {
            if (categories.isEmpty() || menusService.shouldRequestAgain("category")) {
                fetchCategories()
            } else {
                Observable.just(categories)
            }
        } else if (fromCache) {
            // Emits an empty list if nothing has been fetched yet.
            Observable.just(categories)
        } else {
            fetchCategories()
        }

    fun loadMenus(categoryId: Int, fromCache: Boolean?): Observable<List<Menu>> =
        if (fromCache == null) {
            if (shouldRefreshMenus(categoryId)) {
                menusService.getMenus(categoryId).doOnNext { storeMenusFromFetch(categoryId, it) }
            } else {
                // The !! cannot fail here because shouldRefreshMenus returns false only for a
                // present, non-empty entry.
                Observable.just(menusByCategory[categoryId]!!)
            }
        } else if (fromCache) {
            // An unknown category yields an empty list rather than an error.
            menusByCategory[categoryId]?.let { Observable.just(it) } ?: Observable.just(emptyList())
        } else {
            menusService.getMenus(categoryId).doOnNext { storeMenusFromRefresh(categoryId, it) }
        }

    private fun putMenus(categoryId: Int, menus: List<Menu>) {
        menusByCategory[categoryId] = menus
    }
}
