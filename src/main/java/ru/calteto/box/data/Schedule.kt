/*
 * One schedule entry: day numbers, begin and end time strings, and a program id and title, read
 * from snake_case JSON keys through Gson.
 */
package ru.calteto.box.data

import com.google.gson.annotations.SerializedName

data class Schedule(
        var days: ArrayList<Int> = arrayListOf(),

        @SerializedName("time_begin")
        var timeBegin: String = "",

        @SerializedName("time_end")
        var timeEnd: String = "",

        @SerializedName("program_id")
        var programId: Long = 0,

        @SerializedName("program_title")
        var programTitle: String = ""
)
