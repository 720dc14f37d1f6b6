package jp.co.valvilio.pointpartner.partnersdk.api.points

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jp.co.valvilio.point.data.repository.PointRepositoryImpl
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.TokenManager
import kotlinx.coroutines.launch

/**
 * The repository and the mutable points are fields so the Java collectors (PointInfoKeyCollector,
 * PointInfoResultCollector) can reach them; observers get the read-only view [points].
 */
internal class PointsViewModel(@JvmField internal val pointRepository: PointRepositoryImpl) : ViewModel() {
    @JvmField
    internal val _pointInfoResponse = MutableLiveData<PointInfoResponse>()
    val points: LiveData<PointInfoResponse> get() = _pointInfoResponse

    /**
     * Refreshes the access token, then loads the points with it; results arrive through [points].
     */
    fun loadPoints(context: Context, tokenCipher: TokenCipher) {
        viewModelScope.launch { LoadPointsCoroutine(context, tokenCipher, this@PointsViewModel).load() }
    }

    /**
     * Loads the points with the stored access token, without refreshing it first.
     */
    fun collectToken(context: Context, tokenCipher: TokenCipher) {
        viewModelScope.launch {
            TokenManager(context, tokenCipher, TokenDataRepositoryImpl()).tokenFlow()
                .collect(PointInfoKeyCollector(this@PointsViewModel))
        }
    }

    fun deletePointInfo() {
        viewModelScope.launch { DeletePointInfoCoroutine(this@PointsViewModel).delete() }
    }
}
