/*
 * Runs the suspending callback only for true values and ignores false ones.
 */
package jp.co.valvilio.point.view.sms

internal class ConditionalFlowCollector(
    private val callback: suspend () -> Unit
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        if (value)
            callback()
    }
}
