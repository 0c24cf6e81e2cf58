package ru.teldenor.radio.presentation.dialog.select_station

import androidx.core.view.isVisible
import ru.teldenor.radio.databinding.ItemDialogStationBinding
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseViewHolder
import ru.teldenor.radio.utils.loadImage

/**
 * Row for one station in the station picker, with its cover, the title and a marker on the
 * selected station.
 */
class DialogStationHolder(
    private val itemBinding: ItemDialogStationBinding,
) : BaseViewHolder<Station, ItemDialogStationBinding>(itemBinding) {

    override fun bindView(
        data: Station,
        isNotLastItem: Boolean,
        clickListeners: BaseAdapter.ClickListeners<Station>?
    ) {
        with(itemBinding) {
            imageView.loadImage(data.cover)
            // The marker follows each station's own isSelected flag; nothing here compares against
            // the dialog's selected station.
            icRhythm.isVisible = data.isSelected
            stationView.text = data.title

            root.setOnClickListener {
                // Position is read at tap time so it matches the row's current place in the list.
                clickListeners?.onItemClick?.invoke(data, absoluteAdapterPosition)
            }
        }
    }
}
