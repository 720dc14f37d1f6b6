/*
 * Fetches "psdk_banner" list content for a token and hands each emission to a ListContentCollector
 * built from the same scope and view model.
 */
package jp.co.valvilio.point.view.listcontent

import kotlinx.coroutines.CoroutineScope

class BannerCollector(
    private val viewModel: ListContentViewModel,
    private val scope: CoroutineScope,
) {
    suspend fun collectBanner(accessToken: String?) {
        // A null token ends the call without making any request.
        if (accessToken == null) return
        viewModel.repository.getListContent(accessToken, "psdk_banner")
            .collect(ListContentCollector(scope, viewModel))
    }
}
