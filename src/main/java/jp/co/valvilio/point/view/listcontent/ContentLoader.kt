/*
 * Builds a TokenManager from the context and feeds each token its flow emits into a
 * BannerCollector, so the banner request always follows the current token.
 */
package jp.co.valvilio.point.view.listcontent

import android.content.Context
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class ContentLoader(
    private val context: Context,
    private val viewModel: ListContentViewModel,
) {
    suspend fun load(scope: CoroutineScope) {
        val tokenDataRepository = TokenDataRepositoryImpl()
        val tokenManager = TokenManager(context, TokenCipher(context), tokenDataRepository)
        // collectLatest cancels a banner request still running when a newer token arrives, so only
        // the latest token's content is collected.
        tokenManager.tokenFlow()
            .collectLatest(BannerCollector(viewModel, scope)::collectBanner)
    }
}
