/*
 * Deletes the stored barcode info through the view model's barcode repository.
 */
package jp.co.valvilio.point.view.barcode

class DeleteBarcodeInfoAction(private val viewModel: BarcodeViewModel) {

    suspend operator fun invoke() {
        viewModel.barcodeRepository.deleteBarcodeInfo()
    }
}
