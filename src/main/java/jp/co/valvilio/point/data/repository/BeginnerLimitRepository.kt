package jp.co.valvilio.point.data.repository

import jp.co.valvilio.point.model.beginnerlimit.BeginnerLimitJson
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * Defines the contract for data operations related to the user's beginner limit information.
 * This interface abstracts the data source, allowing callers to fetch beginner limit info
 * without depending on a specific implementation.
 */
interface BeginnerLimitRepository {
    /**
     * The cached value may be null when nothing is stored or the read fails.
     */
    fun fetchCacheBeginnerLimit(): Flow<BeginnerLimitJson?>
    /**
     * The Deferred may be null, and its result may also be null, so callers must check both.
     */
    fun fetchBeginnerLimitJsonAsync(url: String): Deferred<BeginnerLimitJson?>?
}
