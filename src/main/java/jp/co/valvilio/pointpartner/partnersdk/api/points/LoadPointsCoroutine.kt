/*
 * Fetches a token on IO threads, then feeds the result into BarcodeNumberFlowProducer and collects
 * the boolean flow it builds. On each true, a fresh TokenManager's token flow is collected into
 * PointInfoKeyCollector for the view model. load suspends until that boolean flow ends.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points

import android.content.Context

import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.BarcodeNumberFlowProducer
import jp.co.valvilio.point.util.TokenManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.lifecycle.viewModelScope

internal class LoadPointsCoroutine(
    private val context: Context,
    private val tokenCipher: TokenCipher,
    private val viewModel: PointsViewModel
) {
    suspend fun load() {
        val tokenManager = TokenManager(
            context,
            tokenCipher,
            TokenDataRepositoryImpl()
        )

        withContext(Dispatchers.IO) {
            // Must run before the flow is built, since its result is the producer's second
            // argument.
            val initialTimeout = tokenManager.fetchToken()
            val barcodeNumberFlow =
                flow(BarcodeNumberFlowProducer(tokenManager, initialTimeout))
            // Each time the flow emits true, the token flow is collected in the view model's scope.
            barcodeNumberFlow.collectLatest {
                if (it) {
                    // Launched in viewModelScope, so collectLatest moving on to a newer value
                    // doesn't cancel it; it ends with the view model.
                    viewModel.viewModelScope.launch {
                        TokenManager(
                            context,
                            tokenCipher,
                            TokenDataRepositoryImpl()
                        ).tokenFlow()
                            .collect(PointInfoKeyCollector(viewModel))
                    }
                }
            }
        }
    }
}
