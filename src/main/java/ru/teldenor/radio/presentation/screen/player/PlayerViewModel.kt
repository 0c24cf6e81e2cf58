/*
 * Backs the player screen by exposing the playback and media state held by radioWrapper and by
 * choosing and remembering a region station. On creation it checks dataStore: if a region was
 * stored, it selects the region station whose title matches the stored city; otherwise it asks
 * mainRepository for geo data and posts the detected city to showGeoDialog for the user to
 * confirm. Station choices pass through setStation, which turns the generic default entry into the
 * current region station before handing it to radioWrapper. setDefaultStation also saves the
 * chosen title, so the next start restores it.
 */
package ru.teldenor.radio.presentation.screen.player

import android.view.ViewGroup
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.media3.ui.PlayerView
import ru.teldenor.radio.data.base.Resource
import ru.teldenor.radio.data.local.DataStore
import ru.teldenor.radio.data.local.DataStoreKeys
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.domen.repository.MainRepository
import ru.teldenor.radio.player.MediaState
import ru.teldenor.radio.player.radio.RadioPlaybackState
import ru.teldenor.radio.presentation.base.BaseViewModel
import ru.teldenor.radio.utils.analytics.Analytics
import ru.teldenor.radio.utils.orFalse

class PlayerViewModel(
   private val dataStore: DataStore,
   private val mainRepository: MainRepository
): BaseViewModel() {
    val mediaState: LiveData<MediaState> = radioWrapper.media
    val playbackState:LiveData<RadioPlaybackState> = radioWrapper.playerPlayback

    private val _showGeoDialog = MutableLiveData<String>()
    val showGeoDialog: LiveData<String>
        get() = _showGeoDialog

    init {
        // Restore the stored region, otherwise ask the user to confirm the detected city
        launch {
            if (dataStore.getResult(booleanPreferencesKey(DataStoreKeys.DATA_IS_GEO_STORED)).orFalse()) {
                selectStationByCityName(dataStore.getResult(stringPreferencesKey(DataStoreKeys.DATA_STORED_GEO)).orEmpty())
            } else {
                val geoResponse = mainRepository.getGeo()
                if (geoResponse is Resource.Success) {
                    geoResponse.data?.let {
                        _showGeoDialog.postValue(it.data.cityRu)
                    }
                }
            }
        }
    }

    /**
     * Null when no region station has isDefault set, and then selectedRegionStation starts empty.
     */
    private val defaultRegionStation = radioWrapper.regionStations.find { it.isDefault }

    /**
     * Holds the region station the default list entry stands for. Playing region station A sets it
     * to A. Playing a non-region default entry resets it to defaultRegionStation, and any other
     * station leaves it unchanged.
     */
    val selectedRegionStation = MediatorLiveData<Station>(defaultRegionStation).apply {
        addSource(radioWrapper.playerPlayback) { playerPlayback->
            if (playerPlayback.station?.isRegion == true) {
                value = playerPlayback.station
            } else if(playerPlayback.station?.isRegion == false && playerPlayback.station?.isDefault == true) {
                value = defaultRegionStation
            }
        }
    }

    /**
     * Rebuilt on each playback change. If a region station plays, the isDefault entry is marked
     * selected, since it stands for the region; otherwise only the entry whose name matches the
     * playing station is marked.
     */
    val stations: LiveData<List<Station>> = radioWrapper.playerPlayback.map {
        radioWrapper.stations.map { station ->
            val isSelected = (it.station?.isRegion == false && station.name == it.station?.name) || (it.station?.isRegion == true && station.isDefault)
            station.copy(isSelected = isSelected) }
    }
    val regionStations: List<Station> = radioWrapper.regionStations
    val showAdUi: LiveData<Boolean> = radioWrapper.showAdUi

    fun selectStationByCityName(city: String) {
        // Matches on title, the same value setDefaultStation stores, and does nothing when no
        // region station matches.
        radioWrapper.regionStations.find { it.title == city }?.apply(::setDefaultStation)
    }

    fun play() {
        // Toggles: pauses while playing, otherwise logs the start with the current station title
        // and plays.
        if (playbackState.value?.isPlaying.orFalse()) {
            radioWrapper.pause()
        } else {
            analytics.action(Analytics.ACTION_START_STREAMING, Analytics.ACTION_PARAM_STATION to (playbackState.value?.station?.title.orEmpty()))
            radioWrapper.playStation()
        }
    }

    fun setStation(station: Station, isPlay: Boolean = false) {
        var newStation: Station? = station
        // The non-region default entry stands in for the region slot, so the region station
        // remembered in selectedRegionStation is used instead.
        if(!station.isRegion && station.isDefault) {
            newStation = selectedRegionStation.value
        }
        // Picking the station that already plays does nothing, so it neither restarts nor repeats
        // the play call. isSelected only marks a list entry and is left out of the comparison.
        if(newStation == null || playbackState.value?.station?.copy(isSelected = false) == newStation.copy(isSelected = false)) return
        if (isPlay) {
            radioWrapper.setStation(newStation)
        } else {
            radioWrapper.setStationWithoutPlay(newStation)
        }
    }
    fun setAdUiData(playerView: PlayerView, adViewGroup: ViewGroup) {
        radioWrapper.setAdUiData(playerView, adViewGroup)
    }

    fun isCityInList(city: String): Boolean {
        return radioWrapper.regionStations.any { it.title == city }
    }

    fun setDefaultStation(station: Station, isPlay: Boolean = false) {
        setStation(station, isPlay)
        // Persisting the title lets the startup check skip the geo lookup next time.
        launch {
            dataStore.saveResult(booleanPreferencesKey(DataStoreKeys.DATA_IS_GEO_STORED), true)
            dataStore.saveResult(stringPreferencesKey(DataStoreKeys.DATA_STORED_GEO), station.title)
        }
    }
}
