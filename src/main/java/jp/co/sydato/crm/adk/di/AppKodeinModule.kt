/*
 * Builds the app's single Kodein dependency container and exposes it to callers. The top-level
 * initialize function must run before anything reads applicationKodein. It imports the data module
 * and each screen's module, then binds the context, services, repositories, Firebase objects and
 * the database in one builder. Most bindings are lazy singletons, built on first request and then
 * reused; two are providers and one is eager. AppKodeinModule forwards to the same top-level
 * function and property, so both routes reach one container.
 */
package jp.co.sydato.crm.adk.di

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AnalyticsTracker
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.CategoryMenuRepository
import jp.co.sydato.crm.adk.data.PushTokenManager
import jp.co.sydato.crm.adk.data.SlotGroup
import jp.co.sydato.crm.adk.data.StoreRepository
import jp.co.sydato.crm.adk.data.db.AppDatabase
import jp.co.sydato.crm.adk.data.db.HistoryDao
import jp.co.sydato.crm.adk.data.db.createDatabase
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.BeansService
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.CouponService
import jp.co.sydato.crm.adk.data.service.FeedsService
import jp.co.sydato.crm.adk.data.service.HttpCacheManager
import jp.co.sydato.crm.adk.data.service.LinkageService
import jp.co.sydato.crm.adk.data.service.MenuService
import jp.co.sydato.crm.adk.data.service.OrderMenuService
import jp.co.sydato.crm.adk.data.service.OrderService
import jp.co.sydato.crm.adk.data.service.PointCardService
import jp.co.sydato.crm.adk.data.service.RakutenPointService
import jp.co.sydato.crm.adk.data.service.StoresService
import jp.co.sydato.crm.adk.data.service.VersionService
import jp.co.sydato.crm.adk.ui.bean.BeansModule
import jp.co.sydato.crm.adk.ui.card.cardViewModelModule
import jp.co.sydato.crm.adk.ui.cart.cartModule
import jp.co.sydato.crm.adk.ui.coupons.couponsModule
import jp.co.sydato.crm.adk.ui.guidepage.guidePageModule
import jp.co.sydato.crm.adk.ui.loading.loadingModule
import jp.co.sydato.crm.adk.ui.login.loginModule
import jp.co.sydato.crm.adk.ui.maintenance.maintenanceModule
import jp.co.sydato.crm.adk.ui.main.mainModule
import jp.co.sydato.crm.adk.ui.menu.menuModule
import jp.co.sydato.crm.adk.ui.order.orderModule
import jp.co.sydato.crm.adk.ui.ordermenu.orderMenuModule
import jp.co.sydato.crm.adk.ui.rakuten.rakutenDiModule
import jp.co.sydato.crm.adk.ui.storesearch.storeSearchModule
import jp.co.sydato.crm.adk.ui.web.webViewModule

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.eagerSingleton
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Reading this before initialize has run throws UninitializedPropertyAccessException; each later
 * call to initialize replaces the container.
 */
lateinit var applicationKodein: Kodein

/**
 * アプリケーションのKodeinインスタンスを初期化
 * Initializes the application's Kodein instance.
 */
