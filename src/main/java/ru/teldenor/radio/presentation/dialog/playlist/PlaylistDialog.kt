/*
 * Shows the current station's playlist in a dialog split into two lists: upcoming items, flagged
 * next, and all other items. The station handed to show travels through the fragment arguments and
 * fills the header texts. Each playlist emission from the view model rebuilds both adapters. Taps
 * in the second list go back to the view model, which toggles playback.
 */
package ru.teldenor.radio.presentation.dialog.playlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.teldenor.radio.databinding.DialogPlaylistBinding
import ru.teldenor.radio.databinding.ItemPlaylistBinding
import ru.teldenor.radio.domen.model.PlaylistItem
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseDialog

class PlaylistDialog : BaseDialog<DialogPlaylistBinding>() {

    companion object {

        private const val ARG_SELECTED_STATION = "arg_selected_station"

        /**
         * Does nothing and returns null when fm is null; a null station is allowed and leaves the
         * header texts empty.
         */
        fun show(fm: FragmentManager?, selectedRegionStation: Station?): Unit? =
            fm?.let {
                val dialog = PlaylistDialog()
                dialog.arguments = bundleOf(ARG_SELECTED_STATION to selectedRegionStation)
                dialog.show(fm, PlaylistDialog::class.java.name)
            }
    }

    private val viewModel: PlaylistViewModel by viewModel()

    /**
     * Read lazily so the arguments set in show are in place; it is null when no station was
     * stored.
     */
    private val selectedStation: Station? by lazy { arguments?.getParcelable(ARG_SELECTED_STATION) }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): DialogPlaylistBinding =
        DialogPlaylistBinding.inflate(inflater, container, false)

    override fun DialogPlaylistBinding.initView() {
        frequencyLayout.frequencyView.text = selectedStation?.frequency.orEmpty()
        frequencyLayout.cityView.text = selectedStation?.title.orEmpty()

        closeButton.setOnClickListener {
            dismiss()
        }
        // The upcoming label and list are shown only when at least one item has next set, and both
        // are hidden otherwise.
        viewModel.playlist.observe(viewLifecycleOwner) { items ->
            nextSongLabelView.isVisible = items.any { it.next }
            nextSongListView.isVisible = items.any { it.next }
            // Upcoming rows use canPlay false and get no click listeners, so they show no play
            // icon and ignore taps.
            val nextSongAdapter = BaseAdapter<PlaylistItem, ItemPlaylistBinding>(
                bindingFactory = { inflater, parent ->
                    ItemPlaylistBinding.inflate(inflater, parent, false)
                },
                holderFactory = { binding ->
                    PlaylistItemHolder(binding, false)
                },
                diff = PlaylistItemComparator
            )
            // Filtering on next here and its negation below puts each item in exactly one of the
            // two lists.
            nextSongAdapter.submitList(items.filter { it.next })
            nextSongListView.adapter = nextSongAdapter
            // These rows can play, and a tap calls viewModel.play, which pauses the item if it is
            // playing and otherwise starts it.
            val playlistSongAdapter = BaseAdapter<PlaylistItem, ItemPlaylistBinding>(
                bindingFactory = { inflater, parent ->
                    ItemPlaylistBinding.inflate(inflater, parent, false)
                },
                holderFactory = { binding ->
                    PlaylistItemHolder(binding, true)
                },
                diff = PlaylistItemComparator,
                clickListeners = BaseAdapter.ClickListeners(onItemClick = { item, pos ->
                    viewModel.play(item)
                })
            )
            playlistSongAdapter.submitList(items.filter { it.next.not() })
            playListView.adapter = playlistSongAdapter
        }
    }

}
