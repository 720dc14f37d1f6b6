/*
 * A Room database holding five entity tables (tokens, barcode, compatibility, beginner limit and
 * point info) and exposing one DAO per table. getInstance hands out a single process-wide
 * instance, built on first call under a lock. At schema version 2, a version bump with no
 * registered migration drops every table, tokens included.
 */
package jp.co.valvilio.point.data.repository.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import jp.co.valvilio.point.model.auth.TokenData
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfo
import jp.co.valvilio.point.model.beginnerlimit.BeginnerLimitJson
import jp.co.valvilio.point.model.compatibility.CompatibilityInfo
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfo
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfoDao

/**
 * A class represents the whole database
 */
@Database(entities = [TokenData::class, BarcodeNumberInfo::class, CompatibilityInfo::class, BeginnerLimitJson::class, PointInfo::class], version = 2)

abstract class AppDatabase : RoomDatabase() {

    // this is the entry point to manage entities
    abstract fun tokenServiceDao(): TokenServiceDao
    abstract fun barcodeInfoDao(): BarcodeDao
    abstract fun compatibilityDao(): CompatibilityDao
    abstract fun beginnerLimitDao(): BeginnerLimitDao
    abstract fun pointInfoDao(): PointInfoDao

    companion object {
        /**
         * Volatile makes an instance written under the lock by one thread visible to the unlocked
         * read below in other threads.
         */
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // Fast path: the field is read once into a local, so the null check and the return see
            // the same value without taking the lock.
            val tempInstance: AppDatabase? = instance
            if (tempInstance != null) {
                return tempInstance
            }
            val databaseInstance: AppDatabase = synchronized(this) {
                // checked again under the lock so only one database gets built
                var database: AppDatabase? = instance
                if (database == null) {
                    // Only the application context is kept, so the long-lived singleton never
                    // holds on to an Activity passed in by a caller.
                    database = buildDatabase(context.applicationContext)
                    instance = database
                }
                database
            }

            return databaseInstance
        }

        /**
         * Build database
         * fallbackToDestructiveMigration recreates the database when no migration is found.
         */
        private fun buildDatabase(context: Context): AppDatabase {
            // The file name partner.db fixes where the data lives; renaming it starts an empty
            // database.
            return Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java, "partner.db"
            ).fallbackToDestructiveMigration()
                .build()
        }
    }
}
