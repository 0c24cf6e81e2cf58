/*
 * Declares the app's data contract: LiveData streams that screens can observe, plus suspend calls
 * that each fetch one kind of data and wrap the outcome in a Resource. The calls that take a url
 * load from the address the caller passes.
 */
package ru.teldenor.radio.domen.repository

import androidx.lifecycle.LiveData
import okhttp3.RequestBody
import ru.teldenor.radio.data.base.Resource
import ru.teldenor.radio.data.dto.GeoData
import ru.teldenor.radio.data.dto.NewsItem
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.EpisodeItem
import ru.teldenor.radio.domen.model.Event
import ru.teldenor.radio.domen.model.LocalCharts
import ru.teldenor.radio.domen.model.PlaylistItem
import ru.teldenor.radio.domen.model.Screen

interface MainRepository {
    /**
     * These are plain LiveData, not MutableLiveData, so callers can observe them but cannot set
     * their values.
     */
    val screens: LiveData<List<Screen>>
    val news: LiveData<List<NewsItem>>
    val event: LiveData<Event>
    val config: LiveData<Config>
    val geo: LiveData<GeoData>
    suspend fun getScreens(): Resource<List<Screen>>
    suspend fun getNews(url: String): Resource<List<NewsItem>>
    suspend fun getConfig(): Resource<Config>
    suspend fun getGeo(): Resource<GeoData>
    /**
     * The caller builds the request body itself, and the result is typed Any.
     */
    suspend fun like(requestBody: RequestBody): Resource<Any>
    suspend fun getPlaylist(url: String): Resource<List<PlaylistItem>>
    suspend fun getPodcastEpisodes(url: String): Resource<List<EpisodeItem>>
    suspend fun getCharts(url: String): Resource<LocalCharts>
}
