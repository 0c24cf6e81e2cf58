/*
 * Binds one station to a list item by loading its cover, with a default drawable as fallback, and
 * drawing it in colour only when the station is selected. Taps go to the adapter's item click
 * listener along with the station and its current position.
 */
package ru.teldenor.radio.presentation.screen.player

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.ItemStationBinding
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseViewHolder
import ru.teldenor.radio.utils.loadImage

class StationHolder(private val itemBinding: ItemStationBinding): BaseViewHolder<Station, ItemStationBinding>(itemBinding) {
    override fun bindView(
        data: Station,
        isNotLastItem: Boolean,
        clickListeners: BaseAdapter.ClickListeners<Station>?
    ) {
        with(itemBinding) {
            imageView.loadImage(data.cover, R.drawable.ic_default_station, false)
            // Unselected stations are shown in greyscale
            val matrix = ColorMatrix()
            matrix.setSaturation(if (data.isSelected) 1f else 0f)
            imageView.colorFilter = ColorMatrixColorFilter(matrix)
            root.setOnClickListener {
                // The position is read when the tap happens, not when the item is bound, so it
                // still holds after items move.
                clickListeners?.onItemClick?.invoke(data, absoluteAdapterPosition)
            }
        }
    }
}
