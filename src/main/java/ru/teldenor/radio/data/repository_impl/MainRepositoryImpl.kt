/*
 * Fetches app data from MainApi and republishes some of the results through LiveData that
 * observers read. Each get method passes the inherited call a remote request, a mapper from the
 * response to domain types, and sometimes a success callback. Those callbacks post into private
 * MutableLiveData fields that are exposed read-only. getConfig also hands the config to the event
 * source and stores the ad frequency, so both depend on it having run.
 */
package ru.teldenor.radio.data.repository_impl

import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import okhttp3.RequestBody
import ru.teldenor.radio.data.base.BaseRepositoryImpl
import ru.teldenor.radio.data.base.Resource
import ru.teldenor.radio.data.dto.toChartsItems
import ru.teldenor.radio.data.dto.toConfig
import ru.teldenor.radio.data.dto.toEpisodeItem
import ru.teldenor.radio.data.dto.toPlaylistItem
import ru.teldenor.radio.data.dto.toScreen
import ru.teldenor.radio.data.local.DataStore
import ru.teldenor.radio.data.local.DataStoreKeys
import ru.teldenor.radio.data.remote.EventSource
import ru.teldenor.radio.data.remote.MainApi
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.EpisodeItem
import ru.teldenor.radio.domen.model.Event
import ru.teldenor.radio.domen.model.LocalCharts
import ru.teldenor.radio.domen.model.PlaylistItem
import ru.teldenor.radio.domen.model.Screen
import ru.teldenor.radio.domen.repository.MainRepository
import ru.teldenor.radio.data.dto.NewsItem
import ru.teldenor.radio.data.dto.GeoData

/**
 * Receives its API client, event source and DataStore from outside and holds no other state apart
 * from the LiveData fields below.
 */
class MainRepositoryImpl(
    private val mainApi: MainApi,
    private val eventSource: EventSource,
    private val dataStore: DataStore
) :
    BaseRepositoryImpl(), MainRepository {

    /**
     * The callbacks write with postValue, so they may run on a background coroutine; observers
     * receive the value on the main thread.
     */
    private val _config = MutableLiveData<Config>()
    override val config: LiveData<Config> = _config

    private val _geo = MutableLiveData<GeoData>()
    override val geo: LiveData<GeoData> = _geo

    /**
     * Exposes the event source's own LiveData. The repository never writes to it.
     */
    override val event: LiveData<Event> = eventSource.event

    private val _screens = MutableLiveData<List<Screen>>()
    override val screens: LiveData<List<Screen>> = _screens

    private val _news = MutableLiveData<List<NewsItem>>()
    override val news: LiveData<List<NewsItem>> = _news

    /**
     * The config is posted before setConfig runs. The ad frequency is saved only when the mapped
     * config is non-null.
     */
    override suspend fun getConfig(): Resource<Config> {

        return call(
            remote = { mainApi.getConfig() },
            map = { it?.toConfig() },
            success = {
                _config.postValue(it)
                // The on-air events come from the stream the config names.
                eventSource.setConfig(it)
                // PlayerService's ad frequency cap reads it from here.
                it?.let { config ->
                    dataStore.saveObject(stringPreferencesKey(DataStoreKeys.DATA_STORE_ADS_FREQUENCY), config.adsFrequency)
                }
            })

    }

    override suspend fun getGeo(): Resource<GeoData> {

        // The geo lookup goes to its own host rather than a path relative to the API base (the
        // property radio.server replaces the host, as for the API).
        return call(
            remote = { mainApi.getGeo(System.getProperty("radio.server", "https://geo.example") + "/api/geo?app=mobile") },
            map = { it?.copy() },
            success = {
                _geo.postValue(it)
            }
        )
    }

    /**
     * Playlists are returned but not cached. A null body maps to an empty list.
     */
    override suspend fun getPlaylist(url: String): Resource<List<PlaylistItem>> {

        return call(remote = { mainApi.getPlaylist(url) },
            map = { it?.map { item -> item.toPlaylistItem() } ?: listOf() })
    }

    override suspend fun getScreens(): Resource<List<Screen>> {

        // The host comes from the radio.server property, with a fallback. A null result is posted
        // as an empty list, so observers never receive null.
        return call(remote = { mainApi.getScreens(System.getProperty("radio.server", "https://radio.example") + "/api/menu-mobile") },
            map = { it?.data?.map { item -> item.toScreen() } ?: listOf() },
            success = { _screens.postValue(it ?: listOf()) })
    }

    override suspend fun getPodcastEpisodes(url: String): Resource<List<EpisodeItem>> {

        return call(remote = { mainApi.getPodcastEpisodes(url) },
            map = { it?.toEpisodeItem() ?: listOf() })
    }

    override suspend fun getNews(url: String): Resource<List<NewsItem>> {

        // News items pass through without mapping. A missing channel or item list yields an empty
        // list.
        return call(remote = { mainApi.getNews(url) },
            map = { it?.channel?.items ?: listOf() },
            success = { _news.postValue(it ?: listOf()) })
    }

    /**
     * The mapped charts may be null, and the empty success callback means nothing is cached.
     */
    override suspend fun getCharts(url: String): Resource<LocalCharts> {

        return call(remote = { mainApi.getCharts(url) },
            map =  {
                it?.toChartsItems()
            },
            success = {})
    }

    override suspend fun like(requestBody: RequestBody): Resource<Any> {
        // The response body is discarded. The constant empty-string mapping means the Resource
        // reports only success or failure.
        return call(remote = { mainApi.likeSong(requestBody) }, map = { "" }, success = {})
    }

}
