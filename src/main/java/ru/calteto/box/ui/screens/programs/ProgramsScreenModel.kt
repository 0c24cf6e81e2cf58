/*
 * Builds the sorted program list for the programs screen and finds which program is on air now.
 * Both reloadData and updateData run getData in the background and post currentProgram before the
 * list; reloadData does it through screenData.load, while updateData posts the list directly.
 * getData keeps only schedule entries that are on air now or that start or end within the next 24
 * hours, and drops programs with no entries left. All times are milliseconds counted from today's
 * midnight, built by getTime from a day offset that fromToday gives.
 */
package ru.calteto.box.ui.screens.programs

import by.renvivia.katzext.utils.AppLiveData
import by.renvivia.katzext.utils.ExtLiveData
import by.renvivia.katzext.utils.async
import by.renvivia.katzext.utils.toArrayList
import by.renvivia.katzilla.FragmentScreen
import java.util.Calendar
import ru.calteto.box.App
import ru.calteto.box.data.Program
import ru.calteto.box.data.Schedule
import ru.calteto.box.utils.AppUtils

class ProgramsScreenModel : FragmentScreen.ScreenModel() {
    var screenData: ExtLiveData<ArrayList<Program>> = ExtLiveData(null)
    /**
     * Holds -1 when no program is on air or no data loaded.
     */
    var currentProgram: AppLiveData<Long> = AppLiveData(-1)

    init {
        // The first load starts as soon as the model is built.
        reloadData()
    }

    fun reloadData() {
        screenData.load(false) {
            val data = getData()
            currentProgram.postValue(data?.currentProgram ?: -1)
            data?.programs
        }
    }

    fun updateData() {
        async {
            val data = getData()
            currentProgram.postValue(data?.currentProgram ?: -1)
            screenData.postValue(data?.programs, false)
        }
    }

    private suspend fun getData(): ProgramsScreen.ScreenData? {
        return App.data.programs.await()?.let { programsData ->
            val nowDt = Calendar.getInstance()
            val today = AppUtils.getDayNumber(nowDt[Calendar.DAY_OF_WEEK])
            // days count from today (yesterday is -1), so the next 24 hours never cross the week's end
            val now = getTime(0, nowDt[Calendar.HOUR_OF_DAY], nowDt[Calendar.MINUTE])
            var currentSchedule: Schedule? = null
            // Pairs each program with its schedule entries that still have a matching day.
            val programs = programsData.programs.map { program ->
                val schedule = programsData.schedule
                        .filter { it.programId == program.id }
                        .mapNotNull { schedule ->
                            val start = scheduleToMinutes(schedule.timeBegin, 0)
                            // If timeEnd does not parse, the entry ends 5 minutes after its start;
                            // an end before the start crosses midnight, e.g. "23:30"–"01:00" gives
                            // 1410 and 60+1440=1500.
                            val end = scheduleEndTime(start, schedule.timeEnd, 5)
                            // This replaces days on the Schedule object itself; each load parses the
                            // schedule afresh (loadPrograms), so no later load sees the narrowed list.
                            schedule.days = schedule.days
                                    .filter {
                                        // shift the schedule day number to the week index, then to days from today
                                        val day = fromToday((it + 5) % 7, today)
                                        val timeBegin = getTime(day, 0, start)
                                        val timeEnd = getTime(day, 0, end)
                                        if (timeBegin <= now && timeEnd >= now) { // channel is on air now
                                            // Each match overwrites the last one, so if several
                                            // entries are on air now, the last one checked wins.
                                            currentSchedule = schedule
                                        }
                                        timeBegin in now..now + 24 * 3600 * 1000 ||
                                                timeEnd in now..now + 24 * 3600 * 1000
                                    }
                                    .toArrayList()
                            if (schedule.days.isNotEmpty()) schedule else null
                        }
                        .toArrayList()
                Pair(program, schedule)
            }.filter { it.second.isNotEmpty() }
            .sortedBy {
                // The sort key is the smallest value over the program's entries: 0 if the entry is
                // on air now, otherwise its end time minus now, so the list is sorted ascending by
                // that.
                it.second.map { schedule ->
                    val start = scheduleToMinutes(schedule.timeBegin, 0)
                    val end = scheduleEndTime(start, schedule.timeEnd, 5)
                    // Only the entry's first remaining day is used for the key.
                    val day = fromToday((schedule.days[0] + 5) % 7, today)
                    val startDt = getTime(day, 0, start)
                    val endDt = getTime(day, 0, end)
                    if (startDt > now || endDt < now) endDt - now else 0L
                }.minOrNull() ?: Long.MAX_VALUE
                }
            // The program id comes from the on-air schedule entry, or is -1 if none is on air.
            ProgramsScreen.ScreenData(currentSchedule?.programId ?: -1,
                    programs.map { it.first }.toArrayList())
        }
    }

    private fun scheduleToMinutes(text: String, defaut: Int): Int {
        return try {
            // "07:45" gives 7*60+45=465; a missing colon or a non-number throws and returns the
            // default.
            text.split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        } catch (e: Throwable) {
            defaut
        }
    }

    private fun scheduleEndTime(begin: Int, text: String, defaultOffset: Int): Int {
        // Passing -1 marks a parse failure, since parsed times are never negative.
        return scheduleToMinutes(text, -1).let { end ->
            if (end < 0) begin + defaultOffset else if (end < begin) end + 24 * 60 else end
        }
    }

    private fun getTime(day: Int, hour: Int, min: Int): Long {
        // getTime(1, 0, 90) is 86,400,000 + 5,400,000 = 91,800,000 ms.
        return day * 24L * 3600 * 1000 + hour * 3600 * 1000L + min * 60 * 1000L
    }

    /** The week index [day] (Monday 0) as days from [today]: -1 (yesterday) to 5. */
    private fun fromToday(day: Int, today: Int) = (day - today + 8) % 7 - 1
}
