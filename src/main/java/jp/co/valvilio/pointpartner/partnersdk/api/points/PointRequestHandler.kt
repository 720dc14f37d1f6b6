/*
 * Implements RPCPointRequest by forwarding cancel to the point repository's cancelPointRequest; it
 * holds no other state.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points

import jp.co.valvilio.point.data.repository.PointRepositoryImpl
import jp.co.valvilio.pointpartner.partnersdk.RPCPointRequest

internal class RPCPointRequestHandler(
    private val pointRepository: PointRepositoryImpl
) : RPCPointRequest {

    override fun cancel() {
        pointRepository.cancelPointRequest()
    }

}
