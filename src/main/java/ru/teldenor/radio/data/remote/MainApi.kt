/*
 * Declares the app's Retrofit endpoints. Most take a full address through @Url, which replaces the
 * base URL on that call.
 */
package ru.teldenor.radio.data.remote

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url
import ru.teldenor.radio.data.dto.Charts
import ru.teldenor.radio.data.dto.ConfigDto
import ru.teldenor.radio.data.dto.DataList
import ru.teldenor.radio.data.dto.GeoData
import ru.teldenor.radio.data.dto.PlaylistItemDto
import ru.teldenor.radio.data.dto.PodcastItemWrapperDto
import ru.teldenor.radio.data.dto.RSSNews
import ru.teldenor.radio.data.dto.ScreenDto

interface MainApi {

    @Json
    @GET
    suspend fun getScreens(@Url url: String?): Response<DataList<ScreenDto>>

    /**
     * The leading slash resolves this path against the host of the base URL, dropping any path the
     * base URL has.
     */
    @Json
    @GET("/online/mobile_app/conf.geo.v3.json")
    suspend fun getConfig(): Response<ConfigDto>

    @Json
    @GET
    suspend fun getGeo(@Url url: String?): Response<GeoData>

    @Json
    @GET
    suspend fun getPodcastEpisodes(@Url url: String?): Response<PodcastItemWrapperDto>

    @Json
    @GET
    suspend fun getCharts(@Url url: String?): Response<Charts>

    @Json
    @GET
    suspend fun getPlaylist(@Url url: String?): Response<List<PlaylistItemDto>>

    @GET
    @Xml
    suspend fun getNews(@Url url: String?): Response<RSSNews>

    /**
     * The converter factory supplies no request converter, so the body must already be a
     * RequestBody that carries the JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/vote/song")
    suspend fun likeSong(@Body action: RequestBody): Response<Any>
}
