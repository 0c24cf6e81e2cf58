/*
 * Binds one playlist row: the play or pause icon, the artwork, the artist and the song. It passes
 * a row tap to the adapter's item click listener only when the item has a file.
 */
package ru.teldenor.radio.presentation.dialog.playlist

import androidx.core.view.isInvisible
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.ItemPlaylistBinding
import ru.teldenor.radio.domen.model.PlaylistItem
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseViewHolder
import ru.teldenor.radio.utils.loadImage

class PlaylistItemHolder(
    private val itemBinding: ItemPlaylistBinding,
    private val canPlay: Boolean
): BaseViewHolder<PlaylistItem, ItemPlaylistBinding>(itemBinding)  {

    override fun bindView(
        data: PlaylistItem,
        isNotLastItem: Boolean,
        clickListeners: BaseAdapter.ClickListeners<PlaylistItem>?
    ) {
        itemBinding.apply {
            // The icon keeps its layout space but is hidden unless the holder allows playing and
            // the item's file is non-empty.
            playImageView.isInvisible = (canPlay && data.file.isNotEmpty()).not()
            // The pause icon marks the item the view model flagged as playing, so a tap on it will
            // pause.
            playImageView.setImageResource(if (data.isPlaying) R.drawable.ic_pause_small else R.drawable.ic_play_small)
            imageView.loadImage(data.image)

            artistView.text = data.artist
            songView.text = data.song

            root.setOnClickListener {
                // Rows with an empty file, or from an adapter built without listeners, ignore
                // taps.
                if (data.file.isNotEmpty() && clickListeners != null) {
                    clickListeners.onItemClick?.invoke(data, absoluteAdapterPosition)
                }
            }
        }
    }
}
