/*
 * Its signature is that of a catch handler on a Flow of TokenData.
 */
package jp.co.valvilio.point.util

import jp.co.valvilio.point.model.auth.TokenData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Error handler of the token refresh flow (the collector is its receiver): a failed request emits
 * null instead of failing the flow.
 */
class EmptyFlowFallbackLambda : suspend (FlowCollector<TokenData?>, Throwable) -> Unit {
    /**
     * The cause is dropped, so downstream gets one null and cannot tell a failure from an empty
     * result.
     */
    override suspend fun invoke(collector: FlowCollector<TokenData?>, cause: Throwable) {
        collector.emit(null)
    }
}
