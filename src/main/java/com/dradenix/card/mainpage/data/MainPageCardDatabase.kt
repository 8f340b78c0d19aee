/*
 * Declares the Room database that stores cached card responses, with the card-list converter
 * registered for their list column, and gives one process-wide instance through database, built on
 * first access.
 */
package com.dradenix.card.mainpage.data

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dradenix.http.card.NewCardResp
import com.dradenix.tool.AppDelegate
import kotlin.LazyThreadSafetyMode

@Database(entities = [NewCardResp::class], version = 7)
@TypeConverters(value = [MainPageCardDataConverter::class])
internal abstract class MainPageCardDatabase : RoomDatabase() {

    internal abstract fun mainPageCardDao(): MainPageCardDao

    companion object {
        val database: MainPageCardDatabase
            get() = databaseLazy.value

        /**
         * SYNCHRONIZED makes concurrent first callers share one built instance; on a schema
         * version change with no migration, the destructive fallback drops the cached cards
         * instead of failing to open.
         */
        private val databaseLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(AppDelegate.getAppContext(), MainPageCardDatabase::class.java, "main_page_card.db")
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
