/*
 * Groups programs with schedules; schedule has no default, so callers must always pass it.
 */
package ru.calteto.box.data

data class ProgramsData(
    var programs: ArrayList<Program> = ArrayList(),
    var schedule: ArrayList<Schedule>
)
