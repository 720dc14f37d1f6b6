package jp.co.valvilio.point.view.listcontent

import kotlinx.coroutines.CoroutineScope

class BannerCollector(
    private val viewModel: ListContentViewModel,
    private val scope: CoroutineScope,
) {
    suspend fun collectBanner(content: String?) {
        // A null token means no signed-in content to fetch, so nothing is collected.
        val contentName = content ?: return
        viewModel.repository.getListContent(contentName, "psdk_banner")
            .collect(ListContentCollector(scope, viewModel))
    }
}
