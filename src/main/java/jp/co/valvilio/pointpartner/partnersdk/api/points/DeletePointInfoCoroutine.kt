/*
 * Suspending wrapper that asks the view model's repository to delete point info.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points

internal class DeletePointInfoCoroutine(private val viewModel: PointsViewModel) {
    suspend fun delete() {
        viewModel.pointRepository.deletePointInfo()
    }
}
