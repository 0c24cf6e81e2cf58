/*
 * Shows a modal dialog with the stations from the app's core data in a two-column grid. Tapping a
 * station passes it to the caller's callback and closes the dialog. The dialog is built before the
 * adapter so that each item holder can capture it and dismiss it after the callback runs.
 */
package ru.calteto.box.ui.screens.alarm

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.get
import by.renvivia.katzext.utils.inflate

import com.squareup.picasso.Picasso

import kotlinx.android.extensions.LayoutContainer

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.Station

object StationSelectionGridDialog {

    fun show(context: Context, callback: (Station) -> Unit) {
        // If core data or its station list is still null, this returns without showing anything,
        // and the callback is never called.
        val stations = App.data.coreData.data?.stations ?: return
        val inflater = LayoutInflater.from(context)
        val dialogView = inflate(inflater, R.layout.listen_station_dialog)
        // This dialog is created before the list is filled because every view holder keeps this
        // instance so it can close the dialog.
        val dialog = AlertDialog.Builder(context, R.style.AppDialog)
                .setView(dialogView)
                .create()
        (dialogView.get(R.id.listenStationDialogRecycler) as RecyclerView).apply {
            layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            // Each holder gets the same dialog and callback, so a tap on any cell ends the
            // selection.
            adapter = SimpleRecyclerViewAdapter(stations, null) { DialogItemViewHolder(it, dialog, callback) }
        }
        // Cancel closes the dialog without calling the callback.
        dialogView.get(R.id.listenStationDialogCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private class DialogItemViewHolder(parent: ViewGroup,
                                       val dialog: Dialog,
                                       val callback: (Station) -> Unit)
        : SimpleViewHolder<Station>(R.layout.station_dialog_item, parent), LayoutContainer {

        /**
         * This stays null until bind runs, and a click before then does nothing.
         */
        private var data: Station? = null

        override val containerView: View = itemView

        init {
            // The listener is set once per holder and reads data only when clicked, so a recycled
            // holder reports the station it is bound to at that moment.
            itemView.setOnClickListener {
                data?.let {
                    callback(it)
                    // The callback runs before the dialog is dismissed.
                    dialog.dismiss()
                }
            }
        }

        override fun bind(data: Station) {
            this.data = data
            // The logo is taken from the image128 entry of the station's logos, and the error
            // drawable is shown if loading fails.
            Picasso
                    .get()
                    .load(data.logos["image128"])
                    .error(R.drawable.ic_image_placeholder)
                    .into(itemView.findViewById<ImageView>(R.id.listenStationDialogItemImage))
            itemView.findViewById<TextView>(R.id.listenStationDialogTitle).text = data.title
        }
    }

}
