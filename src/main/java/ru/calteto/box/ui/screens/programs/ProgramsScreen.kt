/*
 * Shows a list of programs in one of three states (loading, error or content), driven by the
 * model's screenData LiveData. onCreateView logs an analytics event and inflates the layout.
 * onViewCreated wires the toolbar, the retry button, pull-to-refresh and the observer, which
 * switches the visible group and fills the adapter. ItemViewHolder binds each Program and labels
 * the first one or two rows using model.currentProgram; getItemScheduleString turns the air map
 * into weekday-ordered text. The adapter field is assigned before the observer is registered, so
 * setContentMode can always use it.
 */
package ru.calteto.box.ui.screens.programs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.getThemeColor
import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeVisible
import by.renvivia.katzilla.FragmentScreen

import com.squareup.picasso.Picasso

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.programs_list_item.*
import kotlinx.android.synthetic.main.programs_screen.*

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.Program
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.ui.screens.alarm.AlarmScreen
import ru.calteto.box.utils.AppUtils

class ProgramsScreen : AppScreen<ProgramsScreenModel>() {
    private lateinit var adapter: SimpleRecyclerViewAdapter<Program>

    data class ScreenData(var currentProgram: Long, var programs : ArrayList<Program>)

    init {
        appScreenSettings.activeBotBarItemId = ru.teldenor.radio.R.id.appBotBarPrograms
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        model: ProgramsScreenModel,
        savedInstanceState: Bundle?
    ): View {
        App.analytics.logEvent { eventProgramsScreen }
        return inflater.inflate(R.layout.programs_screen, container, false)
    }

    override fun onViewCreated(view: View, model: ProgramsScreenModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)

        //set toolbar settings
        programsToolbarBack.makeVisible()
        programsToolbarBack.setOnClickListener { parent?.back() }
        programsToolbarAlarm.setOnClickListener { parent?.go<AlarmScreen, FragmentScreen.SimpleModel>() }
        // The alarm icon tint is chosen once, from the preference value at view creation.
        if (App.preferences.alarmEnabled) AppUtils.setDrawableThemedTint(
            programsToolbarAlarm, R.attr.appColorAlarmActive) else AppUtils.setDrawableThemedTint(
            programsToolbarAlarm, R.attr.appColorAlarmDisabled)

        //set listeners
        errorButton.setOnClickListener {
            // The loading group is shown at once, so the error group is hidden before the model
            // reports the reload's result.
            setLoadingMode()
            model.reloadData()
        }

        //set recycler view
        programsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Each row's stable id is the hashCode of the program's title.
        adapter = SimpleRecyclerViewAdapter(arrayListOf(), { title.hashCode().toLong() }, { parent -> ItemViewHolder(parent) })
        programsList.adapter = adapter
        // Any refresh spinner is cleared in the observer below, whatever state arrives.
        programsContentGroup.setOnRefreshListener { model.updateData() }

        //live data subscribers
        model.screenData.observe(this) {

            // Loading takes priority over data. A finished emission with null data is treated as
            // an error.
            if (it.isLoading) setLoadingMode() else {
                if (it.data != null) {
                    setContentMode(it.data!!)
                } else setErrorMode()
            }

            // This runs on every emission, so a pull-to-refresh spinner stops even when the result
            // is an error.
            programsContentGroup.isRefreshing = false
        }

    }


    /**
     * ------------------------------- USER INTERFACE FUNCTIONS --------------------------------
     */

    private fun setLoadingMode() {
        programsContentGroup.makeGone()
        programsLoadingGroup.makeVisible()
        programsErrorGroup.makeGone()
    }

    private fun setErrorMode() {
        programsContentGroup.makeGone()
        programsLoadingGroup.makeGone()
        programsErrorGroup.makeVisible()
    }

    private fun setContentMode(data: ArrayList<Program>) {
        programsContentGroup.makeVisible()
        programsLoadingGroup.makeGone()
        programsErrorGroup.makeGone()

        // The whole list is rebound because the status labels depend on adapter position, not only
        // on the item.
        adapter.setData(data)
        adapter.notifyDataSetChanged()
    }




    /**
     * RECYCLER VIEW CLASSES AND FUNCTIONS
     */

    private inner class ItemViewHolder(parent: ViewGroup) : SimpleViewHolder<Program>(R.layout.programs_list_item, parent), LayoutContainer {
        override val containerView: View = itemView

        override fun bind(data: Program) {
            // With an empty image URL, Picasso is not called and the placeholder is set directly.
            if (data.image.isNotEmpty()) {
                Picasso.get().load(data.image)
                    .fit().placeholder(R.drawable.ic_image_placeholder)
                    .into(programsItemImage)
            } else programsItemImage.setImageResource(R.drawable.ic_image_placeholder)

            // Trace of the labels: if currentProgram equals row 0's id, row 0 is "current" and row
            // 1 is "next". If currentProgram is -1, row 0 is "next" and row 1 gets no label. If it
            // is any other value, rows 0 and 1 are both "next". All other rows hide the label.
            if (adapterPosition == 0 && model.currentProgram.value == data.id) {
                programsItemStatus.setTextColor(context!!.getThemeColor(R.attr.appColorProgramStatusCurrent))
                programsItemStatus.text = context!!.getString(R.string.programs_status_current)
                programsItemStatus.makeVisible()
            } else if (adapterPosition == 0) {
                programsItemStatus.setTextColor(context!!.getThemeColor(R.attr.appColorProgramStatusNext))
                programsItemStatus.text = context!!.getString(R.string.programs_status_next)
                programsItemStatus.makeVisible()
            } else if (adapterPosition == 1 && model.currentProgram.value != -1L) {
                programsItemStatus.setTextColor(context!!.getThemeColor(R.attr.appColorProgramStatusNext))
                programsItemStatus.text = context!!.getString(R.string.programs_status_next)
                programsItemStatus.makeVisible()
            } else {
                programsItemStatus.makeGone()
            }

            programsItemTitle.text = data.title

            if (data.djs.isNotEmpty()) {
                // DJ names are joined with ", "; an empty list hides the view instead of showing
                // blank text.
                programsItemDjs.text = data.djs.joinToString(", ") { it.name }
                programsItemDjs.makeVisible()
            } else {
                programsItemDjs.makeGone()
            }

            programsItemSchedule.text = getItemScheduleString(data.air)
        }

    }

    /**
     * Builds one line per map entry, formatted as "key (value)". Multiple lines are sorted and
     * joined with newlines; an empty map yields an empty string.
     */
    private fun getItemScheduleString(scheduleMap: Map<String, String>) : String {
        // For example, an entry "Monday" -> "20:00" becomes "Monday (20:00)".
        val scheduleDescription = ArrayList(scheduleMap.map { "${it.key} (${it.value})" })

        return when {
            scheduleDescription.size == 1 -> scheduleDescription[0]
            scheduleDescription.size > 1 -> {
                val daysArray = resources.getStringArray(R.array.programs_days_array)
                // order by weekday: day names are replaced with their index before comparing
                scheduleDescription.sortBy {
                    var result = it
                    // The replace ignores case, and only the sort key is changed, never the
                    // displayed string. If "Tuesday" is at index 1 of the array, "Tuesday (10:00)"
                    // sorts by the key "1 (10:00)".
                    daysArray.forEachIndexed { index, s -> result = result.replace(s, "$index", true) }
                    return@sortBy result
                }
                scheduleDescription.joinToString("\n")
            }
            else -> ""
        }
    }

}
