/*
 * Holds one chart entry that Gson parses from JSON, mapping the snake_case keys onto the camelCase
 * fields.
 */
package ru.calteto.box.data

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a key missing from the JSON leaves an empty string or zero.
 */
data class ChartItem(
        var id: Long = 0L,

        var artist: String = "",

        var song: String = "",

        var image: String = "",

        var sound: String = "",

        var change: String = "",

        var pos: String = "",

        @SerializedName("old_pos")
        var oldPos: String = "",

        @SerializedName("best_pos")
        var bestPos: String = "",

        var weeks: String = "",

        var votes: String = "",

        @SerializedName("vote_id")
        var voteId: Long = 0
)
