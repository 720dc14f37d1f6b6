/*
 * Loads the beginner-limit film for updateBeginnerLimit. It first settles the level, then waits
 * for a pending barcode request if the partner preferences flag one. Finally it feeds the cached
 * beginner-limit data to a collector bound to the view model and the level reference.
 */
package jp.co.valvilio.point.view.barcode

import android.content.Context
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import kotlin.jvm.internal.Ref

internal suspend fun initializeBeginnerLimit(
    resetBeginnerLevel: Boolean,
    beginnerLimitLevel: Ref.ObjectRef<String>,
    context: Context,
    viewModel: BarcodeViewModel
) {
    if (!resetBeginnerLevel) {
        beginnerLimitLevel.element = "level_1"
    }
    if (RPCPreferenceUtilsImpl(context).isPartnerCallApiBeginnerJson) {
        // The flag is cleared before awaiting, so each flag triggers at most one wait. A null
        // deferred skips the wait entirely.
        RPCPreferenceUtilsImpl(context).isPartnerCallApiBeginnerJson = false
        RPCManager.INSTANCE.getBarcodeNumberDeferred()?.let { deferred ->
            deferred.await()
        }
    }
    viewModel.beginnerLimitRepository.fetchCacheBeginnerLimit().collect(
        BeginnerLimitJsonCollector(viewModel, beginnerLimitLevel)
    )

}
