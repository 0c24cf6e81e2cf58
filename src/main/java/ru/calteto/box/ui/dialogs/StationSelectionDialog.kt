/*
 * Shows a modal list of the stations in the app's loaded core data and reports the one the user
 * taps. show builds an AlertDialog from a layout, fills its RecyclerView with one
 * DialogItemViewHolder per station, and wires up the cancel button. Each holder keeps the station
 * it was last bound to. Its click handler logs an analytics event, calls the callback and
 * dismisses the shared dialog.
 */
package ru.calteto.box.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.get
import by.renvivia.katzext.utils.inflate

import com.squareup.picasso.Picasso

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.listen_station_dialog_item.*

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.Station

object StationSelectionDialog {

    fun show(context: Context, callback: (Station) -> Unit) {
        // If core data has not been loaded, the dialog is silently not shown and the callback is
        // never called.
        val coreData = App.data.coreData.data ?: return
        val inflater = LayoutInflater.from(context)
        val dialogRootView = inflater.inflate(R.layout.listen_station_dialog)
        val dialog = AlertDialog.Builder(context, R.style.AppDialog)
            .setView(dialogRootView)
            .create()

        val recycler = dialogRootView[R.id.listenStationDialogRecycler] as RecyclerView
        recycler.layoutManager = LinearLayoutManager(context)
        // The dialog is created before the adapter so that each holder can capture it and dismiss
        // it on click.
        recycler.adapter = SimpleRecyclerViewAdapter(coreData.stations, null, { parent ->
            DialogItemViewHolder(parent, dialog, callback)
        })

        val dialogCancel: View = dialogRootView[R.id.listenStationDialogCancel]
        dialogCancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    class DialogItemViewHolder(
        parent: ViewGroup,
        val dialog: Dialog,
        val callback: (Station) -> Unit
    ) : SimpleViewHolder<Station>(R.layout.listen_station_dialog_item, parent), LayoutContainer {

        override val containerView = itemView

        private var data: Station? = null

        init {
            itemView.setOnClickListener {
                // Guards against clicks before bind has run. Holders are recycled, so bind
                // replaces data and the click reports the row currently shown.
                data?.let {
                    App.analytics.logEvent(it.name) { eventChannel }
                    callback(it)
                    dialog.dismiss()
                }
            }
        }

        override fun bind(data: Station) {
            this.data = data
            Picasso.get()
                .load(data.logos["image128"])
                .error(R.drawable.ic_image_placeholder)
                .into(listenStationDialogItemImage)
        }
    }
}
