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
            .getProdListContent(INFORMATION_URL)
            .collect(ProdListContentCollector(scope, viewModel))
    }

    companion object {
        /** URL of the banner information JSON; settable so the host of the SDK can point it elsewhere. */
        @JvmField var INFORMATION_URL = "https://content.example/sp/inc/app_sdk/pointpartner_psdk_information.json"
    }
}