fun initialize(context: Context) {
    // Kodein rejects a second binding of the same type unless overriding is allowed, so a type
    // bound both here and in an imported module makes this build throw.
    applicationKodein = Kodein {
        // 各機能/レイヤーのモジュールをインポート
        // Import modules for each feature/layer
        import(dataModule)

        import(loadingModule)
        import(mainModule)
        import(couponsModule)
        import(storeSearchModule)
        import(orderMenuModule)
        import(cartModule)
        import(loginModule)
        import(orderModule)
        import(webViewModule)
        import(guidePageModule)
        import(menuModule)
        import(cardViewModelModule)
        import(BeansModule)
        import(maintenanceModule)
        import(rakutenDiModule)

        // Hands back this exact context object; every instance() below whose parameter type is
        // Context resolves to it.
        bind<Context>() with instance(context)

        // Each instance() argument is resolved by the constructor parameter's declared type when
        // the singleton is first requested. The result is cached for the container's lifetime.
        bind<AccountService>() with singleton { AccountService(instance(), instance(), instance()) }
        bind<AccountManager>() with singleton { AccountManager(instance(), instance()) }
        bind<AppPreferences>() with singleton { AppPreferences(instance()) }
        bind<VersionService>() with singleton { VersionService() }
        bind<OrderService>() with singleton { OrderService(instance()) }
        bind<FeedsService>() with singleton { FeedsService(instance(), instance()) }
        bind<StoresService>() with singleton { StoresService(instance(), instance()) }
        bind<StoreRepository>() with singleton { StoreRepository(instance()) }
        bind<OrderMenuService>() with singleton { OrderMenuService() }
        bind<CouponService>() with singleton { CouponService(instance(), instance()) }
        bind<PointCardService>() with singleton { PointCardService(instance(), instance()) }

        bind<HttpCacheManager>() with singleton { HttpCacheManager(instance()) }
        // Built lazily with the bound context, so analytics exists only once something asks for it
        // or for AnalyticsTracker.
        bind<FirebaseAnalytics>() with singleton { FirebaseAnalytics.getInstance(instance()) }
        bind<AnalyticsTracker>() with singleton { AnalyticsTracker(instance(), instance(), instance()) }
        // Built once on first request; HistoryDao lookups below go through this cached instance.
        bind<AppDatabase>() with singleton { createDatabase(instance()) }
        // As a provider this calls getInstance on every retrieval instead of caching the result in
        // the container.
        bind<FirebaseMessaging>() with provider { FirebaseMessaging.getInstance() }

        // 起動時に即座に生成されるシングルトン
        // Created immediately when the container is built
        bind<PushTokenManager>() with eagerSingleton {
            // An eager singleton is built while the container itself is built, so its three
            // dependencies are resolved inside initialize. A failure in any of them surfaces from
            // initialize rather than later.
            PushTokenManager(instance(), instance(), instance())
        }
        bind<SlotGroup>() with singleton { SlotGroup() }
        // Each retrieval asks the singleton database for its DAO, creating the database first if
        // nothing has requested it yet.
        bind<HistoryDao>() with provider { instance<AppDatabase>().getHistoryDao() }

        bind<ApiHistoryCache>() with singleton { ApiHistoryCache(instance()) }
        bind<CategoryMenuRepository>() with singleton { CategoryMenuRepository(instance()) }

        bind<MenuService>() with singleton {
            MenuService(instance(), instance())
        }
        bind<CardService>() with singleton { CardService() }
        bind<BeansService>() with singleton { BeansService() }
        bind<LinkageService>() with singleton { LinkageService() }
        bind<RakutenPointService>() with singleton { RakutenPointService() }
    }
}

/**
 * The callers' handle on the container above; [applicationKodein], [getApplicationKodein] and
 * [kodein] are the same container.
 */
object AppKodeinModule {
    /**
     * Delegates to the top-level function; calling it twice builds a fresh container, so
     * singletons from the first are not shared with the second.
     */
    fun initialize(context: Context) = jp.co.sydato.crm.adk.di.initialize(context)

    /**
     * Re-reads the lateinit property each time, so it sees the latest container and throws if none
     * was built.
     */
    val applicationKodein: Kodein get() = jp.co.sydato.crm.adk.di.applicationKodein

    /**
     * Without the JvmName, this method and the JVM getter generated for applicationKodein would
     * share the signature getApplicationKodein and clash.
     */
    @JvmName("applicationKodeinInstance")
    fun getApplicationKodein(): Kodein = applicationKodein

    /**
     * Another name for the same container, through the property above.
     */
    val kodein: Kodein get() = applicationKodein
}
