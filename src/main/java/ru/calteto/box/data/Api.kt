package ru.calteto.box.data

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/** The box app's server and the services it names (every call takes the whole URL). */
interface Api {

    @GET
    fun getRaw(@Url url: String): Call<ResponseBody>

    @GET
    fun getConfig(@Url url: String): Call<CoreData>

    @GET
    fun getCharts(@Url url: String): Call<HashMap<String, Chart>>

    @GET
    fun getITunesData(@Url url: String): Call<ITunesResponse>

    @GET
    fun getPlaylist(@Url url: String): Call<MutableList<PlaylistItem>>

    @GET
    fun getPrograms(@Url url: String): Call<ProgramsData>
}
