/*
 * Loads barcode info from the view model's repository using its tokenCipher and publishes it to
 * barcodeInfoFlow.
 */
package jp.co.valvilio.point.view.barcode

class BarcodeInfoLoader(private val viewModel: BarcodeViewModel) {

    suspend operator fun invoke() {
        val barcodeInfoFlow = viewModel.barcodeInfoFlow
        barcodeInfoFlow.value =
            viewModel.barcodeRepository.getBarcodeInfo(viewModel.tokenCipher)
    }
}
