/*
 * Keeps visit records from HistoryDao in an in-memory map keyed by record id. The map is loaded
 * once from the DAO on the io scheduler, on the first call to any public method, and every caller
 * shares it. Queries read the cached map. recordUse first writes the new time into that map and
 * then inserts the record through the DAO on io, so readers see the update before the database
 * write finishes.
 */
package jp.co.sydato.crm.adk.data

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import jp.co.sydato.crm.adk.data.db.HistoryDao
import jp.co.sydato.crm.adk.data.db.VisitRecord
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class ApiHistoryCache(private val apiHistoryDao: HistoryDao) {

    private val entriesLazy = lazy(::loadEntries)
    private fun loadEntries() =
        // Read off the main thread whoever asks first: the cached answer (or error) is every caller's.
        Single.fromCallable(::fetchAllEntries).subscribeOn(Schedulers.io()).map(::toEntryMap).cache()

    private fun fetchAllEntries() = apiHistoryDao.getAll()

    /**
     * associateBy keeps the last record for a duplicate id; the map is mutable so recordUse can
     * update it in place.
     */
    private fun toEntryMap(states: List<VisitRecord>) = states.associateBy(VisitRecord::id).toMutableMap()

    private fun getEntries() = entriesLazy.value

    /**
     * Emits the stored last visit time, or completes empty when the id has no record.
     */
    fun getLastUsedTime(id: String): Maybe<Long> =
        getEntries().flatMapMaybe { findEntry(id, it) }

    private fun findEntry(id: String, map: Map<String, VisitRecord>): Maybe<Long> {
        val record = map[id]
        return if (record != null) {
            Maybe.just(record.lastVisitTime)
        } else {
            Maybe.empty()
        }
    }

    fun hasEntry(id: String) =
        getEntries().map { containsEntryId(id, it) }.subscribeOnAndObserve()

    private fun containsEntryId(id: String, map: Map<String, VisitRecord>) = map.containsKey(id)

    /**
     * Nothing is returned to the caller. If the initial load fails, andThen skips the insert, so
     * the record is neither cached nor stored.
     */
    fun recordUse(id: String) {
        val record = VisitRecord(id, System.currentTimeMillis())

        getEntries()
            .doOnSuccess { putEntry(id, record, it) }
            .ignoreElement()
            .andThen(
                Completable.fromAction {
                    insertEntry(record)
                }.subscribeOn(Schedulers.io())
            )
            .subscribe()
    }

    private fun putEntry(id: String, record: VisitRecord, map: MutableMap<String, VisitRecord>) {
        map[id] = record
    }

    private fun insertEntry(record: VisitRecord) {
        apiHistoryDao.insert(record)
    }
}

/** The history cache under the name the roulette screen injects it by. */
typealias ApiManager = ApiHistoryCache
