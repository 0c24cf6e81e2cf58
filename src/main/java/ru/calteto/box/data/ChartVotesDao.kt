package ru.calteto.box.data

interface ChartVotesDao {

    fun getAll(): List<ChartItemVote>

    /**
     * Returns an Int count rather than a Boolean; a nonzero result means the id was voted.
     */
    fun isVoted(id: Long): Int

    fun insert(vote: ChartItemVote)

    fun delete(vote: ChartItemVote)
}
