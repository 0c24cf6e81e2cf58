/*
 * Room database at schema version 1 that stores ChartItemVote rows and exposes them through
 * ChartVotesDao.
 */
package ru.calteto.box.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ChartItemVote::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getChartVotesDao(): ChartVotesDao
}
