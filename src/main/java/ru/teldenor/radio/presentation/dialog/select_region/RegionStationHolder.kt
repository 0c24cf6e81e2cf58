/*
 * Shows one region station as a row with its title and frequency, and passes taps on the row to
 * the adapter's click listener along with the row's position.
 */
package ru.teldenor.radio.presentation.dialog.select_region

import ru.teldenor.radio.databinding.ItemRegionStationBinding
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseViewHolder

class RegionStationHolder(
    private val itemBinding: ItemRegionStationBinding,
) : BaseViewHolder<Station, ItemRegionStationBinding>(itemBinding) {

    override fun bindView(
        data: Station,
        isNotLastItem: Boolean,
        clickListeners: BaseAdapter.ClickListeners<Station>?
    ) {
        with(itemBinding) {
            cityView.text = data.title
            frequencyView.text = data.frequency

            root.setOnClickListener {
                // The position is read when the tap happens, not when the row is bound, so it
                // matches the row's current place in the list.
                clickListeners?.onItemClick?.invoke(data, absoluteAdapterPosition)
            }
        }
    }
}
