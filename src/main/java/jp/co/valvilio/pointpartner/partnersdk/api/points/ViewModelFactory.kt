/*
 * Builds one of three view models for ViewModelProvider. The view model is chosen by the class
 * given at construction rather than the class requested. The caller supplies only the repositories
 * that class needs. create throws IllegalArgumentException when the request doesn't match or a
 * needed dependency is null.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import jp.co.valvilio.point.data.repository.BarcodeRepositoryImpl
import jp.co.valvilio.point.data.repository.BeginnerLimitRepositoryImpl
import jp.co.valvilio.point.data.repository.CompatibilityRepositoryImpl
import jp.co.valvilio.point.data.repository.PointRepositoryImpl
import jp.co.valvilio.point.data.repository.SmsAuthRepositoryImpl
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.view.barcode.BarcodeViewModel
import jp.co.valvilio.point.view.sms.SmsAuthViewModel

@Suppress("UNCHECKED_CAST")
internal class ViewModelFactory(
    private val viewModelClass: Class<*>,
    private val pointRepository: PointRepositoryImpl? = null,
    private val barcodeRepository: BarcodeRepositoryImpl? = null,
    private val compatibilityRepository: CompatibilityRepositoryImpl? = null,
    private val beginnerLimitRepository: BeginnerLimitRepositoryImpl? = null,
    private val smsAuthRepository: SmsAuthRepositoryImpl? = null,
    private val tokenCipher: TokenCipher? = null,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom lets a request for a supertype, such as ViewModel itself, pass; the
        // built object is always of viewModelClass.
        if (!modelClass.isAssignableFrom(viewModelClass)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        // Each branch checks its own dependencies and ignores the others, so a PointsViewModel
        // factory may leave every other argument null.
        return when {
            viewModelClass == PointsViewModel::class.java -> {
                if (pointRepository == null)
                    throw IllegalArgumentException("PointsViewModel requires PointRepository")
                // The unchecked cast holds because the check above ensured T is a supertype of
                // this class.
                PointsViewModel(pointRepository) as T
            }
            viewModelClass == BarcodeViewModel::class.java -> {
                // All four must be non-null; one missing throws even when the other three are set.
                if (barcodeRepository == null || compatibilityRepository == null || beginnerLimitRepository == null || tokenCipher == null)
                    throw IllegalArgumentException("BarcodeViewModel requires BarcodeRepository, CompatibilityRepository, BeginnerLimitRepository, and KeystoreManager")
                BarcodeViewModel(barcodeRepository, compatibilityRepository, beginnerLimitRepository, tokenCipher) as T
            }
            viewModelClass == SmsAuthViewModel::class.java -> {
                if (smsAuthRepository == null)
                    throw IllegalArgumentException("SmsAuthViewModel requires SmsAuthRepository")
                SmsAuthViewModel(smsAuthRepository) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
