/*
 * Runs the radio player screen. It shows the current track, the play/pause state, the selected
 * regional frequency and the station list, all taken from the view model's LiveData, and it sends
 * taps either to the view model or to a dialog. The two station dialogs send their picks back as
 * fragment results on the activity's fragment manager, and the listeners below read each result by
 * the dialog's REQUEST_KEY. The ad container's visibility comes from the showAdUi observer and is
 * set again in onResume.
 */
package ru.teldenor.radio.presentation.screen.player

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.FragmentPlayerBinding
import ru.teldenor.radio.databinding.ItemStationBinding
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseFragment
import ru.teldenor.radio.presentation.dialog.geochoose.GeoDialog
import ru.teldenor.radio.presentation.dialog.player.ExoPlayerDialog
import ru.teldenor.radio.presentation.dialog.playlist.PlaylistDialog
import ru.teldenor.radio.presentation.dialog.select_region.SelectRegionStationDialog
import ru.teldenor.radio.presentation.dialog.select_station.SelectStationDialog
import ru.teldenor.radio.utils.analytics.Analytics
import ru.teldenor.radio.utils.loadImage
import ru.teldenor.radio.utils.orFalse

class PlayerFragment : BaseFragment<FragmentPlayerBinding, PlayerViewModel>(R.layout.fragment_player) {

    override val binding by viewBinding(FragmentPlayerBinding::bind)
    override val viewModel by viewModel<PlayerViewModel>()

    /**
     * Created lazily once per fragment instance, so the same adapter is reused if the view is
     * recreated. Tapping a row selects that station in the view model.
     */
    private val stationsAdapter by lazy {
        BaseAdapter(
            bindingFactory = { inflater, parent -> ItemStationBinding.inflate(inflater, parent, false) },
            holderFactory = { StationHolder(it) },
            diff = StationComparator,
            clickListeners = BaseAdapter.ClickListeners(
                onItemClick = { item, _ ->
                    viewModel.setStation(item)
                }
            )
        )
    }

    override fun FragmentPlayerBinding.initView(view: View, savedInstanceState: Bundle?) {
        // Gives the view model the player view and the ad container each time the view is created.
        viewModel.setAdUiData(playerView = playerView, adViewGroup = adsLayout)
        // The listener is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // Registering again with the same key replaces the earlier listener.
        requireActivity().supportFragmentManager.setFragmentResultListener(SelectRegionStationDialog.REQUEST_KEY, viewLifecycleOwner) { _, bundle ->
            val station =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(SelectRegionStationDialog.RESULT_STATION, Station::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable<Station>(SelectRegionStationDialog.RESULT_STATION)
                }
            // A region pick sets the default station and starts playback. A plain station pick,
            // below, only calls setStation.
            station?.let { selectedStation ->
                viewModel.setDefaultStation(selectedStation, isPlay = true)
            }
        }
        requireActivity().supportFragmentManager.setFragmentResultListener(SelectStationDialog.REQUEST_KEY, viewLifecycleOwner) { _, bundle ->
            val station =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(SelectStationDialog.RESULT_STATION, Station::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Station>(SelectStationDialog.RESULT_STATION)
            }
            station?.let { selectedStation ->
                viewModel.setStation(station = selectedStation)
            }
        }
        frequencyLayout.root.setOnClickListener {
            SelectRegionStationDialog.show(requireActivity().supportFragmentManager, viewModel.selectedRegionStation.value, viewModel.regionStations)
        }
        openStation.setOnClickListener {
            // A null list is shown as empty. The preselected station is the first one flagged
            // isSelected, or null if none is.
            val stations = viewModel.stations.value ?: emptyList()
            val selectedStation = viewModel.stations.value?.firstOrNull { it.isSelected }
            SelectStationDialog.show(requireActivity().supportFragmentManager, selectedStation, stations)
        }
        stationsView.adapter = stationsAdapter
        videoPlayer.setOnClickListener {
            analytics.action(Analytics.ACTION_OPENING_VIDEO_PLAYER)
            ExoPlayerDialog.show(requireActivity().supportFragmentManager)
        }
        playlistImageView.setOnClickListener {
            analytics.action(Analytics.ACTION_OPENING_PLAYLIST)
            PlaylistDialog.show(requireActivity().supportFragmentManager, viewModel.selectedRegionStation.value)
        }
        playImageView.setOnClickListener {
            viewModel.play()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.mediaState.observe(viewLifecycleOwner) { mediaState ->
            with(binding) {
                songImageView.loadImage(mediaState.imageUrl)
                artistView.text = mediaState.artist
                songView.text = mediaState.song
            }
        }
        viewModel.showGeoDialog.observe(viewLifecycleOwner) { city ->
            val isSupported = viewModel.isCityInList(city)
            // If the detected city is not in the list, the dialog gets the fixed fallback city and
            // isCityExist = false. Confirming selects the station for validCity, and declining
            // opens the region chooser.
            val validCity = if (isSupported) city else "Москва"

            GeoDialog.showCustomAlertDialog(
                context = requireContext(),
                city = validCity,
                isCityExist = isSupported,
                positiveCallback = { viewModel.selectStationByCityName(validCity) },
                negativeCallback = {
                    SelectRegionStationDialog.show(
                        requireActivity().supportFragmentManager,
                        viewModel.selectedRegionStation.value,
                        viewModel.regionStations
                    )
                }
            )
        }
        // Shows the pause icon while playing and the play icon otherwise.
        viewModel.playbackState.observe(viewLifecycleOwner) { playerState ->
            binding.playImageView.setImageResource(if (playerState.isPlaying) R.drawable.ic_pause else R.drawable.ic_play_circle)
        }
        viewModel.selectedRegionStation.observe(viewLifecycleOwner) { station ->
            binding.frequencyLayout.frequencyView.text = station?.frequency ?: ""
            binding.frequencyLayout.cityView.text = station?.title ?: ""
        }
        viewModel.stations.observe(viewLifecycleOwner) { stations ->
            binding.openStation.isVisible = stations.size > 4
            stationsAdapter.submitList(stations)
            // The title shows the first selected station, or nothing if none is selected.
            binding.stationTitleView.text = stations.firstOrNull { it.isSelected }?.title ?: ""
        }
        viewModel.showAdUi.observe(viewLifecycleOwner) { isShow ->
            binding.adsLayout.isVisible = isShow
        }
    }

    override fun onResume() {
        super.onResume()
        // The visibility is applied again on resume. orFalse hides the ads while showAdUi has no
        // value yet.
        binding.adsLayout.isVisible = viewModel.showAdUi.value.orFalse()
    }
}
