package jp.co.valvilio.pointpartner.partnersdk.api.points

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.valvilio.point.data.repository.PointRepositoryImpl

/**
 * The repository is internal so helper classes like DeletePointInfoCoroutine can reach it.
 */
internal class PointsViewModel(internal val pointRepository: PointRepositoryImpl) : ViewModel() {
    /**
     * Only the read-only LiveData view is exposed; outside callers cannot post values.
     */
    private val mutablePoints = MutableLiveData<PointInfoResponse?>()
    val points: LiveData<PointInfoResponse?> get() = mutablePoints
}
