package jp.co.valvilio.point.view.listcontent

import kotlinx.coroutines.CoroutineScope

class ProdContentCollector(
    private val viewModel: ListContentViewModel,
) {
    /**
     * The caller's scope is passed on to the collector; this method only drives the flow.
     */
    suspend fun collectProd(scope: CoroutineScope) {
        viewModel.repository
            .getProdListContent("https://content.example/sp/inc/app_sdk/pointpartner_psdk_information.json")
            .collect(ProdListContentCollector(scope, viewModel))
    }
}
