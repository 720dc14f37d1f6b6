package jp.co.valvilio.point.view.sms

internal class ConditionalFlowCollector(
    private val callback: suspend () -> Unit
) {
    /**
     * Only true runs the callback; false does nothing.
     */
    suspend operator fun invoke(value: Boolean) {
        if (value)
            callback()
    }
}
