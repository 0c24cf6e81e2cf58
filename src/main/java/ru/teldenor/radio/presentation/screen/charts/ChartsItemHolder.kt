/*
 * Binds one chart entry to a recycled list row: song, artist and rank text, a colour scheme
 * switched by the entry's selection flag, a like icon, and two click handlers that pass the entry
 * and its adapter position to the adapter's listeners. Every bind sets each colour, icon and
 * listener again, so a reused row keeps nothing from the entry it showed before.
 */
package ru.teldenor.radio.presentation.screen.charts

import android.annotation.SuppressLint
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.ItemChartBinding
import ru.teldenor.radio.domen.model.ChartItem
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseViewHolder
import ru.teldenor.radio.utils.dpToPx
import ru.teldenor.radio.utils.getCompatColor
import ru.teldenor.radio.utils.setCornerRadius

class ChartsItemHolder(
    private val itemBinding: ItemChartBinding
) : BaseViewHolder<ChartItem, ItemChartBinding>(itemBinding) {

    /**
     * The rank text is built by string interpolation rather than a formatted resource, which is
     * why this lint warning is suppressed.
     */
    @SuppressLint("SetTextI18n")
    override fun bindView(
        data: ChartItem,
        isNotLastItem: Boolean,
        clickListeners: BaseAdapter.ClickListeners<ChartItem>?
    ) {
        // Six dp is converted to pixels for the current display density before the rounded corners
        // are applied.
        itemBinding.root.setCornerRadius(itemBinding.root.context.dpToPx(6))

        // A selected row gets a red background with white text, and any other row gets a white
        // background with black text; the three text colours below follow the same rule.
        itemBinding.root.setBackgroundColor(itemBinding.root.context.getCompatColor(
            if (data.isSelected) R.color.red_bg
            else R.color.white)
        )

        itemBinding.chartName.text = data.song
        itemBinding.chartName.setTextColor(itemBinding.root.context.getCompatColor(
            if (data.isSelected) R.color.white
            else R.color.black)
        )

        itemBinding.chartArtist.text = data.artist
        itemBinding.chartArtist.setTextColor(itemBinding.root.context.getCompatColor(
            if (data.isSelected) R.color.white
            else R.color.black)
        )

        // The rank comes from the row's layout position, not from the data, so the first row shows
        // "1".
        itemBinding.chartPosition.text = "${layoutPosition + 1}"
        itemBinding.chartPosition.setTextColor(itemBinding.root.context.getCompatColor(
            if (data.isSelected) R.color.white
            else R.color.black)
        )


        // Selection wins over the liked flag: a selected row always shows the selected icon, even
        // when it is liked.
        when {
            data.isSelected -> itemBinding.likeBtn.setImageResource(R.drawable.ic_like_button_selected)
            data.liked -> itemBinding.likeBtn.setImageResource(R.drawable.ic_like_btn_fill)
            else -> itemBinding.likeBtn.setImageResource(R.drawable.ic_like_btn_empty)
        }
        // The position is read when the click happens, not when the row is bound; with null
        // listeners the click does nothing.
        itemBinding.likeBtn.setOnClickListener {
            clickListeners?.onElementClick?.invoke(data, absoluteAdapterPosition)
        }

        itemBinding.root.setOnClickListener {
            clickListeners?.onItemClick?.invoke(data, absoluteAdapterPosition)
        }
    }

}
