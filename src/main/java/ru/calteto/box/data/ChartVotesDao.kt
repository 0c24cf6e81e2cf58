/*
 * Room DAO that stores the ids of voted chart items in the ChartItemVote table.
 */
package ru.calteto.box.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChartVotesDao {

    @Query("SELECT * FROM ChartItemVote")
    fun getAll(): List<ChartItemVote>

    /**
     * Counts rows for the id, giving 0 or 1 because id is the primary key.
     */
    @Query("SELECT COUNT(*) FROM ChartItemVote WHERE id = :id")
    fun isVoted(id: Long): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vote: ChartItemVote)

    @Delete
    fun delete(vote: ChartItemVote)
}
