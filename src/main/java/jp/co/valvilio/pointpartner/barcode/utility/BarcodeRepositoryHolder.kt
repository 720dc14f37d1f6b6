/*
 * Holds one BarcodeRepositoryImpl so it can be passed around as a single object.
 */
package jp.co.valvilio.pointpartner.barcode.utility

import jp.co.valvilio.point.data.repository.BarcodeRepositoryImpl

class BarcodeRepositoryHolder(
    val barcodeRepository: BarcodeRepositoryImpl
)
