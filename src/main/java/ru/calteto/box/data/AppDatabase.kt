package ru.calteto.box.data

import androidx.room.RoomDatabase

/**
 * Room generates the implementation; the DAO is reached only through this accessor.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun getChartVotesDao(): ChartVotesDao
}
