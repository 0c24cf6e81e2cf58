/*
 * Binds one EpisodeItem to an episode row, styling it by selection state and passing taps back.
 * The base adapter calls bindView with the item and optional listeners; the row then gets rounded
 * corners, selection colors, the name and a formatted date.
 */
package ru.teldenor.radio.presentation.screen.podcast

import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.ItemEpisodeBinding
import ru.teldenor.radio.domen.model.EpisodeItem
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseViewHolder
import ru.teldenor.radio.utils.DateFormats
import ru.teldenor.radio.utils.dpToPx
import ru.teldenor.radio.utils.getCompatColor
import ru.teldenor.radio.utils.setCornerRadius
import ru.teldenor.radio.utils.toText

class EpisodeItemHolder(
    private val itemBinding: ItemEpisodeBinding,
) : BaseViewHolder<EpisodeItem, ItemEpisodeBinding>(itemBinding) {

    override fun bindView(
        data: EpisodeItem,
        isNotLastItem: Boolean,
        clickListeners: BaseAdapter.ClickListeners<EpisodeItem>?
    ) {
        // The 8 dp radius is converted to pixels for the device density and reapplied on each
        // bind.
        itemBinding.root.setCornerRadius(itemBinding.root.context.dpToPx(8))
        itemBinding.root.setBackgroundColor(
            itemBinding.root.context.getCompatColor(
                if (data.isSelected) R.color.episode_selected else R.color.white
            )
        )
        itemBinding.episodeNameView.text = data.name
        // Text color mirrors the background, so an unselected row has black on white and a
        // selected row has white text.
        itemBinding.episodeNameView.setTextColor(
            itemBinding.root.context.getCompatColor(
                if (!data.isSelected) R.color.black else R.color.white
            )
        )
        // A null createdAt clears the date, so a reused row never keeps the previous episode's
        // date.
        itemBinding.episodeDateView.text = data.createdAt?.toText(DateFormats.SIMPLE).orEmpty()
        itemBinding.episodeDateView.setTextColor(
            itemBinding.root.context.getCompatColor(
                if (data.isSelected) R.color.white_opacity_60 else R.color.gray_b3b3b3
            )
        )

        itemBinding.root.setOnClickListener {
            // The position is read at tap time, not bind time, so it reflects later moves; with
            // null listeners the tap does nothing.
            clickListeners?.onItemClick?.invoke(data, absoluteAdapterPosition)
        }
    }
}
